/*
 * Sends the current message text. invoke trims the input, marks the UI as sending and showing sent
 * text, clears the input, then launches SendMessageCoroutine in $scope. That coroutine gets the
 * trimmed text, the $send function and many of the same MutableState objects, so state set here
 * and there is shared. The field names do not match their constructor parameter positions, so any
 * change to the wiring must follow the constructor, not the names.
 */
package app.checkout2;

import functions.Function0;
import functions.Function2;
import runtime.MutableState;
import coroutines.BuildersKt;
import coroutines.CoroutineScope;
import core.Unit;
import text.TextUtils2;

public final class SendMessageAction implements Function0 {
    public final MutableState<String> $message;
    public final CoroutineScope $scope;
    public final Function2 $send;
    public final MutableState<Boolean> $sending;
    public final MutableState<Boolean> $sent;
    public final MutableState<Boolean> $sent$delegate;
    public final MutableState<Boolean> $sent$delegate$1;
    public final MutableState<Boolean> $sent$delegate$2;
    public final MutableState<Boolean> $sent$delegate$3;
    public final MutableState<String> $sent$delegate$4;
    public final MutableState<Boolean> $sending$delegate;
    public final MutableState<String> $sentText$delegate;

    public SendMessageAction(CoroutineScope coroutineScope, MutableState<String> mutableState, MutableState<Boolean> mutableState2, MutableState<String> mutableState3, MutableState<Boolean> mutableState4, MutableState<Boolean> mutableState5, Function2 function2, MutableState<Boolean> mutableState6, MutableState<Boolean> mutableState7, MutableState<Boolean> mutableState8, MutableState<Boolean> mutableState9, MutableState<String> mutableState10) {
        this.$scope = coroutineScope;
        this.$message = mutableState;
        this.$sending$delegate = mutableState2;
        this.$sentText$delegate = mutableState3;
        this.$sent$delegate = mutableState4;
        this.$sending = mutableState5;
        this.$send = function2;
        this.$sent$delegate$1 = mutableState6;
        this.$sent$delegate$2 = mutableState7;
        this.$sent$delegate$3 = mutableState8;
        this.$sent = mutableState9;
        this.$sent$delegate$4 = mutableState10;
    }

    @Override
    public final Object invoke() {
        // Reads the text before the field is cleared further down; after that the input is gone.
        String text = this.$message.getValue();
        // Trimming drops leading and trailing whitespace; "  hi " becomes "hi". An all-blank
        // message becomes "" and is still sent.
        String trim = TextUtils2.trim((CharSequence) text).toString();
        // These flags are set before the coroutine starts, so the UI shows the sending state right
        // away, not only once the send finishes.
        this.$sending$delegate.setValue(true);
        this.$sentText$delegate.setValue(trim);
        this.$sent$delegate.setValue(true);
        // Clearing the input comes after the text was captured, so the coroutine works from trim
        // and not from the field.
        this.$message.setValue("");
        // The null context and the 3 follow launch's default-argument form; the coroutine also
        // gets $message, so it can change the input again after this call returns.
        BuildersKt.launch(this.$scope, null, new SendMessageCoroutine(trim, this.$sending, this.$sending$delegate, this.$send, this.$sent$delegate$1, this.$sent$delegate$2, this.$sent$delegate$3, this.$sent, this.$sent$delegate$4, this.$sentText$delegate, this.$sent$delegate, this.$message, null), 3);
        return Unit.INSTANCE;
    }
}
