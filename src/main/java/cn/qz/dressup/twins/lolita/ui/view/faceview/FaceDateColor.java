package cn.qz.dressup.twins.lolita.ui.view.faceview;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The colour chosen for a set of parts: the target colour, the pattern colours, and the pattern
 * images that its colour file gives ({@code <name>_a.png} for skin parts, {@code <name>_b.png}
 * for the others, next to the colour file; either may be missing).
 */
public class FaceDateColor {
    public List<Integer> listTo;
    public List<List<Integer>> listTos;
    public String colorName;
    public Bitmap clsBit;
    public Bitmap clsBit2;

    public FaceDateColor(List<Integer> listTo, List<List<Integer>> listTos, String colorName) {
        this.listTo = listTo;
        this.listTos = listTos;
        this.colorName = colorName;
        if (colorName != null && colorName.endsWith(".png")) {
            String name = colorName.substring(0, colorName.length() - 4);
            clsBit = FaceChangViewUtils.loadImage(name + "_a.png");
            clsBit2 = FaceChangViewUtils.loadImage(name + "_b.png");
        }
    }
}
