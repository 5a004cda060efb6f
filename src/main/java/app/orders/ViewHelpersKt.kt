/*
 * Resets an address state holder to empty and finds a view's nearest owner.
 */
package app.orders

import android.view.View
import app.owner.FindOwner
import app.owner.owner
import app.state.AddressState
import app.state.StateHolder

fun initState(holder: StateHolder) { holder.value.value = AddressState.Empty }

/**
 * Walks up through the parents and returns the first non-null owner, or null at the root.
 */
fun View.findViewOwner(): FindOwner? =
    generateSequence(this) { child -> child.parent as? View }.mapNotNull { it.owner }.firstOrNull()
