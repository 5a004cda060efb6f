/*
 * Holds one map from int keys to objects, empty when each instance is created.
 */
package app.di;

import androidx.collection.MutableIntObjectMap;

public final class ComponentHolder {
    public final MutableIntObjectMap stateStore;

    public ComponentHolder() {
        this.stateStore = new MutableIntObjectMap();
    }
}
