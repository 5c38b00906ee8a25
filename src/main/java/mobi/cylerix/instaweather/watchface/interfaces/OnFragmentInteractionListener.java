/*
 * Callback with one no-argument method per subscription term, monthly and yearly.
 */
package mobi.cylerix.instaweather.watchface.interfaces;

public interface OnFragmentInteractionListener {

    void onBuySubscriptionMonthly();

    void onBuySubscriptionYearly();

}
