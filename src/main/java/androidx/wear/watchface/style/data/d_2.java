package androidx.wear.watchface.style.data;

import dispatch.DispatchInfo;
import app.parcel.ParcelHelpersKt;

import util.StringUtils;

import records.IntentRecord;

import android.content.Intent;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public final class d_2 implements Parcelable.Creator {
    public final int a;

    public d_2(int i) {
        this.a = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (a) {
            case 0:
                return (UserStyleFlavorsWireFormat) StringUtils.readFromParcel(d_2.class, parcel);
            case 1:
                return new DispatchInfo(parcel);
            case 2:
                int end = ParcelHelpersKt.beginObject(parcel);
                int version = 0;
                int resultCode = 0;
                Intent intent = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char)header;
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            if (c != '\u0003') {
                                ParcelHelpersKt.skipField(parcel, header);
                            } else {
                                intent = (Intent) ParcelHelpersKt.readParcelableField(parcel, header, Intent.CREATOR);
                            }
                        } else {
                            resultCode = ParcelHelpersKt.readIntField(parcel, header);
                        }
                    } else {
                        version = ParcelHelpersKt.readIntField(parcel, header);
                    }
                }
                ParcelHelpersKt.enforceEnd(parcel, end);
                return new IntentRecord(version, resultCode, intent);
            default:
                int objectEnd = ParcelHelpersKt.beginObject(parcel);
                int statusCode = 0;
                int versionCode = 0;
                String[] stringArray = null;
                CursorWindow[] cursorWindow = null;
                Bundle bundle = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    char fieldId = (char)header;
                    if (fieldId != '\u0001') {
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                if (fieldId != '\u0004') {
                                    if (fieldId != '\u03e8') {
                                        ParcelHelpersKt.skipField(parcel, header);
                                    } else {
                                        versionCode = ParcelHelpersKt.readIntField(parcel, header);
                                    }
                                } else {
                                    bundle = ParcelHelpersKt.readBundleField(parcel, header);
                                }
                            } else {
                                statusCode = ParcelHelpersKt.readIntField(parcel, header);
                            }
                        } else {
                            cursorWindow = (CursorWindow[]) ParcelHelpersKt.readTypedArray(parcel, header, CursorWindow.CREATOR);
                        }
                    } else {
                        int size = ParcelHelpersKt.readFieldSize(parcel, header);
                        int pos = parcel.dataPosition();
                        if (size == 0) {
                            stringArray = null;
                        } else {
                            stringArray = parcel.createStringArray();
                            parcel.setDataPosition(pos + size);
                        }
                    }
                }
                ParcelHelpersKt.enforceEnd(parcel, objectEnd);
                DataHolder dataHolder = new DataHolder(versionCode, stringArray, cursorWindow, statusCode, bundle);
                // Index the columns by name and record the first row of each window.
                dataHolder.C = new Bundle();
                int column = 0;
                while(true) {
                    String[] columns = dataHolder.B;
                    boolean done = column >= columns.length;
                    if(done) {
                        break;
                    }
                    dataHolder.C.putInt(columns[column], column);
                    ++column;
                }
                CursorWindow[] windows = dataHolder.D;
                dataHolder.G = new int[windows.length];
                int rowCount = 0;
                for (int index =0; index < windows.length; ++index) {
                    dataHolder.G[index] = rowCount;
                    rowCount += windows[index].getNumRows() - (rowCount - windows[index].getStartPosition());
                }

                dataHolder.H = rowCount;

                return dataHolder;
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (a) {
            case 0:
                return new UserStyleFlavorsWireFormat[i];
            case 1:
                return new DispatchInfo[i];
            case 2:
                return new IntentRecord[i];
            default:
                return new DataHolder[i];
        }
    }
}
