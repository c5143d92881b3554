package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;

import cn.qz.dressup.twins.lolita.R;

/** Too few coins for an item; {@code tv_confirm} is "go to the shop" (the caller opens it). */
public class NoCoinsDialog extends BaseDialog {

    public NoCoinsDialog(Context context) {
        super(context, R.layout.dialog_no_coins, true);
    }
}
