package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;

import cn.qz.dressup.twins.lolita.R;

/**
 * Free coins: {@code tv_cancel} watches a video for 10, {@code tv_confirm} takes 5. The callers
 * dismiss it themselves (a video that is not ready leaves it open with a toast).
 */
public class GiftDialog extends BaseDialog {

    public GiftDialog(Context context) {
        super(context, R.layout.dialog_gift, false);
    }
}
