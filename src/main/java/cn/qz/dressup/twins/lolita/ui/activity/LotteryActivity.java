/*
 * Runs a lottery screen. A draw costs 3 stored coins, is free once every 10 minutes, or follows a
 * watched rewarded video, and coins can also be bought or earned from an ad. A draw sets busy,
 * plays the slot animations and hands a randomly drawn tier to ShowPopupTask. That task starts a
 * chain of delayed Runnables that shows the popup and the result dialog, and the chain finally
 * credits the tier as coins through startCoinSpin. Coin count, draw progress and the last
 * free-draw time live in preferences under "coin", "process" and "preClickTime2". Coin changes go
 * out as CoinEvent on EventBus, tagged with this class name, and pendingCoins tells the
 * rewarded-video callbacks whether to run a draw or grant coins.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.qz.dressup.twins.lolita.listener.BillingListener;
import cn.qz.dressup.twins.lolita.event.CoinEvent;
import lib.core.app.base.common.listener.AdClosedListener;
import cn.qz.dressup.twins.lolita.ui.dialog.InfoDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.ShopDialog;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import lib.app.core.base.common.util.PrizeRandomizer;
import cn.qz.dressup.twins.lolita.util.TimeFormat;
import cn.qz.dressup.twins.lolita.util.ads.AdUtil;
import cn.qz.dressup.twins.lolita.util.ads.RewardedAdTracker;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.base.BaseActivity;
import cn.qz.dressup.twins.lolita.ui.view.ProgressImgView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LotteryActivity extends BaseActivity implements View.OnClickListener, RewardedVideoAdListener {
    /**
     * Set by playPrizeAnimation and cleared by ShowResultDialogTask; while true the draw and
     * ad-draw buttons do nothing, so only one prize chain runs at a time.
     */
    public Boolean busy = Boolean.valueOf(false);
    public Boolean clickIsSong = Boolean.valueOf(false);
    public int clickSoundId;
    public BillingListener billingListener;
    public GoogleBillingUtil billingUtil;
    public Chronometer freeTimer;
    /**
     * True when the free draw is available; cleared on a free draw and set again by
     * startFreeCountdown once 10 minutes have passed since the stored click time.
     */
    public Boolean freeReady = Boolean.valueOf(true);
    /**
     * Loaded from the "coin" preference only in onCreate, to draw the first count; later changes
     * go to preferences and the view directly.
     */
    public float coinCount = 0.0f;
    public TextView coinText;
    public ImageView leftImage;
    public RewardedAdTracker adTracker;
    public ImageView rightImage;
    /**
     * The shop button view, whose background also plays the coin-spin animation in startCoinSpin.
     */
    public LinearLayout spinner;
    public AnimationDrawable spinAnimation;
    public AnimationDrawable leftAnimation;
    public AnimationDrawable rightAnimation;
    public ImageView backButton;
    public ProgressImgView progressView;
    /**
     * Last progress value written to the bar and the "process" preference; each draw and each
     * rewarded video adds 10.
     */
    public int processValue;
    // 随机抽取奖励档位
    public PrizeRandomizer randomizer = new PrizeRandomizer();
    /**
     * Set in onRewarded and reset when an ad opens and after it closes, so onRewardedVideoAdClosed
     * grants something only if that video earned its reward.
     */
    public boolean rewardGranted;
    /**
     * Reward asked for by the last showRewardedAd call: -1 means a prize draw, 0 or more is a
     * number of coins to add (3 from the shop's ad button).
     */
    public int pendingCoins;
    // 奖励动画结束后显示结果弹窗的延迟Runnable句柄
    public Runnable pendingRunnable;
    // 弹窗展示动画
    public Animation popupAnimation;
    // 免费抽奖按钮
    public ImageView spinButton;
    // 弹窗
    public PrizePopup popup;

    /**
     * Adds exactly rewardAmount coins, one per timer tick. The tick that reaches ticks ==
     * rewardAmount cancels the timer but still adds its coin. rewardAmount must be positive,
     * because 0 divides by zero below.
     */
    public final void startCoinSpin(int rewardAmount) {
        spinner.setBackgroundResource(R.drawable.coinspinanim);
        spinAnimation = (AnimationDrawable) spinner.getBackground();
        spinAnimation.start();

        final int spinFrames = rewardAmount;
        // Spreads the coins over about one second: 5 coins give 200 ms per tick, 3 give 333 ms.
        // Amounts above 1000 give 0 ms, which Timer.schedule rejects.
        int frameInterval = (int) (1000L / rewardAmount);
        Timer timer = new Timer();

        TimerTask task = new TimerTask() {
            // Each spin counts its own ticks, so a second spin does not reset this one's count.
            int ticks;

            @Override
            public void run() {
                ticks++;
                if (ticks >= spinFrames) {
                    // The timer thread must not touch views, so the static frame is set through
                    // post on the UI thread.
                    spinner.post(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setBackgroundResource(R.mipmap.coinspinff);
                        }
                    });
                    spinAnimation.stop();
                    timer.cancel();
                }

                // 每个下落帧增加金币并更新显示
                int currentCoins = PrefsUtil.addInt(LotteryActivity.this, "coin", 1);
                // setDigitText applies its text through post, so calling it from this timer thread
                // is allowed.
                setDigitText(currentCoins + "", coinText);
                // The event's source is this class name, so this activity's own onEvent skips it
                // while other subscribers update their counts.
                EventBus.getDefault().post(new CoinEvent(LotteryActivity.this.getClass().toString(), currentCoins));
            }
        };
        timer.schedule(task, frameInterval, frameInterval);
        MediaPlayer coinSound = MediaPlayer.create(this, R.raw.smallgift);
        coinSound.setOnCompletionListener(MediaPlayer::release);
        coinSound.start();
    }

    public final void startFreeCountdown() {
        // A stored time of 0, or one in the future that gives a negative elapsed time after a
        // clock change, falls through to the ready state.
        long elapsed = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime2", 0L);

        // 间隔 < 10 分钟时显示倒计时；否则直接激活
        if (elapsed < 600000 && elapsed >= 0) {
            spinButton.setBackgroundResource(R.drawable.uibtnfreegua);
            freeReady = Boolean.valueOf(false);
            freeTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    long sinceClick = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime2", 0L);
                    // Example: a click 4 minutes ago gives sinceClick 240000, so 360000 ms remain
                    // and go to TimeFormat.formatTime for the label; at 600000 or more the ticking
                    // stops and the free draw is enabled again.
                    if (sinceClick >= 600000) {
                        chronometer.stop();
                        spinButton.setBackgroundResource(R.drawable.uibtnfree);
                        freeTimer.setText("");
                        freeReady = Boolean.valueOf(true);
                    } else {
                        chronometer.setText("00:" + TimeFormat.formatTime((int) (600000 - sinceClick)) + " free");
                    }
                }
            });
            // The Chronometer serves only as a once-per-second tick source; its own text is
            // replaced on every tick by the listener above.
            freeTimer.setFormat("%s");
            freeTimer.setBase(SystemClock.elapsedRealtime());
            freeTimer.start();
        } else {
            spinButton.setBackgroundResource(R.drawable.uibtnfree);
            freeTimer.setText("");
            freeReady = Boolean.valueOf(true);
        }
    }

    /**
     * Starts the two slot animations and, 3 seconds later, ShowPopupTask for the given tier. busy
     * stays true until ShowResultDialogTask runs, about 7.2 seconds in (3000 + 3000 + 1200 ms).
     * pendingRunnable keeps the first stage so onDestroy can cancel it.
     */
    public final void playPrizeAnimation(int tier) {
        busy = Boolean.valueOf(true);
        rightImage.setBackgroundResource(R.drawable.slotdraw);
        rightAnimation = (AnimationDrawable) rightImage.getBackground();
        rightAnimation.start();
        leftImage.setBackgroundResource(R.drawable.slotshine);
        leftAnimation = (AnimationDrawable) leftImage.getBackground();
        leftAnimation.start();
        pendingRunnable = new ShowPopupTask(this, tier);
        leftImage.postDelayed(pendingRunnable, 3000L);
    }

    /**
     * Renders each digit of fullText as its lotter_ image and leaves other characters as plain
     * text. Each digit 0 to 9 is searched as its own pattern, and every match gets an ImageSpan;
     * for "305", '0' covers index 1, '3' index 0 and '5' index 2.
     */
    public final void setDigitText(final CharSequence fullText, final TextView targetView) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(fullText);

        String[] digitChars = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        int[] digitFonts = new int[]{R.mipmap.lotter_0, R.mipmap.lotter_1, R.mipmap.lotter_2, R.mipmap.lotter_3, R.mipmap.lotter_4, R.mipmap.lotter_5, R.mipmap.lotter_6, R.mipmap.lotter_7, R.mipmap.lotter_8, R.mipmap.lotter_9};

        for (int digitIdx = 0; digitIdx < digitChars.length; digitIdx++) {
            Pattern pattern = Pattern.compile(digitChars[digitIdx]);
            Matcher matcher = pattern.matcher(fullText);
            while (matcher.find()) {
                ImageSpan digitSpan = new ImageSpan(this, digitFonts[digitIdx]);
                spannableBuilder.setSpan(digitSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        targetView.post(new Runnable() {
            @Override
            public void run() {
                targetView.setText(spannableBuilder);
            }
        });
    }

    /**
     * When AdUtil allows ads, this gets the shared rewarded-video instance, starts loading it and
     * registers this activity for its callbacks. Otherwise it clears the ad and hasPendingAd, so
     * showRewardedAd takes its no-ad path.
     */
    public final void loadRewardedAd() {
        if (AdUtil.canShowAd(this)) {
            hasPendingAd = true;
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            loadRewardedVideo();
            rewardedVideoAd.setRewardedVideoAdListener(this);
        } else {
            hasPendingAd = false;
            rewardedVideoAd = null;
        }
    }

    /**
     * Shows the rewarded video only if ads are allowed, the ad is loaded and hasPendingAd is set.
     * In every other case it repairs the ad state and shows the ShowLoadAD toast instead. The
     * reward is granted later, in onRewardedVideoAdClosed, according to pendingCoins.
     */
    public final void showRewardedAd(int rewardAmount) {
        pendingCoins = rewardAmount;

        // 有广告且已保存有效的 rewardedVideoAd
        if (AdUtil.canShowAd(this) && rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            if (rewardedVideoAd.isLoaded()) {
                // 有广告 + 已有效
                if (AdUtil.canShowAd(this) && hasPendingAd) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("OP_ACT", getLocalClassName() + "");
                    // OP_NAME labels the tracked event: any amount of 0 or more counts as the
                    // shop's free-coin offer, and -1 counts as the draw button.
                    params.put("OP_NAME", (pendingCoins >= 0 ? "ShopFree3" : "BtnFreeAD") + "");
                    params.put("OP_DETAIL", "coins:" + pendingCoins);
                    params.put("ADS_TYPE", "Rewarded");
                    adTracker.updateParams(params);
                    rewardedVideoAd.show();
                } else {
                    // 有广告 + 未保存
                    if (!hasPendingAd) {
                        loadRewardedAd();
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.ShowLoadAD), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // 无广告 / 广告无法展示
            if (!AdUtil.canShowAd(this)) {
                hasPendingAd = false;
                rewardedVideoAd = null;
            } else if (rewardedVideoAd != null && hasPendingAd) {
                if (!rewardedVideoAd.isLoaded()) {
                    loadRewardedVideo();
                }
            } else {
                // No ad object or no pending flag, so loading starts from scratch.
                loadRewardedAd();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.ShowLoadAD), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The billing helper is built on first use and then reused. Its listener gets the "Lott" tag,
     * which is the source string for which onEvent runs the coin-spin animation.
     */
    public final void showShopDialog() {
        if (billingUtil == null) {
            billingListener = new BillingListener("Lott");
            billingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, billingListener).build(this);
            billingListener.billingUtil = billingUtil;
        }
        ShopDialog shopDialog = new ShopDialog(LotteryActivity.this);
        shopDialog.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放音效
                playSound(clickIsSong, clickSoundId);
                switch (v.getId()) {
                    // The ad button asks for 3 coins; they are added in onRewardedVideoAdClosed
                    // only if the video pays out.
                    case R.id.twins_lotshopbtn6: {
                        // 广告
                        showRewardedAd(3);
                        break;
                    }
                    // Each purchase button must carry an Integer tag giving the position that
                    // selects its in-app SKU.
                    case R.id.twins_lotshopbtn1:
                    case R.id.twins_lotshopbtn2:
                    case R.id.twins_lotshopbtn3:
                    case R.id.twins_lotshopbtn4:
                    case R.id.twins_lotshopbtn5:
                    case R.id.twins_lotshopbtn: {
                        // 购买
                        billingUtil.purchaseInApp(LotteryActivity.this, billingUtil.getInAppSkuByPosition((Integer) v.getTag()));
                        break;
                    }
                }
            }
        };
        shopDialog.show();
    }

    @Override
    public void onClick(View view) {
        playSound(clickIsSong, clickSoundId);
        switch (view.getId()) {
            case R.id.twins_lotback: {
                // Back waits for the interstitial to close before finishing, the same way the back
                // key does in onKeyDown.
                showInterstitialThen(this, null, 8888, 2.0, 2.0, new AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                }, "UI_Back_Btn", "");
                break;
            }
            case R.id.twins_lotRequestbanner: {
                InfoDialog dialog = new InfoDialog(this);
                dialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickIsSong, clickSoundId);
                    }
                };
                dialog.show();
                break;
            }
            case R.id.twins_lotspinbtn: {
                showShopDialog();
                break;
            }
            case R.id.twins_lotdraw: {
                // Ignored while a prize chain is running.
                if (busy.booleanValue()) {
                    return;
                }

                int coins = PrefsUtil.getInt(this, "coin", 0);
                // An available free draw is used first, and coins only when it is not ready; with
                // fewer than 3 coins the shop opens and no draw happens.
                if (freeReady.booleanValue()) {
                    // 免费抽奖，不扣金币
                    freeReady = Boolean.valueOf(false);
                    spinButton.setBackgroundResource(R.drawable.uibtnfreegua);
                    // The click time is stored first, so startFreeCountdown sees an elapsed time
                    // near 0 and starts the 10-minute countdown.
                    PrefsUtil.putLong(this, "preClickTime2", System.currentTimeMillis());
                    startFreeCountdown();
                } else if (coins < 3) {
                    showShopDialog();
                    return;
                } else {
                    int newCount = PrefsUtil.addInt(this, "coin", -3);
                    coinText.setText(newCount + "");
                    setDigitText(newCount + "", coinText);
                    EventBus.getDefault().post(new CoinEvent(this.getClass().toString(), newCount));
                }

                // Every draw, free or paid, adds 10 to the stored progress; ResultDismissListener
                // checks it against 100 after the result is shown.
                int progress = PrefsUtil.getInt(this, "process", 0) + 10;
                processValue = progress;
                progressView.setProgress(progress);
                PrefsUtil.putInt(this, "process", processValue);
                int rewardTier = randomizer.draw();
                playPrizeAnimation(rewardTier);
                break;
            }
            case R.id.twins_lotspin: {
                if (busy.booleanValue()) {
                    return;
                }
                // -1 marks the reward as a draw rather than coins; see onRewardedVideoAdClosed.
                showRewardedAd(-1);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.twins_lottery);
        EventBus.getDefault().register(this);
        clickSoundId = soundPool.load(this, R.raw.dooropen, 1);
        // The sound setting comes from the "ANDROID_UTIL_CODE" preferences file and defaults to
        // on.
        clickIsSong = Boolean.valueOf(getSharedPreferences("ANDROID_UTIL_CODE", 0).getBoolean("clickIsSong", true));

        backButton = findViewWithClick(R.id.twins_lotback, true);
        spinner = findViewWithClick(R.id.twins_lotspinbtn, true);
        coinText = findViewById(R.id.twins_lotdrawFree4Txt);
        findViewWithClick(R.id.twins_lotRequestbanner, true);
        rightImage = findViewById(R.id.twins_lotshine);
        leftImage = findViewById(R.id.twins_lotdraw1);
        progressView = findViewById(R.id.twins_lotbar);
        spinButton = findViewWithClick(R.id.twins_lotdraw, true);
        findViewWithClick(R.id.twins_lotspin, true);
        freeTimer = findViewById(R.id.twins_lotdrawFreeTxt);

        coinCount = PrefsUtil.getInt(this, "coin", 0);
        progressView.setProgress(PrefsUtil.getInt(this, "process", 0));
        setDigitText(((int) coinCount) + "", coinText);

        // Clears the ad state before loadRewardedAd decides whether to load.
        rewardedVideoAd = null;
        hasPendingAd = false;
        loadInterstitial(this, "OP_NAME", "OP_DETAIL");
        // 加载激励广告
        loadRewardedAd();

        int progress = PrefsUtil.getInt(this, "process", 0);
        progressView.setProgress(progress);
        // Resumes an unfinished free-draw wait from the stored click time.
        startFreeCountdown();
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register in onCreate. The first pending stage of the prize
        // chain is cancelled and running animations stopped so they do not outlive the activity;
        // billing is released only if the shop created it.
        EventBus.getDefault().unregister(this);
        if (pendingRunnable != null) {
            leftImage.removeCallbacks(pendingRunnable);
        }
        if (leftAnimation != null) {
            leftAnimation.stop();
        }
        if (rightAnimation != null) {
            rightAnimation.stop();
        }
        if (billingUtil != null) {
            billingUtil.onDestroy(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinEvent event) {
        // Events this activity posted itself are skipped. A "Lott" source adds event.coins to the
        // stored balance one per tick through startCoinSpin; any other source only redraws the
        // count.
        if (!this.getClass().toString().equals(event.source)) {
            if (event.source.equals("Lott")) {
                this.startCoinSpin(event.coins);
            } else {
                this.setDigitText(event.coins + "", this.coinText);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed so that only the ad-close callback finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 展示插屏广告，等待用户关闭后再关闭当前 Activity
            this.showInterstitialThen(this, null, 8888, 2.0, 2.0, new AdClosedListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            }, "KeyCode_Back", "");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
    }

    @Override
    public void onRewarded(RewardItem item) {
        // Advances the bar by 10 from its shown value, wrapping to 0 past 100.
        int progress = progressView.getProgress() + 10;
        processValue = progress;
        if (progress > 100) {
            processValue = 0;
        }
        progressView.setProgress(processValue);

        // The stored progress plus 10 is then written to the bar and preferences, and
        // ResultDismissListener tests that stored value. Any rewarded video, for coins or a draw,
        // adds 10 just like a button draw.
        progress = (PrefsUtil.getInt(this, "process", 0)) + 10;
        processValue = progress;
        progressView.setProgress(progress);
        PrefsUtil.putInt(this, "process", processValue);

        adTracker.onRewarded();
        rewardGranted = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        adTracker.onAdClosed();
        // 奖励已发放，现在播放动画
        if (rewardGranted) {
            // -1 from the draw button runs a prize draw, which costs no coins and leaves the free
            // timer alone; 3 from the shop adds 3 coins over about one second.
            if (pendingCoins < 0) {
                int rewardTier = randomizer.draw();
                playPrizeAnimation(rewardTier);
            } else {
                startCoinSpin(pendingCoins);
            }
        }
        rewardGranted = false;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // 首次加载就失败时统计对象尚未创建
        if (adTracker != null) {
            adTracker.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        adTracker.onAdLeftApplication();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The tracker is created once, on the first load, with placeholder labels; showRewardedAd
        // replaces its params before each show.
        if (adTracker == null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("OP_ACT", getLocalClassName() + "");
            params.put("OP_NAME", "OP_NAME");
            params.put("OP_DETAIL", "OP_DETAIL");
            params.put("ADS_TYPE", "Rewarded");
            adTracker = new RewardedAdTracker(params);
        }
        adTracker.onAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        adTracker.onAdOpened();
        // 每次新打开广告时重置标志
        rewardGranted = false;
    }

    @Override
    public void onRewardedVideoCompleted() {
        adTracker.onVideoCompleted();
    }

    @Override
    public void onRewardedVideoStarted() {
        adTracker.onVideoStarted();
    }

    /**
     * A transparent, non-focusable popup holding the prize image. With outside touches off it
     * stays up until ShowResultDialogTask dismisses it.
     */
    public class PrizePopup extends PopupWindow {
        public ImageView popupImage;

        public PrizePopup(Context context) {
            super(context);

            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setOutsideTouchable(false);
            this.setFocusable(false);
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(context).inflate(R.layout.twins_lottery_popup, null, false);
            this.popupImage = view.findViewById(R.id.twins_lotPopup);
            this.setContentView(view);
        }
    }
}
