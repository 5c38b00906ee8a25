/*
 * Builds one composable lambda when the class loads and keeps it in a static final field, so every
 * use shares that single instance. The lambda draws the Wear time text with every parameter left
 * at its default.
 */
package app.watchface.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.wear.compose.material.TimeTextKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class ComposeCache {
    public static final ComposableLambdaImpl composableLambda;

    static {
        // The kind 0 preview content: the time text, rendered with all defaults.
        Function2<Composer, Integer, Unit> previewContentLambda = (composer, changed) -> {
            if ((changed & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // 1023 has the low ten bits set, one per null argument, so all ten of those
                // arguments are marked as defaults.
                TimeTextKt.TimeText(null, null, null, null, null, null, null, null, null, null, composer, 0, 1023);
            }
            return Unit.INSTANCE;
        };
        composableLambda = (ComposableLambdaImpl) ComposableLambdaKt.composableLambdaInstance(-783653557, false, previewContentLambda);
    }
}
