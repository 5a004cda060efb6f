/*
 * Maps each androidx Lifecycle.Event ordinal to a small switch index: ON_RESUME to 1, ON_PAUSE to
 * 2, every other event to 0.
 */
package app.checkout2;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleSwitchMap {
   // Maps lifecycle events to switch case indices.
   public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

   static {
      // Array length equals the enum size, so every event ordinal has a slot and unlisted events
      // read the default 0.
      int[] map = new int[Lifecycle.Event.values().length];
      // NoSuchFieldError is caught per entry, so if an event constant is absent at runtime only
      // that slot stays 0 and class loading still succeeds.
      try {
         map[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {}
      try {
         map[Lifecycle.Event.ON_PAUSE.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {}
      $SwitchMap$androidx$lifecycle$Lifecycle$Event = map;
   }
}
