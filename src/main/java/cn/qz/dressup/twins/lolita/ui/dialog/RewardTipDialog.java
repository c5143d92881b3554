package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.qz.dressup.twins.lolita.R;

/**
 * Offer of a reward video: an image and one button whose picture is {@link #buttonRes}
 * ({@code tv_confirm}); {@code tv_cancel} declines.
 */
public class RewardTipDialog extends BaseDialog {
    /** Drawable of the confirm button, 0 for the plain button. */
    public int buttonRes;

    public RewardTipDialog(Context context) {
        super(context, R.layout.dialog_reward_tip, true);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void bind() {
        if (buttonRes != 0) {
            findViewById(R.id.tv_confirm).setBackgroundResource(buttonRes);
        }
    }
}
