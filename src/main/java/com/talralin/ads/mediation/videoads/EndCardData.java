/*
 * Holds one end card's width, height, resource type, resource string, click-through string and two
 * lists of tracking strings, and passes it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must keep the same field order, or a round trip restores the wrong
 * values.
 */
package com.talralin.ads.mediation.videoads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EndCardData implements Parcelable {
    /**
     * The Android framework uses this to rebuild instances from a Parcel; newArray only allocates
     * an array whose slots all start as null.
     */
    public static final Creator<EndCardData> CREATOR = new Creator<EndCardData>() {
        @Override
        public EndCardData createFromParcel(Parcel in) {
            return new EndCardData(in);
        }

        @Override
        public EndCardData[] newArray(int size) {
            return new EndCardData[size];
        }
    };

    private int width;
    private int height;
    /**
     * Stored as a bare int with no range check; the code that reads it decides what each value
     * means.
     */
    private int resourceType;
    private String resource;
    private String clickThrough;
    /**
     * Either list may be null, because it was never set or because a null list was written; Parcel
     * writes a null list as a marker that createStringArrayList turns back into null.
     */
    private ArrayList<String> creativeView;
    private ArrayList<String> clickTracking;

    /**
     * Every field keeps its default until the setters fill it: zero for the ints and null for the
     * strings and lists.
     */
    public EndCardData() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing only one side
     * would shift every later read onto the wrong data.
     */
    public EndCardData(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        resourceType = in.readInt();
        resource = in.readString();
        clickThrough = in.readString();
        creativeView = in.createStringArrayList();
        clickTracking = in.createStringArrayList();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this object.
     */
    public ArrayList<String> getCreativeView() {
        return creativeView;
    }

    public void setCreativeView(ArrayList<String> creativeView) {
        this.creativeView = creativeView;
    }

    public ArrayList<String> getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(ArrayList<String> clickTracking) {
        this.clickTracking = clickTracking;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(resourceType);
        dest.writeString(resource);
        dest.writeString(clickThrough);
        dest.writeStringList(creativeView);
        dest.writeStringList(clickTracking);
    }
}
