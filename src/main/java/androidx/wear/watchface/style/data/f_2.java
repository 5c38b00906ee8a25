package androidx.wear.watchface.style.data;

import app.parcel.ParcelHelpersKt;

import app.weather.model.WeatherData;

import util.StringUtils;

import records.StyleRecord;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.AbstractWeatherProvider;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider;

import styles.StyleEntry;

import settings.SettingValue;
import settings.SettingLink;

public final class f_2 implements Parcelable.Creator {
    public final int a;

    public f_2(int i) {
        this.a = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (a) {
            case 0:
                return (UserStyleSettingWireFormat) StringUtils.readFromParcel(f_2.class, parcel);
            case 1:
                WeatherData wData = new WeatherData(0);
                wData.lastUpdated = -1;
                try {
                    if (parcel.readInt() == 4) {
                        wData.weatherProvider = (IWeatherProvider) parcel.readParcelable(AbstractWeatherProvider.class.getClassLoader());
                        wData.lastUpdated = parcel.readLong();
                    }
                } catch (Exception ex) {
                    wData.lastUpdated = -1;
                    ex.printStackTrace();
                }
                return wData;
            case 2:
                int end = ParcelHelpersKt.beginObject(parcel);
                int id = 0;
                StyleEntry entry = null;
                SettingLink link = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char)header;
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            if (c != '\u0003') {
                                ParcelHelpersKt.skipField(parcel, header);
                            } else {
                                link = (SettingLink) ParcelHelpersKt.readParcelableField(parcel, header, SettingLink.CREATOR);
                            }
                        } else {
                            entry = (StyleEntry) ParcelHelpersKt.readParcelableField(parcel, header, StyleEntry.CREATOR);
                        }
                    } else {
                        id = ParcelHelpersKt.readIntField(parcel, header);
                    }
                }
                ParcelHelpersKt.enforceEnd(parcel, end);
                return new StyleRecord(id, entry, link);
            default:
                int objectEnd = ParcelHelpersKt.beginObject(parcel);
                int duration = -1;
                int code = 0;
                int status = 0;
                int result = 0;
                int serviceId = 0;
                String module = null;
                String entryPoint = null;
                long startTime = 0;
                long endTime = 0;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            code = ParcelHelpersKt.readIntField(parcel, header);
                            break;
                        case '\u0002':
                            status = ParcelHelpersKt.readIntField(parcel, header);
                            break;
                        case '\u0003':
                            result = ParcelHelpersKt.readIntField(parcel, header);
                            break;
                        case '\u0004':
                            startTime = ParcelHelpersKt.readLongField(parcel, header);
                            break;
                        case '\u0005':
                            endTime = ParcelHelpersKt.readLongField(parcel, header);
                            break;
                        case '\u0006':
                            module = ParcelHelpersKt.readStringField(parcel, header);
                            break;
                        case '\u0007':
                            entryPoint = ParcelHelpersKt.readStringField(parcel, header);
                            break;
                        case '\b':
                            serviceId = ParcelHelpersKt.readIntField(parcel, header);
                            break;
                        case '\t':
                            duration = ParcelHelpersKt.readIntField(parcel, header);
                            break;
                        default:
                            ParcelHelpersKt.skipField(parcel, header);
                            break;
                    }
                }
                ParcelHelpersKt.enforceEnd(parcel, objectEnd);
                return new SettingValue(code, status, result, startTime, endTime, module, entryPoint, serviceId, duration);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (a) {
            case 0:
                return new UserStyleSettingWireFormat[i];
            case 1:
                return new WeatherData[i];
            case 2:
                return new StyleRecord[i];
            default:
                return new SettingValue[i];
        }
    }
}
