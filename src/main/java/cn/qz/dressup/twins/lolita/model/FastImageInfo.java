package cn.qz.dressup.twins.lolita.model;

import java.io.Serializable;

/** Where the visible part of a layer image lies inside the full image: x, y, width, height. */
public class FastImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int x;
    public int y;
    public int w;
    public int h;

    public FastImageInfo(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
