/*
 * Holds one aviation weather observation: station identifiers, observation time, temperature, dew
 * point, wind, ceiling, sky cover, visibility, flight category, altimeter and the raw report and
 * forecast text. It is built from a JSON feature whose values sit under "properties", from a bare
 * id, or from raw text with a site and a time. It travels between Android components through a
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two methods must change together.
 */
package mobi.cylerix.instaweather.watchface.common.data.aviation;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MetarVO implements Parcelable {

    private String id;
    private String site;
    private String prior;
    private String obsTime;
    private float temp;
    private float dewp;
    private int wspd;
    private int wdir;
    private int ceil;
    private String cover;
    private float visib;
    private String fltcat;
    private float altim;
    private String rawOb;
    private String rawTaf;

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public String getPrior() {
        return prior;
    }

    public String getObsTime() {
        return obsTime;
    }

    public float getTemp() {
        return temp;
    }

    public float getDewp() {
        return dewp;
    }

    public int getWspd() {
        return wspd;
    }

    public int getWdir() {
        return wdir;
    }

    public int getCeil() {
        return ceil;
    }

    public String getCover() {
        return cover;
    }

    public float getVisib() {
        return visib;
    }

    public String getFltcat() {
        return fltcat;
    }

    public float getAltim() {
        return altim;
    }

    public String getRawOb() {
        return rawOb;
    }

    public String getRawTaf() {
        return rawTaf;
    }

    /**
     * Stays false for the id-only and raw-text constructors. Only the JSON constructor sets it,
     * and it travels through the parcel as a single trailing byte.
     */
    private boolean hasError=false;

    public boolean hasError(){
        return hasError;
    }

    public static final Parcelable.Creator<MetarVO> CREATOR = new Parcelable.Creator<MetarVO>() {
        public MetarVO createFromParcel(Parcel in) {
            return new MetarVO(in);
        }

        public MetarVO[] newArray(int size) {
            return new MetarVO[size];
        }
    };

    /**
     * Reads each value in the same order and type that writeToParcel writes them. Reordering,
     * adding or removing a field on only one side shifts every later read.
     */
    private MetarVO(Parcel in)
    {
        this.id     = in.readString();
        this.site   = in.readString();
        this.prior  = in.readString();
        this.obsTime = in.readString();
        this.temp  = in.readFloat();
        this.dewp  = in.readFloat();
        this.wspd  = in.readInt();
        this.wdir  = in.readInt();
        this.ceil  = in.readInt();
        this.cover  = in.readString();
        this.visib  = in.readFloat();
        this.fltcat  = in.readString();
        this.altim  = in.readFloat();
        this.rawOb  = in.readString();
        this.rawTaf  = in.readString();

        this.hasError = in.readByte() != 0;
    }

    public MetarVO(String id) {
        this.id = id;
    }
    /**
     * The site argument is stored in id, which getUniqueID joins with obsTime. The site field,
     * prior and all numeric fields keep their defaults of null or 0.
     */
    public MetarVO(String rawOb,String site,String obsTime) {
        this.rawOb = rawOb;
        this.id = site;
        this.obsTime = obsTime;
    }
    /**
     * Every key under "properties" is optional. A missing key leaves null for strings and 0 for
     * numbers, so a temp of 0 can't be told apart from an absent one. For example,
     * {"properties":{"id":"X","temp":12.5}} gives temp 12.5f and wspd 0. If a present value has
     * the wrong type, a JSONException stops parsing: fields read before it are kept, later ones
     * stay at their defaults, and hasError becomes true.
     */
    public MetarVO(JSONObject pJsonObject) {
        if (pJsonObject!=null && pJsonObject.has("properties")) {
            try {

                JSONObject feature = pJsonObject.getJSONObject("properties");

                if (feature.has("id")) {
                    id = feature.getString("id");
                }
                if (feature.has("site")) {
                    site = feature.getString("site");
                }
                if (feature.has("prior")) {
                    prior = feature.getString("prior");
                }
                if (feature.has("obsTime")) {
                    obsTime = feature.getString("obsTime");
                }
                if (feature.has("temp")) {
                    // getDouble accepts numbers and numeric strings, and the cast narrows the
                    // result to float precision.
                    temp = (float) feature.getDouble("temp");
                }
                if (feature.has("dewp")) {
                    dewp = (float) feature.getDouble("dewp");
                }
                if (feature.has("wspd")) {
                    wspd = feature.getInt("wspd");
                }
                if (feature.has("wdir")) {
                    wdir = feature.getInt("wdir");
                }
                if (feature.has("ceil")) {
                    ceil = feature.getInt("ceil");
                }
                if (feature.has("cover")) {
                    cover = feature.getString("cover");
                }
                if (feature.has("visib")) {
                    visib = (float) feature.getDouble("visib");
                }
                if (feature.has("fltcat")) {
                    fltcat = feature.getString("fltcat");
                }
                if (feature.has("altim")) {
                    altim = (float) feature.getDouble("altim");
                }
                if (feature.has("rawOb")) {
                    rawOb = feature.getString("rawOb");
                }
                if (feature.has("rawTaf")) {
                    rawTaf= feature.getString("rawTaf");
                }

                hasError=false;

            } catch (JSONException e) {
                e.printStackTrace();
                hasError=true;
            }
        } else {
            // A null object, or one with no "properties" key, leaves every field at its default.
            hasError=true;
        }
    }

    @Override
    public String toString() {
        // Only id, site, rawOb and rawTaf are printed; the numeric readings are left out.
        String metarString="MetarVO [ "
                +"id="+id+", "
                +"site="+site+", "
                +"rawOb="+rawOb+", "
                +"rawTaf="+rawTaf+", "
                +" ]";
        return metarString;
    }

    /**
     * Plain concatenation with no separator. For example, id "AB" and obsTime "12" give "AB12",
     * and a null part appears as the text "null".
     */
    public String getUniqueID(){
        return (id+obsTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(site);
        out.writeString(prior);
        out.writeString(obsTime);
        out.writeFloat(temp);
        out.writeFloat(dewp);
        out.writeInt(wspd);
        out.writeInt(wdir);
        out.writeInt(ceil);
        out.writeString(cover);
        out.writeFloat(visib);
        out.writeString(fltcat);
        out.writeFloat(altim);
        out.writeString(rawOb);
        out.writeString(rawTaf);

        // Written last, to match the last read in the Parcel constructor.
        out.writeByte((byte) (hasError ? 1 : 0));
    }
}
