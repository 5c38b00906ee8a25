/*
 * Draws one of two Compose screens for a stored navigator, picked by an integer fixed at
 * construction. invoke takes a ComposerImpl and a Number of flags, switches on the kind, and in
 * every branch first decides whether to skip, then either draws with the navigator or leaves the
 * earlier output in place. Both screens read the navigator only at draw time and the instance
 * keeps no other state, so one router can be invoked on every recomposition.
 */
package app.watchface.ui;

import androidx.compose.runtime.ComposerImpl;
import app.navigation.AppNavigator;
import app.progress.ProgressStates;
import app.rotary.RotarySurfaceScreenKt;
import app.screen.BasicScreen;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Implements the raw Function2, so argument types aren't checked at the call site; passing
 * anything but a ComposerImpl and a Number fails at the casts inside invoke.
 */
public final class ScreenRouter implements Function2 {
    /**
     * Read by the switch on every call; 0 to 28 select the case of the same number, while 29, 100
     * or -1 all fall through to default.
     */
    public final int kind;
    /**
     * Handed to ProgressStates.progressFor in the even branches and straight to ToggleSwitchRow in
     * the rest; it is never read outside invoke.
     */
    public final AppNavigator navigator;

    /**
     * The navigator comes first and the kind second; nothing checks the range of the kind, so any
     * int builds a router that draws something.
     */
    public ScreenRouter(AppNavigator appNavigator, int i) {
        this.kind = i;
        this.navigator = appNavigator;
    }

