/*
 * WebView that calls DensityUtil.setDensity with its context and 1080 each time its overscroll
 * mode is set; View's constructor makes that call, so this also runs as each instance is built.
 */
package cn.qz.dressup.twins.lolita.base.densityview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import lib.core.app.base.common.density.DensityUtil;

public class DWebView extends WebView {
    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);

        DensityUtil.setDensity( getContext() , 1080);
    }

}
