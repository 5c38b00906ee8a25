package app.geo;

/**
 * Shape variants.
 */
public enum ShapeType { ROUND, SQUARE, RECTANGLE }
