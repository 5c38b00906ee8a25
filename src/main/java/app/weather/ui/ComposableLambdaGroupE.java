/*
 * Keeps three composable lambdas, each built once at class load around a PremiumScreenItems
 * content, in static fields shared by all callers.
 */
package app.weather.ui;

import composable.ComposableLambda;

public abstract class ComposableLambdaGroupE {

    public static final ComposableLambda lambdaPrimary = new ComposableLambda(-923233834, PremiumScreenItems.developerLogItemThree, false);
    public static final ComposableLambda lambdaSecondary = new ComposableLambda(1574645233, PremiumScreenItems.weatherSurpriseText, false);
    public static final ComposableLambda lambdaTertiary = new ComposableLambda(-2017239520, PremiumScreenItems.shoppingCartButton, false);
}
