/*
 * Wraps five PremiumScreenItems contents in composable lambdas at class load. Each static final
 * field holds one wrapper for as long as the class is loaded, so every use shares the same
 * instance.
 */
package app.weather.ui;

import composable.ComposableLambda;

public abstract class ComposableLambdaGroupC {

    /**
     * Each wrapper pairs a fixed integer key with its content.
     */
    public static final ComposableLambda lambdaPrimary = new ComposableLambda(-1338281012, PremiumScreenItems.developerLogItemTwo, false);
    public static final ComposableLambda lambdaSecondary = new ComposableLambda(147401063, PremiumScreenItems.emptyPlaceholderTwo, false);
    public static final ComposableLambda lambdaTertiary = new ComposableLambda(-1312106841, PremiumScreenItems.emptyAppCardThree, false);
    public static final ComposableLambda lambdaQuaternary = new ComposableLambda(-262237626, PremiumScreenItems.emptyAppCardFour, false);
    public static final ComposableLambda lambdaQuinary = new ComposableLambda(787631589, PremiumScreenItems.deviceDetailsCard, false);
}
