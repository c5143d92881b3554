package cn.qz.dressup.twins.lolita.util;

import androidx.collection.ArrayMap;

import cn.qz.dressup.twins.lolita.model.FastImageInfo;

/**
 * Placement of each layer image, by its path, filled when the image is loaded (read by
 * ImageRectLoader; saved and restored by the editors with the instance state).
 */
public class ImageCache {
    public static ArrayMap<String, FastImageInfo> cache = new ArrayMap<>();
}
