/*
 * Implements many callback interfaces. The kind given at construction chooses what a(), u() and
 * toString() return. a() reads one flag from a flag object in the measurement package. u() creates
 * an empty sorted set, a concurrent sorted map or a Y6.m_2, and toString() gives a name only for
 * kind 8. Most other methods return fixed answers whatever the kind. j() and l() build vector tile
 * URLs, k() builds a d6.b_2 config that expires after one hour, and p() supplies a preference
 * summary.
 */
package app.measurement;

import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.google.android.gms.internal.measurement.E3_2;
import com.google.android.gms.internal.measurement.F3_2;
import com.google.android.gms.internal.measurement.H3_2;
import com.google.android.gms.internal.measurement.Q2_2;
import com.google.android.gms.internal.measurement.S2_2;
import com.google.android.gms.internal.measurement.T2_2;
import com.google.android.gms.internal.measurement.W3_2;
import com.google.android.gms.internal.measurement.X3_2;
import com.google.android.gms.internal.measurement.Z3_2;
import com.google.android.gms.internal.measurement.g3_2;
import com.google.android.gms.internal.measurement.h3_2;
import com.google.android.gms.internal.measurement.j3_2;

import java.net.HttpURLConnection;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONObject;

public final class MultiTypeProvider implements E_2, S2.i_2, T4.h_2, Y6.n_2, d6.c_2, i2.a_2, ga.m_2,
        m7.a_2, o.m_2, E7.i_2 {

    public final int kind;

    public MultiTypeProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a() {
        // Kinds 0, 3, 5 and 6 narrow a Long flag to int with a plain cast, so values outside the
        // int range wrap. Kinds 1, 2, 4 and any other kind return a Boolean flag. Each getClass()
        // call only dereferences the holder, throwing NullPointerException if get() returned null.
        switch (kind) {
            case 0:
                ((S2_2) ((T2_2) Q2_2.B.get())).getClass();
                return (int) ((Long) S2_2.M.a()).longValue();
            case 1:
                ((H3_2) ((E3_2) F3_2.B.get())).getClass();
                return (Boolean) H3_2.a.a();
            case 2:
                ((Z3_2) ((W3_2) X3_2.B.get())).getClass();
                return (Boolean) Z3_2.e.a();
            case 3:
                ((S2_2) ((T2_2) Q2_2.B.get())).getClass();
                return (int) ((Long) S2_2.U.a()).longValue();
            case 4:
                ((Z3_2) ((W3_2) X3_2.B.get())).getClass();
                return (Boolean) Z3_2.a.a();
            case 5:
                ((S2_2) ((T2_2) Q2_2.B.get())).getClass();
                return (int) ((Long) S2_2.N.a()).longValue();
            case 6:
                ((S2_2) ((T2_2) Q2_2.B.get())).getClass();
                return (int) ((Long) S2_2.L.a()).longValue();
            default:
                ((j3_2) ((g3_2) h3_2.B.get())).getClass();
                return (Boolean) j3_2.a.a();
        }
    }

    @Override
    public final void b(o.i_2 callback, boolean completed) {
    }

    /**
     * b ignores its arguments, and d and e report false for any input.
     */
    @Override
    public final boolean d(o.i_2 callback) {
        return false;
    }

    @Override
    public final boolean e() {
        return false;
    }

    @Override
    public final boolean f(app.batch.P_2 response, int statusCode, String message) {
        // Accepts a response only when the status code is exactly 200; the response object and the
        // message are ignored.
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    @Override
    public final boolean g() {
        return true;
    }

    @Override
    public final String i() {
        return "AerisWeather-Radar-Vector-Road-Weather-Summary";
    }

    /**
     * Appends zoom, x and then y to a fixed base path. For example, x 4, y 5, zoom 3 ends in
     * /3/4/5/0.pbf.
     */
    @Override
    public final String j(int x, int y, int zoom) {
        final var builder = new StringBuilder();
        builder.append("https://maps.aerisapi.com/YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/road-weather-summary-europe/");
        builder.append(zoom);
        builder.append("/");
        builder.append(x);
        builder.append("/");
        builder.append(y);
        builder.append("/0.pbf");
        return builder.toString();
    }

    public static d6.b_2 createConfig(MessageBuilder messageBuilder) {
        final var contextDetail = new D4.k(8, 4);
        final var options = new d6.a_2(true, false, false);
        messageBuilder.getClass();
        // Expiry is 3600000 ms, one hour after the call. The other config arguments are fixed, and
        // getClass() on messageBuilder only forces a null check.
        final var expiry = System.currentTimeMillis() + 3600000;
        return new d6.b_2(expiry, contextDetail, options, 10.0, 1.2, 60);
    }

    @Override
    public final d6.b_2 k(MessageBuilder messageBuilder, JSONObject response) {
        return createConfig(messageBuilder);
    }

    /**
     * Ignores the flag and the continuation and returns the URL string directly instead of
     * suspending.
     */
    @Override
    public final Object l(int x, int y, int zoom, boolean flag, E7.d_2 continuation) {
        return j(x, y, zoom);
    }

    @Override
    public final boolean m() {
        return false;
    }

    @Override
    public String n() {
        return null;
    }

    /**
     * Returns x9.m_2.Y(TRUE) whatever the argument is.
     */
    @Override
    public final T4.i_2 o(Object object) {
        return x9.m_2.Y(Boolean.TRUE);
    }

    @Override
    public final CharSequence p(Preference preference) {
        final var editTextPreference = (EditTextPreference) preference;
        editTextPreference.getClass();
        // Empty or null text falls back to a string resource read through the preference's A
        // field; otherwise the entered text becomes the summary.
        return TextUtils.isEmpty(editTextPreference.getText()) ? editTextPreference.A.getString(
                2131952006) : editTextPreference.getText();
    }

    @Override
    public final boolean q() {
        return false;
    }

    @Override
    public final boolean r() {
        return false;
    }

    @Override
    public final String toString() {
        return switch (kind) {
            case 8 -> "PlatformTimeSource";
            default -> super.toString();
        };
    }

    /**
     * Kind 12 gives a TreeSet, kind 13 a ConcurrentSkipListMap, and any other kind a Y6.m_2 built
     * with true. Each call creates a new object.
     */
    @Override
    public final Object u() {
        switch (kind) {
            case 12:
                return new TreeSet<>();
            case 13:
                return new ConcurrentSkipListMap();
            default:
                return new Y6.m_2(true);
        }
    }

    public static MultiTypeProvider primary;
    public static MultiTypeProvider secondary;
}
