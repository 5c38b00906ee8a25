/*
 * Starts a WeatherComplicationNameLoader for the context, the activity and one O.b0_2 value on the
 * captured scope through Y7.B_2.x with Y7.L.b, then returns A7.C_2.a at once. invoke builds a copy
 * tied to the given continuation through c and runs its g.
 */
package app.watchface.ui;

import android.content.Context;

import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity;

public final class WeatherComplicationUpdateCoroutine extends G7.i_2 implements O7.e_2 {
    public final Y7.y_2 $$this$launch;
    public final Context $context;
    public final O.b0_2 $minutedWeatherChartModel$delegate;
    public final WeatherComplicationProviderConfigActivity activity;

    public WeatherComplicationUpdateCoroutine(e8.d_2 scopeContext, Context context, WeatherComplicationProviderConfigActivity weatherComplicationProviderConfigActivity, O.b0_2 mutableState, E7.d_2 continuation) {
        super(2, continuation);
        this.$$this$launch = scopeContext;
        this.$context = context;
        this.activity = weatherComplicationProviderConfigActivity;
        this.$minutedWeatherChartModel$delegate = mutableState;
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object object) {
        // Only the continuation is new in the copy; the scope passed to invoke is dropped in
        // favour of the captured one, which is cast back to e8.d_2.
        return new WeatherComplicationUpdateCoroutine((e8.d_2) this.$$this$launch, this.$context, this.activity, this.$minutedWeatherChartModel$delegate, continuation);
    }

    @Override
    public final Object g(Object object) {
        A7.a_2.e(object);
        // Unlike the radar loaders, this one takes no trailing null argument.
        WeatherComplicationNameLoader weatherComplicationNameLoader = new WeatherComplicationNameLoader(this.$context, this.activity, this.$minutedWeatherChartModel$delegate);
        Y7.B_2.x(this.$$this$launch, Y7.L.b, null, weatherComplicationNameLoader, 2);
        return A7.C_2.a;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Y7.y_2 scope = (Y7.y_2) object;
        return ((WeatherComplicationUpdateCoroutine) this.c((E7.d_2) object2, scope)).g(A7.C_2.a);
    }
}
