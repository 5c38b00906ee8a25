/*
 * Builds a US-locale DecimalFormat for each instance. It prints numbers with a dot separator, no
 * grouping, and fraction digits only when the value has them.
 */
package app.numberformat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class NumberFormatHolder {
    public DecimalFormat format;

    {
        NumberFormatHolder holder = this;
        NumberFormat instance = NumberFormat.getInstance(Locale.US);
        try {
            DecimalFormat format = (DecimalFormat) instance;
            format.applyPattern("0");
            // Pattern "0" sets at least one integer digit and no grouping, and 325 lets long
            // fractions print unrounded, so 1234.5 prints as 1234.5 and 3.0 as 3.
            format.setMaximumFractionDigits(325);
            holder.format = format;

        } catch (ClassCastException e) {
            // Throwing here makes construction fail.
            throw new RuntimeException("Unable to create DecimalFormat for Locale.US");
        }
    }
}
