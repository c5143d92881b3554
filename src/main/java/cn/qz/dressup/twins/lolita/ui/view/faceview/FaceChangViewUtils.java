package cn.qz.dressup.twins.lolita.ui.view.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import org.litepal.LitePalApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import cn.qz.dressup.twins.lolita.model.FastImageInfo;
import cn.qz.dressup.twins.lolita.util.ImageCache;

/**
 * Image loading and colouring for the composers. A colour is a list [r, g, b] (0..255); a list
 * of one element is read as a packed 0xRRGGBB colour.
 */
public class FaceChangViewUtils {
    //亮度的权重
    private static final float LR = 0.299f, LG = 0.587f, LB = 0.114f;

    /**
     * The 4x5 colour matrix (for {@code ColorMatrix.set}) that turns the part's own colour
     * {@code from} into {@code to} and keeps the shading: each output channel is the target
     * channel times the pixel's brightness over the brightness of {@code from}. Alpha is kept.
     * Null when either colour cannot be read.
     */
    public static float[] getColors(List<Integer> from, List<Integer> to) {
        int[] f = rgb(from);
        int[] t = rgb(to);
        if (f == null || t == null) return null;
        float[] m = new float[20];
        float lum = LR * f[0] + LG * f[1] + LB * f[2];
        for (int i = 0; i < 3; i++) {
            if (lum < 1f) {
                // A black part has no shading to keep: it is painted flat in the target colour.
                m[i * 5 + 4] = t[i];
            } else {
                float k = t[i] / lum;
                m[i * 5] = LR * k;
                m[i * 5 + 1] = LG * k;
                m[i * 5 + 2] = LB * k;
            }
        }
        m[18] = 1f;
        return m;
    }

    /**
     * The matrix that paints a pattern's pure red, green and blue areas in the three given
     * colours (mixed areas get the mix).
     */
    static float[] getPatternColors(List<List<Integer>> listTos) {
        float[] m = new float[20];
        for (int c = 0; c < 3; c++) {
            int[] col = rgb(listTos.get(c));
            if (col == null) return null;
            for (int i = 0; i < 3; i++) {
                m[i * 5 + c] = col[i] / 255f;
            }
        }
        m[18] = 1f;
        return m;
    }

    private static int[] rgb(List<Integer> color) {
        if (color == null) return null;
        if (color.size() >= 3) return new int[]{color.get(0), color.get(1), color.get(2)};
        if (color.size() == 1) {
            int c = color.get(0);
            return new int[]{(c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff};
        }
        return null;
    }

    /**
     * Draws a part at (x, y) with paint (which carries the part's colour filter) and lays the
     * pattern {@code cls} over it. With useSrcDst the pattern only covers the part's own pixels
     * (SRC_ATOP in a layer of its own). When listTos holds three colours, the pattern's red,
     * green and blue areas are painted in them. Without a pattern the part is drawn as it is.
     */
    public static void drawBitmap(Bitmap bitmap, Paint paint, Canvas canvas, float x, float y,
                                  List<Integer> listTo, List<List<Integer>> listTos, Bitmap cls, boolean useSrcDst) {
        if (cls == null || cls.isRecycled()) {
            canvas.drawBitmap(bitmap, x, y, paint);
            return;
        }
        RectF rect = new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
        int save = canvas.saveLayer(rect, null);
        canvas.drawBitmap(bitmap, x, y, paint);
        Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(cls, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix local = new Matrix();
        local.setTranslate(x, y);//图案随部位移动
        shader.setLocalMatrix(local);
        patternPaint.setShader(shader);
        if (listTos != null && listTos.size() == 3) {
            float[] m = getPatternColors(listTos);
            if (m != null) patternPaint.setColorFilter(new ColorMatrixColorFilter(m));
        }
        if (useSrcDst) patternPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawRect(rect, patternPaint);
        canvas.restoreToCount(save);
    }

    /**
     * Loads the layer's second image (blink or recoloured twin) from path into date.nextData.
     */
    public static void init2Bitmap(FaceDateView date, String path) {
        if (date.nextData == null) date.nextData = new FaceDateView();
        FaceDateView next = date.nextData;
        next.bitmap = getBitmap(next.bitmap, path, true);
        next.fileName = path;
        next.imgInf = null;
        next.scale = false;
    }

    public static Bitmap getBitmap(String path) {
        return getBitmap(null, path, false);
    }

    /**
     * Loads a layer image (asset path, or file path when absolute), cut down to the box of its
     * non-transparent pixels; the box's place in the full image goes to ImageCache under path,
     * where ImageRectLoader finds it. A fully transparent image is kept whole. The old bitmap is
     * recycled when asked. Null when the image cannot be read.
     */
    public static Bitmap getBitmap(Bitmap old, String path, boolean recycle) {
        Bitmap full = loadImage(path);
        if (recycle && old != null && old != full && !old.isRecycled()) {
            old.recycle();
        }
        if (full == null) return null;
        FastImageInfo info = ImageCache.cache.get(path);
        if (info == null || info.x + info.w > full.getWidth() || info.y + info.h > full.getHeight()) {
            info = bounds(full);
            ImageCache.cache.put(path, info);
        }
        if (info.x == 0 && info.y == 0 && info.w == full.getWidth() && info.h == full.getHeight()) {
            return full;
        }
        Bitmap part = Bitmap.createBitmap(full, info.x, info.y, info.w, info.h);
        if (part != full) full.recycle();
        return part;
    }

    /** Box of the pixels whose alpha is not 0; the whole image when there are none. */
    private static FastImageInfo bounds(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (!bitmap.hasAlpha()) return new FastImageInfo(0, 0, w, h);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                if ((pixels[row + x] >>> 24) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    bottom = y;
                }
            }
        }
        if (right < 0) return new FastImageInfo(0, 0, w, h);
        return new FastImageInfo(left, top, right - left + 1, bottom - top + 1);
    }

    /** Decodes an image: a file when the path is absolute, else an asset. Null when missing. */
    static Bitmap loadImage(String path) {
        if (path == null || path.length() == 0) return null;
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path);
        }
        Context context = LitePalApplication.getContext();
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
