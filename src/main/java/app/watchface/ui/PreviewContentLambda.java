/*
 * Provides composable bodies as shared singletons, one per kind from 0 to 27, each a Function2 of
 * composer and change flags. invoke first applies the skip test and then dispatches on kind. Kind
 * 0 renders FontLoader with all defaults. Kinds 3 and 25 draw the Decrease icon, and kinds 4 and
 * 26 draw the Increase icon. Every other kind calls BitmapLoader.load with a null first argument.
 * Since kind is the only state, one object per kind serves every caller.
 */
package app.watchface.ui;

import runtime.Composer;
import functions.Function2;
import fonts.FontLoader;
import app.graphics.BitmapLoader;
import app.progress.TileSpacing;
import app.core.unit.Unit;
import places.PlaceListScreens;

public final class PreviewContentLambda implements Function2 {
    /**
     * Created eagerly at class load. The declarations are not in numeric order, but each name's
     * suffix equals its kind.
     */
    public static final PreviewContentLambda instance0 = new PreviewContentLambda(0);
    public static final PreviewContentLambda instance1 = new PreviewContentLambda(1);
    public static final PreviewContentLambda instance10 = new PreviewContentLambda(10);
    public static final PreviewContentLambda instance11 = new PreviewContentLambda(11);
    public static final PreviewContentLambda instance12 = new PreviewContentLambda(12);
    public static final PreviewContentLambda instance13 = new PreviewContentLambda(13);
    public static final PreviewContentLambda instance14 = new PreviewContentLambda(14);
    public static final PreviewContentLambda instance15 = new PreviewContentLambda(15);
    public static final PreviewContentLambda instance16 = new PreviewContentLambda(16);
    public static final PreviewContentLambda instance17 = new PreviewContentLambda(17);
    public static final PreviewContentLambda instance18 = new PreviewContentLambda(18);
    public static final PreviewContentLambda instance19 = new PreviewContentLambda(19);
    public static final PreviewContentLambda instance2 = new PreviewContentLambda(2);
    public static final PreviewContentLambda instance20 = new PreviewContentLambda(20);
    public static final PreviewContentLambda instance21 = new PreviewContentLambda(21);
    public static final PreviewContentLambda instance22 = new PreviewContentLambda(22);
    public static final PreviewContentLambda instance23 = new PreviewContentLambda(23);
    public static final PreviewContentLambda instance24 = new PreviewContentLambda(24);
    public static final PreviewContentLambda instance25 = new PreviewContentLambda(25);
    public static final PreviewContentLambda instance26 = new PreviewContentLambda(26);
    public static final PreviewContentLambda instance27 = new PreviewContentLambda(27);
    public static final PreviewContentLambda instance3 = new PreviewContentLambda(3);
    public static final PreviewContentLambda instance4 = new PreviewContentLambda(4);
    public static final PreviewContentLambda instance5 = new PreviewContentLambda(5);
    public static final PreviewContentLambda instance6 = new PreviewContentLambda(6);
    public static final PreviewContentLambda instance7 = new PreviewContentLambda(7);
    public static final PreviewContentLambda instance8 = new PreviewContentLambda(8);
    public static final PreviewContentLambda instance9 = new PreviewContentLambda(9);
    /**
     * Values outside 0 to 26, including the 27 of instance27, fall to the default branch.
     */
    public final int kind;

