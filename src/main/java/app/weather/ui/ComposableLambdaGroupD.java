/*
 * Keeps eight composable lambdas, built at class load, each around one PremiumScreenItems content,
 * in static final fields that all callers share.
 */
package app.weather.ui;

import composable.ComposableLambda;

public abstract class ComposableLambdaGroupD {

    /**
     * Reading a PremiumScreenItems field here loads that class first, so its contents exist before
     * any wrapper is built. Fields then initialise top to bottom.
     */
    public static final ComposableLambda lambdaPrimary = new ComposableLambda(-929287063, PremiumScreenItems.emptyTextItem, false);
    public static final ComposableLambda lambdaSecondary = new ComposableLambda(-1627911150, PremiumScreenItems.textItemOne, false);
    public static final ComposableLambda lambdaTertiary = new ComposableLambda(-349643808, PremiumScreenItems.textItemTwo, false);
    public static final ComposableLambda lambdaQuaternary = new ComposableLambda(555744727, PremiumScreenItems.textItemThree, false);
    public static final ComposableLambda lambdaQuinary = new ComposableLambda(-169118104, PremiumScreenItems.seeMoreWeatherChip, false);
    public static final ComposableLambda lambdaSenary = new ComposableLambda(-2112815806, PremiumScreenItems.emptyAppCardFive, false);
    public static final ComposableLambda lambdaSeptenary = new ComposableLambda(1288216579, PremiumScreenItems.emptyAppCardSix, false);
    public static final ComposableLambda lambdaOctonary = new ComposableLambda(394281668, PremiumScreenItems.emptyAppCardSeven, false);
}
