package ui.text.annotated;

public abstract class TextLayoutProvider {

    /**
     * Each subclass decides how the returned TextLayout is built.
     */
    public abstract TextLayout createLayout();

}
