/*
 * Runs one pointer gesture for a scroll node. It waits for a first down of pointer type 3 or 4,
 * then follows that pointer until it moves past the touch slop. It gives up if the pointer lifts,
 * is consumed elsewhere, reaches the long-press timeout or is interrupted. Once the slop is
 * passed, an unfocused node moves focus to the first focus target found on itself, its delegates
 * or its children. After that, onSlopExceeded runs and the function consumes the pointer's changes
 * until the pointer is released.
 */
package app.scroll2

import collection.GrowableArray
import delegation.DelegatingNode
import delegation.popOrNull
import delegation.pushChildren
import focus.FocusRequestCallback
import focus.FocusTargetNode
import focus.performRequestFocus
import gestures.awaitFirstDown
import gestures.isGestureInterrupted
import modifier.ModifierNode
import pointer.PointerEventPass
import pointer.PointerInputChange
import pointer.PointerInputScope

suspend fun ScrollNode.PointerScrollSuspend(scope: PointerInputScope) {
    val down = scope.awaitFirstDown(true, PointerEventPass.Initial)
    val type = down.type
    // Any other pointer type returns at once, without consuming anything.
    if (type != 3 && type != 4) {
        return
    }

    val position = down.position
    val size = scope.modifierNode.boundsSize
    // The bounds are half-open: with a width of 100, x 99.9 is inside and x 100 is outside.
    val inBounds = position.x >= 0f && position.x < size.width &&
        position.y >= 0f && position.y < size.height
    // An unfocused node whose down landed outside its bounds waits in the Main pass; otherwise it
    // waits in the Initial pass.
    val pass = if (!focused && !inBounds) PointerEventPass.Main else PointerEventPass.Initial

    // Wait until the pointer moves past the touch slop; give up when it is lifted, times out or is interrupted.
    var change: PointerInputChange
    var event = scope.awaitPointerEvent(pass)
    while (true) {
        // Only a pressed, unconsumed change with the down's id counts; if the pointer was lifted
        // or its change was consumed, the gesture is abandoned.
        change = event.changes.firstOrNull { !it.isConsumed && it.id == down.id && it.pressed } ?: return
        // The timeout is checked before the slop: with a down at 1000 ms and a 500 ms timeout, a
        // change at 1500 ms returns even if the pointer has moved far.
        if (change.uptimeMillis - down.uptimeMillis >= scope.viewConfiguration.longPressTimeoutMillis ||
            isGestureInterrupted(event)
        ) {
            return
        }
        // The test is strictly greater, so a move of exactly touchSlop keeps waiting for the next
        // event.
        if ((change.position - down.position).getDistance() > scope.viewConfiguration.touchSlop) {
            break
        }
        event = scope.awaitPointerEvent(pass)
    }

    // This runs only after the slop is passed, so a tap or a long press never moves focus.
    if (!focused) {
        // Look for the first focus target (kind 0x400) on this node and its delegates, then among its children.
        var current: ModifierNode? = node
        // Holds the extra matching delegates when one node has more than one; it is created only
        // when needed.
        var stack: GrowableArray<ModifierNode>? = null
        search@ while (true) {
            val callback = FocusRequestCallback.Default
            // current becomes null once this node and every node pushed on stack are used up
            // without a target, and the search then moves to the children.
            if (current == null) {
                if (!node.isAttached) {
                    reportError("visitChildren called on an unattached node")
                }
                // Branches are taken last-in first-out, so the most recently pushed node is
                // searched first.
                val branches = GrowableArray<ModifierNode>(arrayOfNulls(16))
                val self = node
                val firstChild = self.child
                if (firstChild == null) {
                    pushChildren(branches, self)
                } else {
                    branches.add(firstChild)
                }
                children@ while (branches.size != 0) {
                    val popped = branches.removeAt(branches.size - 1)
                    // When popped's aggregate mask has no 0x400 kind, its chain is not walked, and
                    // only popped's children are queued.
                    if ((popped.aggregateChildKindSet and 0x400) == 0) {
                        pushChildren(branches, popped)
                        continue
                    }
                    var child: ModifierNode? = popped
                    // Walks down the chain to the first node with kind 0x400. Only that node and
                    // its delegates are searched, and the loop then moves to the next branch
                    // instead of going further down this chain.
                    while (child != null) {
                        if ((child.kindSet and 0x400) != 0) {
                            var pending: GrowableArray<ModifierNode>? = null
                            while (child != null) {
                                if (child is FocusTargetNode) {
                                    if (child.focusState.isFocused) {
                                        FocusTargetNode.refreshFocus(child)
                                    } else {
                                        performRequestFocus(child, 7, callback)
                                    }
                                    // Focusing one target ends the whole search, outer loop
                                    // included.
                                    break@search
                                }
                                // Example with delegates A (matching), B (not matching) and C
                                // (matching): A first becomes child, then C pushes A and C onto
                                // pending, so C is searched before A. With exactly one match the
                                // walk goes straight into it.
                                if ((child.kindSet and 0x400) != 0 && child is DelegatingNode) {
                                    var delegate = child.delegate
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.kindSet and 0x400) != 0) {
                                            count++
                                            if (count == 1) {
                                                child = delegate
                                            } else {
                                                if (pending == null) {
                                                    pending = GrowableArray<ModifierNode>(arrayOfNulls(16))
                                                }
                                                if (child != null) {
                                                    pending.add(child)
                                                    child = null
                                                }
                                                pending.add(delegate)
                                            }
                                        }
                                        delegate = delegate.child
                                    }
                                    if (count == 1) {
                                        continue
                                    }
                                }
                                child = popOrNull(pending)
                            }
                            continue@children
                        }
                        child = child.child
                    }
                }
                // No focus target was found anywhere, so focus is left unchanged.
                break
            }
            // An already focused target only has its focus refreshed; any other target gets a
            // focus request.
            if (current is FocusTargetNode) {
                if (current.focusState.isFocused) {
                    FocusTargetNode.refreshFocus(current)
                } else {
                    performRequestFocus(current, 7, callback)
                }
                break
            }
            // Same delegate expansion as in the children walk, using stack instead of pending.
            if ((current.kindSet and 0x400) != 0 && current is DelegatingNode) {
                var delegate = current.delegate
                var count = 0
                while (delegate != null) {
                    if ((delegate.kindSet and 0x400) != 0) {
                        count++
                        if (count == 1) {
                            current = delegate
                        } else {
                            if (stack == null) {
                                stack = GrowableArray<ModifierNode>(arrayOfNulls(16))
                            }
                            if (current != null) {
                                stack.add(current)
                                current = null
                            }
                            stack.add(delegate)
                        }
                    }
                    delegate = delegate.child
                }
                if (count == 1) {
                    continue
                }
            }
            current = popOrNull(stack)
        }
    }

    // Runs once per gesture, after any focus change and before the change that crossed the slop is
    // consumed.
    onSlopExceeded()
    change.consume()
    // Keep consuming the pointer's changes until it is no longer pressed.
    while (true) {
        // This always uses the Initial pass, even if the slop wait used Main. It returns when the
        // pointer is no longer pressed or its change was consumed elsewhere.
        val next = scope.awaitPointerEvent(PointerEventPass.Initial).changes
            .firstOrNull { !it.isConsumed && it.id == down.id && it.pressed } ?: return
        next.consume()
    }
}
