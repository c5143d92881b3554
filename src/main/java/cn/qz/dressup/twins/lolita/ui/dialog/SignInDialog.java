package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qz.dressup.twins.lolita.R;

/**
 * Daily sign-in: the week's rewards with today's marked; {@code tv_confirm} takes today's reward
 * (granted by the caller's listener).
 */
public class SignInDialog extends BaseDialog {
    /** Coins for the 1st..7th day of a sign-in week; the week then starts again. */
    public static final int[] REWARDS = {3, 4, 5, 6, 7, 8, 10};

    /** Days signed in so far (the stored "loginDay"). */
    public final int times;

    public SignInDialog(Context context, int times) {
        super(context, R.layout.dialog_sign_in, true);
        this.times = times;
    }

    /** Today's reward when {@code times} days were signed in before. */
    public static int getReward(int times) {
        return REWARDS[Math.max(times, 0) % REWARDS.length];
    }

    @Override
    protected void bind() {
        int today = Math.max(times, 0) % REWARDS.length;
        ((TextView) findViewById(R.id.dlg_text)).setText(
                getContext().getString(R.string.dlg_sign_in_today, today + 1, getReward(times)));
        LinearLayout days = findViewById(R.id.dlg_days);
        for (int i = 0; i < REWARDS.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(12);
            cell.setText(getContext().getString(R.string.dlg_sign_in_day, i + 1, REWARDS[i]));
            cell.setTextColor(i == today ? Color.WHITE : Color.DKGRAY);
            if (i == today) {
                cell.setBackgroundResource(R.drawable.dlg_button);
            } else if (i < today) {
                cell.setAlpha(0.4f); // already taken this week
            }
            days.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
