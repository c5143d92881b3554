package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qz.dressup.twins.lolita.R;

/** Buy a locked item with coins: its picture and price; {@code tv_confirm} buys. */
public class UnlockDialog extends BaseDialog {
    /** Price in coins, shown in the dialog. Set before show(). */
    public int price;
    public final Bitmap bitmap;

    public UnlockDialog(Context context, Bitmap bitmap) {
        super(context, R.layout.dialog_unlock, true);
        this.bitmap = bitmap;
    }

    @Override
    protected void bind() {
        ImageView picture = findViewById(R.id.dlg_picture);
        if (bitmap != null) {
            picture.setImageBitmap(bitmap);
        }
        ((TextView) findViewById(R.id.dlg_price)).setText(getContext().getString(R.string.dlg_unlock_price, price));
    }
}
