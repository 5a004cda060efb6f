/*
 * Holds six Compose states: a name, a phone, an email and three nullable preference flags. On
 * dispose it copies each state's current value into the Logger property of the same name.
 */
package app.checkout2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.orders.Logger

// Writes the edited values back into the shared holder when the effect leaves the composition.
internal class SettingsSyncAction(
  private val userName: MutableState<String>,
  private val userPhone: MutableState<String>,
  private val userEmail: MutableState<String>,
  private val notificationsEnabled: MutableState<Boolean?>,
  private val marketingEnabled: MutableState<Boolean?>,
  private val locationEnabled: MutableState<Boolean?>
) : DisposableEffectResult {

  /**
   * The values are read at dispose time, so the last edits before disposal are the ones kept. A
   * null flag is copied across as null.
   */
  override fun dispose() {
    Logger.userName = userName.value
    Logger.userPhone = userPhone.value
    Logger.userEmail = userEmail.value
    Logger.notificationsEnabled = notificationsEnabled.value
    Logger.marketingEnabled = marketingEnabled.value
    Logger.locationEnabled = locationEnabled.value
  }
}
