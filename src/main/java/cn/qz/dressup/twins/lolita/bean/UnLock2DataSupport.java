/*
 * LitePal model with the same name and unlock-time fields as UnLock1DataSupport; as its own class
 * it is stored in its own table. It parcels the name and then the time, and the Parcel constructor
 * reads them in that order.
 */
package cn.qz.dressup.twins.lolita.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class UnLock2DataSupport extends LitePalSupport implements Parcelable {
    private String name;
    private long unLockTime;
    /**
     * Primary key set by LitePal; it is left out of the parcel, so an unparcelled copy has id 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public UnLock2DataSupport() {
    }

    public String getName() {
        return name;
    }

    public long getUnLockTime() {
        return unLockTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnLockTime(long unLockTime) {
        this.unLockTime = unLockTime;
    }

    @Override
    public String toString() {
        return "[name:" + name + "," + "unLockTime:" + unLockTime + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below.
        dest.writeString(name);
        dest.writeLong(unLockTime);
    }

    public static final Creator<UnLock2DataSupport> CREATOR = new Creator<UnLock2DataSupport>() {

        @Override
        public UnLock2DataSupport createFromParcel(Parcel source) {
            return new UnLock2DataSupport(source);
        }

        @Override
        public UnLock2DataSupport[] newArray(int size) {
            return new UnLock2DataSupport[size];
        }
    };

    public UnLock2DataSupport(Parcel in) {
        name = in.readString();
        unLockTime = in.readLong();
    }
}
