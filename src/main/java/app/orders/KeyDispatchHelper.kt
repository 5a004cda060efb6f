/*
 * Routes key events through the steps that Activity and Dialog dispatch use on Android releases
 * before P, and provides two composable UI blocks and a JSON string reader.
 * dispatchUnhandledKeyEventPre keeps a per-view tracker in a view tag, so a key captured by one
 * view keeps going to that view until its release. dispatchKeyEvent calls each dispatch stage in
 * turn and stops at the first one that consumes the event. It relies on two reflective lookups
 * that are cached in process-wide fields. ActionChip and LeadsSection use composer groups,
 * remembered slots and restart scopes to skip work when their inputs are unchanged.
 */
package app.orders

import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import async.TaskScope
import fonts.Weights
import graphics.BasicShapes
import graphics.Palette
import groups.KeyHashUpdater
import keys.KeyComponent
import keys.UnhandledKeyTracker
import keys.ViewKeyHelper
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import layouts.BoxPolicies
import layouts.Insets
import modifiers.Alignments
import modifiers.ModifierFactory
import modifiers.UiModifier
import nodes.NodeProps
import runtime.MutableValue
import runtime.RuntimeHelpers
import runtime.Slots
import runtime.UiComposer
import screens.LeadListContent
import shapes.CornerShapes
import app.theme.AppColors
import app.theme.LocalAppColors as ThemeLocals
import units.TextSizes
import widgets.Texts
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Holds stateless dispatch functions plus four mutable reflection caches that every caller in the
 * process shares.
 */
object KeyDispatchHelper {

