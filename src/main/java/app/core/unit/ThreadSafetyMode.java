/*
 * Names three thread-safety levels, declared in the order SYNCHRONIZED, PUBLICATION, NONE.
 */
package app.core.unit;

public enum ThreadSafetyMode {
    SYNCHRONIZED,

    PUBLICATION,

    NONE;

    ThreadSafetyMode() {
    }
}
