package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.AdapterInfo;

/**
 * A Parcelable wrapper for a AdapterInfo
 *
 */
public class ParcelableAdapterInfo implements Parcelable {

    private AdapterInfo adapterInfo;

    public ParcelableAdapterInfo(AdapterInfo adapterInfo) {
        this.adapterInfo = adapterInfo;
    }

    public AdapterInfo getAdapterInfo() {
        return adapterInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes AdapterInfo to a Parcel in the following order:
     * String:  name
     * String:  mac address
     * String:  ip address
     * String:  mask
     * int: isWireless (0=false)
     *
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null adapterInfo writes null strings and 0 so the reader stays aligned.
        if (adapterInfo != null) {
            out.writeString(adapterInfo.name);
            out.writeString(adapterInfo.macAddress);
            out.writeString(adapterInfo.ipAddress);
            out.writeString(adapterInfo.mask);
            // A boolean is stored as 1 or 0; the reader treats only 1 as true.
            out.writeInt(adapterInfo.isWireless ? 1 : 0);
        } else {
            out.writeString(null);
            out.writeString(null);
            out.writeString(null);
            out.writeString(null);
            out.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ParcelableAdapterInfo> CREATOR
            = new Parcelable.Creator<ParcelableAdapterInfo>() {
        public ParcelableAdapterInfo createFromParcel(Parcel in) {
            return new ParcelableAdapterInfo(in);
        }

        public ParcelableAdapterInfo[] newArray(int size) {
            return new ParcelableAdapterInfo[size];
        }
    };

    /**
     * Creates ParcelableAdapterInfo from Parcel in the following order:
     * String:  name
     * String:  mac address
     * String:  ip address
     * String:  mask
     * int:     isWireless (0=false)
     *
     * @param in
     */
    ParcelableAdapterInfo(Parcel in) {

        // The builder calls run top to bottom, so this chain must keep the same field order as
        // writeToParcel. Strings written as null read back as null.
        this.adapterInfo = new AdapterInfo.Builder()
                .name(in.readString())
                .macAddress(in.readString())
                .ipAddress(in.readString())
                .mask(in.readString())
                .isWireless(in.readInt() == 1)
                .build();
    }
}