    /**
     * Returns true when the event belongs to a view that captured its key code, so the caller
     * treats the event as consumed. Returns false on P and later, when no capture is recorded, or
     * when the same event object arrives again.
     */
    @JvmStatic
    fun dispatchUnhandledKeyEventPre(view: View, event: KeyEvent): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // The tracker lives in a view tag, so each view keeps its own capture table and
            // last-seen event between calls.
            var tracker = view.getTag(2131361975) as UnhandledKeyTracker?
            var reference: Reference<*>? = null
            if (tracker == null) {
                tracker = UnhandledKeyTracker()
                tracker.listenerViews = null
                tracker.capturedKeys = null
                tracker.lastDispatchedEvent = null
                view.setTag(2131361975, tracker)
            }
            val lastEvent = tracker.lastDispatchedEvent
            // The identity check through a weak reference stops one KeyEvent object from being
            // processed twice, without keeping the event alive.
            if (lastEvent == null || lastEvent.get() !== event) {
                tracker.lastDispatchedEvent = WeakReference(event)
                if (tracker.capturedKeys == null) {
                    tracker.capturedKeys = SparseArray()
                }
                val capturedKeys = tracker.capturedKeys!!
                // On key release the capture entry is removed. For example, an ACTION_UP for key
                // code 66 with a stored entry removes it and returns true, and a later ACTION_DOWN
                // for 66 finds nothing and returns false.
                if (event.action == KeyEvent.ACTION_UP) {
                    val index = capturedKeys.indexOfKey(event.keyCode)
                    if (index >= 0) {
                        reference = capturedKeys.valueAt(index) as WeakReference<*>?
                        capturedKeys.removeAt(index)
                    }
                }
                // Down and repeat events, or an up event with no stored entry, use a plain lookup
                // that leaves the entry in place.
                if (reference == null) {
                    reference = capturedKeys.get(event.keyCode) as WeakReference<*>?
                }
                // Any recorded capture makes the result true, even if the view has been collected
                // or detached, so the event is swallowed rather than passed on.
                if (reference != null) {
                    val target = reference.get() as View?
                    if (target != null && target.isAttachedToWindow) {
                        // The capturing view keeps its listeners in a second tag, and only the
                        // most recently added entry is reached.
                        val listeners = target.getTag(2131361976) as ArrayList<*>?
                        if (listeners != null) {
                            val last = listeners.size - 1
                            if (last >= 0) {
                                // No listener implementation exists, so a registered entry can never be used
                                listeners[last]!!
                                throw ClassCastException()
                            }
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * On P and later the handler's own superDispatchKeyEvent decides directly. Earlier releases
     * run the Activity or Dialog stages below, where any stage may consume the event and end the
     * chain.
     */
    @JvmStatic
    fun dispatchKeyEvent(
        keyHandler: KeyComponent?,
        dispatcher: View?,
        window: Window.Callback?,
        event: KeyEvent
    ): Boolean {
        // With no handler there is nothing to fall back to, so the event is reported as
        // unconsumed.
        if (keyHandler == null) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return keyHandler.superDispatchKeyEvent(event)
        }

        val activity: Activity
        return when {
            window is Activity -> {
                activity = window
                // The Activity order is: the user-interaction notice, the action bar menu key, the
                // window, the pre-hierarchy view helper, and finally the activity's own key
                // callbacks.
                activity.onUserInteraction()
                val win = activity.window
                if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = activity.actionBar
                    // Only KEYCODE_MENU goes to the action bar, and only when the window has the
                    // action bar feature and the reflective call reports the key handled.
                    if (event.keyCode == KeyEvent.KEYCODE_MENU &&
                        actionBar != null &&
                        menuKeyEventViaActionBar(actionBar, event)
                    ) return true
                }
                if (win.superDispatchKeyEvent(event)) return true
                val decor = win.decorView
                if (ViewKeyHelper.dispatchBeforeHierarchy(decor, event)) return true
                // KeyEvent.dispatch calls the receiver's onKeyDown or onKeyUp style callbacks,
                // using the decor view's dispatcher state to track long presses.
                event.dispatch(activity, decor?.keyDispatcherState, activity)
            }

            window is Dialog -> {
                val dialog = window as Dialog
                // The dialog's own OnKeyListener sees the event first. It is read from a private
                // field because Dialog offers no getter for it.
                val dialogKeyListener = findDialogKeyListener(dialog)
                if (dialogKeyListener != null && dialogKeyListener.onKey(
                        dialog,
                        event.keyCode,
                        event
                    )
                ) return true
                // The non-null assertion throws when the dialog has no window.
                val win = dialog.window!!
                if (win.superDispatchKeyEvent(event)) return true
                val decor = win.decorView
                if (ViewKeyHelper.dispatchBeforeHierarchy(decor, event)) return true
                event.dispatch(dialog, decor?.keyDispatcherState, dialog)
            }

            // For any other callback, the dispatcher view's helper may consume the event;
            // otherwise the handler's super dispatch decides.
            dispatcher != null && ViewKeyHelper.dispatchBeforeHierarchy(dispatcher, event) -> true
            else -> keyHandler.superDispatchKeyEvent(event)
        }
    }

    /**
     * Set by the first lookup and reused afterwards; it stays null when the ActionBar class has no
     * onMenuKeyEvent.
     */
    @JvmField
    var onMenuKeyEventMethod: Method? = null

    /**
     * Makes the method search run only once, not on every menu key press.
     */
    @JvmField
    var menuKeyLookupDone = false

    /**
     * Any lookup, access or invocation failure yields false, so dispatch continues on to the
     * window.
     */
    private fun menuKeyEventViaActionBar(actionBar: ActionBar, event: KeyEvent): Boolean {
        if (!menuKeyLookupDone) {
            try {
                onMenuKeyEventMethod = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
            } catch (_: NoSuchMethodException) {
            }
            menuKeyLookupDone = true
        }
        val m = onMenuKeyEventMethod ?: return false
        // A null result from the invoked method counts as not handled.
        return try { (m.invoke(actionBar, event) as Boolean?) ?: false }
        catch (_: IllegalAccessException) { false }
        catch (_: InvocationTargetException) { false }
    }

    /**
     * Stays null when Dialog has no such declared field, and the null result is then reused for
     * every later call.
     */
    @JvmField
    var dialogKeyListenerField: Field? = null

    /**
     * Ensures the field search runs only once per process.
     */
    @JvmField
    var dialogKeyLookupDone = false

    /**
     * Returns the listener set on the dialog, or null when none is set or the field cannot be
     * read.
     */
    private fun findDialogKeyListener(dialog: Dialog): DialogInterface.OnKeyListener? {
        if (!dialogKeyLookupDone) {
            try {
                val f = Dialog::class.java.getDeclaredField("mOnKeyListener")
                dialogKeyListenerField = f
                // Accessibility must be granted because the field is private.
                f.isAccessible = true
            } catch (_: NoSuchFieldException) {
            }
            dialogKeyLookupDone = true
        }
        val f = dialogKeyListenerField ?: return null
        return try { f.get(dialog) as DialogInterface.OnKeyListener? }
        catch (_: IllegalAccessException) { null }
    }
}

/**
 * Draws a rounded, clickable box holding the label, or an ellipsis while loading, and disables
 * clicks during loading.
 */
@Suppress("UNCHECKED_CAST")
fun ActionChip(
    label: String,
    loading: Boolean,
    modifier: UiModifier,
    onClick: () -> Unit,
    composer: UiComposer,
    changed: Int
) {
    composer.startRestartGroup(-1410835388)
    // Each parameter gets a pair of bits: the upper bit (32, 256, 2048) when the composer sees a
    // change, the lower bit (16, 128, 1024) when it does not. Label has no check here, so its bits
    // come only from changed.
    val dirty = changed or (if (composer.changedFlag(loading)) 32 else 16) or
            (if (composer.changed(modifier)) 256 else 128) or
            (if (composer.changedInstance(onClick)) 2048 else 1024)
    // The mask 0x493 keeps each lower bit plus bit 1. For example, changed = 2 gives 2|16|128|1024
    // = 1170, so the body is skipped. A restart passes changed or 1, which adds bit 1 and forces
    // the body to run.
    if ((dirty and 0x493) == 1170 && composer.isSkipping()) {
        composer.skipToGroupEnd()
    } else {
        val colors = composer.consume(ThemeLocals.colors) as AppColors
        val background = androidx.compose.foundation.a_2.b(
            Clipping.clip(androidx.compose.foundation.layout.c_2.e(modifier, 42f), CornerShapes.rounded(12)),
            colors.surface,
            BasicShapes.rectangle
        )
        val enabled = !loading
        composer.startReplaceGroup(5004770)
        // The lambda is rebuilt only when onClick's change bit 2048 is set or the slot is still
        // empty. Otherwise the remembered instance is reused.
        val invalid = (dirty and 0x1c00) == 2048
        var handler = composer.rememberedValue()
        if (invalid || handler === Slots.EMPTY) {
            handler = { onClick() }
            composer.updateRememberedValue(handler)
        }
        val clickHandler = handler as () -> Unit
        composer.end(false)
        // Enabled is false while loading, so taps are ignored until loading ends.
        val clickable = androidx.compose.foundation.a_2.e(6, clickHandler, background, null, enabled)
        val policy = BoxPolicies.measurePolicy(Alignments.boxAlignment, false)
        val keyHash = composer.compoundKeyHash
        val locals = composer.currentCompositionLocalMap()
        val materialized = ModifierFactory.materialize(composer, clickable)
        val factory = NodeProps.factory
        // A layout node is created on the first composition and reused afterwards. The setters
        // below then apply the measure policy, locals, key hash and modifier to it.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        RuntimeHelpers.set(NodeProps.setMeasurePolicy, composer, policy)
        RuntimeHelpers.set(NodeProps.setLocals, composer, locals)
        val setKeyHash = NodeProps.setKeyHash
        // The key hash is written only on insertion or when the stored value differs.
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            KeyHashUpdater.update(keyHash, composer, keyHash, setKeyHash)
        }
        RuntimeHelpers.set(NodeProps.setModifier, composer, materialized)
        val text = if (loading) "\u2026" else label
        val fontSize = TextSizes.fractionalSp(13.5)
        val weight = Weights.emphasis
        Texts.text(
            text, null, Palette.contrast, fontSize, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 200064, 0, 131026
        )
        // Closes the node opened by startReusableNode before the restart group ends.
        composer.end(true)
    }
    // The restart lambda re-runs ActionChip with the same arguments, and the added bit 1 prevents
    // it from skipping.
    val restartScope = composer.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateBlock = { nextComposer, _ ->
            ActionChip(label, loading, modifier, onClick, nextComposer, changed or 1)
        }
    }
}

