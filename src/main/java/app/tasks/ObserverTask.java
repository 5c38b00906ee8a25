/*
 * Reacts to content-change notifications in one of three ways, chosen by mode. Mode 0 pushes one
 * shared signal object into an event sink whenever the Uri form of onChange fires. Modes 1 and 2
 * act in the boolean-only form on objects of two other types. Any other pairing falls to the
 * ContentObserver defaults, and the platform's default Uri form forwards to the boolean form, so
 * modes 1 and 2 also see Uri notifications.
 */
package app.tasks;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.Iterator;

public final class ObserverTask extends ContentObserver {

    public final int mode;
    public final Object objectOnTheArgument;

    public ObserverTask(int mode, final Object objectOnTheArgument) {
        super(null);
        this.mode = mode;
        this.objectOnTheArgument = objectOnTheArgument;
    }

    @Override
    public void onChange(final boolean selfChange, final Uri uri) {
        switch (mode) {
            case 0:
                final app.core.unit.Signal signal = app.core.unit.Signal.INSTANCE;
                ((app.flow.EventSink) this.objectOnTheArgument).offer(signal);
                break;
            default:
                super.onChange(selfChange, uri);
                break;
        }
    }

    @Override
    public void onChange(final boolean selfChange) {
        switch (mode) {
            case 1:
                ((com.google.android.gms.internal.measurement.C1_2) this.objectOnTheArgument).a.set(true);
                break;
            case 2:
                final com.google.android.gms.internal.measurement.G1_2 cache = (com.google.android.gms.internal.measurement.G1_2) this.objectOnTheArgument;
                // The two synchronized blocks are entered one after the other, so E's lock and
                // this object's monitor are never held together here.
                synchronized (cache.E) {
                    cache.F = null;
                    cache.C.run();
                }
                synchronized (cache) {
                    Iterator iterator = cache.G.iterator();
                    if (iterator.hasNext()) {
                        app.common.StringFormatter.verify(iterator.next());
                        throw null;
                    }
                }
                break;
            default:
                super.onChange(selfChange);
                break;
        }
    }

    /**
     * The producer is later cast to EventSink in onChange, so it must also be of that type.
     */
    public ObserverTask(app.flow.EventProducer producer, Handler handler) {
        super(handler);
        objectOnTheArgument = producer;
        mode = 0;
    }
}
