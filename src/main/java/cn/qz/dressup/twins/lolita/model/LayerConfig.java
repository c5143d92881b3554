package cn.qz.dressup.twins.lolita.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.qz.dressup.twins.lolita.gson.DataNode;

/**
 * One tab (pager page) of an editor, built from a tab of the config file: its icon (log), the
 * layer position its items go to (tips), its colour tabs and its grid cells.
 */
public class LayerConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String log;
    private int tips;
    private List<ColorConfig> colorConfig = new ArrayList<>();
    private ArrayList<DataNode> data = new ArrayList<>();

    public LayerConfig() {
    }

    public LayerConfig(String log, int tips, List<ColorConfig> colorConfig, ArrayList<DataNode> data) {
        this.log = log;
        this.tips = tips;
        setColorConfig(colorConfig);
        setData(data);
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    /** The colour tabs of this page; empty (never null) when it has none. */
    public List<ColorConfig> getColorConfig() {
        return colorConfig;
    }

    public void setColorConfig(List<ColorConfig> colorConfig) {
        this.colorConfig = colorConfig == null ? new ArrayList<ColorConfig>() : colorConfig;
    }

    /** The grid cells of this page; never null. */
    public ArrayList<DataNode> getData() {
        return data;
    }

    public void setData(ArrayList<DataNode> data) {
        this.data = data == null ? new ArrayList<DataNode>() : data;
    }

    /**
     * A colour tab: its icon (the selected one shows the "_p.png" twin) and the layer position
     * (sencePos) the colour presets apply to. Also the Gson bean of a config tab's "colorConfig".
     */
    public static class ColorConfig implements Serializable {
        private static final long serialVersionUID = 1L;

        private String icon;
        private int tips;

        public ColorConfig() {
        }

        public ColorConfig(String icon, int tips) {
            this.icon = icon;
            this.tips = tips;
        }

        public String getIcon() {
            return icon;
        }

        public int getTips() {
            return tips;
        }
    }
}
