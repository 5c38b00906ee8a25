/*
 * Base for events that turn themselves into an Intent and free their resources through dispose.
 */
package mobi.cylerix.instaweather.watchface.common.events;

import android.content.Intent;

public abstract class Event {
    public abstract Intent getIntent();
    public abstract void dispose();
}
