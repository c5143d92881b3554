package cn.qz.dressup.twins.lolita.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One grid cell of the config files (also a linked layer and a colour preset), read by Gson.
 * log is the picture the cell shows, icon the layer image it draws at layer position tips;
 * dataNode are linked layers worn with it; colorNode is the layer's own colour (or, for a colour
 * preset, the target colour). Parcelable for the fragments' saved state, Serializable for the
 * file store.
 */
public class DataNode implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String log;
    private String icon;
    private int tips;
    private String nextUrl;
    /** The person tab's first cell: opens the face editor. */
    public boolean isPs;
    private boolean lock;
    private int price;
    private boolean deleteAdd;
    private ArrayList<DataNode> dataNode;
    private List<Integer> colorNode;
    private List<List<Integer>> colorNodes;

    public DataNode() {
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    /** "" when the config gives none. */
    public String getNextUrl() {
        return nextUrl == null ? "" : nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getPrice() {
        return price;
    }

    public boolean getDeleteAdd() {
        return deleteAdd;
    }

    public ArrayList<DataNode> getDataNode() {
        return dataNode;
    }

    public List<Integer> getColorNode() {
        return colorNode;
    }

    public List<List<Integer>> getColorNodes() {
        return colorNodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as DataNode(Parcel).
        dest.writeString(log);
        dest.writeString(icon);
        dest.writeInt(tips);
        dest.writeString(nextUrl);
        dest.writeInt(isPs ? 1 : 0);
        dest.writeInt(lock ? 1 : 0);
        dest.writeInt(price);
        dest.writeInt(deleteAdd ? 1 : 0);
        dest.writeTypedList(dataNode);
        writeInts(dest, colorNode);
        if (colorNodes == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(colorNodes.size());
            for (List<Integer> colors : colorNodes) {
                writeInts(dest, colors);
            }
        }
    }

    protected DataNode(Parcel in) {
        log = in.readString();
        icon = in.readString();
        tips = in.readInt();
        nextUrl = in.readString();
        isPs = in.readInt() != 0;
        lock = in.readInt() != 0;
        price = in.readInt();
        deleteAdd = in.readInt() != 0;
        dataNode = in.createTypedArrayList(CREATOR);
        colorNode = readInts(in);
        int count = in.readInt();
        if (count >= 0) {
            colorNodes = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                colorNodes.add(readInts(in));
            }
        }
    }

    /** A list of ints as its size (-1 for null) and its values. */
    private static void writeInts(Parcel dest, List<Integer> list) {
        if (list == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(list.size());
        for (Integer value : list) {
            dest.writeInt(value);
        }
    }

    private static ArrayList<Integer> readInts(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(in.readInt());
        }
        return list;
    }

    public static final Creator<DataNode> CREATOR = new Creator<DataNode>() {
        @Override
        public DataNode createFromParcel(Parcel source) {
            return new DataNode(source);
        }

        @Override
        public DataNode[] newArray(int size) {
            return new DataNode[size];
        }
    };
}