    /**
     * Public, so instances with any kind can be made besides the static ones; no range check is
     * done here.
     */
    public PreviewContentLambda(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // kind is final, so a given instance takes the same branch on every call.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // Skips when the low two bits of the flags equal 2 and the composer reports it may
                // skip. Flags 2 or 6 give 2 and can skip; 0, 1 or 3 run the body.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // 1023 sets the low ten bits, marking all ten null arguments as defaults; the
                    // 0 passes no change flags.
                    FontLoader.render(null, null, null, null, null, null, null, null, null, null, composer, 0, 1023);
                }
                // Each branch returns Unit whether it skipped or rendered.
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // Kinds 1 and 2 make the same call, passing null and zero change flags.
                    BitmapLoader.load(null, composer2, 0);
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer3, 0);
                }
                return Unit.INSTANCE;
            // Kind 3 draws the decrease icon. The mask 12 sets bits 2 and 3, so the null third
            // argument and the 0L fourth take defaults, while the icon and label are given.
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    // 48 sets bits 4 and 5, which fall in the change-flag slot of the second
                    // argument, the constant label.
                    PlaceListScreens.icon(TileSpacing.decreaseIcon, "Decrease", null, 0L, composer4, 48, 12);
                }
                return Unit.INSTANCE;
            // Kind 4 mirrors kind 3 with the increase icon and its label; the values 48 and 12
            // mean the same here.
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    PlaceListScreens.icon(TileSpacing.increaseIcon, "Increase", null, 0L, composer5, 48, 12);
                }
                return Unit.INSTANCE;
            // Kinds 5 through 24 each repeat the BitmapLoader call of kinds 1 and 2, each under
            // its own case label.
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer6, 0);
                }
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer7.getSkipping()) {
                    composer7.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer7, 0);
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer8.getSkipping()) {
                    composer8.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer8, 0);
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer9.getSkipping()) {
                    composer9.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer9, 0);
                }
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer10.getSkipping()) {
                    composer10.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer10, 0);
                }
                return Unit.INSTANCE;
            case 10:
                Composer composer11 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer11.getSkipping()) {
                    composer11.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer11, 0);
                }
                return Unit.INSTANCE;
            case 11:
                Composer composer12 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer12.getSkipping()) {
                    composer12.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer12, 0);
                }
                return Unit.INSTANCE;
            case 12:
                Composer composer13 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer13.getSkipping()) {
                    composer13.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer13, 0);
                }
                return Unit.INSTANCE;
            case 13:
                Composer composer14 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer14.getSkipping()) {
                    composer14.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer14, 0);
                }
                return Unit.INSTANCE;
            case 14:
                Composer composer15 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer15.getSkipping()) {
                    composer15.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer15, 0);
                }
                return Unit.INSTANCE;
            case 15:
                Composer composer16 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer16.getSkipping()) {
                    composer16.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer16, 0);
                }
                return Unit.INSTANCE;
            case 16:
                Composer composer17 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer17.getSkipping()) {
                    composer17.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer17, 0);
                }
                return Unit.INSTANCE;
            case 17:
                Composer composer18 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer18.getSkipping()) {
                    composer18.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer18, 0);
                }
                return Unit.INSTANCE;
            case 18:
                Composer composer19 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer19.getSkipping()) {
                    composer19.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer19, 0);
                }
                return Unit.INSTANCE;
            case 19:
                Composer composer20 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer20.getSkipping()) {
                    composer20.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer20, 0);
                }
                return Unit.INSTANCE;
            case 20:
                Composer composer21 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer21.getSkipping()) {
                    composer21.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer21, 0);
                }
                return Unit.INSTANCE;
            case 21:
                Composer composer22 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer22.getSkipping()) {
                    composer22.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer22, 0);
                }
                return Unit.INSTANCE;
            case 22:
                Composer composer23 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer23.getSkipping()) {
                    composer23.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer23, 0);
                }
                return Unit.INSTANCE;
            case 23:
                Composer composer24 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer24.getSkipping()) {
                    composer24.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer24, 0);
                }
                return Unit.INSTANCE;
            // Kind 24 is the last of the plain BitmapLoader cases before the icon pair returns.
            case 24:
                Composer composer25 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer25.getSkipping()) {
                    composer25.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer25, 0);
                }
                return Unit.INSTANCE;
            // Kind 25 repeats kind 3, so both singletons render the same decrease icon.
            case 25:
                Composer composer26 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer26.getSkipping()) {
                    composer26.skipToGroupEnd();
                } else {
                    PlaceListScreens.icon(TileSpacing.decreaseIcon, "Decrease", null, 0L, composer26, 48, 12);
                }
                return Unit.INSTANCE;
            // Kind 26 repeats kind 4 and draws the same increase icon.
            case 26:
                Composer composer27 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer27.getSkipping()) {
                    composer27.skipToGroupEnd();
                } else {
                    PlaceListScreens.icon(TileSpacing.increaseIcon, "Increase", null, 0L, composer27, 48, 12);
                }
                return Unit.INSTANCE;
            // Kind 27, and any kind outside 0 to 26, makes the same BitmapLoader call as kinds 1
            // and 2.
            default:
                Composer composer28 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer28.getSkipping()) {
                    composer28.skipToGroupEnd();
                } else {
                    BitmapLoader.load(null, composer28, 0);
                }
                return Unit.INSTANCE;
        }
    }
}
