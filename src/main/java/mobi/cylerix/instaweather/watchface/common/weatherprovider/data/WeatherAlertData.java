/*
 * Holds one weather alert and moves it between processes through Android's Parcel. A record is
 * filled by the eleven-argument constructor, by createFromAerisWeather or createFromAppleWeather,
 * or by reading a parcel. The two provider mappings each turn their own scale into the same
 * single-letter severity codes. writeToParcel always writes layout 4, while readFromParcel still
 * accepts layouts 1 to 3. The isSeverity checks and getSeverityColor read only the severity field,
 * so the colour follows whichever path set it last.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAlertsData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherAlert;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherAlertData;

/**
 * A single weather alert, filled either through the field constructor or from an Aeris or Apple alert. It
 * crosses process boundaries as a Parcelable with a versioned layout.
 */
public class WeatherAlertData implements IWeatherAlertData, Parcelable
{
	/**
	 * Typed as a Creator of the interface so WeatherAlerts can pass it to readTypedList for a list
	 * of IWeatherAlertData; each element is rebuilt through the private parcel constructor.
	 */
	public static final	Creator<IWeatherAlertData>	CREATOR	= new Creator<IWeatherAlertData>()
																{
																	@Override
																	public WeatherAlertData createFromParcel (Parcel source)
																	{
																		return new WeatherAlertData(source);
																	}
																	@Override
																	public WeatherAlertData[] newArray (int size)
																	{
																		return new WeatherAlertData[size];
																	}
																};

	/**
	 * Written first by writeToParcel. If the written field order changes, this must go up and
	 * readFromParcel needs a matching branch, or older and newer parcels would be read with the
	 * wrong layout.
	 */
	private static final int 		PARCEL_VERSION		= 4;
	/**
	 * The provider mappings here only ever set the advisory, warning and watch codes, and only
	 * warning and watch change getSeverityColor.
	 */
	public static final String		SEVERITY_ADVISORY	= "Y";
	public static final String		SEVERITY_FORECAST	= "F";
	public static final String		SEVERITY_OUTLOOK	= "O";
	public static final String		SEVERITY_STATEMENT	= "S";
	public static final String		SEVERITY_WARNING	= "W";
	public static final String		SEVERITY_WATCH		= "A";
	
	/** Weather alert annotation */
	public long			timeInMillis;			// time
	public long			expiresInMillis;		// expires
    public String 		title			= "";	// title
    public String 		description		= "";	// description
	public String 		severity		= "";	// severity: W - Warning, A - Watch, Y - Advisory
	public String 		type			= "";	// type
	public String 		id;						// id
	public String 		uri;					// uri
    public String[] 	regions;				// regions
	public String 		category		= "";	// category
	/**
	 * Until the full constructor, the Aeris mapping or a parcel of version 3 or later sets them,
	 * the colour keeps this value and the coordinates stay NaN.
	 */
	public int			alertColor		= 0xFFFF00FF;
	public double		alertLatitude	= Double.NaN;
	public double		alertLongitude	= Double.NaN;


	/*****************************	C O N S T R U C T O R S	******************************/

    public WeatherAlertData()
    {
    	super();
    }

	/**
	 * The flags argument is ignored; reading is the same as through the private constructor.
	 */
	public WeatherAlertData(Parcel parcelIn, int flags)
	{
		this(parcelIn);
	}

	public WeatherAlertData(String id, long expiresInMillis, long timeInMillis, String title, String description, String type,
			double lat, double lon, int color, String severity, String category)
	{
		this.id					= id;
		this.expiresInMillis	= expiresInMillis;
		this.timeInMillis		= timeInMillis;
		this.title				= title;
		this.description		= description;
		this.type				= type;
		this.alertLatitude		= lat;
		this.alertLongitude		= lon;
		this.alertColor			= color;
		this.severity			= severity;
		this.category			= category;
	}

	/**
	 * Field initialisers have already run when readFromParcel starts, so any field the parcel's
	 * version does not carry keeps its default.
	 */
	private WeatherAlertData(Parcel parcelIn)
	{
		this.readFromParcel(parcelIn);
	}


	/************************	P R I V A T E	M E T H O D S	**********************************/