/**
 * Shows the board's leads as a lazy list, or a padded message box when there are no lead objects.
 */
@Suppress("UNCHECKED_CAST")
fun LeadsSection(
    board: JsonObject,
    filter: String,
    bridge: () -> Unit,
    modifier: UiModifier,
    composer: UiComposer,
    changed: Int
) {
    composer.startRestartGroup(-168123734)
    // Only board's change bit goes into dirty. Filter and modifier feed just the skip test, and
    // bridge is not checked at all.
    val dirty = changed or (if (composer.changedInstance(board)) 4 else 2)
    // Skipping needs 2 from board, 16 from filter, 1024 from modifier and 128; no check here sets
    // 128, so it must arrive in changed.
    if (((dirty or (if (composer.changed(filter)) 32 else 16) or (if (composer.changed(modifier)) 2048 else 1024))
                and 0x493) == 1170 && composer.isSkipping()
    ) {
        composer.skipToGroupEnd()
    } else {
        val empty = Slots.EMPTY
        val colors = composer.consume(ThemeLocals.colors) as AppColors
        val context = composer.consume(AndroidCompositionLocals_androidKt.b) as Context
        // The coroutine scope and the expanded-status value are remembered so they survive
        // recomposition. The status starts as an empty string.
        var scopeSlot = composer.rememberedValue()
        if (scopeSlot === empty) {
            scopeSlot = RuntimeHelpers.createCoroutineScope(composer)
            composer.updateRememberedValue(scopeSlot)
        }
        val scope = scopeSlot as TaskScope
        composer.startReplaceGroup(1849434622)
        var statusSlot = composer.rememberedValue()
        if (statusSlot === empty) {
            statusSlot = RuntimeHelpers.mutableValueOf("")
            composer.updateRememberedValue(statusSlot)
        }
        val expandedStatus = statusSlot as MutableValue
        composer.end(false)
        // A missing or non-array "leads" value gives an empty list, and entries that are not
        // objects are dropped, so [1, {}] yields one lead.
        val leadsArr = (board["leads"] as? JsonArray) ?: emptyList()
        val list = leadsArr.mapNotNull { it as? JsonObject }

        composer.startReplaceGroup(1641863304)
        if (list.isEmpty()) {
            val boxModifier = androidx.compose.foundation.layout.a_2.k(
                androidx.compose.foundation.layout.c_2.c(modifier, 1.0F),
                24f
            )
            val policy = BoxPolicies.measurePolicy(Alignments.boxAlignment, false)
            val keyHash = composer.compoundKeyHash
            val locals = composer.currentCompositionLocalMap()
            val materialized = ModifierFactory.materialize(composer, boxModifier)
            val factory = NodeProps.factory
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            RuntimeHelpers.set(NodeProps.setMeasurePolicy, composer, policy)
            RuntimeHelpers.set(NodeProps.setLocals, composer, locals)
            val setKeyHash = NodeProps.setKeyHash
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                KeyHashUpdater.update(keyHash, composer, keyHash, setKeyHash)
            }
            RuntimeHelpers.set(NodeProps.setModifier, composer, materialized)
            // A blank filter shows the fixed no-leads message; otherwise the filter text itself is
            // shown.
            val text = if (filter.isBlank()) "Новых заявок нет" else filter
            val fontSize = TextSizes.sp(14)
            Texts.text(
                text, null, colors.hint, fontSize, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 3072, 0, 131058
            )
            // Closes the box node and then the replace group opened before the emptiness check. It
            // then finishes the restart group with its own restart lambda before returning early.
            composer.end(true)
            composer.end(false)
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.updateBlock = { nextComposer, _ ->
                    LeadsSection(board, filter, bridge, modifier, nextComposer, changed or 1)
                }
                return
            }
            return
        }
        // Closes the same replace group on the non-empty path, so both branches leave the groups
        // balanced.
        composer.end(false)

        val listModifier = modifier.then(androidx.compose.foundation.layout.c_2.c)
        val f = 12f
        val padding = Insets(f, f, f, f)
        composer.startReplaceGroup(-1224400529)
        // The content builder is rebuilt only when the lead list, colors, context or scope change.
        // New bridge or expandedStatus values alone keep the old builder.
        val invalid = composer.changedInstance(list) or composer.changed(colors) or
                composer.changedInstance(context) or composer.changedInstance(scope)
        var content = composer.rememberedValue()
        if (invalid || content === empty) {
            content = LeadListContent(list, colors, context, scope, bridge, expandedStatus)
            composer.updateRememberedValue(content)
        }
        val listContent = content as (Any?) -> Unit
        composer.end(false)
        // The lazy column gets 12 units of padding on every side around the remembered content.
        ListLayout.lazyColumn(listModifier, null, padding, null, null, null, false, null, listContent, composer, 384, 506)
    }
    val restartScope = composer.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateBlock = { nextComposer, _ ->
            LeadsSection(board, filter, bridge, modifier, nextComposer, changed or 1)
        }
    }
}

/** Returns the string content of [key] in [json], or "" when it is missing, not a primitive or "null". */
fun getJsonString(json: JsonObject?, key: String): String {
    // JsonNull's content is "null", so a null value and the string "null" both become "". For
    // {"a":5}, the key "a" gives "5".
    val value = (json?.get(key) as? JsonPrimitive)?.content ?: ""
    if (value == "null") {
        return ""
    }
    return value
}
