/*
 * RecyclerView that calls DensityUtil.setDensity with its context and 1080 after every measure
 * pass and on every overscroll-mode change.
 */
package cn.qz.dressup.twins.lolita.base.densityview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import lib.core.app.base.common.density.DensityUtil;

public class DRecyclerView extends RecyclerView {
    public DRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Runs after super.onMeasure, so it affects later work rather than the measure just done.
        DensityUtil.setDensity( getContext() , 1080);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);

        // View's constructor calls setOverScrollMode, so this also runs while each instance is
        // built.
        DensityUtil.setDensity( getContext() , 1080);
    }
}
