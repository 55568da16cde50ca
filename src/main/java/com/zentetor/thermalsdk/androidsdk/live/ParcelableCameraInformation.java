package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.CameraInformation;

/**
 * A Parcelable wrapper for a CameraInformation
 *
 */
public class ParcelableCameraInformation implements Parcelable {

    private CameraInformation cameraInformation;

    public ParcelableCameraInformation(CameraInformation cameraInformation) {
        this.cameraInformation = cameraInformation;
    }

    public CameraInformation getCameraInformation() {
        return cameraInformation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes CameraInformation to a Parcel in the following order:
     * String:  name
     * String:  displayName
     * String:  description
     * String:  serialNumber
     * String:  osImageKitName
     * String:  swCombinationVersion
     * String:  confKitName
     * String:  article
     * String:  date
     * int:     width - Field of view
     * int:     height - Field of view
     * String:  firmwareRevision
     * String:  hwType
     *
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // There is no null check, so a null cameraInformation throws NullPointerException. Any
        // string field may be null; writeString and readString round-trip it.
        out.writeString(cameraInformation.name);
        out.writeString(cameraInformation.displayName);
        out.writeString(cameraInformation.description);
        out.writeString(cameraInformation.serialNumber);
        out.writeString(cameraInformation.osImageKitName);
        out.writeString(cameraInformation.swCombinationVersion);
        out.writeString(cameraInformation.confKitName);
        out.writeString(cameraInformation.article);
        out.writeString(cameraInformation.date);
        // width and height are the only ints, and they sit between date and firmwareRevision.
        // Reading a string where an int was written misaligns every field after it.
        out.writeInt(cameraInformation.width);
        out.writeInt(cameraInformation.height);
        out.writeString(cameraInformation.firmwareRevision);
        out.writeString(cameraInformation.hwType);
    }

    public static final Parcelable.Creator<ParcelableCameraInformation> CREATOR
            = new Parcelable.Creator<ParcelableCameraInformation>() {
        public ParcelableCameraInformation createFromParcel(Parcel in) {
            return new ParcelableCameraInformation(in);
        }

        public ParcelableCameraInformation[] newArray(int size) {
            return new ParcelableCameraInformation[size];
        }
    };

    /**
     * Creates ParcelableCameraInformation from Parcel in the following order:
     * String:  name
     * String:  displayName
     * String:  description
     * String:  serialNumber
     * String:  osImageKitName
     * String:  swCombinationVersion
     * String:  confKitName
     * String:  article
     * String:  date
     * int:     width - Field of view
     * int:     height - Field of view
     * String:  firmwareRevision
     * String:  hwType
     *
     * @param in
     */
    ParcelableCameraInformation(Parcel in) {
        // The builder calls run in source order, so each read consumes the field written at the
        // same position. A new field must be added at the same position on both sides.
        cameraInformation = new CameraInformation.Builder()
                .name(in.readString())
                .displayName(in.readString())
                .description(in.readString())
                .serialNumber(in.readString())
                .osImageKitName(in.readString())
                .swCombinationVersion(in.readString())
                .confKitName(in.readString())
                .article(in.readString())
                .date(in.readString())
                .width(in.readInt())
                .height(in.readInt())
                .firmwareRevision(in.readString())
                .hwType(in.readString())
                .build();
    }
}
