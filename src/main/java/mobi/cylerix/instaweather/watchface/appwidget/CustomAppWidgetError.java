/*
 * Maps a widget error code to message text; getErrorMessage returns the code itself, with null
 * turned into an empty string.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

import android.content.Context;

public final
class CustomAppWidgetError {

    /**
     * @param errorCode
     * @return String; the error code, or an empty string when it is null.
     */
    public static
    String getErrorMessage(Context context, String errorCode) {
        // Each listed code matches a branch with no body and falls through to the return
        // unchanged, as does any other code; the context is not read.
        if(errorCode == null) {
            errorCode = "";
        }
        else if(errorCode.equals("NO_LAST_KNOWN_LOCATION")) {
        }
        else if(errorCode.equals("ERROR_NO_WEATHER_FORECAST")) {
        }
        else if(errorCode.equals("NO_MAP_IMAGE")) {
        }
        else if(errorCode.equals("ERROR_NO_RADAR_IMAGE")) {
        }
        else if(errorCode.equals("ERROR_NO_MAP_IMAGE_SERVER_ERROR")) {
        }
        else if(errorCode.equals("ERROR_LOCATION_SERVICES_REQUIRED")) {
        }
        else if(errorCode.equals("ERROR_NOT_GRANTED_LOCATION_PERMISSION")) {
        }
        else if(errorCode.equals("ERROR_NETWORK_REQUIRED")) {
        }
        else if(errorCode.equals("ERROR_OUT_OF_MEMORY_ERROR")) {
        }
        return errorCode;
    }
}
