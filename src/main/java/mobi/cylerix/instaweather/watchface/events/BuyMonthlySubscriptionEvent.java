/*
 * Records where a monthly subscription purchase was started from and converts it to and from an
 * Intent with action EVENT_BUY. The origin travels in the "mActionFrom" extra, which getIntent
 * writes and the Intent constructor reads back.
 */
package mobi.cylerix.instaweather.watchface.events;

import android.content.Intent;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public class BuyMonthlySubscriptionEvent extends Event {
    public static final String EVENT_BUY = "mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscription.EVENT_BUY";

    private String mActionFrom = "from_main";

    public BuyMonthlySubscriptionEvent() {
    }

    public BuyMonthlySubscriptionEvent(String fromWhere) {
        mActionFrom = fromWhere;
    }

    public BuyMonthlySubscriptionEvent(Intent intent) {
        // The extra is read with no default, so an Intent without "mActionFrom" gives a null
        // origin rather than "from_main".
        mActionFrom = intent.getStringExtra("mActionFrom");
    }

    public String getActionFrom() {
        return mActionFrom;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_BUY);
        intent.putExtra("mActionFrom", mActionFrom);
        return intent;
    }

    @Override
    public void dispose() {
    }
}
