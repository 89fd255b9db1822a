/*
 * Owns one FormRegistry, created with the plugin and never replaced.
 */
package plugin;

import formstore.FormRegistry;

public final class ConsentPlugin {
   public final FormRegistry registry = new FormRegistry();
}
