/*
 * Character style that paints text with a brush-derived shader at a fixed alpha. The shader comes
 * from a state object created with an n_2 over this span. updateDrawState reads that state on
 * every draw, after h_2.c has applied the alpha to the paint, so each pass uses the shader's
 * current value.
 */
package app.ui.text;

import B7.n_2;

import O.G_2;
import O.W_2;
import O.j0_2;

import O0.h_2;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import g0.e_2;

import h0.L;

public final class GradientSpan extends CharacterStyle implements UpdateAppearance {

    public final L brush;
    public final float alpha;
    public final j0_2 textColor;
    public final G_2 shader;

    public GradientSpan(L brush, float alpha) {
        this.brush = brush;
        this.alpha = alpha;
        textColor = O.e_2.Q(new e_2(9205357640488583168L), W_2.F);
        shader = O.e_2.I(new n_2(17, this));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        h_2.c(textPaint, alpha);
        textPaint.setShader((Shader) shader.getValue());
    }
}
