/*
 * A checked exception that keeps both a message and its cause.
 */
package failures;

public class ConfigException extends Exception {
   public ConfigException(String message, Throwable cause) {
      super(message, cause);
   }
}
