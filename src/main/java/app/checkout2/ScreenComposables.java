/*
 * Holds one shared ComposableLambda, built at class load from the SnackbarLambda singleton with a
 * fixed integer key and false.
 */
package app.checkout2;

import composable.ComposableLambda;

public abstract class ScreenComposables {
   public static final ComposableLambda hintText;

   static {
      SnackbarLambda lambda = SnackbarLambda.INSTANCE;
      hintText = new ComposableLambda(1201581004, false, lambda);
   }
}
