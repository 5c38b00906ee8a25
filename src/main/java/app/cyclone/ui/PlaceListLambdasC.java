/*
 * Holds three ComposableLambdaImpl singletons set up once in the static block. composableG wraps
 * PlaceListLambda.third, and composableH and composableI wrap ComposeLambda.VARIANT_4 and
 * VARIANT_5. Each gets its own fixed integer and false.
 */
package app.cyclone.ui;

import W.ComposableLambdaImpl;

public abstract class PlaceListLambdasC {
    public static final ComposableLambdaImpl composableG;
    public static final ComposableLambdaImpl composableH;
    public static final ComposableLambdaImpl composableI;

    static {
        PlaceListLambda placeListLambda = PlaceListLambda.third;
        composableG = new ComposableLambdaImpl(297767844, placeListLambda, false);
        ComposeLambda composeLambda = ComposeLambda.VARIANT_4;
        composableH = new ComposableLambdaImpl(521529860, composeLambda, false);
        ComposeLambda composeLambda2 = ComposeLambda.VARIANT_5;
        composableI = new ComposableLambdaImpl(763568686, composeLambda2, false);
    }
}
