package app.checkout;

import app.state.ComposerUpdater;
import app.state.NavState;

/**
 * Each key is created with its default value: "system" and false.
 */
public abstract class PreferenceKeys {
   public static final NavState systemThemeKey = ComposerUpdater.create("system");
   public static final NavState fallbackFlag = ComposerUpdater.create(Boolean.valueOf(false));
}
