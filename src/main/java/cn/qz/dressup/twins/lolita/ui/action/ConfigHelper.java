package cn.qz.dressup.twins.lolita.ui.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.qz.dressup.twins.lolita.gson.ConfigTabFromData;
import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.model.LayerConfig;
import cn.qz.dressup.twins.lolita.util.DataStore;

import imagepicker.ImagePickerActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The editors' helper: reads the config assets (tabs, default outfit, random pools, colour
 * presets), shows the coin count, opens the image picker and records saved works.
 */
public class ConfigHelper {
    /** Key under which the file store keeps the list of saved works' keys. */
    public static final String PROJECT_LIST = "projectList";
    private static final Object PROJECT_LOCK = new Object();

    public WeakReference<Activity> contextRef;

    public ConfigHelper(Activity activity) {
        contextRef = new WeakReference<>(activity);
    }

    /**
     * Reads a tab config (config1.json, config2.json) into one LayerConfig per tab, in order. The
     * tabs' default layers are added to tabDefs, and each tab marked "random" adds its cells to
     * nodeGroups with the tab's index in groupTabs. Both editors' files load alike, so
     * wholeBody (M2's file) changes nothing in the reading.
     */
    public ArrayList<LayerConfig> loadLayerConfig(String file, ArrayList<ConfigTabFromData.ItemsBean.DefBean> tabDefs,
            ArrayList<ArrayList<DataNode>> nodeGroups, ArrayList<Integer> groupTabs, boolean wholeBody) {
        ArrayList<LayerConfig> layers = new ArrayList<>();
        ConfigTabFromData config = read(file, ConfigTabFromData.class);
        for (int i = 0; i < config.getItems().size(); i++) {
            ConfigTabFromData.ItemsBean item = config.getItems().get(i);
            LayerConfig layer = new LayerConfig(item.getLog(), item.getTips(), item.getColorConfig(), item.getData());
            layers.add(layer);
            if (item.getDef() != null) {
                tabDefs.addAll(item.getDef());
            }
            if (item.isRandom() && layer.getData().size() > 0) {
                nodeGroups.add(layer.getData());
                groupTabs.add(i);
            }
        }
        return layers;
    }

    /**
     * Reads a list of cells (xml/config_c_clothes.json, the colour presets).
     */
    public ArrayList<DataNode> loadNodeList(String file) {
        return read(file, new TypeToken<ArrayList<DataNode>>() {
        }.getType());
    }

    /**
     * Shows the coin count; may be called from any thread.
     */
    public void showCoins(final String coins, final TextView textView) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            textView.setText(coins);
        } else {
            textView.post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(coins);
                }
            });
        }
    }

    /**
     * Opens the image picker; the picked path comes back to the activity's onActivityResult under
     * requestCode. The copy is fitted to the canvas (width x height) when it is drawn.
     */
    public void pickImages(int height, int width, int requestCode) {
        Activity activity = contextRef.get();
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
        }
    }

    /**
     * Records a saved work (its key, the path of its picture) once in the file store's
     * "projectList", which the gallery lists.
     */
    public void saveProjectInfo(String key) {
        Activity activity = contextRef.get();
        DataStore store = activity != null ? DataStore.getInstance(activity.getApplicationContext()) : DataStore.getInstance();
        synchronized (PROJECT_LOCK) {
            Object stored = store.read(PROJECT_LIST);
            ArrayList<String> list = stored instanceof ArrayList ? (ArrayList<String>) stored : new ArrayList<String>();
            if (!list.contains(key)) {
                list.add(key);
                try {
                    store.write(PROJECT_LIST, list);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private <T> T read(String file, java.lang.reflect.Type type) {
        Context context = contextRef.get();
        try (Reader reader = new InputStreamReader(context.getAssets().open(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
