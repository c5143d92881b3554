package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.qz.dressup.twins.lolita.R;

/**
 * Image with confirm / cancel (reset, set wallpaper). Without an image it is the lottery's
 * help: its rules as text and one button.
 */
public class InfoDialog extends BaseDialog {

    public InfoDialog(Context context) {
        super(context, R.layout.dialog_info, true);
    }

    public InfoDialog(Context context, int imageRes) {
        this(context);
        this.imageRes = imageRes;
    }

    @Override
    protected void bind() {
        boolean plain = imageRes == 0;
        findViewById(R.id.dlg_text).setVisibility(plain ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_cancel).setVisibility(plain ? View.GONE : View.VISIBLE);
    }
}
