package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;

/**
 * A Parcelable wrapper for a Identity
 */
public class ParcelableIdentity implements Parcelable {

    private Identity identity;

    public ParcelableIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes Identity to a Parcel in the following order:
     * int:            communication interface as an enum value
     * int:            camera type as an enum value
     * string:         deviceId
     * IpSettings (parcelable of): ip setings
     *
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Both enums are stored as ordinals, so reordering CommunicationInterface or CameraType
        // constants changes the meaning of existing parcels.
        out.writeInt(identity.communicationInterface.ordinal());
        out.writeInt(identity.cameraType.ordinal());
        out.writeString(identity.deviceId);
        // ipSettings is always wrapped, even when null. The nested object is written last and must
        // be read last.
        out.writeParcelable(new ParcelableIpSettings(identity.ipSettings), flags);
    }

    public static final Parcelable.Creator<ParcelableIdentity> CREATOR
            = new Parcelable.Creator<ParcelableIdentity>() {
        public ParcelableIdentity createFromParcel(Parcel in) {
            return new ParcelableIdentity(in);
        }

        public ParcelableIdentity[] newArray(int size) {
            return new ParcelableIdentity[size];
        }
    };

    /**
     * Creates Identity from Parcel in the following order:
     * int:            communication interface as an enum value
     * int:            camera type as an enum value
     * string:         deviceId
     * IpSettings (parcelable of): ip setings
     *
     * @param in
     */
    ParcelableIdentity(Parcel in) {
        // An ordinal outside values() throws ArrayIndexOutOfBoundsException.
        CommunicationInterface communicationInterface = CommunicationInterface.values()[in.readInt()];
        CameraType cameraType = CameraType.values()[(in.readInt())];
        String deviceId = in.readString();
        IpSettings ipSettings = null;
        // This class loader lets Parcel find ParcelableIpSettings.CREATOR. A null result leaves
        // ipSettings null in the new Identity.
        ParcelableIpSettings parcelableIpSettings = in.readParcelable(ParcelableIpSettings.class.getClassLoader());
        if (parcelableIpSettings != null) {
            ipSettings = parcelableIpSettings.getIpSettings();
        }
        this.identity = new Identity(communicationInterface, cameraType, deviceId, ipSettings);
    }
}
