/*
 * Undoes the window dimming set by ShowPopupTask, putting the activity window alpha back to 1
 * whenever the prize popup is dismissed.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

public class RestoreAlphaListener implements PopupWindow.OnDismissListener {
    public final ShowPopupTask task;

    public RestoreAlphaListener(ShowPopupTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = this.task.lottery.getWindow().getAttributes();
        lp.alpha = 1.0f;
        this.task.lottery.getWindow().setAttributes(lp);
    }
}
