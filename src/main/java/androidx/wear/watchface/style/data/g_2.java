package androidx.wear.watchface.style.data;

import app.parcel.ParcelHelpersKt;

import perf.PerfLogger;

import util.StringUtils;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.wearable.AppTheme;

import settings.AccountInfo;

public final class g_2 implements Parcelable.Creator {
    public final int a;

    public g_2(int i) {
        this.a = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (a) {
            case 0:
                return (UserStyleWireFormat) StringUtils.readFromParcel(g_2.class, parcel);
            case 1:
                return new PerfLogger(parcel.readLong(), parcel.readLong());
            case 2:
                int end = ParcelHelpersKt.beginObject(parcel);
                int theme = 0;
                int dynamicTheme = 0;
                int alignment = 0;
                int itemsSize = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char)header;
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            if (c != '\u0003') {
                                if (c != '\u0004') {
                                    ParcelHelpersKt.skipField(parcel, header);
                                } else {
                                    itemsSize = ParcelHelpersKt.readIntField(parcel, header);
                                }
                            } else {
                                alignment = ParcelHelpersKt.readIntField(parcel, header);
                            }
                        } else {
                            dynamicTheme = ParcelHelpersKt.readIntField(parcel, header);
                        }
                    } else {
                        theme = ParcelHelpersKt.readIntField(parcel, header);
                    }
                }
                ParcelHelpersKt.enforceEnd(parcel, end);
                return new AppTheme(theme, dynamicTheme, alignment, itemsSize);
            default:
                int objectEnd = ParcelHelpersKt.beginObject(parcel);
                int version = 0;
                int sessionId = 0;
                Account account = null;
                GoogleSignInAccount signInAccount = null;
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    char fieldId = (char)header;
                    if (fieldId != '\u0001') {
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                if (fieldId != '\u0004') {
                                    ParcelHelpersKt.skipField(parcel, header);
                                } else {
                                    signInAccount = (GoogleSignInAccount) ParcelHelpersKt.readParcelableField(parcel, header, GoogleSignInAccount.CREATOR);
                                }
                            } else {
                                sessionId = ParcelHelpersKt.readIntField(parcel, header);
                            }
                        } else {
                            account = (Account) ParcelHelpersKt.readParcelableField(parcel, header, Account.CREATOR);
                        }
                    } else {
                        version = ParcelHelpersKt.readIntField(parcel, header);
                    }
                }
                ParcelHelpersKt.enforceEnd(parcel, objectEnd);
                return new AccountInfo(version, account, sessionId, signInAccount);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (a) {
            case 0:
                return new UserStyleWireFormat[i];
            case 1:
                return new PerfLogger[i];
            case 2:
                return new AppTheme[i];
            default:
                return new AccountInfo[i];
        }
    }
}
