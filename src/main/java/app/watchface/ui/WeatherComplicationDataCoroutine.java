/*
 * Runs one coroutine step that starts a ProviderStateLoader on the captured scope through Y7.B_2.x
 * with Y7.L.b. The loader gets the context, the activity and two O.b0_2 values, and g returns
 * A7.C_2.a without waiting for it. invoke makes a copy bound to the given continuation through c
 * and runs that copy's g, so each invoke starts one loader.
 */
package app.watchface.ui;

import android.content.Context;

import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity;

public final class WeatherComplicationDataCoroutine extends G7.i_2 implements O7.e_2 {
    public final Y7.y_2 $$this$launch;
    public final Context $context;
    /**
     * Only handed to the loader along with the other O.b0_2 value; this class never reads either
     * one.
     */
    public final O.b0_2 $minutedWeatherChartModelBackup;
    public final O.b0_2 $minutedWeatherChartModel_delegate;
    public final WeatherComplicationProviderConfigActivity activity;

    public WeatherComplicationDataCoroutine(e8.d_2 scopeContext, Context context, WeatherComplicationProviderConfigActivity weatherComplicationProviderConfigActivity, O.b0_2 mutableState, O.b0_2 mutableState2, E7.d_2 continuation) {
        super(2, continuation);
        this.$$this$launch = scopeContext;
        this.$context = context;
        this.activity = weatherComplicationProviderConfigActivity;
        this.$minutedWeatherChartModel_delegate = mutableState;
        this.$minutedWeatherChartModelBackup = mutableState2;
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object object) {
        // The scope argument is ignored; the copy reuses the stored scope, cast back to e8.d_2.
        return new WeatherComplicationDataCoroutine((e8.d_2) this.$$this$launch, this.$context, this.activity, this.$minutedWeatherChartModel_delegate, this.$minutedWeatherChartModelBackup, continuation);
    }

    @Override
    public final Object g(Object object) {
        A7.a_2.e(object);
        ProviderStateLoader providerStateLoader = new ProviderStateLoader(this.$context, this.activity, this.$minutedWeatherChartModel_delegate, this.$minutedWeatherChartModelBackup, null);
        Y7.B_2.x(this.$$this$launch, Y7.L.b, null, providerStateLoader, 2);
        return A7.C_2.a;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Y7.y_2 scope = (Y7.y_2) object;
        return ((WeatherComplicationDataCoroutine) this.c((E7.d_2) object2, scope)).g(A7.C_2.a);
    }
}
