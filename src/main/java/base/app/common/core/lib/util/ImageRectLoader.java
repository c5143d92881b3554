package base.app.common.core.lib.util;

import base.app.common.core.lib.data.ImageRect;
import cn.qz.dressup.twins.lolita.model.FastImageInfo;
import cn.qz.dressup.twins.lolita.util.ImageCache;

/** Placement of a layer image, from what ImageCache recorded when the image was loaded. */
public class ImageRectLoader {

    /** Never null: an image with no record sits at the origin (with no known size). */
    public static ImageRect load(String fileName) {
        FastImageInfo info = fileName == null ? null : ImageCache.cache.get(fileName);
        if (info == null) {
            return new ImageRect(0, 0, 0, 0);
        }
        return new ImageRect(info.x, info.y, info.w, info.h);
    }
}
