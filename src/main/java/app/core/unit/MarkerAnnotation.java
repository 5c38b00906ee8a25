/*
 * Declares an annotation with no elements; with no retention given, it is kept in class files but
 * not at runtime.
 */
package app.core.unit;

public @interface MarkerAnnotation {
}
