/*
 * Collects a rollout's fields and builds an immutable Rollout record once all of them are present.
 */
package rollouts;

public final class RolloutBuilder {
   public String rolloutId;
   public String variantId;
   public String parameterKey;
   public String parameterValue;
   public long templateVersion;
   // Bit 1 marks templateVersion as set.
   public int setMask;

   public Rollout build() {
      // A primitive long cannot be null, so the mask check stands in for a null check, while each
      // string only has to be non-null. With setMask 2 and every string set, build still throws.
      if ((this.setMask & 1) == 0 || this.rolloutId == null || this.variantId == null || this.parameterKey == null || this.parameterValue == null) {
         throw new IllegalStateException("Missing required rollout properties");
      }
      return new Rollout(this.rolloutId, this.variantId, this.parameterKey, this.parameterValue, this.templateVersion);
   }

   /** One rollout assignment: a parameter's value under a rollout variant. */
   public record Rollout(String rolloutId, String variantId, String parameterKey, String parameterValue, long templateVersion) {
   }
}
