/*
 * Wraps the given raw Set of rollouts in a final field.
 */
package rollouts;

import java.util.Set;

public final class RolloutSet {
   public final Set rollouts;

   public RolloutSet(Set rollouts) {
      this.rollouts = rollouts;
   }
}
