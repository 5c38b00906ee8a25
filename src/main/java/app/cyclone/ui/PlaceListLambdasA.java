/*
 * Holds three ComposableLambdaImpl singletons built once in the static initializer. composableA
 * wraps PlaceListLambda.first, and composableB and composableC wrap ComposeLambda.VARIANT_0 and
 * VARIANT_1. Each gets its own fixed integer and false.
 */
package app.cyclone.ui;

import W.ComposableLambdaImpl;

public abstract class PlaceListLambdasA {
    public static final ComposableLambdaImpl composableA;
    public static final ComposableLambdaImpl composableB;
    public static final ComposableLambdaImpl composableC;

    static {
        PlaceListLambda placeListLambda = PlaceListLambda.first;
        composableA = new ComposableLambdaImpl(1656259905, placeListLambda, false);
        ComposeLambda composeLambda = ComposeLambda.VARIANT_0;
        composableB = new ComposableLambdaImpl(-465093276, composeLambda, false);
        ComposeLambda composeLambda2 = ComposeLambda.VARIANT_1;
        composableC = new ComposableLambdaImpl(513881608, composeLambda2, false);
    }
}
