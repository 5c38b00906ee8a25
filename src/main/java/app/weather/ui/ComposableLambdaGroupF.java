/*
 * Builds six composable lambdas at class load, each around one PremiumScreenItems content, and
 * keeps them in static final fields so every reference returns the same wrapper.
 */
package app.weather.ui;

import composable.ComposableLambda;

public abstract class ComposableLambdaGroupF {

    /**
     * These fields initialise top to bottom. The first read of PremiumScreenItems loads that class
     * before any wrapper is built.
     */
    public static final ComposableLambda lambdaPrimary = new ComposableLambda(-2079632958, PremiumScreenItems.iconRowImage, false);
    public static final ComposableLambda lambdaSecondary = new ComposableLambda(-526545597, PremiumScreenItems.whyReadBelowText, false);
    public static final ComposableLambda lambdaTertiary = new ComposableLambda(1026541764, PremiumScreenItems.loyaltyText, false);
    public static final ComposableLambda lambdaQuaternary = new ComposableLambda(-1715338171, PremiumScreenItems.subscriptionText, false);
    public static final ComposableLambda lambdaQuinary = new ComposableLambda(-162250810, PremiumScreenItems.singleSubscriptionFeeText, false);
    public static final ComposableLambda lambdaSenary = new ComposableLambda(1390836551, PremiumScreenItems.flagEmojiText, false);
}
