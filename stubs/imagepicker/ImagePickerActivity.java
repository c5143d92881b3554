// Stand-in for an outside image picker screen: lists the device's image files and returns the tapped one.
package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the png/jpg files under the external storage (a few folder levels deep, hidden folders
 * skipped) as a grid of thumbnails. A tap finishes with RESULT_OK and the string-list extra
 * "result" holding the picked path. Reads no extras.
 */
public class ImagePickerActivity extends Activity {

    private static final int MAX_DEPTH = 4;

    private final ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findImages(Environment.getExternalStorageDirectory(), 0);
        Collections.sort(images);

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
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
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImagePickerActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(size, size));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setImageBitmap(thumbnail(images.get(position), size));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<>();
                result.add(images.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
                finish();
            }
        });
        setContentView(grid);
    }

    private void findImages(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    findImages(file, depth + 1);
                }
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                images.add(file.getAbsolutePath());
            }
        }
    }

    /** The image scaled down by a power of two to about size pixels. */
    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
