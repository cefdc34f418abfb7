/*
 * Stand-in for AMap's GeoFence (com.amap.api.fence): the AMap geofence SDK needs a device, so
 * GeoFenceClient (stand-in) keeps circular fences and their in/out status itself. A fence travels
 * in the status broadcast's extras under "fence", so it is Parcelable. A fence made with the
 * no-argument constructor is empty (no centre). Two GeoFence objects are equal when they stand
 * for the same fence (same fence id), whatever their status.
 */
package com.amap.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.DPoint;

public class GeoFence implements Parcelable {
    /** onGeoFenceCreateFinished's code for a fence that was added. */
    public static final int ADDGEOFENCE_SUCCESS = 0;
    /** Status before the first fix. */
    public static final int STATUS_UNKNOWN = 0;
    /** The last fix was inside the fence. */
    public static final int STATUS_IN = 1;
    /** The last fix was outside the fence. */
    public static final int STATUS_OUT = 2;

    String fenceId;
    String customId;
    DPoint center;
    float radius;
    int status = STATUS_UNKNOWN;

    public GeoFence() {
    }

    GeoFence(String fenceId, String customId, DPoint center, float radius) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.center = center;
        this.radius = radius;
    }

    /** A copy of this fence as it is now (what a broadcast carries). */
    GeoFence copy() {
        GeoFence fence = new GeoFence(fenceId, customId, new DPoint(center.getLatitude(), center.getLongitude()), radius);
        fence.status = status;
        return fence;
    }

    public String getCustomId() {
        return customId;
    }

    /** The centre, null for an empty fence. */
    public DPoint getCenter() {
        return center;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoFence)) {
            return false;
        }
        String other = ((GeoFence) o).fenceId;
        return fenceId == null ? other == null : fenceId.equals(other);
    }

    @Override
    public int hashCode() {
        return fenceId == null ? 0 : fenceId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fenceId);
        dest.writeString(customId);
        dest.writeInt(center == null ? 0 : 1);
        if (center != null) {
            dest.writeDouble(center.getLatitude());
            dest.writeDouble(center.getLongitude());
        }
        dest.writeFloat(radius);
        dest.writeInt(status);
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel source) {
            GeoFence fence = new GeoFence();
            fence.fenceId = source.readString();
            fence.customId = source.readString();
            if (source.readInt() == 1) {
                fence.center = new DPoint(source.readDouble(), source.readDouble());
            }
            fence.radius = source.readFloat();
            fence.status = source.readInt();
            return fence;
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
