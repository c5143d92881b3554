package cn.qz.dressup.twins.lolita.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.dressup.twins.lolita.R;

/**
 * Common part of the app's dialogs: inflates the layout on first show, shows {@link #imageRes}
 * in the view {@code dlg_image} (when set) and hands every button click to {@link #clickListener}.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    /** Image shown at the top of the dialog, 0 for none. Set before show(). */
    public int imageRes;
    /** Gets every button click; the caller switches on the view id. */
    public View.OnClickListener clickListener;

    private final int layoutRes;
    private final boolean closeOnClick;

    /**
     * @param closeOnClick true when any button closes the dialog before the listener runs
     *                     (the callers' listeners hold no reference to the dialog)
     */
    protected BaseDialog(Context context, int layoutRes, boolean closeOnClick) {
        super(context);
        this.layoutRes = layoutRes;
        this.closeOnClick = closeOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView image = findViewById(R.id.dlg_image);
        if (image != null) {
            if (imageRes != 0) {
                image.setImageResource(imageRes);
            } else {
                image.setVisibility(View.GONE);
            }
        }
        bind();
        for (int id : buttonIds()) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    /** Fills the dialog's own views; called after the layout is set. */
    protected void bind() {
    }

    /** Ids of the views whose clicks go to clickListener. */
    protected int[] buttonIds() {
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    /** Whether a click on this button closes the dialog. */
    protected boolean closesOn(int id) {
        return closeOnClick;
    }

    @Override
    public void onClick(View v) {
        if (closesOn(v.getId())) {
            dismiss();
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
