/*
 * Holds three ComposableLambdaImpl singletons built once when the class loads. composableD wraps
 * PlaceListLambda.second, and composableE and composableF wrap ComposeLambda.VARIANT_2 and
 * VARIANT_3. Each gets its own fixed integer and false.
 */
package app.cyclone.ui;

import W.ComposableLambdaImpl;

public abstract class PlaceListLambdasB {
    public static final ComposableLambdaImpl composableD;
    public static final ComposableLambdaImpl composableE;
    public static final ComposableLambdaImpl composableF;

    static {
        PlaceListLambda placeListLambda = PlaceListLambda.second;
        composableD = new ComposableLambdaImpl(1713694132, placeListLambda, false);
        ComposeLambda composeLambda = ComposeLambda.VARIANT_2;
        composableE = new ComposableLambdaImpl(-2059369679, composeLambda, false);
        ComposeLambda composeLambda2 = ComposeLambda.VARIANT_3;
        composableF = new ComposableLambdaImpl(-1233192644, composeLambda2, false);
    }
}
