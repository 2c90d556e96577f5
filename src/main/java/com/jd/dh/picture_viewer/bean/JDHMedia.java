/*
 * Describes one media item by path, name, type code, duration and byte size, and carries it
 * between Android components as a Parcelable; two items are equal when their paths match ignoring
 * case.
 */
package com.jd.dh.picture_viewer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JDHMedia implements Parcelable {
    public String path;
    public String name;
    public int mediaType;
    public int duration;
    public long size;

    public JDHMedia() {}

    /**
     * Shorter constructors delegate down the chain, filling in duration and then size with 0.
     */
    public JDHMedia(String path, String name, int mediaType) {
        this(path, name, mediaType, 0);
    }

    public JDHMedia(String path, String name, int mediaType, int duration) {
        this(path, name, mediaType, duration, 0);
    }

    public JDHMedia(String path, String name, int mediaType, int duration, long size) {
        this.path = path;
        this.name = name;
        this.mediaType = mediaType;
        this.duration = duration;
        this.size = size;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: path, name, mediaType,
     * duration, size. Changing one side without the other misreads every later field.
     */
    protected JDHMedia(Parcel in) {
        path = in.readString();
        name = in.readString();
        mediaType = in.readInt();
        duration = in.readInt();
        size = in.readLong();
    }

    public static final Creator<JDHMedia> CREATOR = new Creator<JDHMedia>() {
        @Override
        public JDHMedia createFromParcel(Parcel in) {
            return new JDHMedia(in);
        }

        @Override
        public JDHMedia[] newArray(int size) {
            return new JDHMedia[size];
        }
    };

    /**
     * Compares paths case-insensitively; for an argument of another type the cast fails, the trace
     * is printed and Object's identity check decides.
     */
    @Override
    public boolean equals(Object o) {
        try {
            JDHMedia other = (JDHMedia) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "JDHMedia:" + "name=" + name + ", path=" + path + ", mediaType=" + mediaType + ", duration=" + duration + ", size=" + size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(mediaType);
        dest.writeInt(duration);
        dest.writeLong(size);
    }
}