    // Even kinds up to 28 show the progress screen, every other kind the toggle row.
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Thirty locals, one per branch; each branch stores Unit.INSTANCE in its own local and
        // returns it, so the result is identical on every path and only the drawing differs.
        Unit unit;
        Unit unit2;
        Unit unit3;
        Unit unit4;
        Unit unit5;
        Unit unit6;
        Unit unit7;
        Unit unit8;
        Unit unit9;
        Unit unit10;
        Unit unit11;
        Unit unit12;
        Unit unit13;
        Unit unit14;
        Unit unit15;
        Unit unit16;
        Unit unit17;
        Unit unit18;
        Unit unit19;
        Unit unit20;
        Unit unit21;
        Unit unit22;
        Unit unit23;
        Unit unit24;
        Unit unit25;
        Unit unit26;
        Unit unit27;
        Unit unit28;
        Unit unit29;
        Unit unit30;
        // Twenty-nine explicit cases plus default make thirty branches; since kind is final, one
        // instance takes the same branch on every recomposition.
        switch (this.kind) {
            case 0:
                // The first argument is cast to ComposerImpl; a different composer type throws
                // ClassCastException before the skip test runs.
                ComposerImpl composer = (ComposerImpl) obj;
                // Only the low two bits of the flags count: flags 6 gives 6 & 3 = 2, so with
                // skipping on the branch keeps its earlier output; flags 7 gives 3 and draws, and
                // so does flags 6 when getSkipping() is false.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // The progress value is looked up from the navigator each time this line runs
                    // rather than cached, so a redraw shows what progressFor returns at that
                    // moment.
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer, 0, 1022);
                    unit = Unit.INSTANCE;
                } else {
                    // Skipping calls neither progressFor nor showProgress, so nothing about the
                    // navigator is read on this path.
                    composer.skipToGroupEnd();
                    unit = Unit.INSTANCE;
                }
                return unit;
            case 1:
                ComposerImpl composer2 = (ComposerImpl) obj;
                // Same skip test as case 0; the odd branches differ from the even ones only in
                // what they draw.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // This exact ToggleSwitchRow call, with the navigator, null and false
                    // arguments and a trailing 0, repeats in all fourteen odd cases and in
                    // default, so any change to it must be made in all fifteen places.
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer2, 0);
                    unit2 = Unit.INSTANCE;
                } else {
                    // Keeps the toggle row from the previous composition without calling
                    // ToggleSwitchRow.
                    composer2.skipToGroupEnd();
                    unit2 = Unit.INSTANCE;
                }
                return unit2;
            case 2:
                ComposerImpl composer3 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    // Identical to the showProgress call in case 0; all fifteen even cases from 0
                    // to 28 pass the same nine nulls and 1022, so they must be edited together.
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer3, 0, 1022);
                    unit3 = Unit.INSTANCE;
                } else {
                    composer3.skipToGroupEnd();
                    unit3 = Unit.INSTANCE;
                }
                return unit3;
            case 3:
                ComposerImpl composer4 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer4, 0);
                    unit4 = Unit.INSTANCE;
                } else {
                    composer4.skipToGroupEnd();
                    unit4 = Unit.INSTANCE;
                }
                return unit4;
            case 4:
                ComposerImpl composer5 = (ComposerImpl) obj;
                // The flags come from the caller on each invocation, so the same router can draw
                // on one call and skip on the next; flags 10 gives 10 & 3 = 2 and skips when
                // skipping is on, flags 9 gives 1 and draws.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer5.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer5, 0, 1022);
                    unit5 = Unit.INSTANCE;
                } else {
                    composer5.skipToGroupEnd();
                    unit5 = Unit.INSTANCE;
                }
                return unit5;
            case 5:
                ComposerImpl composer6 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    // Kind 5 draws exactly what kinds 1, 3 and the default draw, so two routers
                    // with different odd kinds give the same output.
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer6, 0);
                    unit6 = Unit.INSTANCE;
                } else {
                    composer6.skipToGroupEnd();
                    unit6 = Unit.INSTANCE;
                }
                return unit6;
            case 6:
                ComposerImpl composer7 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer7.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer7, 0, 1022);
                    unit7 = Unit.INSTANCE;
                } else {
                    composer7.skipToGroupEnd();
                    unit7 = Unit.INSTANCE;
                }
                return unit7;
            case 7:
                ComposerImpl composer8 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer8.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer8, 0);
                    unit8 = Unit.INSTANCE;
                } else {
                    composer8.skipToGroupEnd();
                    unit8 = Unit.INSTANCE;
                }
                return unit8;
            case 8:
                ComposerImpl composer9 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer9.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer9, 0, 1022);
                    unit9 = Unit.INSTANCE;
                } else {
                    composer9.skipToGroupEnd();
                    unit9 = Unit.INSTANCE;
                }
                return unit9;
            case 9:
                ComposerImpl composer10 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer10.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer10, 0);
                    unit10 = Unit.INSTANCE;
                } else {
                    composer10.skipToGroupEnd();
                    unit10 = Unit.INSTANCE;
                }
                return unit10;
            case 10:
                ComposerImpl composer11 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer11.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer11, 0, 1022);
                    unit11 = Unit.INSTANCE;
                } else {
                    composer11.skipToGroupEnd();
                    unit11 = Unit.INSTANCE;
                }
                return unit11;
            case 11:
                ComposerImpl composer12 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer12.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer12, 0);
                    unit12 = Unit.INSTANCE;
                } else {
                    composer12.skipToGroupEnd();
                    unit12 = Unit.INSTANCE;
                }
                return unit12;
            // A router built with kind 12 lands here and shows the progress screen for its
            // navigator whenever the skip test doesn't hold.
            case 12:
                ComposerImpl composer13 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer13.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer13, 0, 1022);
                    unit13 = Unit.INSTANCE;
                } else {
                    composer13.skipToGroupEnd();
                    unit13 = Unit.INSTANCE;
                }
                return unit13;
            case 13:
                ComposerImpl composer14 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer14.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer14, 0);
                    unit14 = Unit.INSTANCE;
                } else {
                    composer14.skipToGroupEnd();
                    unit14 = Unit.INSTANCE;
                }
                return unit14;
            case 14:
                // Locals declared in one case stay in scope for the rest of the switch, but using
                // composer15 from another case would not compile, since it isn't definitely
                // assigned there.
                ComposerImpl composer15 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer15.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer15, 0, 1022);
                    unit15 = Unit.INSTANCE;
                } else {
                    composer15.skipToGroupEnd();
                    unit15 = Unit.INSTANCE;
                }
                return unit15;
            case 15:
                ComposerImpl composer16 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer16.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer16, 0);
                    unit16 = Unit.INSTANCE;
                } else {
                    composer16.skipToGroupEnd();
                    unit16 = Unit.INSTANCE;
                }
                return unit16;
            case 16:
                ComposerImpl composer17 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer17.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer17, 0, 1022);
                    unit17 = Unit.INSTANCE;
                } else {
                    composer17.skipToGroupEnd();
                    unit17 = Unit.INSTANCE;
                }
                return unit17;
            case 17:
                ComposerImpl composer18 = (ComposerImpl) obj;
                // With flags 2 and a skipping composer, kind 17 keeps its earlier row; with flags
                // 2 on a composer whose getSkipping() is false, the row is drawn again.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer18.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer18, 0);
                    unit18 = Unit.INSTANCE;
                } else {
                    composer18.skipToGroupEnd();
                    unit18 = Unit.INSTANCE;
                }
                return unit18;
            case 18:
                ComposerImpl composer19 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer19.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer19, 0, 1022);
                    unit19 = Unit.INSTANCE;
                } else {
                    composer19.skipToGroupEnd();
                    unit19 = Unit.INSTANCE;
                }
                return unit19;
            case 19:
                ComposerImpl composer20 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer20.getSkipping()) {
                    // Kind 19 passes false as the third argument to ToggleSwitchRow like every
                    // other toggle branch; nothing in the router makes that value depend on the
                    // kind or the navigator.
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer20, 0);
                    unit20 = Unit.INSTANCE;
                } else {
                    composer20.skipToGroupEnd();
                    unit20 = Unit.INSTANCE;
                }
                return unit20;
            case 20:
                ComposerImpl composer21 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer21.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer21, 0, 1022);
                    unit21 = Unit.INSTANCE;
                } else {
                    composer21.skipToGroupEnd();
                    unit21 = Unit.INSTANCE;
                }
                return unit21;
            case 21:
                ComposerImpl composer22 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer22.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer22, 0);
                    unit22 = Unit.INSTANCE;
                } else {
                    composer22.skipToGroupEnd();
                    unit22 = Unit.INSTANCE;
                }
                return unit22;
            case 22:
                ComposerImpl composer23 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer23.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer23, 0, 1022);
                    unit23 = Unit.INSTANCE;
                } else {
                    composer23.skipToGroupEnd();
                    unit23 = Unit.INSTANCE;
                }
                return unit23;
            case 23:
                ComposerImpl composer24 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer24.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer24, 0);
                    unit24 = Unit.INSTANCE;
                } else {
                    composer24.skipToGroupEnd();
                    unit24 = Unit.INSTANCE;
                }
                return unit24;
            case 24:
                ComposerImpl composer25 = (ComposerImpl) obj;
                // The order of the cases doesn't affect the result: a Java switch jumps straight
                // to the matching label, so kind 24 never runs the branches above it.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer25.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer25, 0, 1022);
                    unit25 = Unit.INSTANCE;
                } else {
                    composer25.skipToGroupEnd();
                    unit25 = Unit.INSTANCE;
                }
                return unit25;
            case 25:
                ComposerImpl composer26 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer26.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer26, 0);
                    unit26 = Unit.INSTANCE;
                } else {
                    composer26.skipToGroupEnd();
                    unit26 = Unit.INSTANCE;
                }
                return unit26;
            case 26:
                ComposerImpl composer27 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer27.getSkipping()) {
                    // With kind 26, what is shown still depends on the progress progressFor
                    // returns for the navigator; the kind only chooses the screen, not its
                    // content.
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer27, 0, 1022);
                    unit27 = Unit.INSTANCE;
                } else {
                    composer27.skipToGroupEnd();
                    unit27 = Unit.INSTANCE;
                }
                return unit27;
            case 27:
                ComposerImpl composer28 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer28.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer28, 0);
                    unit28 = Unit.INSTANCE;
                } else {
                    composer28.skipToGroupEnd();
                    unit28 = Unit.INSTANCE;
                }
                return unit28;
            // Kind 28 is the last explicit case; kind 30, though even, misses every label and
            // lands in default, drawing the toggle row instead of the progress screen.
            case 28:
                ComposerImpl composer29 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer29.getSkipping()) {
                    BasicScreen.showProgress(ProgressStates.progressFor(this.navigator), null, null, null, null, null, null, null, null, null, composer29, 0, 1022);
                    unit29 = Unit.INSTANCE;
                } else {
                    composer29.skipToGroupEnd();
                    unit29 = Unit.INSTANCE;
                }
                return unit29;
            // Reached by 29, by every kind above 28 and by every negative kind; kind -2, for
            // instance, draws the toggle row even though it is even.
            default:
                ComposerImpl composer30 = (ComposerImpl) obj;
                // The second argument is cast to Number; an Integer or a Long both work since only
                // intValue is read, while null throws NullPointerException at intValue.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer30.getSkipping()) {
                    RotarySurfaceScreenKt.ToggleSwitchRow(this.navigator, null, false, null, null, null, composer30, 0);
                    unit30 = Unit.INSTANCE;
                } else {
                    composer30.skipToGroupEnd();
                    unit30 = Unit.INSTANCE;
                }
                // Returns the same Unit.INSTANCE as every other branch, so a caller can't tell
                // from the result which screen ran or whether drawing was skipped.
                return unit30;
        }
    }
}
