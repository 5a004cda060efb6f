/*
 * Coroutine frame for MarketApi.getAddressSuggestions. When it is resumed, invokeSuspend stores
 * the resumed value and calls that method again with this frame, whose label holds the state.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.serialization.json.Json;

public final class AddressSuggestionsContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final MarketApi outer;
    public Json json;

    public AddressSuggestionsContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Marks label with its sign bit before re-entry, leaving the lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        this.result = obj;
        return this.outer.getAddressSuggestions(null, this);
    }
}
