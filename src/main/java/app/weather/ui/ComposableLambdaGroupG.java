/*
 * Keeps a single composable lambda around one PremiumScreenItems content, built at class load.
 */
package app.weather.ui;

import composable.ComposableLambda;

public abstract class ComposableLambdaGroupG {

    public static final ComposableLambda lambdaPrimary = new ComposableLambda(-167558485, PremiumScreenItems.emptyItemTwo, false);
}
