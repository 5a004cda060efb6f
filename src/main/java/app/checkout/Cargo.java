/*
 * Immutable value holding a cargo's weight, longest length and a known flag, with value-based
 * equality, hashing and a readable string form.
 */
package app.checkout;

public final class Cargo {
   public final double weightKg;
   public final double longestM;
   public final boolean known;

   public Cargo(double var1, double var3, boolean var5) {
      this.weightKg = var1;
      this.longestM = var3;
      this.known = var5;
   }

   @Override
   public boolean equals(Object var1) {
      if (this == var1) {
         return true;
      } else if (!(var1 instanceof Cargo)) {
         return false;
      } else {
         Cargo var2 = (Cargo)var1;
         // Double.compare makes NaN equal NaN and 0.0 differ from -0.0, matching Double.hashCode
         // so equals and hashCode agree.
         if (Double.compare(this.weightKg, var2.weightKg) != 0) {
            return false;
         } else if (Double.compare(this.longestM, var2.longestM) != 0) {
            return false;
         } else {
            return this.known == var2.known;
         }
      }
   }

   @Override
   public int hashCode() {
      int var2 = Double.hashCode(this.weightKg);
      int var3 = Double.hashCode(this.longestM);
      // Folds fields with multiplier 31: weight hash 1, length hash 2 and known true give (2 +
      // 1*31)*31 + 1231 = 2254.
      return Boolean.hashCode(this.known) + ((var3 + var2 * 31) * 31);
   }

   @Override
   public String toString() {
      StringBuilder var1 = new StringBuilder("Cargo(weightKg=");
      var1.append(this.weightKg);
      var1.append(", longestM=");
      var1.append(this.longestM);
      var1.append(", known=");
      var1.append(this.known);
      var1.append(')');
      return var1.toString();
   }
}
