package cn.qz.dressup.twins.lolita.ui.adapter;

import android.content.Context;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.qz.dressup.twins.lolita.base.BaseActivity;
import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.model.LayerConfig;
import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewBgFragment;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewFragment;
import cn.qz.dressup.twins.lolita.util.TimeFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The editor's pages: one item grid (ImageViewFragment) per layer, built once, so getItem gives
 * the same fragment for a position every time. The background layer (tips 0) gets an
 * ImageViewBgFragment whose cells also list the user's own backgrounds ("addBg"); the person tab
 * (first cell "addPeople") also lists the saved persons of the person folder (faceDir).
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    /**
     * The grids' item listener, for fragments the system re-creates (a listener cannot go into
     * their saved state).
     */
    public static AdapterView.OnItemClickListener onItemClickTemp;

    private final Context context;
    private final ArrayList<LayerConfig> layers;
    private final ArrayList<ImageViewFragment> fragments = new ArrayList<>();
    /** The cell list each fragment shows (the fragments keep these list objects). */
    private final ArrayList<ArrayList<DataNode>> pages = new ArrayList<>();

    public ViewPageAdapter(FragmentManager fm, Context context, AdapterView.OnItemClickListener listener,
            ArrayList<LayerConfig> layers) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.layers = layers;
        onItemClickTemp = listener;
        for (int i = 0; i < layers.size(); i++) {
            LayerConfig layer = layers.get(i);
            ArrayList<DataNode> nodes = new ArrayList<>(layer.getData());
            pages.add(nodes);
            if (layer.getTips() == 0) {
                nodes.addAll(Math.min(1, nodes.size()), backgroundNodes());
                fragments.add(new ImageViewBgFragment(context, listener, nodes, 1, i));
            } else {
                if (isPersonPage(nodes)) {
                    nodes.addAll(Math.min(1, nodes.size()), personNodes(layer.getTips()));
                }
                fragments.add(new ImageViewFragment(context, listener, nodes, 1, i));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public LayerConfig getLayerData(int position) {
        return layers.get(position);
    }

    /**
     * A colour page: a page of small colour swatches (first cell's icon containing "txt", as the
     * grids lay out 8 to a row) that belongs to the page before it.
     */
    public Boolean getIsColor(int position) {
        ArrayList<DataNode> nodes = pages.get(position);
        return nodes.size() > 0 && nodes.get(0).getIcon() != null && nodes.get(0).getIcon().contains("txt");
    }

    /**
     * Unlocked items (stored by their layer image, the icon) are shown and used unlocked.
     */
    public void setListUnLock(ArrayList<String> names) {
        for (ArrayList<DataNode> nodes : pages) {
            for (DataNode node : nodes) {
                if (node.isLock() && names.contains(node.getIcon())) {
                    node.setLock(false);
                }
            }
        }
    }

    /**
     * Marks on every page the cell that is worn in the given outfit (none when the page has no
     * worn cell) and redraws the grids.
     */
    public void setSelecteds(ArrayList<SenceData> list) {
        // MengActivity2 keeps a replaced item in its list, so the item worn is the one listed last.
        HashMap<String, Integer> worn = new HashMap<>();
        for (int k = 0; k < list.size(); k++) {
            worn.put(list.get(k).getFilename(), k);
        }
        for (int i = 0; i < fragments.size(); i++) {
            String icon = "";
            int newest = -1;
            for (DataNode node : pages.get(i)) {
                Integer at = node.getIcon() != null && node.getIcon().length() > 0 ? worn.get(node.getIcon()) : null;
                if (at != null && at > newest) {
                    icon = node.getIcon();
                    newest = at;
                }
            }
            ImageViewFragment fragment = fragments.get(i);
            fragment.getAdapter().setSelect(icon);
            fragment.refreshAdapter();
        }
    }

    /**
     * Adds a user background (a picture file) as a cell of the background page, after its
     * "pick your own" cell, and marks it as worn.
     */
    public void addBgData(String path) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getTips() == 0) {
                ArrayList<DataNode> nodes = pages.get(i);
                nodes.add(Math.min(1, nodes.size()), backgroundNode(path));
                // The new background is the one worn now.
                fragments.get(i).getAdapter().setSelect(path);
                fragments.get(i).refreshAdapter();
            }
        }
    }

    /**
     * Re-reads the saved persons of the person folder into the person page.
     */
    public void flushPerson() {
        String dir = personDir();
        for (int i = 0; i < pages.size(); i++) {
            ArrayList<DataNode> nodes = pages.get(i);
            if (!isPersonPage(nodes)) {
                continue;
            }
            // The mark follows the worn cell, which the inserted persons move.
            PuzzleViewAdapter adapter = fragments.get(i).getAdapter();
            String worn = adapter.getSelect() >= 0 ? adapter.getIcon(adapter.getSelect()) : null;
            for (int k = nodes.size() - 1; k >= 0; k--) {
                String icon = nodes.get(k).getIcon();
                if (icon != null && icon.startsWith(dir + "/")) {
                    nodes.remove(k);
                }
            }
            nodes.addAll(Math.min(1, nodes.size()), personNodes(layers.get(i).getTips()));
            adapter.setSelect(worn);
            fragments.get(i).refreshAdapter();
        }
    }

    private static boolean isPersonPage(ArrayList<DataNode> nodes) {
        return nodes.size() > 0 && "addPeople".equals(nodes.get(0).getNextUrl());
    }

    private String personDir() {
        return ((BaseActivity) context).faceDir;
    }

    /** The saved persons' pictures, newest first, as cells wearing them at layer tips. */
    private ArrayList<DataNode> personNodes(int tips) {
        ArrayList<DataNode> nodes = new ArrayList<>();
        for (File file : newestFirst(new File(personDir()))) {
            DataNode node = new DataNode();
            node.setLog(file.getAbsolutePath());
            node.setIcon(file.getAbsolutePath());
            node.setTips(tips);
            nodes.add(node);
        }
        return nodes;
    }

    /** The user's backgrounds kept in the background folder, newest first. */
    private ArrayList<DataNode> backgroundNodes() {
        ArrayList<DataNode> nodes = new ArrayList<>();
        for (File file : newestFirst(new File(TimeFormat.getBgDir(context)))) {
            nodes.add(backgroundNode(file.getAbsolutePath()));
        }
        return nodes;
    }

    private static DataNode backgroundNode(String path) {
        DataNode node = new DataNode();
        node.setLog(path);
        node.setIcon(path);
        node.setTips(0);
        node.setNextUrl("addBg");
        return node;
    }

    /** The picture files of a folder (none when it does not exist), by name from newest. */
    private static ArrayList<File> newestFirst(File dir) {
        ArrayList<File> files = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                    files.add(file);
                }
            }
        }
        // The files are named by the time they were made (bg<millis>.jpg, <millis>.png).
        Collections.sort(files, Collections.reverseOrder());
        return files;
    }
}
