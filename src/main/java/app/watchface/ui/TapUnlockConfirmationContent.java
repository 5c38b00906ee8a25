/*
 * Composable content for TapUnlockConfirmationActivity, chosen by index. Index 0 draws the
 * activity's PreferencesContent, and any other index passes a c_2.c-wrapped index-0 instance to
 * ComplicationSlotXmlParser.e together with the composer. Both branches run the same skip check on
 * the changed flags first.
 */
package app.watchface.ui;

import O7.Function2;
import A7.Unit;
import O.Composer;
import E5.ComplicationSlotXmlParser;
import W.c_2;
import mobi.cylerix.instaweather.base.watchface.activity.TapUnlockConfirmationActivity;

public final class TapUnlockConfirmationContent implements Function2 {
    /**
     * 0 runs PreferencesContent directly; every other value builds the wrapper around a new
     * index-0 instance.
     */
    public final int index;
    public final TapUnlockConfirmationActivity activity;

    public TapUnlockConfirmationContent(TapUnlockConfirmationActivity tapUnlockConfirmationActivity, int i) {
        this.index = i;
        this.activity = tapUnlockConfirmationActivity;
    }

    /**
     * obj is cast to Composer and obj2 to Number in both branches, so any other argument types
     * fail with ClassCastException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        switch (this.index) {
            case 0:
                composer = (Composer) obj;
                // Skips recomposition when nothing changed and skipping is allowed.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                    break;
                } else {
                    this.activity.PreferencesContent(0, composer);
                    break;
                }
            default:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                    break;
                } else {
                    ComplicationSlotXmlParser.e(c_2.c(-456453936, new TapUnlockConfirmationContent(this.activity, 0), composer), composer, 6);
                    break;
                }
        }
        return Unit.a;
    }
}
