/*
 * Throws IllegalArgumentException with the given message when a condition is false.
 */
package checks;

public final class Conditions {
   private Conditions() {
   }

   public static void checkArgument(boolean valid, String message) {
      if (!valid) {
         throw new IllegalArgumentException(message);
      }
   }
}
