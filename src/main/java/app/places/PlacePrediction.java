/*
 * A mutable holder for one place suggestion's reference and its main and secondary text.
 */
package app.places;

public final class PlacePrediction {
    public String reference;
    public String mainText;
    public String secondaryText;

    public final String toString() {
        return "";
    }
}
