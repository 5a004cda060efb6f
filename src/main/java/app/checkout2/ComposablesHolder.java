/*
 * Holds one shared ComposableLambda, built once at class load from the ItemContentLambda2
 * singleton with a fixed integer key and false.
 */
package app.checkout2;

import composable.ComposableLambda;

public abstract class ComposablesHolder {
   public static final ComposableLambda itemContent;

   static {
      ItemContentLambda2 lambda = ItemContentLambda2.INSTANCE;
      itemContent = new ComposableLambda(-320726730, false, lambda);
   }
}
