/*
 * Shows the saved works as a grid of thumbnails and reopens the tapped one in MengActivity2.
 * onCreate fills keys once from loadWorks, and WorkAdapter reads that same list, so a grid
 * position is also the index into keys that onItemClick sends on as "Key". Each cell's picture is
 * decoded again at a reduced sample size whenever the grid binds it.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.base.BaseActivity;
import cn.qz.dressup.twins.lolita.ui.action.ConfigHelper;
import cn.qz.dressup.twins.lolita.util.DataStore;

/**
 * The gallery: the saved works (the keys ConfigHelper.saveProjectInfo listed under "projectList",
 * each key being the path of the work's picture), newest first. Saved persons (under faceDir) are
 * left out. A tap reopens that work in MengActivity2.
 */
public class PhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public GridView grid;
    public final List<String> keys = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // keys is filled before the adapter is set, so the first layout already sees every work;
        // nothing refills it later.
        keys.addAll(loadWorks());
        grid = findViewById(R.id.photo_grid);
        grid.setAdapter(new WorkAdapter());
        grid.setOnItemClickListener(this);
    }

    /** The listed works whose picture exists, newest first. */
    public List<String> loadWorks() {
        List<String> works = new ArrayList<>();
        Object stored = DataStore.getInstance(getApplicationContext()).read(ConfigHelper.PROJECT_LIST);
        // A missing entry or one that is not an ArrayList leaves the gallery empty instead of
        // failing on the cast.
        if (stored instanceof ArrayList) {
            ArrayList<String> list = (ArrayList<String>) stored;
            // Walking from the end puts the last listed key first.
            for (int i = list.size() - 1; i >= 0; i--) {
                String key = list.get(i);
                // The faceDir + "/" prefix keeps saved persons out, and isFile drops keys whose
                // picture no longer exists.
                if (!key.startsWith(faceDir + "/") && new File(key).isFile()) {
                    works.add(key);
                }
            }
        }
        return works;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // MengActivity2 (standard launch mode) is below this screen: CLEAR_TOP with SINGLE_TOP
        // hands the intent to that instance's onNewIntent, which loads the work (loadFromIntent).
        Intent intent = new Intent(this, MengActivity2.class);
        intent.putExtra("fromPhoto", true);
        intent.putExtra("Key", keys.get(position));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /** Decodes a picture scaled down to about size px. */
    static Bitmap decode(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // sample doubles while both halved sides still reach size. For example, 1080x1920 with
        // size 360 stops at sample 2 (540x960), because 1080/4 = 270 is below 360. A size of 0 or
        // less keeps sample 1.
        while (size > 0 && opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    class WorkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A third of the screen width serves as both the cell height and the decode target.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                cell = new ImageView(PhotoActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setBackgroundColor(0xFFFFFFFF);
            }
            // This decodes on every bind, recycled cells included, so scrolling back decodes the
            // picture again.
            cell.setImageBitmap(decode(keys.get(position), size));
            return cell;
        }
    }
}