	private void readFromParcel(Parcel parcelIn)
	{
        // The leading int picks the layout. A value other than 1 to 4 matches no branch, so
        // nothing more is read and every field keeps its default.
        int version = parcelIn.readInt();

		// Version 1 carries regions right after the expiry time, but from version 2 on they come
		// after uri, so the branches cannot share one read order.
		if (version == 1)
		{
			this.description	= parcelIn.readString();
			this.expiresInMillis	= parcelIn.readLong();
			this.regions       	= parcelIn.createStringArray();
			this.severity       = parcelIn.readString();
			this.timeInMillis	= parcelIn.readLong();
			this.title          = parcelIn.readString();
			this.uri	       	= parcelIn.readString();
		}
		else if (version == 2)
		{
			this.description	= parcelIn.readString();
			this.expiresInMillis	= parcelIn.readLong();
			this.severity       = parcelIn.readString();
			this.timeInMillis	= parcelIn.readLong();
			this.title          = parcelIn.readString();
			this.uri	       	= parcelIn.readString();
			this.regions       	= parcelIn.createStringArray();
		}
		else if (version == 3)
		{
			this.description	= parcelIn.readString();
			this.expiresInMillis	= parcelIn.readLong();
			this.severity       = parcelIn.readString();
			this.timeInMillis	= parcelIn.readLong();
			this.title          = parcelIn.readString();
			this.uri	       	= parcelIn.readString();
			this.regions       	= parcelIn.createStringArray();
			// Version 3 appends type, id, both coordinates and colour to the version 2 layout.
			this.type           = parcelIn.readString();
			this.id	        	= parcelIn.readString();
			this.alertLatitude	= parcelIn.readDouble();
			this.alertLongitude	= parcelIn.readDouble();
			this.alertColor		= parcelIn.readInt();
		}
		else if (version == 4)
		{
			this.description	= parcelIn.readString();
			this.expiresInMillis	= parcelIn.readLong();
			this.severity       = parcelIn.readString();
			this.timeInMillis	= parcelIn.readLong();
			this.title          = parcelIn.readString();
			this.uri	       	= parcelIn.readString();
			this.regions       	= parcelIn.createStringArray();
			this.type           = parcelIn.readString();
			this.id	        	= parcelIn.readString();
			this.alertLatitude	= parcelIn.readDouble();
			this.alertLongitude	= parcelIn.readDouble();
			this.alertColor		= parcelIn.readInt();
			// Category is the only field version 4 adds.
			this.category		= parcelIn.readString();
		}
	}


	/************************	P U B L I C	M E T H O D S	**************************************/

	public void createFromAerisWeather(AerisAlertsData alerts)
	{
		this.id					= alerts.id;
		this.description		= alerts.body;
		// The cast to long happens before the multiply, so the scaling by 1000 is done in long
		// arithmetic.
		this.expiresInMillis	= (long) alerts.timestampExpires * 1000;
		this.timeInMillis		= (long) alerts.timestampBegins * 1000;
		this.title				= alerts.name;
		this.type				= alerts.type;
		this.alertLatitude		= alerts.locLat;
		this.alertLongitude		= alerts.locLong;
		this.alertColor			= alerts.color;
		this.category			= alerts.category;

		// map Aeris priority ranges to a severity level
		float priority = alerts.priority;

		// Lower priority numbers map to more severe codes. For example, 30 gives warning, 50 gives
		// watch because it is above 42 and at most 112, and 150 gives advisory.
		if (priority <= 42)
		{
			this.severity		= WeatherAlertData.SEVERITY_WARNING;
		}
		else if (priority > 42 && priority <= 112)
		{
			this.severity		= WeatherAlertData.SEVERITY_WATCH;
		}
		else
		{
			this.severity		= WeatherAlertData.SEVERITY_ADVISORY;
		}
	}

