/*
 * Immutable value describing a vehicle by kind, id, title and two limits, a whole-number weight
 * and a fractional length, with value-based equality, hashing and a readable string form.
 */
package app.checkout;

public final class Vehicle {
   public final String kind;
   public final int id;
   public final String title;
   public final int maxKg;
   public final double maxM;

   public Vehicle(String var1, int var2, String var3, int var4, double var5) {
      this.kind = var1;
      this.id = var2;
      this.title = var3;
      this.maxKg = var4;
      this.maxM = var5;
   }

   @Override
   public boolean equals(Object var1) {
      boolean var3;
      label30: {
         // The same reference skips the field checks and returns true.
         if (this != var1) {
            if (!(var1 instanceof Vehicle)) {
               break label30;
            }

            Vehicle var4 = (Vehicle)var1;
            // kind and title are dereferenced here and in hashCode, so both must be non-null; maxM
            // uses Double.compare so NaN equals NaN.
            if (!this.kind.equals(var4.kind) || this.id != var4.id || !this.title.equals(var4.title) || this.maxKg != var4.maxKg || Double.compare(this.maxM, var4.maxM) != 0) {
               break label30;
            }
         }

         var3 = true;
         return var3;
      }

      var3 = false;
      return var3;
   }

   @Override
   public int hashCode() {
      // Fields fold left to right with multiplier 31: kind hash 1, id 2, title hash 3, maxKg 4 and
      // maxM hash 0 give ((33*31+3)*31+4)*31 = 986110; larger values wrap on overflow.
      return Double.hashCode(this.maxM) + (((this.kind.hashCode() * 31 + this.id) * 31 + this.title.hashCode()) * 31 + this.maxKg) * 31;
   }

   @Override
   public String toString() {
      StringBuilder var1 = new StringBuilder("Vehicle(kind=");
      var1.append(this.kind);
      var1.append(", id=");
      var1.append(this.id);
      var1.append(", title=");
      var1.append(this.title);
      var1.append(", maxKg=");
      var1.append(this.maxKg);
      var1.append(", maxM=");
      var1.append(this.maxM);
      var1.append(')');
      return var1.toString();
   }
}
