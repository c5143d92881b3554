package lib.core.app.base.common.view.dialog;

import android.content.Context;
import android.view.View;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.dialog.BaseDialog;

/**
 * The notice BaseActivity shows while a recent ad was clicked more than once. Its confirm view is
 * R.id.tv_confirm; a click closes the dialog and goes to the listener.
 */
public class PromoDialog extends BaseDialog {

    public PromoDialog(Context context) {
        super(context, R.layout.promo_dialog, true);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
