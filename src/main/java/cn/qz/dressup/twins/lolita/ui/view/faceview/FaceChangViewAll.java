package cn.qz.dressup.twins.lolita.ui.view.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

/**
 * The whole-body composer of MengActivity2: a {@link FaceChangView} shown screenSize wide, whose
 * layers are picked and dragged by touch. The picked layer (or, until one is picked, the layer
 * added last) gives {@link #getClickOnDrawListPosTime()}, the time that colours are applied to.
 */
public class FaceChangViewAll extends FaceChangView {
    private final int screenSize;
    private FaceDateView clickData;//按下时选中的部位
    private long clickOnDrawListPosTime;
    private float downX, downY;

    public FaceChangViewAll(Context context, int screenSize) {
        super(context);
        this.screenSize = screenSize;
        // View pixels to picture pixels: the picture (getWantW() wide) fills screenSize.
        scale = getWantW() * 1.0f / screenSize;
    }

    /**
     * Shows each frame in showView, drawn pixel for pixel and scaled by the view's matrix to
     * screenSize wide (the view's scale type must be MATRIX).
     */
    @Override
    public void setShowView(final ImageView showView) {
        final Matrix matrix = new Matrix();
        matrix.setScale(1.0f / scale, 1.0f / scale);
        setDrawListener(new DrawListener() {
            @Override
            public void onDraw(final Bitmap bitmap) {
                showView.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap.setDensity(Bitmap.DENSITY_NONE);
                        showView.setImageBitmap(bitmap);
                        showView.setImageMatrix(matrix);
                    }
                });
            }
        });
    }

    @Override
    public void addSenceDraw(String bitmapLoc, List<Integer> listT, int sencePos, int tabPos, long time) {
        super.addSenceDraw(bitmapLoc, listT, sencePos, tabPos, time);
        clickOnDrawListPosTime = time;
    }

    /**
     * Colours the layers at sences that were added at time (one worn item), as MengActivity2
     * records it in senceList. Empty or null colours clear them.
     */
    public void setColors(List<Integer> listTo, List<List<Integer>> listTos, String colorName,
                          List<Integer> sences, int sencePos, int tabPos, long time) {
        FaceDateColor data = new FaceDateColor(listTo, listTos, colorName);
        for (int i = 0; i < list.size(); i++) {
            FaceDateView date = list.get(i);
            if (!sences.contains(date.sencePos) || date.time != time) continue;
            date.listTo = listTo;
            date.listTos = listTos;
            date.clsBit = data.clsBit;
            date.clsBit2 = data.clsBit2;
            if (date.listFrom != null && listTo != null && listTo.size() > 0)
                date.colors = FaceChangViewUtils.getColors(date.listFrom, listTo);
            else date.colors = null;
        }
        Draw();
    }

    /** Time of the picked layer, or of the layer added last when none was picked since. */
    public long getClickOnDrawListPosTime() {
        return clickOnDrawListPosTime;
    }

    /**
     * A press on a drawn layer of page (tips above 0) picks the topmost one there; a move drags
     * it; lifting keeps the offset. Returns whether a layer is picked.
     */
    public boolean onTouchEvent(MotionEvent event, int tips, int page) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickData = tips > 0 ? findLayer(event.getX() * scale, event.getY() * scale, page) : null;
                if (clickData != null) {
                    clickOnDrawListPosTime = clickData.time;
                    downX = event.getX();
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (clickData != null) {
                    setMoving(clickData, event.getX() - downX, event.getY() - downY);
                    if (clickData.nextData != null)
                        setMoving(clickData.nextData, event.getX() - downX, event.getY() - downY);
                    Draw();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (clickData != null) {
                    endMoving(clickData);
                    if (clickData.nextData != null) endMoving(clickData.nextData);
                    Draw();
                }
                break;
        }
        return clickData != null;
    }

    private void setMoving(FaceDateView date, float x, float y) {
        date.moveingX = x;
        date.moveingY = y;
    }

    private void endMoving(FaceDateView date) {
        date.movedX += date.moveingX;
        date.movedY += date.moveingY;
        date.moveingX = 0;
        date.moveingY = 0;
    }

    /** The topmost drawn layer of page with a visible pixel at picture point (x, y). */
    private FaceDateView findLayer(float x, float y, int page) {
        FaceDateView found = null;
        for (int i = 0; i < list.size(); i++) {
            FaceDateView date = list.get(i);
            if (date.tabPos != page || date.sencePos < 1 || date.bitmap == null
                    || date.bitmap.isRecycled() || date.imgInf == null) continue;
            if (found != null && date.sencePos < found.sencePos) continue;
            int px = (int) (x - date.imgInf.x - date.movedX * scale);
            int py = (int) (y - date.imgInf.y - date.movedY * scale);
            if (px < 0 || py < 0 || px >= date.bitmap.getWidth() || py >= date.bitmap.getHeight()) continue;
            if ((date.bitmap.getPixel(px, py) >>> 24) != 0) found = date;
        }
        return found;
    }

    /** Removes the picked layer from the picture and its entries from MengActivity2.senceList. */
    public void deleteClickSence() {
        if (clickData == null) return;
        FaceDateView date = clickData;
        clickData = null;
        deleteSence(date.sencePos, date.tabPos);
        ArrayList<SenceData> senceList = MengActivity2.senceList;
        for (int i = senceList.size() - 1; i >= 0; i--) {
            if (senceList.get(i).sencePos == date.sencePos && senceList.get(i).tabPos == date.tabPos) {
                senceList.remove(i);
            }
        }
    }

    /** Offsets are matched by sencePos and tabPos, a layer's place in the picture. */
    @Override
    public void getMoveInfo(ArrayList<SenceData> infoD) {
        for (int i = 0; i < infoD.size(); i++) {
            SenceData info = infoD.get(i);
            for (int j = 0; j < list.size(); j++) {
                FaceDateView date = list.get(j);
                if (info.sencePos == date.sencePos && info.tabPos == date.tabPos) {
                    info.movedX = date.movedX;
                    info.movedY = date.movedY;
                }
            }
        }
    }

    @Override
    public void setMoveInfo(ArrayList<SenceData> infoD) {
        for (int i = 0; i < infoD.size(); i++) {
            SenceData info = infoD.get(i);
            for (int j = 0; j < list.size(); j++) {
                FaceDateView date = list.get(j);
                if (info.sencePos == date.sencePos && info.tabPos == date.tabPos) {
                    date.movedX = info.movedX;
                    date.movedY = info.movedY;
                }
            }
        }
    }

    @Override
    public void clear() {
        clickData = null;
        clickOnDrawListPosTime = 0;
        super.clear();
    }
}
