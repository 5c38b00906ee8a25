/*
 * Three shared Compose callbacks that differ only in switching_field. Every branch does the same
 * thing: it calls M4.c_2.b with null, the composer and 0, or it skips the group. The first, second
 * and third instances are each wrapped once in a ComposableLambdaImpl, by PlaceListLambdasA, B and
 * C respectively.
 */
package app.cyclone.ui;

import A7.Unit;
import O.Composer;
import O7.Function2;

public final class PlaceListLambda implements Function2 {
    public static final PlaceListLambda first = new PlaceListLambda(0);
    public static final PlaceListLambda second = new PlaceListLambda(1);
    public static final PlaceListLambda third = new PlaceListLambda(2);
    /**
     * Picks the branch in invoke; any value other than 0 and 1 takes the default branch.
     */
    public final int switching_field;

    public PlaceListLambda(int i) {
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (this.switching_field) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Recompose unless the composer reports that this group can be skipped.
                if (((((Number) changed).intValue() & 3) != 2) || !composer.getSkipping()) {
                    // Draws with a null first argument and 0 as the changed value passed on.
                    M4.c_2.b(null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerArg;
                // The same skip rule as case 0 applies: the body is skipped only when the low two
                // bits of changed equal 2 and the composer allows it.
                if (((((Number) changed).intValue() & 3) != 2) || !composer2.getSkipping()) {
                    M4.c_2.b(null, composer2, 0);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composerArg;
                // The default branch also uses this rule and call, so the third instance behaves
                // like the first two.
                if (((((Number) changed).intValue() & 3) != 2) || !composer3.getSkipping()) {
                    M4.c_2.b(null, composer3, 0);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
