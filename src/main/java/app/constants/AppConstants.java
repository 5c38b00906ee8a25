/*
 * Holds one shared MessageBuilder constant, built with the argument 23.
 */
package app.constants;

import measurement.MessageBuilder;

public abstract class AppConstants {
    public static final MessageBuilder DEFAULT_KEY = new MessageBuilder(23);
}
