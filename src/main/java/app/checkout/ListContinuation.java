/*
 * Coroutine frame for Favorites.drain that, besides result and label, has two list fields and an
 * iterator field; invokeSuspend hands itself back to drain.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;
import java.util.List;
import ru.dorletro.market.data.Favorites;

public final class ListContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Favorites outer;
    public List results;
    public List items;
    public Iterator iterator;

    public ListContinuation(Favorites favorites, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = favorites;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Sets the sign bit and keeps the lower bits of label.
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.drain(this);
    }
}
