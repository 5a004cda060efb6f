/*
 * Stateless singleton composable body that shows one fixed hint line at 13 sp and skips itself
 * when nothing has changed.
 */
package app.checkout2;

import material.TextComposable;
import functions.Function2;
import core.Unit;
import runtime.Composer;
import units.TextUnitFactory;

public final class SnackbarLambda implements Function2 {
   public static final SnackbarLambda INSTANCE = new SnackbarLambda();

   @Override
   public final Object invoke(Object composerArg, Object changed) {
      Composer composer = (Composer)composerArg;
      // The low two bits of changed equal to 2 with a skipping composer means nothing changed, so
      // the group is skipped; in every other case the text is emitted.
      if ((((Number)changed).intValue() & 3) != 2 || !composer.isSkipping()) {
         TextComposable.text("Что понравилось, что нет — по желанию", null, 0L, TextUnitFactory.sp(13), null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131062);
      } else {
         composer.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