	public void createFromAppleWeather(AppleWeatherAlert alert)
	{
		this.id					= alert.id;
		// Only id, title, uri, the two times and severity are set here. The Apple description
		// becomes the title, and description, type, category, colour and coordinates keep whatever
		// they held before.
		this.title				= alert.description;
		this.uri				= alert.detailsUrl;
		// Both times are scaled by 1000 into the millisecond fields.
		this.timeInMillis		= alert.effectiveTime * 1000;
		this.expiresInMillis	= alert.expireTime * 1000;

		// map Apple severities to a severity level
		if ("extreme".equals(alert.severity) || "severe".equals(alert.severity))
		{
			this.severity		= WeatherAlertData.SEVERITY_WARNING;
		}
		else if ("moderate".equals(alert.severity))
		{
			this.severity		= WeatherAlertData.SEVERITY_WATCH;
		}
		else
		{
			this.severity		= WeatherAlertData.SEVERITY_ADVISORY;
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public int getAlertColor()
	{
		return this.alertColor;
	}

	@Override
	public double getAlertLatitude()
	{
		return this.alertLatitude;
	}

	@Override
	public double getAlertLongitude()
	{
		return this.alertLongitude;
	}

	@Override
	public String getCategory()
	{
		return this.category;
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}

	@Override
	public long getExpiresInMillis()
	{
		return this.expiresInMillis;
	}

	@Override
	public String getID()
	{
		return this.id;
	}

	@Override
	public String[] getRegions()
	{
		return this.regions;
	}

	@Override
	public String getSeverity()
	{
		return this.severity;
	}

	@Override
	public int getSeverityColor()
	{
		// Warning is tested before watch. Anything else, including advisory, forecast, an empty
		// string or null, gets the last colour.
		if (this.isSeverityWarning())
		{
			return 0xFFF02B2B;
		}

		if (this.isSeverityWatch())
		{
			return 0xFFF7AE06;
		}

		return 0xFFFDEA02;
	}

	@Override
	public long getTimeInMillis()
	{
		return this.timeInMillis;
	}

	@Override
	public String getTitle()
	{
		return this.title;
	}

	@Override
	public String getType()
	{
		return this.type;
	}

	@Override
	public String getUri()
	{
		return this.uri;
	}

	@Override
	public boolean isSeverityAdvisory()
	{
		// A null severity gives false instead of throwing; the warning and watch checks below
		// follow the same rule.
		return this.severity != null ? this.severity.equals(SEVERITY_ADVISORY) : false;
	}

	@Override
	public boolean isSeverityWarning()
	{
		return this.severity != null ? this.severity.equals(SEVERITY_WARNING) : false;
	}

	@Override
	public boolean isSeverityWatch()
	{
		return this.severity != null ? this.severity.equals(SEVERITY_WATCH) : false;
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder("\n[WeatherAlertData]\nid: ");
		str.append(this.id);
		str.append(",\ntime: ").append(this.timeInMillis);
		// Each time is printed raw and again through SimpleDateFormat, which uses the device's
		// default time zone and locale.
		str.append(",\ntime: ").append(new SimpleDateFormat("d.MM.yyyy HH:mm").format(new Date(this.timeInMillis)));
		str.append(",\ndescription: ").append(this.description);
		str.append(",\nexpires: ").append(this.expiresInMillis);
		str.append(",\nexpires: ").append(new SimpleDateFormat("d.MM.yyyy HH:mm").format(new Date(this.expiresInMillis)));
		str.append(",\nregions: ").append(String.valueOf(this.regions));
		str.append(",\nuri: ").append(this.uri);
		str.append(",\nseverity: ").append(this.severity);
		str.append(",\ntype: ").append(this.type);
		str.append(",\nalertLatitude: ").append(this.alertLatitude);
		str.append(",\nalertLongitude: ").append(this.alertLongitude);
		str.append(",\ncategory: ").append(this.category);
		str.append(",\ntitle: ").append(this.title);
		str.append(" ]");
		return str.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes must match the version 4 branch of readFromParcel field for field. Adding,
		// removing or reordering a write means raising PARCEL_VERSION and adding a read branch.
		dest.writeInt(PARCEL_VERSION);

		dest.writeString(this.description);
		dest.writeLong(this.expiresInMillis);
		dest.writeString(this.severity);
		dest.writeLong(this.timeInMillis);
		dest.writeString(this.title);
		dest.writeString(this.uri);
		dest.writeStringArray(this.regions);
		dest.writeString(this.type);
		dest.writeString(this.id);
		dest.writeDouble(this.alertLatitude);
		dest.writeDouble(this.alertLongitude);
        dest.writeInt(this.alertColor);
        dest.writeString(this.category);
	}
}
