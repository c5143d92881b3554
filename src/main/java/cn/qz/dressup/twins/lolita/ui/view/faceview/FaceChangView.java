/*
 * Builds a 600x600 ARGB picture from layered part images and hands it to a listener after most
 * changes. Callers add, replace or delete layers keyed by tab and layer index, set colour tables,
 * drag layers and set a background. Each of these calls updates the shared entry list and then
 * runs onDraw. onDraw paints the background or clears to transparent, draws layers in ascending
 * index with optional colour-matrix filters and drag offsets, and passes the bitmap to the
 * DrawListener. Two Handler loops switch eye layers between open and closed images on a 2000/300
 * ms cycle and redraw under lock. Layer positions and colour-swap lists are static, so
 * setInitSencePos affects every instance and has to run before layers are added.
 */
package cn.qz.dressup.twins.lolita.ui.view.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import base.app.common.core.lib.data.ImageRect;
import cn.qz.dressup.twins.lolita.model.SenceData;
import base.app.common.core.lib.util.ImageRectLoader;
import cn.qz.dressup.twins.lolita.util.TimeFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FaceChangView {
    /**
     * When this is true and a background is set, onDraw paints the background first; getNoBgBitmap
     * flips it for a single draw.
     */
    private Boolean bitmapBgIsShow =true;//底图是否显示
    /**
     * True only inside getBitmap; while it is set, both blink branches skip the closed-eye frame,
     * so a captured picture shows open eyes.
     */
    private Boolean bitmapSave=false;//用于获取图片的标识
    /**
     * Fixed output size; the constructor copies these values into wantW and wantH, so the canvas
     * is always 600x600.
     */
    public static final int imageYuanW =600;//图片原始宽度
    public static final int imageYuanH =600;//图片原始高度
    /**
     * Extra background height added in setBackground; at 0 the background's target height equals
     * wantH.
     */
    public static final int moveY=0;
    /**
     * Buffer of zeros, one int per canvas pixel, allocated on first use by initBitmap to clear the
     * canvas.
     */
    private int[] pixels;
    private static int wantW =600;//想要的尺寸
    private static int wantH =600;
    //脸的眨眼位置
    private int SenceMax =25;
    /**
     * Layer indices that get blink handling; setInitSencePos can replace 9 and 10 for the first
     * loop, while 12 and 13 for the second loop keep these defaults unless the public
     * IIYanZhuSencePosII is assigned directly.
     */
    private static int YanBaiSencePos = 9;
    private static int IIYanBaiSencePosII=12;
    private static int YanZhuSencePos = 10;
    public static int IIYanZhuSencePosII=13;
    //有变色要求的颜色  更改的那张图的位置
    private static List<Integer> coloursImageSencePos = new ArrayList<>();
    //有变色要求的部位 最后一层 部位
    private static ArrayList<Integer> listFairbChange =new ArrayList<>();
    /**
     * Colour tables by layer index; setColors stores one shared FaceDateColor under each given
     * index, and addSence copies from here so a layer loaded later picks up a colour chosen
     * earlier.
     */
    private SparseArray<FaceDateColor> colorTabMap =new SparseArray<>();
    //总的绘制容器
    private Canvas canvas;
    /**
     * Mutable ARGB target of all drawing; the same object goes to the listener and is returned by
     * the getters, so later frames overwrite what callers hold.
     */
    private Bitmap bitmap;
    private Bitmap bitmapBg;
    //运行时的参数
    private Handler handler = null;
    /**
     * Blink phase of the first loop: 0 is open and 1 is closed; it also indexes deley.
     */
    private int deleyPos=0;
    /**
     * Drives the first blink loop: each message flips the phase, posts the next message with the
     * new phase's delay, then redraws. The no-argument Handler constructor binds to the
     * constructing thread's Looper, so the view must be built on a thread that has one, and these
     * redraws run on that thread.
     */
    public static class MyHandler extends Handler {
        private WeakReference<FaceChangView> mTarget;
        public MyHandler(FaceChangView mTarget) {
            this.mTarget =new WeakReference<>(mTarget);
        }
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            // The weak reference lets the view be collected; once it is gone, no message is
            // reposted and the loop ends.
            if(mTarget.get()==null) return;
            mTarget.get().deleyPos++;
            if(mTarget.get().deleyPos>=mTarget.get().deley.length){
                mTarget.get().deleyPos=0;
            }
            // Posting before drawing measures the delay from here, so draw time does not stretch
            // the cycle; entering phase 1 posts with 300 ms and entering phase 0 with 2000 ms.
            mTarget.get().handler.sendEmptyMessageDelayed(1,mTarget.get().deley[mTarget.get().deleyPos]);
            // Holding lock keeps a blink frame from landing between the two flag flips in
            // getBitmap or getNoBgBitmap.
            synchronized (mTarget.get().lock) {
                mTarget.get().onDraw();
            }
        }
    }
    /**
     * Delay before the next message, indexed by the phase just entered: 2000 ms open, 300 ms
     * closed.
     */
    private long deley[] = new long[]{2000,300};
    private Handler handlerII = null;
    private int IIdeleyPosII =0;
    private long IIdeleyII[] = new long[]{2000,300};
    /**
     * Same loop as MyHandler for the second eye pair, using IIdeleyPosII and IIdeleyII; the two
     * loops are timed separately, so the pairs can blink out of step.
     */
    public static class IIMyHandlerII extends Handler {
        private WeakReference<FaceChangView> mTargetII;
        public IIMyHandlerII(FaceChangView mTargetII) {
            this.mTargetII =new WeakReference<>(mTargetII);
        }
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if(mTargetII.get()==null) return;
            mTargetII.get().IIdeleyPosII++;
            if(mTargetII.get().IIdeleyPosII >=mTargetII.get().IIdeleyII.length){
                mTargetII.get().IIdeleyPosII =0;
            }
            mTargetII.get().handlerII.sendEmptyMessageDelayed(1,mTargetII.get().IIdeleyII[mTargetII.get().IIdeleyPosII]);
            synchronized (mTargetII.get().lock) {
                mTargetII.get().onDraw();
            }
        }
    }
    /**
     * Shared paint; intiViewData sets or clears its colour filter before each layer, so a filter
     * never carries over to the next layer.
     */
    private Paint mPaint =new Paint (Paint.ANTI_ALIAS_FLAG);
    /**
     * Layer entries, at most one per tab and layer-index pair when added through addSence;
     * sencePos sets the drawing order, and entries that share an index draw in list order.
     */
    protected ArrayList<FaceDateView> list = new ArrayList<>();
    /**
     * Gate for drag handling; setLcationMove and setLcationEnd do nothing while it is false.
     */
    private Boolean movePart = false;//部位的移动
    private final Object lock = new Object();
    private final Boolean userSrcDrc =true;
    private DrawListener drawListener;//用于回显
    /**
     * Multiplier that turns drag offsets into canvas pixels; setShowView sets it from the first
     * frame shown after layout.
     */
    protected float scale = 0;//放大的比例 本来的参数用于布局
    /**
     * Entry currently being drawn, a field reused by every pass of the loop in onDraw.
     */
    private FaceDateView drawTemp = null;
    private Context context;
    /**
     * Creates both blink handlers and the mutable 600x600 target bitmap with its canvas; no blink
     * loop runs until an eye layer is loaded.
     */
    public FaceChangView(Context context) {
        this.context =context;
        handler =new MyHandler(this);
        handlerII=new IIMyHandlerII(this);
        wantW = imageYuanW;
        wantH = imageYuanH;
        bitmap = Bitmap.createBitmap(wantW , wantH , Bitmap.Config.ARGB_8888);
        BitmapFactory.Options options =new BitmapFactory.Options();
        options.inSampleSize=1;
        canvas = new Canvas(bitmap);
    }
    public static int getWantH(){
        return wantH;
    }
    public static int getWantW(){
        return wantW;
    }
    public void setMoveView(Boolean flag){
        movePart = flag;
    }
    /**
     * 移动开始
     */
    public void setLcationMove(int pointerCount,int tabPos,float moveX,float moveY){
        // Stores the in-progress offset on every entry of the tab and on its second image,
        // replacing the last value rather than adding to it, so it is the total drag since the
        // gesture began; with movedX 10 and a drag of 5 the layer draws at 15 while moving.
        if(pointerCount>0&&movePart){
            for (int i = 0; i <list.size() ; i++) {
                FaceDateView faceDate = list.get(i);
                if(faceDate.tabPos ==tabPos){
                    faceDate.moveingX =  moveX;
                    faceDate.moveingY =  moveY;
                    if(faceDate.nextData!=null){
                        faceDate.nextData.moveingX = moveX;
                        faceDate.nextData.moveingY = moveY;
                    }
                }
            }
            onDraw();
        }
    }
    /**
     * 移动结束
     */
    public void setLcationEnd(int pointerCount, int tabPos, float moveX, float moveY){
        // Folds the in-progress offset into the saved one and resets it; movedX 10 plus moveingX 5
        // becomes 15 with moveingX 0, so the layer stays where the drag left it.
        if(pointerCount>0&&movePart){
            for (int i = 0; i <list.size() ; i++) {
                FaceDateView faceDate = list.get(i);
                if(faceDate.tabPos ==tabPos){
                    faceDate.movedX+=faceDate.moveingX;
                    faceDate.movedY+=faceDate.moveingY;
                    faceDate.moveingX = 0;
                    faceDate.moveingY = 0;
                    if(faceDate.nextData!=null){
                        faceDate.nextData.movedX+=faceDate.nextData.moveingX;
                        faceDate.nextData.movedY+=faceDate.nextData.moveingY;
                        faceDate.nextData.moveingX = 0;
                        faceDate.nextData.moveingY = 0;
                    }
                }
            }
            onDraw();
            return;
        }
    }
    /**
     * 设置面板颜色
     */
    public  void setColors(List<Integer> listTo, List<List<Integer>> listTos,String colorName,List<Integer> list) {
        // All listed layer indices share one FaceDateColor. The last parameter, list, shadows the
        // field, so this.list is the layer list and list is the chosen indices.
        FaceDateColor data=new FaceDateColor(listTo,listTos,colorName);
        for (int i = 0; i < list.size(); i++) {
            colorTabMap.put(list.get(i), data);
        }
        for (int j = 0; j < this.list.size(); j++) {
            // Only loaded entries on a listed index are updated here; other layers get the colour
            // later from colorTabMap in addSence.
            if(!list.contains(this.list.get(j).sencePos))continue;
            this.list.get(j).listTo=listTo;
            this.list.get(j).listTos=listTos;
            this.list.get(j).clsBit=data.clsBit;
            this.list.get(j).clsBit2=data.clsBit2;
            // Colours are recomputed only when the entry has source colours and a non-empty
            // target; an empty target clears colors, so the layer draws without a filter.
            if( this.list.get(j).listFrom!=null&&this.list.get(j).listTo!=null&& this.list.get(j).listTo.size()>0)
                this.list.get(j).colors= FaceChangViewUtils.getColors(this.list.get(j).listFrom, this.list.get(j).listTo);
            else this.list.get(j).colors=null;
        }
        onDraw();
    }
    private void recycleBitmap(Bitmap bitmap){
        // Skips null and already-recycled bitmaps, so releasing twice does nothing.
        if (bitmap!=null&&!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Scales a rectangle in place; the first factor applies to x and width, the second to y and
     * height, and each result is truncated to int.
     */
    private void jiSuan(ImageRect imgInf,float zoomY,float zoomH){
        imgInf.x = (int)(imgInf.x*zoomY);	//图像坐标纵横坐标缩放
        imgInf.y = (int) (imgInf.y*zoomH);
        imgInf.w = (int) (imgInf.w*zoomY);
        imgInf.h = (int) (imgInf.h*zoomH);
    }
    //放大图片
    private Bitmap ZoomBitmap(Bitmap bitmap,int w,int h,FaceDateView date){
        // Reads the placement rectangle for the layer's file, keeps a copy on the entry and marks
        // the entry scaled, so this runs once per load. Both factors are 1.0, so the rectangle and
        // bitmap keep their size; w and h are not read.
        if (bitmap == null)
            return null;
        date.scale=true;
        ImageRect imgInf= ImageRectLoader.load(date.fileName);
        date.imgInf=new ImageRect(imgInf.x,imgInf.y,imgInf.w,imgInf.h);
        float zoomY= 1.0f;
        float zoomH= 1.0f;
        jiSuan(date.imgInf,zoomY,zoomH);
        Matrix matrix = new Matrix();
        //缩放的比例
        matrix.postScale(zoomY, zoomH);
        Bitmap bitmapDate = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the source is recycled only when the hash
        // codes differ; the returned bitmap stays usable when it is the same object.
        if(bitmapDate.hashCode()!=bitmap.hashCode()){
            bitmap.recycle();
        }
        return bitmapDate;
    }
    //初始化部件
    private void intiViewData(ColorMatrix colorMatrix,int index){
        //绘制部位
        if(list.get(index).colors!=null){
            // Loads the layer's colour matrix into the paint, or clears the filter for layers
            // without colours.
            setColorMatrixColors(colorMatrix,list.get(index).colors);
            mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }else{
            mPaint.setColorFilter(null);
        }
        //将每个部位放大 考虑多个点来表现部位？
        if(list.get(index).scale==false){
            // The first draw after a load places the layer; for colour-swap and eye layers the
            // second image is placed too, so it gets its own imgInf.
            list.get(index).bitmap= ZoomBitmap(list.get(index).bitmap, canvas.getWidth(), canvas.getHeight(),list.get(index));
            if(coloursImageSencePos.contains(list.get(index).sencePos)||list.get(index).sencePos== YanBaiSencePos||list.get(index).sencePos== YanZhuSencePos){
                if(list.get(index).nextData!=null)list.get(index).nextData.bitmap= ZoomBitmap(list.get(index).nextData.bitmap,canvas.getWidth(), canvas.getHeight(),list.get(index).nextData);
            }else if(coloursImageSencePos.contains(list.get(index).sencePos)||list.get(index).sencePos== IIYanBaiSencePosII ||list.get(index).sencePos== IIYanZhuSencePosII){
                if(list.get(index).nextData!=null)list.get(index).nextData.bitmap= ZoomBitmap(list.get(index).nextData.bitmap,  canvas.getWidth(), canvas.getHeight(),list.get(index).nextData);
            }
        }
        // With no placement read, the layer's rectangle is the whole canvas from the origin.
        if(list.get(index).imgInf==null)list.get(index).imgInf=new ImageRect(0, 0, wantW, wantH);
    }
    private void setColorMatrixColors(ColorMatrix colorMatrix,float[] colors){
        colorMatrix.set(colors);
    }
    /**
     * Redraws the whole frame from scratch on every call; it is synchronized on this view, and the
     * mutators call it without taking lock.
     */
    private synchronized void onDraw(){
        if(bitmap==null)return;
        long startTime = System.currentTimeMillis();
        // With a visible background, the background is painted first; otherwise initBitmap
        // overwrites every pixel with transparent, so removed layers do not linger.
        if(bitmapBg!=null&&bitmapBgIsShow)
        {
            mPaint.setColorFilter(null);
            canvas.drawBitmap(bitmapBg, 0, 0, mPaint);
        }else{
            initBitmap(bitmap);
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        // Layers draw in ascending index from 1 to SenceMax, so higher indices cover lower ones;
        // entries at index 0 or below, or with no bitmap, are never drawn.
        for (int i = 1; i <=SenceMax; i++) {
            for (int j = 0; j <list.size() ; j++) {
                drawTemp= list.get(j);
                if(drawTemp.sencePos!=i)continue;
                if(drawTemp.bitmap==null)continue;
                intiViewData(colorMatrix,j);
                if(drawTemp.sencePos == YanBaiSencePos||drawTemp.sencePos == YanZhuSencePos){
                    //眨眼时只绘制眼白的第二张图，否则绘制本身（眼珠调色时绘制其第二张图）
                    FaceDateView eyeData=null;
                    // In the closed phase only the first pair's white layer draws, using its
                    // second image at the white layer's saved offset; the pupil layer draws
                    // nothing.
                    if(deleyPos==1&&!bitmapSave){
                        if(list.get(j).sencePos == YanBaiSencePos){
                            eyeData= drawTemp.nextData;
                            if(eyeData!=null&&eyeData.bitmap!=null) {
                                eyeData.movedX=drawTemp.movedX;
                                eyeData.movedY=drawTemp.movedY;
                            }else{
                                eyeData=null;
                            }
                        }
                    }else {
                        eyeData= drawTemp;
                        // In the open phase a coloured pupil draws its second image when it has
                        // one.
                        if(eyeData.sencePos == YanZhuSencePos&&eyeData.colors!=null){
                            eyeData = eyeData.nextData!=null?eyeData.nextData:eyeData;
                        }
                    }
                    // Plain canvas drawing is used unless the layer is in listFairbChange or its
                    // listTos has exactly three entries; in those cases
                    // FaceChangViewUtils.drawBitmap gets clsBit for listFairbChange layers and
                    // clsBit2 for the rest.
                    if(eyeData!=null&&eyeData.bitmap!=null){
                        // moveY holds the horizontal offset and moveX the vertical one; movedX 40
                        // with scale 0.5 shifts the image 20 pixels right of imgInf.x.
                        float moveY = (eyeData.moveingX+eyeData.movedX)*scale;
                        float moveX = (eyeData.moveingY+eyeData.movedY)*scale;
                        //由于a,bd调色合一 部位多针对于 a调色 和 b的不调色 所有有时候需要指定类型
                        if(!listFairbChange.contains(drawTemp.sencePos)&&(list.get(j).listTos==null||list.get(j).listTos.size()!=3))
                            canvas.drawBitmap(eyeData.bitmap,eyeData.imgInf.x+moveY,eyeData.imgInf.y+moveX,mPaint);
                        else
                            FaceChangViewUtils.drawBitmap(eyeData.bitmap,mPaint,canvas,eyeData.imgInf.x+moveY,eyeData.imgInf.y+moveX,drawTemp.listTo,drawTemp.listTos,listFairbChange.contains(drawTemp.sencePos)?drawTemp.clsBit:drawTemp.clsBit2,userSrcDrc);
                    }
                }  else if(drawTemp.sencePos == IIYanBaiSencePosII ||drawTemp.sencePos == IIYanZhuSencePosII){
                    FaceDateView eyeData=null;
                    // Same phase logic as the first pair, driven by IIdeleyPosII from the second
                    // loop.
                    if(IIdeleyPosII ==1&&!bitmapSave){
                        if(list.get(j).sencePos == IIYanBaiSencePosII ){
                            eyeData= drawTemp.nextData;
                            if(eyeData!=null&&eyeData.bitmap!=null) {
                                eyeData.movedX=drawTemp.movedX;
                                eyeData.movedY=drawTemp.movedY;
                            }else{
                                eyeData=null;
                            }
                        }
                    }else{
                        eyeData= drawTemp;
                        if(eyeData.sencePos == IIYanZhuSencePosII&&eyeData.colors!=null){
                            eyeData = eyeData.nextData!=null?eyeData.nextData:eyeData;
                        }
                    }
                    if(eyeData!=null&&eyeData.bitmap!=null){
                        float moveY = (eyeData.moveingX+eyeData.movedX)*scale;
                        float moveX = (eyeData.moveingY+eyeData.movedY)*scale;
                        //由于a,bd调色合一 部位多针对于 a调色 和 b的不调色 所有有时候需要指定类型
                        if(!listFairbChange.contains(drawTemp.sencePos)&&(list.get(j).listTos==null||list.get(j).listTos.size()!=3))
                            canvas.drawBitmap(eyeData.bitmap,eyeData.imgInf.x+moveY,eyeData.imgInf.y+moveX,mPaint);
                        else
                            FaceChangViewUtils.drawBitmap(eyeData.bitmap,mPaint,canvas,eyeData.imgInf.x+moveY,eyeData.imgInf.y+moveX,drawTemp.listTo,drawTemp.listTos,listFairbChange.contains(drawTemp.sencePos)?drawTemp.clsBit:drawTemp.clsBit2,userSrcDrc);
                    }
                }else {
                    // Ordinary layers use the same crossed naming: moveY is horizontal and moveX
                    // is vertical.
                    float moveY = (drawTemp.moveingX+drawTemp.movedX)*scale;
                    float moveX = (drawTemp.moveingY+drawTemp.movedY)*scale;
                    if(drawTemp.nextData!=null){
                        // A layer with a second image draws that image instead when it has
                        // colours, at the main layer's rectangle and offset; otherwise it draws
                        // its own bitmap, so a coloured colour-swap layer shows its _f1 image.
                        boolean adjustColor = drawTemp.nextData.bitmap!=null&&drawTemp.colors!=null;
                        //由于a,bd调色合一 部位多针对于 a调色 和 b的不调色 所有有时候需要指定类型
                        if(!listFairbChange.contains(drawTemp.sencePos)&&(list.get(j).listTos==null||list.get(j).listTos.size()!=3)){
                            if(adjustColor){
                                canvas.drawBitmap(drawTemp.nextData.bitmap, drawTemp.imgInf.x + moveY, drawTemp.imgInf.y + moveX, mPaint);
                            }else {
                                canvas.drawBitmap(drawTemp.bitmap, drawTemp.imgInf.x + moveY, drawTemp.imgInf.y + moveX, mPaint);
                            }
                        }else if(adjustColor){
                            FaceChangViewUtils.drawBitmap(drawTemp.nextData.bitmap,mPaint,canvas,drawTemp.imgInf.x+moveY,drawTemp.imgInf.y+ moveX,drawTemp.listTo,drawTemp.listTos,listFairbChange.contains(drawTemp.sencePos)?drawTemp.clsBit:drawTemp.clsBit2,userSrcDrc);
                        }else{
                            FaceChangViewUtils.drawBitmap(drawTemp.bitmap,mPaint,canvas,drawTemp.imgInf.x+moveY,drawTemp.imgInf.y+moveX,drawTemp.listTo,drawTemp.listTos,listFairbChange.contains(drawTemp.sencePos)?drawTemp.clsBit:drawTemp.clsBit2,userSrcDrc);
                        }
                    }else{
                        //由于a,bd调色合一 部位多针对于 a调色 和 b的不调色 所有有时候需要指定类型
                        if(!listFairbChange.contains(drawTemp.sencePos)&&(list.get(j).listTos==null||list.get(j).listTos.size()!=3))
                            canvas.drawBitmap(drawTemp.bitmap,drawTemp.imgInf.x+moveY,drawTemp.imgInf.y+moveX,mPaint);
                        else
                            FaceChangViewUtils.drawBitmap(drawTemp.bitmap,mPaint,canvas,drawTemp.imgInf.x+moveY,drawTemp.imgInf.y+moveX,drawTemp.listTo,drawTemp.listTos,listFairbChange.contains(drawTemp.sencePos)?drawTemp.clsBit:drawTemp.clsBit2,userSrcDrc);
                    }
                }
            }
        }
        long playTime = System.currentTimeMillis()-startTime;
        canvas.save();
        canvas.restore();
        // Every frame ends by passing the shared bitmap to the listener, on the thread that ran
        // onDraw.
        if(drawListener!=null){
            drawListener.onDraw(bitmap);
        }
    }
    /**
     * Redraws without taking lock, unlike the blink handlers and the bitmap getters.
     */
    public void Draw(){
        onDraw();
    }
    /**
     * @param bitmapLoc  bitmap文件的名称
     * @param listT      颜色变换的数组
     * @param sencePos   部位
     * @param tabPos     设置选中部分的位置
     * @param time       更换图片的时间
     */
    public void addSenceDraw(String bitmapLoc, List<Integer> listT, int sencePos, int tabPos, long time) {
        //变化部位的存储
        addSence(bitmapLoc,listT,sencePos,tabPos,time);
        //单独绘制更新图层
        onDraw();
    }
    /**
     * 设置部位之间的集合关系
     */
    public static void setInitSencePos(int sencePos, int yanZhuSencePos, List<Integer> scImageSencePos, List<Integer> iiSencePos){
        //眨眼
        YanBaiSencePos =sencePos;
        //眨眼
        YanZhuSencePos =yanZhuSencePos;
        // Both static lists are replaced, not merged, and every instance shares them; entries
        // already loaded keep the second images chosen when they were added.
        listFairbChange.clear();
        listFairbChange.addAll(iiSencePos);//需要改变肤色
        coloursImageSencePos.clear();
        coloursImageSencePos.addAll(scImageSencePos);//有变色要求需要更换图片
    }
    /**
     * 变色部位与眨眼部位的第二张图的初始化
     */
    private void initSpecialBitmap(FaceDateView date,String bitmapLoc,int sencePos){
        // Colour-swap layers are checked before eye layers: their second image is the same path
        // with _f0 replaced by _f1, and no blink loop is started.
        if(coloursImageSencePos.contains(sencePos)) {
            FaceChangViewUtils.init2Bitmap(date, bitmapLoc.replace("_f0","_f1"));
        }else if(sencePos==
                YanZhuSencePos ||sencePos== YanBaiSencePos){
            // An eye layer's second image is the path with _f0.png replaced by _f1.png; a white
            // layer instead gets the path with c.png replaced by b.png. Only loading the pupil
            // layer restarts the loop.
            String bitmapLocII=bitmapLoc.replace("_f0.png","_f1.png");
            // Reloading the eyeball layer cancels the reposting messages (what=1) and restarts the
            // cycle with the same code, so one loop runs; the first closed phase arrives 1500 ms
            // after loading.
            if(sencePos== YanBaiSencePos){
                bitmapLoc.replace("b.png","c.png");
                bitmapLocII=bitmapLoc.replace("c.png","b.png");
            }else {
                handler.removeMessages(1);
                deleyPos=0;
                handler.sendEmptyMessageDelayed(1, 1500L);
            }
            FaceChangViewUtils.init2Bitmap(date, bitmapLocII);
        }  else if(sencePos== IIYanZhuSencePosII ||sencePos== IIYanBaiSencePosII){
            // Second eye pair, following the same rules with handlerII and IIdeleyPosII.
            String bitmapLocII=bitmapLoc.replace("_f0.png","_f1.png");
            if(sencePos== IIYanBaiSencePosII){
                bitmapLoc.replace("b.png","c.png");
                bitmapLocII=bitmapLoc.replace("c.png","b.png");
            }else {
                handlerII.removeMessages(1);
                IIdeleyPosII=0;
                handlerII.sendEmptyMessageDelayed(1, 1500L);
            }
            FaceChangViewUtils.init2Bitmap(date, bitmapLocII);
        }
    }
    /**
     * @param bitmapLoc 图片路径
     * @param listFrom  颜色变换的初值
     * @param sencePos  面板
     * @param tabPos    tab
     * @param time      设置时间
     */
    private void addSence(String bitmapLoc,List<Integer> listFrom,int sencePos,int tabPos,long time){
        //是否已有该部位
        Boolean isHasSencePos =false;
        // SenceMax grows so the draw loop reaches the new index; with 25, index 30 raises it to
        // 30, while index 25 leaves it unchanged because the loop already includes SenceMax.
        if(sencePos>SenceMax-1){
            SenceMax =sencePos;
        }
        //如果部位在tab同一个位置
        for (int i = 0; i < list.size(); i++) {
            //同一个部位
            if(list.get(i).tabPos==tabPos&&list.get(i).sencePos==sencePos){
                //释放操作
                list.get(i).imgInf=null;
                //处理特殊初始化
                initSpecialBitmap(list.get(i),bitmapLoc,sencePos);
                // The entry is reused: its imgInf was cleared and scale is reset below, so the
                // next draw re-reads the placement for the new file; getBitmap receives the old
                // bitmap along with the path.
                Bitmap mapDece = FaceChangViewUtils.getBitmap(list.get(i).bitmap, bitmapLoc, true);
                list.get(i).fileName=bitmapLoc;
                list.get(i).bitmap=mapDece;
                list.get(i).scale=false;
                list.get(i).time=time;
                list.get(i).listFrom=listFrom;
                // A colour chosen earlier through setColors for this index is copied in, so it
                // survives the image change.
                if(colorTabMap.get(sencePos)!=null){
                    list.get(i).listTo=colorTabMap.get(sencePos).listTo;
                    list.get(i).listTos=colorTabMap.get(sencePos).listTos;
                    list.get(i).clsBit=colorTabMap.get(sencePos).clsBit;
                    list.get(i).clsBit2=colorTabMap.get(sencePos).clsBit2;
                }
                // colors is recomputed only when both lists are present; otherwise the previous
                // value stays.
                if(list.get(i).listTo!=null&&list.get(i).listFrom!=null)
                    list.get(i).colors= FaceChangViewUtils.getColors(list.get(i).listFrom, list.get(i).listTo);
                colorTabMap.get(tabPos);
                isHasSencePos =true;
                break;
            }
        }
        // A tab and index pair not seen before gets a new entry, appended so it draws after
        // existing entries with the same index.
        if(!isHasSencePos){	//不存在该部位
            FaceDateView date = new FaceDateView();
            //处理特殊初始化
            initSpecialBitmap(date,bitmapLoc,sencePos);
            date.sencePos=sencePos;
            date.tabPos=tabPos;
            date.fileName=bitmapLoc;
            date.bitmap = FaceChangViewUtils.getBitmap(bitmapLoc);
            date.time=time;
            if(colorTabMap.get(sencePos)!=null){
                date.listTo=colorTabMap.get(sencePos).listTo;
                date.listTos=colorTabMap.get(sencePos).listTos;
                date.clsBit=colorTabMap.get(sencePos).clsBit;
                date.clsBit2=colorTabMap.get(sencePos).clsBit2;
            }
            date.listFrom=listFrom;
            if(date.listTo!=null&&listFrom!=null)
                date.colors= FaceChangViewUtils.getColors(listFrom, date.listTo);
            colorTabMap.get(tabPos);
            list.add(date);
        }
    }
    public void setBackground(String fileName){
        // The previous background bitmap is passed along with the new file name; when the result
        // is null, onDraw clears to transparent instead.
        bitmapBg = FaceChangViewUtils.getBitmap(bitmapBg, fileName, false);
        // Resizing happens when the width or the height differs. A 600x800 image becomes 600x600.
        if(bitmapBg!=null&&(bitmapBg.getWidth()!=wantW||bitmapBg.getHeight()!=wantH+moveY)){
            bitmapBg = TimeFormat.resize(bitmapBg, wantW, wantH+moveY);
        }
        onDraw();
    }
    /**
     * Releases every layer bitmap, forgets all colour tables and layers, and stops both blink
     * loops; the background and scale are kept, so the redraw shows only the background.
     */
    public void clear(){
        for (int i = 0; i <list.size() ; i++) {
            list.get(i).imgInf=null;
            list.get(i).colors = null;
            recycleBitmap(list.get(i).bitmap);
            list.get(i).bitmap=null;
            if(list.get(i).nextData!=null){
                recycleBitmap(list.get(i).nextData.bitmap);
                list.get(i).nextData.bitmap=null;
            }
        }
        colorTabMap.clear();
        handler.removeMessages(1);
        handler.removeMessages(0);
        // Passing null removes every pending callback and message, so no blink message posted
        // before clear can redraw.
        handler.removeCallbacksAndMessages(null);

        handlerII.removeMessages(1);
        handlerII.removeMessages(0);
        handlerII.removeCallbacksAndMessages(null);
        list.clear();
        onDraw();
    }
    /**
     * Copies saved drag offsets out to the SenceData entries with a matching layer index;
     * in-progress drags are left out, and when several tabs share an index the last entry in list
     * wins.
     */
    public void getMoveInfo(ArrayList<SenceData> infoD){
        for (int i = 0; i < infoD.size(); i++) {
            FaceDateView date;
            SenceData infoDate = infoD.get(i);
            for (int j = 0; j < list.size(); j++) {
                date = list.get(j);
                if(infoDate.sencePos==date.sencePos){
                    infoDate.movedX=date.movedX;
                    infoDate.movedY=date.movedY;
                }
            }
        }
    }
    /**
     * Returns the indices on the given tab whose load time differs from time; the same index can
     * appear more than once.
     */
    public ArrayList<Integer> getSence(int sencePos, int tabPos, long time) {
        ArrayList<Integer> getSencePos =new ArrayList<>();
        for (int i = 0; i <list.size() ; i++) {
            if(list.get(i).tabPos==tabPos&&list.get(i).time!=time){
                getSencePos.add(list.get(i).sencePos);
            }
        }
        return getSencePos;
    }
    public void deleteSence(int sencePos, int tabPos){
        // Matches are collected first and removed afterwards, so the loop's indices stay valid.
        FaceDateView date = null;
        ArrayList<FaceDateView> removeDate = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            date = list.get(i);
            if(date.sencePos==sencePos&&date.tabPos ==tabPos){
                date.imgInf=null;
                date.colors = null;
                recycleBitmap(date.bitmap);
                if(date.nextData!=null){
                    recycleBitmap(date.nextData.bitmap);
                }
                removeDate.add(date);
            }
        }
        for (int i = 0; i < removeDate.size(); i++) {
            list.remove(removeDate.get(i));
        }
        // Deleting a pupil layer stops its blink loop; deleting a white layer leaves the loop
        // running.
        if(sencePos==
                YanZhuSencePos){
            handler.removeMessages(1);
        }
        if(sencePos== IIYanZhuSencePosII){
            handlerII.removeMessages(1);
        }
        onDraw();
    }
    /**
     * The flag is flipped only around one draw, under lock, so the returned bitmap lacks the
     * background. The next frame draws it back into the same bitmap. Like the blink handlers, this
     * takes lock before onDraw takes this view, so the two cannot wait on each other.
     */
    public Bitmap getNoBgBitmap(){
        synchronized (lock) {
            bitmapBgIsShow = !bitmapBgIsShow;
            onDraw();
            bitmapBgIsShow = !bitmapBgIsShow;
        }
        return bitmap;
    }
    /**
     * bitmapSave forces the open-eye frame for the duration of this draw. The lock order is the
     * blink handlers': lock, then this view in onDraw.
     */
    public Bitmap getBitmap(){
        synchronized (lock) {
            bitmapSave= !bitmapSave;
            onDraw();
            bitmapSave= !bitmapSave;
        }
        return bitmap;
    }
    /**
     * 保存移动后的信息
     */
    public void setMoveInfo(ArrayList<SenceData> infoD){
        // Applies saved offsets to every entry with a matching index across all tabs, without
        // redrawing; the closed-eye image copies its white layer's offset when drawn.
        for (int i = 0; i < infoD.size(); i++) {
            FaceDateView faceDate;
            SenceData infoDate = infoD.get(i);
            for (int j = 0; j < list.size(); j++) {
                faceDate = list.get(j);
                if(infoDate.sencePos==faceDate.sencePos){
                    faceDate.movedX=infoDate.movedX;
                    faceDate.movedY=infoDate.movedY;
                }
            }
        }
    }

    /**
     * Replaces any earlier listener with one that posts each frame to the ImageView's thread,
     * whichever thread drew it.
     */
    public void setShowView(ImageView showView){
        setDrawListener(new DrawListener() {
            @Override
            public void onDraw(final Bitmap bitmap) {
                showView.post(new Runnable() {
                    @Override
                    public void run() {
                        showView.setImageBitmap(bitmap);
                        // scale is set once, from the first frame shown after the view is laid
                        // out: bitmap height over view height, for example 600/1200 gives 0.5.
                        // Until then it is 0 and drags have no visible effect.
                        if(scale == 0 && showView.getHeight() > 0){
                            //最大边
                            float scaleToBitmap = bitmap.getHeight()*1.0f/showView.getHeight();
                            float scaleToBitmapH = showView.getHeight();
                            float scaleToBitmapW = bitmap.getHeight();
                            scale = scaleToBitmap;
                        }
                    }
                });
            }
        });
    }
    //设置回调接口
    public void setDrawListener(DrawListener drawListener){
        this.drawListener=drawListener;
    }
    /**
     * Receives the shared canvas bitmap after every frame.
     */
    public interface DrawListener{
        void onDraw(Bitmap bitmap);
    }
    /**
     * setPixels copies values rather than blending them, so writing the zero buffer makes every
     * pixel fully transparent; a 600x600 canvas allocates 360000 ints once.
     */
    private void initBitmap(Bitmap bitmap){
        if(pixels==null){
            int yulben =bitmap.getWidth()*bitmap.getHeight();
            pixels = new int[yulben];
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
    public Boolean containsSences(List<Integer> sencePos) {
        // True when any loaded entry has one of the given indices; comparing int with Integer
        // unboxes, so a null element throws NullPointerException.
        Boolean hasSence =false;
        for (int i = 0; i <list.size() ; i++) {
            for (int k = 0; k < sencePos.size(); k++) {
                if(list.get(i).sencePos==sencePos.get(k)){
                    hasSence =true;
                    break;
                }
            }
        }
        return hasSence;
    }

}
