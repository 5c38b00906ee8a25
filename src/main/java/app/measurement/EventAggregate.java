/*
 * Accumulates per-index results for one app id from C1_2 events: two bit sets, a map of the
 * largest seconds values, and lists of second-resolution timestamps. The first constructor starts
 * empty and marks the aggregate fresh. The second resumes from stored data and batch info. merge()
 * folds each event in, and how it handles the lists depends on the v_2.j0 flag for appId.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.t3_2;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

public final class EventAggregate {

    public final A1_2 owner;

    public final String appId;
    /**
     * True only for an aggregate created empty; the restoring constructor sets it to false.
     */
    public final boolean fresh;
    public final BitSet boolValues;
    public final BitSet boolPresence;
    public final Map longValues;
    public final t.e_2 timestampLists;
    public com.google.android.gms.internal.measurement.o1 batchInfo;

    public EventAggregate(A1_2 owner, String appId) {
        this.owner = owner;
        this.appId = appId;
        fresh = true;
        boolValues = new BitSet();
        boolPresence = new BitSet();
        longValues = new t.e_2(0);
        timestampLists = new t.e_2(0);
    }

    public EventAggregate(A1_2 owner, String appId, com.google.android.gms.internal.measurement.o1 batchInfo, BitSet boolValues, BitSet boolPresence,
                          t.e_2 longValues, t.e_2 timestamps) {
        this.owner = owner;
        this.appId = appId;
        this.boolValues = boolValues;
        this.boolPresence = boolPresence;
        this.longValues = longValues;
        timestampLists = new t.e_2(0);
        // Each restored index holds a single timestamp, so it is wrapped in a one-element list
        // that later merges can extend.
        for (Integer integer : (Iterable<Integer>) (t.b_2) timestamps.keySet()) {
            final var arrayList = new ArrayList();
            arrayList.add((Long) timestamps.get(integer));
            timestampLists.put(integer, arrayList);
        }
        fresh = false;
        this.batchInfo = batchInfo;
    }

    public final void merge(C1_2 event) {
        // Every field of the event is stored under this index.
        int c = event.c();
        final var aBoolean = (Boolean) event.a;
        if (aBoolean != null) {
            boolPresence.set(c, aBoolean.booleanValue());
        }
        Boolean b = (Boolean) event.b;
        if (b != null) {
            boolValues.set(c, b.booleanValue());
        }
        if ((Long) event.c != null) {
            final var long1 = (Long) longValues.get(c);
            // Stores whole seconds and keeps the larger value. For example, c = 5500 gives 5,
            // which replaces a stored 4 but not a stored 7.
            long seconds = (Long) event.c / 1000;
            if (long1 == null || seconds > (long1).longValue()) {
                longValues.put(c, (seconds));
            }
        }
        if ((Long) event.d != null) {
            List list = (List) timestampLists.get(c);
            if (list == null) {
                list = new ArrayList();
                timestampLists.put(c, list);
            }
            // i() empties the list before the new timestamp is added. h() does the same, but only
            // when the flag is on.
            if (event.i()) {
                list.clear();
            }
            t3_2.a();
            if (((k0_2) owner.A_3).G.u(
                    appId,
                    v_2.j0) && event.h()) {
                list.clear();
            }
            t3_2.a();
            if (((k0_2) owner.A_3).G.u(
                    appId,
                    v_2.j0)) {
                // With the flag on, a timestamp already present is skipped: d = 12345 gives 12,
                // which is added only if 12 is not yet in the list. With the flag off, duplicates
                // are appended.
                long p = ((Long) event.d).longValue() / 1000;
                if (!list.contains(p)) {
                    list.add((p));
                    return;
                }
                return;
            }
            list.add((((Long) event.d).longValue() / 1000));
        }
    }
}
