/*
 * Supplies a named storage object for a context each time get is called. Mode 0 returns the
 * context's SharedPreferences with that name, and any other mode returns a FileStore.
 */
package app.appcheck;

import android.content.Context;

import inject.ValueProvider;
import storage.FileStore;

public final class StoreSupplier implements ValueProvider {

    public final Context context;
    public final String name;
    public final int mode;

    public StoreSupplier(int mode, Context context, String name) {
        this.mode = mode;
        this.context = context;
        this.name = name;
    }

    @Override
    public final Object get() {

        Context context = this.context;
        switch (mode) {
            case 0:
                // The 0 here is Context.MODE_PRIVATE, so the preferences file is private to this
                // app.
                return context.getSharedPreferences(name, 0);
            default:
                return new FileStore(context, name);
        }
    }
}
