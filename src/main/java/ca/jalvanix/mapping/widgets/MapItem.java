/*
 * Carries an entry's id and its optional GeoPoint between components through a Parcel.
 * writeToParcel writes the id, then a 1 or 0 flag for whether a point exists, then the point's
 * latitude and longitude in microdegrees when the flag is 1. CREATOR reads the same fields in the
 * same order, so the two methods must change together. A null point comes back as null, so
 * hasLocation stays false after the round trip.
 */
package ca.jalvanix.mapping.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

/**
 * An entry's id and, if it has one, its location; handed between activities as a Parcelable.
 */
public class MapItem implements Parcelable {
    private final GeoPoint geoPoint;
    private final long id;

    public MapItem(GeoPoint geoPoint, long id) {
        this.geoPoint = geoPoint;
        this.id = id;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public boolean hasLocation() {
        return geoPoint != null;
    }

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // The flag tells the reader whether two more ints follow; without it a null point could
        // not be told apart from a present one.
        dest.writeInt(hasLocation() ? 1 : 0);
        if (hasLocation()) {
            dest.writeInt(geoPoint.getLatitudeE6());
            dest.writeInt(geoPoint.getLongitudeE6());
        }
    }

    public static final Parcelable.Creator<MapItem> CREATOR = new Parcelable.Creator<MapItem>() {
        @Override
        public MapItem createFromParcel(Parcel source) {
            long id = source.readLong();
            GeoPoint geoPoint = null;
            if (source.readInt() == 1) {
                // Java evaluates arguments left to right, so the first readInt is the latitude,
                // matching the write order.
                geoPoint = new GeoPoint(source.readInt(), source.readInt());
            }
            return new MapItem(geoPoint, id);
        }

        @Override
        public MapItem[] newArray(int size) {
            return new MapItem[size];
        }
    };
}
