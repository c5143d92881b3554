package cn.qz.dressup.twins.lolita.ui.adapter;

import a.a.b.b.g.j;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.gson.DataNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of DataNode cells. Each cell shows the node's picture (log), loaded from assets or from a
 * file. Type 1 is an item grid, whose locked items show a lock and their price; type 2 is the
 * colour preset grid. One cell can be selected, and the previous selection is kept so the
 * activities can tell a second tap on the same cell.
 */
public class PuzzleViewAdapter extends BaseAdapter {
    private final Context context;
    private final int type;
    private final int tabPos;
    private ArrayList<DataNode> images = new ArrayList<>();
    private int childWidth = 96, childHeight = 96;
    private int select = -1;
    private int preSelect = -1;
    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    public PuzzleViewAdapter(Context context, int type, int tabPos) {
        this.context = context;
        this.type = type;
        this.tabPos = tabPos;
    }

    /**
     * The adapter shows this list object itself, so later edits to it show after a notify.
     */
    public void setLoadImageList(ArrayList<DataNode> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Cell size in density units.
     */
    public void setChildWidth(int width, int height) {
        this.childWidth = width;
        this.childHeight = height;
    }

    /**
     * Selects a cell (-1 for none). The selection it replaces becomes getPreSelect.
     */
    public void setSelect(int position) {
        preSelect = select;
        select = position;
    }

    /**
     * Selects the first cell whose layer image (icon) is iconPath, or none when no cell has it.
     */
    public void setSelect(String iconPath) {
        int position = -1;
        for (int i = 0; i < images.size(); i++) {
            if (iconPath != null && iconPath.equals(images.get(i).getIcon())) {
                position = i;
                break;
            }
        }
        setSelect(position);
    }

    public int getSelect() {
        return select;
    }

    public int getPreSelect() {
        return preSelect;
    }

    public int getType() {
        return type;
    }

    public int getTabPos() {
        return tabPos;
    }

    public String getIcon(int position) {
        return images.get(position).getIcon();
    }

    /**
     * True when the selected cell is a delete-add item, which a second tap takes off.
     */
    public boolean isEnabledDelete() {
        return select >= 0 && select < images.size() && images.get(select).getDeleteAdd();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_puzzle_cell, parent, false);
        }
        float density = context.getResources().getDisplayMetrics().density;
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                Math.round(childWidth * density), Math.round(childHeight * density)));

        DataNode node = images.get(position);
        ImageView image = convertView.findViewById(R.id.cell_image);
        image.setImageBitmap(loadBitmap(node.getLog()));

        ImageView lock = convertView.findViewById(R.id.cell_lock);
        TextView price = convertView.findViewById(R.id.cell_price);
        boolean locked = type == 1 && node.isLock();
        lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        price.setVisibility(locked ? View.VISIBLE : View.GONE);
        if (locked) {
            price.setText(String.valueOf(node.getPrice()));
        }

        if (position == select) {
            convertView.setBackgroundResource(R.drawable.cell_selected);
        } else {
            convertView.setBackground(null);
        }
        return convertView;
    }

    private Bitmap loadBitmap(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = j.i0(context, path);
            bitmaps.put(path, bitmap);
        }
        return bitmap;
    }
}
