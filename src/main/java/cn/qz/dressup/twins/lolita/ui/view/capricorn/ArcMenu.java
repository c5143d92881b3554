package cn.qz.dressup.twins.lolita.ui.view.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.qz.dressup.twins.lolita.R;

/**
 * A round main button that opens and closes a set of child buttons laid on an arc around it.
 * The buttons sit at the centre of this view, shifted by the offset given to initArcMenuLocal.
 * Arc angles are measured from straight down, counter-clockwise on screen: 0 down, 90 right,
 * 180 up, 270 left.
 */
public class ArcMenu extends FrameLayout {
    private static final int MAIN_SIZE_DP = 60;
    private static final int PADDING_DP = 8;
    private static final long DURATION = 200;

    private final ImageView mainButton;
    private final List<ImageView> items = new ArrayList<>();
    private View.OnClickListener onClick;
    private int moveWidth, moveHeight;
    private int fromDegrees = 270, toDegrees = 360;
    private int childSize;
    private int gravityDegree;
    private int localX, localY;
    private boolean expanded = false;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        childSize = dp(38);
        mainButton = new ImageView(context);
        mainButton.setImageResource(R.drawable.arcmenu_main);
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                if (onClick != null) {
                    onClick.onClick(v);
                }
            }
        });
        addView(mainButton, new LayoutParams(dp(MAIN_SIZE_DP), dp(MAIN_SIZE_DP), Gravity.CENTER));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    /** The size (px) of the area the menu covers, used when its layout size is not fixed. */
    public void setMove(int width, int height) {
        moveWidth = width;
        moveHeight = height;
        requestLayout();
    }

    /** Adds one child button per image; child i gets ids[i] and sends its clicks to listener. */
    public void initArcMenu(int[] images, int[] ids, final View.OnClickListener listener) {
        for (int i = 0; i < images.length; i++) {
            final ImageView item = new ImageView(getContext());
            item.setImageResource(images[i]);
            item.setId(ids[i]);
            item.setVisibility(View.GONE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                    listener.onClick(v);
                }
            });
            items.add(item);
            // below the main button
            addView(item, items.size() - 1, new LayoutParams(childSize, childSize, Gravity.CENTER));
        }
        placeItems();
    }

    /** The arc from fromDegrees to toDegrees, and the child button size in dp. */
    public void setDegrees(int fromDegrees, int toDegrees, int childSizeDp) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.childSize = dp(childSizeDp);
        for (ImageView item : items) {
            LayoutParams lp = (LayoutParams) item.getLayoutParams();
            lp.width = childSize;
            lp.height = childSize;
            item.setLayoutParams(lp);
        }
        placeItems();
    }

    /** How far the main button turns while the menu is open. */
    public void setGravityDegree(int degree) {
        gravityDegree = degree;
    }

    /** Shifts the menu's buttons by (x, y) px from the centre of this view. */
    public void initArcMenuLocal(ArcMenu menu, int x, int y) {
        menu.localX = x;
        menu.localY = y;
        menu.mainButton.setTranslationX(x);
        menu.mainButton.setTranslationY(y);
        menu.placeItems();
    }

    /** An extra listener for the main button, called after it opens or closes the menu. */
    public void setOnClick(View.OnClickListener listener) {
        onClick = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        expanded = true;
        mainButton.animate().rotation(gravityDegree).setDuration(DURATION);
        for (int i = 0; i < items.size(); i++) {
            ImageView item = items.get(i);
            float[] p = itemPosition(i);
            item.setVisibility(View.VISIBLE);
            item.animate().translationX(p[0]).translationY(p[1]).alpha(1F).setDuration(DURATION);
        }
    }

    public void collapse() {
        expanded = false;
        mainButton.animate().rotation(0).setDuration(DURATION);
        for (final ImageView item : items) {
            item.animate().translationX(localX).translationY(localY).alpha(0F).setDuration(DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (!expanded) {
                                item.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /** Puts the children where the current state wants them, without animation. */
    private void placeItems() {
        for (int i = 0; i < items.size(); i++) {
            ImageView item = items.get(i);
            float[] p = expanded ? itemPosition(i) : new float[]{localX, localY};
            item.setTranslationX(p[0]);
            item.setTranslationY(p[1]);
            item.setAlpha(expanded ? 1F : 0F);
        }
    }

    /** Radius large enough that neighbouring children and the main button do not overlap. */
    private float radius() {
        int count = items.size();
        float gap = childSize + dp(PADDING_DP);
        float r = dp(MAIN_SIZE_DP) / 2F + gap / 2F + dp(PADDING_DP);
        if (count > 1) {
            double step = Math.toRadians(Math.abs(toDegrees - fromDegrees) / (double) (count - 1));
            if (step > 0) {
                r = Math.max(r, (float) (gap / (2 * Math.sin(Math.min(step, Math.PI) / 2))));
            }
        }
        return r;
    }

    private float[] itemPosition(int i) {
        int count = items.size();
        double degrees = count > 1 ? fromDegrees + (toDegrees - fromDegrees) * i / (double) (count - 1)
                : (fromDegrees + toDegrees) / 2.0;
        double a = Math.toRadians(degrees);
        float r = radius();
        return new float[]{localX + (float) (r * Math.sin(a)), localY + (float) (r * Math.cos(a))};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (moveWidth > 0 && moveHeight > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(moveWidth, widthMeasureSpec), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(moveHeight, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
