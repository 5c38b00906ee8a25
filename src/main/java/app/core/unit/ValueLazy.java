/*
 * A Lazy holder whose value is supplied up front instead of being computed. The kind field records
 * which constructor ran, and toString switches on it.
 */
package app.core.unit;

import java.io.Serializable;

import okhttp3.OkHttpClient;

public final class ValueLazy implements Lazy, Serializable {

    public final int kind;
    public Object value;

    public ValueLazy() {
        kind = 1;
    }

    public ValueLazy(OkHttpClient client) {
        kind = 0;
        value = client;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Kind 0, the client constructor, prints the held value; kind 1 falls back to the Object
        // identity string.
        switch (kind){
            case 0:
                return String.valueOf(value);
            default:
                return super.toString();
        }
    }

}
