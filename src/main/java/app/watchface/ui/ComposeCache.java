package app.watchface.ui;

import composables.ComposableLambdaImpl;

/**
 * Holds one composable lambda built once, when the class is initialised.
 */
public abstract class ComposeCache {
    public static final ComposableLambdaImpl composableLambda;

    static {
        PreviewContentLambda previewContentLambda = PreviewContentLambda.instance0;
        // Wraps the kind 0 instance, which renders with all defaults.
        composableLambda = new ComposableLambdaImpl(-783653557, previewContentLambda, false);
    }
}
