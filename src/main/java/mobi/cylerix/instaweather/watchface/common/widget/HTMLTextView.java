package mobi.cylerix.instaweather.watchface.common.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.color.MaterialColors;

import mobi.cylerix.instaweather.watchface.R;

public class HTMLTextView extends AppCompatTextView {

    public HTMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        // Every "{$color}" is replaced with the string form of the theme's colorPrimary.
        // The whole text is then parsed as HTML, so its markup is rendered.
        String colorPrimary = String.valueOf(MaterialColors.getColor(this, R.attr.colorPrimary));
        String internalText = String.valueOf(text).replace("{$color}", colorPrimary);

        super.setText(Html.fromHtml(internalText), type);
    }
}
