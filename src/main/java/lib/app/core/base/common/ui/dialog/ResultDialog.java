package lib.app.core.base.common.ui.dialog;

import android.content.Context;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.dialog.BaseDialog;

/** The lottery result: shows the prize image (imageRes); its confirm button closes it. */
public class ResultDialog extends BaseDialog {

    public ResultDialog(Context context) {
        super(context, R.layout.lottery_result_dialog, true);
    }
}
