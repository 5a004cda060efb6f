/*
 * Handles four kinds of events for one TextFieldState, chosen by kind: storing layout coordinates,
 * setting the active flag, running an IME action, and applying a value change. Each branch casts
 * p1 to its own event type.
 */
package app.ui.gesture

import androidx.compose.ui.focus.FocusDirection

internal class TextFieldActionHandler(
    private val owner: TextFieldState,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // If layoutResult() returns null, the coordinates are dropped.
                owner.layoutResult()?.coordinates = p1 as TextLayoutResultHolder
            }
            1 -> {
                owner.isActive.value = p1 as Boolean
            }
            2 -> {
                // A custom action is looked up only for values 7 (onDone) and 3 (onSearch); 0, 1,
                // 2, 4, 5 and 6 give none, and any other value throws. A custom action runs and
                // returns early; otherwise 6 moves focus next, 5 moves it back, 7 hides the
                // keyboard, and any other value does nothing.
                val r = owner.keyboardActionRunner
                val value = (p1 as ImeAction).value
                with(r) {
                    when (value) {
                        7 -> keyboardActions.onDone
                        2 -> {
                            keyboardActions
                            null
                        }
                        6 -> {
                            keyboardActions
                            null
                        }
                        5 -> {
                            keyboardActions
                            null
                        }
                        3 -> keyboardActions.onSearch
                        4 -> {
                            keyboardActions
                            null
                        }
                        else -> {
                            if (value != 1 && value != 0) {
                                throw IllegalStateException("invalid ImeAction")
                            }
                            null
                        }
                    }
                }?.let { action ->
                    action(r)
                    return
                }
                // No custom action: fall back to the default behaviour of the IME action.
                if (value == 6) {
                    r.focusManager.moveFocus(FocusDirection.Next)
                } else if (value == 5) {
                    r.focusManager.moveFocus(FocusDirection.Previous)
                } else if (value == 7) {
                    r.keyboardController?.hide()
                }
            }
            else -> {
                val focusEvent = p1 as FocusEvent
                // A null current text counts as different, so the selection is cleared, and only
                // one highlight is hidden: the preview highlight if shown, else the main one.
                if (focusEvent.annotatedString.text != owner.currentText?.text) {
                    owner.selectionState.value = SelectionState.None
                    if (owner.showPreviewHighlight.value) {
                        owner.showPreviewHighlight.value = false
                    } else {
                        owner.showHighlight.value = false
                    }
                }
                // Both ranges reset before onValueChange runs, so the callback already sees them
                // cleared.
                owner.setHighlightRange(SelectionRange.Zero)
                owner.setPreviewHighlightRange(SelectionRange.Zero)
                owner.onValueChange.invoke(focusEvent)
                val contentRecordingSession = owner.recomposeScope
                // Nothing is invalidated when the scope has no owner.
                contentRecordingSession.owner?.invalidate(contentRecordingSession, null)
            }
        }
    }
}
