/*
 * Flips one boolean preference on each call: it reads the current value through getter, negates
 * it, and writes the result back through setter under the same key. kind picks the key. Kinds 0 to
 * 4 cover the four push keys and "email_done", and kinds 5, 6 and every other value cover the
 * email orders, support and marketing keys. The default handed to getter is true for the first
 * five kinds and false for the rest.
 */
package app.checkout2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NotificationToggle implements Function0 {
    public final int kind;
    /**
     * Called with a key and the new Boolean; its return value is ignored.
     */
    public final Function2 setter;
    /**
     * Called with a key and a default Boolean. It must return a Boolean, because the result is
     * cast before negation: a non-Boolean result throws ClassCastException, and null throws
     * NullPointerException on unboxing.
     */
    public final Function2 getter;

    public NotificationToggle(Function2 setter, Function2 getter, int kind) {
        this.kind = kind;
        this.setter = setter;
        this.getter = getter;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
            Boolean b = Boolean.TRUE;
            // Example: if getter returns the default true, false is written; the next call reads
            // false and writes true.
            Boolean bool = !(Boolean)getter.invoke("push_orders", b);
            setter.invoke("push_orders", bool);
            return Unit.INSTANCE;
            }
            case 1: {
            Boolean b = Boolean.TRUE;
            Boolean bool = !(Boolean)getter.invoke("push_support", b);
            setter.invoke("push_support", bool);
            return Unit.INSTANCE;
            }
            case 2: {
            Boolean b = Boolean.TRUE;
            Boolean bool = !(Boolean)getter.invoke("push_price", b);
            setter.invoke("push_price", bool);
            return Unit.INSTANCE;
            }
            case 3: {
            Boolean b = Boolean.TRUE;
            Boolean bool = !(Boolean)getter.invoke("push_marketing", b);
            setter.invoke("push_marketing", bool);
            return Unit.INSTANCE;
            }
            case 4: {
            Boolean b = Boolean.TRUE;
            Boolean bool = !(Boolean)getter.invoke("email_done", b);
            setter.invoke("email_done", bool);
            return Unit.INSTANCE;
            }
            case 5: {
            // From here on the default is false, so if getter returns the default, the first
            // toggle writes true.
            Boolean b = Boolean.FALSE;
            Boolean bool = !(Boolean)getter.invoke("email_orders", b);
            setter.invoke("email_orders", bool);
            return Unit.INSTANCE;
            }
            case 6: {
            Boolean b = Boolean.FALSE;
            Boolean bool = !(Boolean)getter.invoke("email_support", b);
            setter.invoke("email_support", bool);
            return Unit.INSTANCE;
            }
            // Any kind outside 0 to 6, including a negative one, toggles "email_marketing".
            default: {
            Boolean b = Boolean.FALSE;
            Boolean bool = !(Boolean)getter.invoke("email_marketing", b);
            setter.invoke("email_marketing", bool);
            return Unit.INSTANCE;
            }
        }
    }
}
