/*
 * Wraps five PremiumScreenItems contents in composable lambdas when the class loads and keeps four
 * of them in static final fields, so every reference returns the same wrapper.
 */
package app.weather.ui;

import composable.ComposableLambda;

public abstract class ComposableLambdaGroupB {

    public static final ComposableLambda lambdaPrimary = new ComposableLambda(-51246757, PremiumScreenItems.developerLogItem, false);
    public static final ComposableLambda lambdaSecondary = new ComposableLambda(-145596832, PremiumScreenItems.emptyPlaceholder, false);

    static {
        // built but not kept in a field
        new ComposableLambda(-1441256106, PremiumScreenItems.emptyAppCard, false);
    }

    /**
     * Static initialisers run in source order, so this field is set after the static block above
     * has run.
     */
    public static final ComposableLambda lambdaQuaternary = new ComposableLambda(2142871533, PremiumScreenItems.emptyAppCardTwo, false);
    public static final ComposableLambda lambdaQuinary = new ComposableLambda(-52357333, PremiumScreenItems.dailyStatsCard, false);
}
