/*
 * LitePal model for one ad event row, also Parcelable so it can be written to a Parcel.
 * BaseActivity queries its columns directly by field name. The show times of type-2 rows limit
 * interstitials, while first-click time, click count and the invalid flag decide the promo dialog.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package cn.qz.dressup.twins.lolita.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class AdsDataSupport extends LitePalSupport implements Parcelable {
    /**
     * Matched as the string "2" when BaseActivity counts recent interstitial shows.
     */
    private int mAdtype;
    private long mAdLoadTime;
    private int mAdLoadFlag;
    /**
     * Epoch milliseconds, compared against System.currentTimeMillis() minus one hour in
     * BaseActivity.
     */
    private long mAdShowTime;
    private long mAdClickedTime;
    private long mAdCloseTime;
    /**
     * Epoch milliseconds; onResume counts only rows first clicked within the last 86400000 ms (24
     * hours), while the confirm handler matches any value above 0.
     */
    private long mAdFirstClickedTime;
    /**
     * Both promo queries need a value above 1, so at least 2 clicks.
     */
    private int mAdClickedNum;
    private String mAdClickedIntervalStr;
    /**
     * Stays 0 until the promo dialog's confirm button sets it to 1, which removes the row from the
     * onResume query.
     */
    private int mAdInvalidFlag;
    private String mAdActNameStr;
    private String mAdOPNamelStr;

    /**
     * Primary key assigned by LitePal; it is not parcelled, so a copy built from a Parcel has id
     * 0.
     */
    private int id;

    public AdsDataSupport() {
    }

    public int getId() {
        return id;
    }

    public String getmAdActNameStr() {
        return mAdActNameStr;
    }

    public String getmAdClickedIntervalStr() {
        return mAdClickedIntervalStr;
    }

    public int getmAdClickedNum() {
        return mAdClickedNum;
    }

    public long getmAdClickedTime() {
        return mAdClickedTime;
    }

    public long getmAdCloseTime() {
        return mAdCloseTime;
    }

    public long getmAdFirstClickedTime() {
        return mAdFirstClickedTime;
    }

    public int getmAdInvalidFlag() {
        return mAdInvalidFlag;
    }

    public int getmAdLoadFlag() {
        return mAdLoadFlag;
    }

    public long getmAdLoadTime() {
        return mAdLoadTime;
    }

    public String getmAdOPNamelStr() {
        return mAdOPNamelStr;
    }

    public long getmAdShowTime() {
        return mAdShowTime;
    }

    public int getmAdtype() {
        return mAdtype;
    }

    public void setmAdActNameStr(String mAdActNameStr) {
        this.mAdActNameStr = mAdActNameStr;
    }

    public void setmAdClickedIntervalStr(String mAdClickedIntervalStr) {
        this.mAdClickedIntervalStr = mAdClickedIntervalStr;
    }

    public void setmAdClickedNum(int mAdClickedNum) {
        this.mAdClickedNum = mAdClickedNum;
    }

    public void setmAdClickedTime(long mAdClickedTime) {
        this.mAdClickedTime = mAdClickedTime;
    }

    public void setmAdCloseTime(long mAdCloseTime) {
        this.mAdCloseTime = mAdCloseTime;
    }

    public void setmAdFirstClickedTime(long mAdFirstClickedTime) {
        this.mAdFirstClickedTime = mAdFirstClickedTime;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag) {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }

    public void setmAdLoadFlag(int mAdLoadFlag) {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public void setmAdLoadTime(long mAdLoadTime) {
        this.mAdLoadTime = mAdLoadTime;
    }

    public void setmAdOPNamelStr(String mAdOPNamelStr) {
        this.mAdOPNamelStr = mAdOPNamelStr;
    }

    public void setmAdShowTime(long mAdShowTime) {
        this.mAdShowTime = mAdShowTime;
    }

    public void setmAdtype(int mAdtype) {
        this.mAdtype = mAdtype;
    }

    @Override
    public String toString() {
        return "[ID:" + getId() +
                "[mAdtype:" + mAdtype +
                ",mAdLoadTime:" + mAdLoadTime +
                ",mAdLoadFlag:" + mAdLoadFlag +
                ",mAdShowTime:" + mAdShowTime +
                ",mAdClickedTime:" + mAdClickedTime +
                ", mAdCloseTime:" + mAdCloseTime +
                ", mAdFirstClickedTime:" + mAdFirstClickedTime +
                ", mAdClickedNum:" + mAdClickedNum +
                ", mAdClickedIntervalStr:" + mAdClickedIntervalStr +
                ", mAdInvalidFlag:" + mAdInvalidFlag +
                ", mAdActNameStr:" + mAdActNameStr +
                ", mAdOPNamelStr:" + mAdOPNamelStr + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: int, long, int, four longs, int, String, int, two
        // Strings. Any change here must be made the same way in the Parcel constructor.
        dest.writeInt(mAdtype);
        dest.writeLong(mAdLoadTime);
        dest.writeInt(mAdLoadFlag);
        dest.writeLong(mAdShowTime);
        dest.writeLong(mAdClickedTime);
        dest.writeLong(mAdCloseTime);
        dest.writeLong(mAdFirstClickedTime);
        dest.writeInt(mAdClickedNum);
        dest.writeString(mAdClickedIntervalStr);
        dest.writeInt(mAdInvalidFlag);
        dest.writeString(mAdActNameStr);
        dest.writeString(mAdOPNamelStr);
    }

    public static final Creator<AdsDataSupport> CREATOR = new Creator<AdsDataSupport>() {

        @Override
        public AdsDataSupport createFromParcel(Parcel source) {
            return new AdsDataSupport(source);
        }

        @Override
        public AdsDataSupport[] newArray(int size) {
            return new AdsDataSupport[size];
        }
    };

    /**
     * Reads fields in writeToParcel's order; a mismatch would shift every field after it.
     */
    public AdsDataSupport(Parcel in) {
        mAdtype = in.readInt();
        mAdLoadTime = in.readLong();
        mAdLoadFlag = in.readInt();
        mAdShowTime = in.readLong();
        mAdClickedTime = in.readLong();
        mAdCloseTime = in.readLong();
        mAdFirstClickedTime = in.readLong();
        mAdClickedNum = in.readInt();
        mAdClickedIntervalStr = in.readString();
        mAdInvalidFlag = in.readInt();
        mAdActNameStr = in.readString();
        mAdOPNamelStr = in.readString();
    }
}
