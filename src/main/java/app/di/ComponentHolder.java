package app.di;

import r.y_2;

public final class ComponentHolder {
    public final y_2 stateStore;

    public ComponentHolder() {
        // The single store instance is created here and lives as long as this holder.
        this.stateStore = new y_2();
    }
}
