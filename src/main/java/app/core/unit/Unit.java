/*
 * A stateless value whose shared INSTANCE prints as kotlin.Unit.
 */
package app.core.unit;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }

}
