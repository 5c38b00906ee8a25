/*
 * Function that casts its argument to n1_2 and returns that object's B field.
 */
package app.measurement;

import java.util.function.Function;

public final class FieldExtractor implements Function {

    @Override
    public final Object apply(Object object) {
        return ((n1_2) object).B;
    }
}
