package cn.qz.dressup.twins.lolita.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One placed layer of an outfit: its layer position (sencePos), tab, image file, the image's own
 * colour (colorFrom), the chosen colour(s) and the positions they were applied to, the drag offset
 * and the time it was added.
 */
public class SenceData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public int sencePos;
    public int tabPos;
    public String Filename;
    public List<Integer> colorFrom;
    public List<Integer> colorTo;
    public List<List<Integer>> colorTos;
    public List<Integer> sences;
    public String colorFile;
    public long time;
    public float movedX;
    public float movedY;

    public SenceData(int sencePos, List<Integer> colors, int tabPos, String filename) {
        this.sencePos = sencePos;
        this.colorFrom = colors;
        this.tabPos = tabPos;
        this.Filename = filename;
    }

    public SenceData(int sencePos, List<Integer> colors, int tabPos, String filename, long time) {
        this(sencePos, colors, tabPos, filename);
        this.time = time;
    }

    public int getSencePos() {
        return sencePos;
    }

    public int getTabPos() {
        return tabPos;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public void setColorFrom(List<Integer> colorFrom) {
        this.colorFrom = colorFrom;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    public List<List<Integer>> getColorTos() {
        return colorTos;
    }

    public void setColorTos(List<List<Integer>> colorTos) {
        this.colorTos = colorTos;
    }

    public List<Integer> getSences() {
        return sences;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** A copy with its own lists, so later edits of this layer leave the copy (an undo step) as it is. */
    @Override
    public SenceData clone() {
        try {
            SenceData copy = (SenceData) super.clone();
            copy.colorFrom = copyOf(colorFrom);
            copy.colorTo = copyOf(colorTo);
            copy.sences = copyOf(sences);
            if (colorTos != null) {
                copy.colorTos = new ArrayList<>();
                for (List<Integer> list : colorTos) {
                    copy.colorTos.add(copyOf(list));
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static ArrayList<Integer> copyOf(List<Integer> list) {
        return list == null ? null : new ArrayList<>(list);
    }
}
