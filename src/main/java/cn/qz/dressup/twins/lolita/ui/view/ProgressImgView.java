/*
 * Draws a rounded horizontal bar: a translucent dark track across the whole view, then a fill in
 * the theme colour whose width is the progress percentage of the view width; setProgress stores
 * the value and requests a redraw.
 */
package cn.qz.dressup.twins.lolita.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.qz.dressup.twins.lolita.R;

/** A progress bar of 0..100 (the lottery's bonus bar); values outside are drawn clamped. */
public class ProgressImgView extends View {
    /**
     * Stored as given, without clamping, so getProgress can return values outside 0..100.
     */
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ProgressImgView(Context context) {
        this(context, null);
    }

    public ProgressImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(96, 0, 0, 0));
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorTwinsTyphon));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Clamping only affects drawing: 150 draws a full bar, -5 draws no fill.
        int shown = Math.max(0, Math.min(100, progress));
        if (shown > 0) {
            // For a 200 px wide view at progress 30, the fill ends at 60 px.
            rect.set(0, 0, getWidth() * shown / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
    }
}
