/*
 * Keeps one composable lambda around the app info card content, built once at class load.
 */
package app.weather.ui;

import composable.ComposableLambda;

// Classes for Lambdas
public abstract class ComposableLambdaGroupA {
    public static final ComposableLambda lambdaPrimary = new ComposableLambda(-1432634115, PremiumScreenItems.appInfoCard, false);
}
