/*
 * Holds one composable lambda, built when the class loads, around a PremiumScreenItems content.
 */
package app.weather.ui;

import composable.ComposableLambda;

public abstract class ComposableLambdaGroupH {

    public static final ComposableLambda lambdaPrimary = new ComposableLambda(531658315, PremiumScreenItems.developerLogItemFour, false);
}
