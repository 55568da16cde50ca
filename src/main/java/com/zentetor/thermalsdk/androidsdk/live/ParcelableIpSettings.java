package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.IpSettings;

/**
 * A Parcelable wrapper for a IpSettings
 */
public class ParcelableIpSettings implements Parcelable {

    private IpSettings ipSettings;

    public ParcelableIpSettings(IpSettings ipSettings) {
        this.ipSettings = ipSettings;
    }

    public IpSettings getIpSettings() {
        return ipSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes IpSettings to a Parcel in the following order:
     * String:  hostTarget
     * String:  ipAddress
     * String:  macAddress
     * String:  defaultGateway
     * String:  subnetMask
     * int:     isDhcpEnabled (0=false)
     * int:     isValid (0=false)
     * AdapterInfo (parcelable of): adapter info
     *
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null ipSettings writes empty placeholder values in the same layout.
        if (ipSettings != null) {
            out.writeString(ipSettings.hostTarget);
            out.writeString(ipSettings.ipAddress);
            out.writeString(ipSettings.macAddress);
            out.writeString(ipSettings.defaultGateway);
            out.writeString(ipSettings.subnetMask);
            // Each boolean is stored as 1 or 0; the reader treats only 1 as true.
            out.writeInt(ipSettings.isDhcpEnabled ? 1 : 0);
            out.writeInt(ipSettings.isValid ? 1 : 0);
            // The adapter info is nested as a Parcelable and written last. It is always wrapped,
            // even when adapterInfo is null.
            out.writeParcelable(new ParcelableAdapterInfo(ipSettings.adapterInfo), flags);
        } else {
            out.writeString(null);
            out.writeString(null);
            out.writeString(null);
            out.writeString(null);
            out.writeString(null);
            out.writeInt(0);
            out.writeInt(0);
            out.writeParcelable(null, flags);
        }
    }

    public static final Parcelable.Creator<ParcelableIpSettings> CREATOR
            = new Parcelable.Creator<ParcelableIpSettings>() {
        public ParcelableIpSettings createFromParcel(Parcel in) {
            return new ParcelableIpSettings(in);
        }

        public ParcelableIpSettings[] newArray(int size) {
            return new ParcelableIpSettings[size];
        }
    };

    /**
     * Creates IpSettings from Parcel in the following order:
     * String:  hostTarget
     * String:  ipAddress
     * String:  macAddress
     * String:  defaultGateway
     * String:  subnetMask
     * int:     isDhcpEnabled (0=false)
     * int:     isValid (0=false)
     * AdapterInfo (parcelable of): adapter info
     *
     * @param in
     */
    ParcelableIpSettings(Parcel in) {
        // The builder calls run top to bottom, so this chain must match the write order. The
        // nested adapter info is read last because it is written last.
        this.ipSettings = new IpSettings.Builder()
                .hostTarget(in.readString())
                .ipAddress(in.readString())
                .macAddress(in.readString())
                .defaultGateway(in.readString())
                .subnetMask(in.readString())
                .isDhcpEnabled(in.readInt() == 1)
                .isValid(in.readInt() == 1)
                .adapterInfo(readAdapterInfoFromParcel(in))
                .build();
    }

    /**
     * Returns null when readParcelable yields no wrapper, so IpSettings may carry a null
     * adapterInfo.
     */
    private AdapterInfo readAdapterInfoFromParcel(Parcel in) {
        // This class loader lets Parcel find ParcelableAdapterInfo.CREATOR.
        ParcelableAdapterInfo parcelableAdapterInfo = in.readParcelable(ParcelableAdapterInfo.class.getClassLoader());
        if (parcelableAdapterInfo != null) {
            return parcelableAdapterInfo.getAdapterInfo();
        } else {
            return null;
        }
    }
}
