/*
 * Holds one text forecast period from JSON: the period and pop numbers, an icon name and URL, a
 * title, and forecast text in two forms, with HTML reduced to plain text. getParsedIcon derives a
 * short icon name from the file name at the end of the URL. The fields go through a Parcel after a
 * version number.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

public class TxtForecastDayVO implements Parcelable {
    private static final int VERSION = 1;

    private int period;
    private int pop;

    /**
     * These fields start as empty text, so an item built from a null object returns empty strings
     * rather than null.
     */
    private String icon = "";
    private String icon_url = "";
    private String title = "";
    private String fcttext = "";
    private String fcttext_metric = "";

    private TxtForecastDayVO(Parcel parcel) {
        readFromParcel(parcel);
    }

    public TxtForecastDayVO(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        period = WundergroundWeatherVO.getIntFromString(json, "period");
        pop = WundergroundWeatherVO.getIntFromString(json, "pop");

        // Every key here is required. getString throws JSONException when one is missing.
        icon = json.getString("icon");
        icon_url = json.getString("icon_url");
        title = json.getString("title");
        fcttext = json.getString("fcttext");
        fcttext_metric = json.getString("fcttext_metric");

        // Html.fromHtml drops markup and decodes entities, so the stored text is plain. For
        // example, "&amp;" becomes "&".
        fcttext = Html.fromHtml(fcttext).toString();
        fcttext_metric = Html.fromHtml(fcttext_metric).toString();
    }

    public int getPeriod() {
        return period;
    }

    public int getPop() {
        return pop;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public String getTitle() {
        return title;
    }

    public String getFctText() {
        return fcttext;
    }

    public String getFctTextMetric() {
        return fcttext_metric;
    }

    /**
     * Returns the text between the last "/" and the last "." of icon_url. A URL ending in
     * "/k/partlycloudy.gif" gives "partlycloudy". When either character is absent, the whole URL
     * is returned.
     */
    public String getParsedIcon() {
        String ret;

        // icon_url can be null only after a parcel that carried a null string. The JSON path and
        // the default always give text.
        if (icon_url == null) {
            ret = null;

            return ret;
        }

        int substringStart = icon_url.lastIndexOf("/");
        int substringEnd = icon_url.lastIndexOf(".");

        if (substringStart == -1 || substringEnd == -1) {
            ret = icon_url;
        } else {
            ret = icon_url.substring(substringStart + 1, substringEnd);
        }

        return ret;
    }

    private void readFromParcel(Parcel parcel) {
        int version = parcel.readInt();

        switch (version) {
            case VERSION:
                period = parcel.readInt();
                pop = parcel.readInt();

                icon = parcel.readString();
                icon_url = parcel.readString();
                title = parcel.readString();
                fcttext = parcel.readString();
                fcttext_metric = parcel.readString();

                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order readFromParcel reads them: version, two ints, then
        // five strings.
        dest.writeInt(VERSION);
        dest.writeInt(period);
        dest.writeInt(pop);

        dest.writeString(icon);
        dest.writeString(icon_url);
        dest.writeString(title);
        dest.writeString(fcttext);
        dest.writeString(fcttext_metric);
    }

    public static final Parcelable.Creator<TxtForecastDayVO> CREATOR
            = new Parcelable.Creator<TxtForecastDayVO>() {
        public TxtForecastDayVO createFromParcel(Parcel in) {
            return new TxtForecastDayVO(in);
        }

        public TxtForecastDayVO[] newArray(int size) {
            return new TxtForecastDayVO[size];
        }
    };
}
