/*
 * Network event carrying a text value, with data-class equality.
 */
package app.checkout

data class Restart(val text: String) : NetworkEvent
