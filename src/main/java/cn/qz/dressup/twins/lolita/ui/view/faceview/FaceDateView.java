package cn.qz.dressup.twins.lolita.ui.view.faceview;

import android.graphics.Bitmap;

import java.util.List;

import base.app.common.core.lib.data.ImageRect;

/**
 * One layer of a {@link FaceChangView} picture: the part image, where it sits, its colours and
 * drag offsets. {@link #nextData} holds the layer's second image (blink or recoloured twin).
 */
public class FaceDateView {
    public int sencePos;//部位（绘制顺序）
    public int tabPos;//所属的tab
    public long time;//添加的时间
    public String fileName;//图片路径
    public Bitmap bitmap;//部位图片（裁掉透明边后的）
    public ImageRect imgInf;//图片在600x600画面上的位置
    public boolean scale = false;//图片是否已准备好（ZoomBitmap 处理过）
    public List<Integer> listFrom;//部位本身的颜色
    public List<Integer> listTo;//选中的颜色
    public List<List<Integer>> listTos;//图案的三种颜色
    public float[] colors;//4x5 颜色矩阵，null 为不调色
    public Bitmap clsBit;//图案（变肤色部位）
    public Bitmap clsBit2;//图案（其他部位）
    //拖动中的偏移与已保存的偏移（视图像素）
    public float moveingX;
    public float moveingY;
    public float movedX;
    public float movedY;
    public FaceDateView nextData;//第二张图（眨眼/变色）
}
