/*
 * A parcelable message. The constructor sets the name and payload, and setters add the sender
 * fields. writeToParcel and the Parcel constructor move all four fields across processes in the
 * same fixed order.
 */
package com.alibaba.ailabs.ipc.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event published through the Router: a name, an optional payload, and the sender's package
 * and pid (stamped by LocalRouter.publish).
 */
public class Event implements Parcelable {
    private String name;
    private Bundle data;
    private String packageName;
    /**
     * 0 until setPid is called, just as packageName stays null until setPackageName.
     */
    private int pid;

    public Event(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }

    protected Event(Parcel in) {
        name = in.readString();
        // Passing this class's loader lets the payload unparcel custom Parcelable values; the read
        // order name, data, packageName, pid must match writeToParcel.
        data = in.readBundle(Event.class.getClassLoader());
        packageName = in.readString();
        pid = in.readInt();
    }

    public String getName() {
        return name;
    }

    public Bundle getData() {
        return data;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeBundle accepts a null payload, which reads back as null.
        dest.writeBundle(data);
        dest.writeString(packageName);
        dest.writeInt(pid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; newArray only allocates the array.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public String toString() {
        return "Event{" + "name='" + name + '\'' + ", data=" + data + ", packageName='" + packageName + '\'' + ", pid=" + pid + '}';
    }
}
