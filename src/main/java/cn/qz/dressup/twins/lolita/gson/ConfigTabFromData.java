package cn.qz.dressup.twins.lolita.gson;

import java.util.ArrayList;
import java.util.List;

import cn.qz.dressup.twins.lolita.model.LayerConfig;

/**
 * Gson bean of config1.json / config2.json: the editor's tabs in order (see config-format).
 */
public class ConfigTabFromData {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /** One tab: icon (log), layer position (tips), random pool flag, colour tabs, default outfit part, cells. */
    public static class ItemsBean {
        private String log;
        private int tips;
        private boolean random;
        private List<LayerConfig.ColorConfig> colorConfig;
        private List<DefBean> def;
        private ArrayList<DataNode> data;

        public String getLog() {
            return log;
        }

        public int getTips() {
            return tips;
        }

        public boolean isRandom() {
            return random;
        }

        public List<LayerConfig.ColorConfig> getColorConfig() {
            return colorConfig;
        }

        public List<DefBean> getDef() {
            return def;
        }

        public ArrayList<DataNode> getData() {
            return data;
        }

        /** One layer of the default outfit: tab index (as text), image, layer position, own colour, linked layers. */
        public static class DefBean {
            private String tab;
            private String icon;
            private int tips;
            private List<Integer> color;
            private List<ItemBean> item;

            public String getTab() {
                return tab;
            }

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public List<Integer> getColor() {
                return color;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            /** A linked layer of a default layer. */
            public static class ItemBean {
                private String icon;
                private int tips;
                private List<Integer> color;

                public String getIcon() {
                    return icon;
                }

                public int getTips() {
                    return tips;
                }

                public List<Integer> getColor() {
                    return color;
                }
            }
        }
    }
}
