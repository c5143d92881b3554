/*
 * LitePal model that records a name and an unlock time. It is Parcelable, writing the name first
 * and the time second, and the Parcel constructor reads them back in that order. The id primary
 * key is assigned by LitePal and is not parcelled, so a copy read from a Parcel has id 0.
 */
package cn.qz.dressup.twins.lolita.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class UnLock1DataSupport extends LitePalSupport implements Parcelable {
    private String name;
    private long unLockTime;
    private int id;

    public UnLock1DataSupport() {
    }

    public int getId() {
        return id;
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
        // A new field must be added at the end here and read at the same position in the Parcel
        // constructor.
        dest.writeString(name);
        dest.writeLong(unLockTime);
    }

    public static final Creator<UnLock1DataSupport> CREATOR = new Creator<UnLock1DataSupport>() {

        @Override
        public UnLock1DataSupport createFromParcel(Parcel source) {
            return new UnLock1DataSupport(source);
        }

        @Override
        public UnLock1DataSupport[] newArray(int size) {
            return new UnLock1DataSupport[size];
        }
    };

    public UnLock1DataSupport(Parcel in) {
        name = in.readString();
        unLockTime = in.readLong();
    }
}
