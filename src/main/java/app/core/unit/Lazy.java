/*
 * Contract for a holder that hands out its value through getValue.
 */
package app.core.unit;

public interface Lazy{
    Object getValue();
}
