/*
 * Runs a dress-up editor screen that stacks picture layers onto a canvas view (faceView), which
 * draws into backgroundImage. Taps in a pager grid flow through onItemClick to applyItem,
 * applyNode and addLayer, and colour choices flow through applyColors. Each of these keeps the
 * static placedItems list and faceView in step. Undo and redo push cloned snapshots of
 * placedItems, and restoreMoves or loadSavedProject rebuild the canvas from a list in two passes:
 * layers, then colours. Coins live in preferences under "coin" and are earned from a 15-minute
 * free gift, rewarded videos or purchases, with EventBus events keeping coin totals, the gift
 * timer and sound settings in step with other screens. onCreate loads the layer config on a worker
 * thread, posts the UI setup, and finally lets handleIntent choose between reset, random or
 * loading a saved project.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import a.a.b.b.g.j;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.h.a.f;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.base.BaseActivity;
import cn.qz.dressup.twins.lolita.bean.UnLock1DataSupport;
import cn.qz.dressup.twins.lolita.event.CoinEvent;
import cn.qz.dressup.twins.lolita.event.FinishEvent;
import cn.qz.dressup.twins.lolita.event.MusicSwitchEvent;
import cn.qz.dressup.twins.lolita.event.SoundSwitchEvent;
import cn.qz.dressup.twins.lolita.event.TimerEvent;
import cn.qz.dressup.twins.lolita.event.UpdateEvent;
import cn.qz.dressup.twins.lolita.gson.ConfigTabFromData;
import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.listener.BillingListener;
import cn.qz.dressup.twins.lolita.listener.ScrollGestureListener;
import cn.qz.dressup.twins.lolita.model.FastImageInfo;
import cn.qz.dressup.twins.lolita.model.LayerConfig;
import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.permission.PermissionUtils;
import cn.qz.dressup.twins.lolita.ui.action.AdDialogListener;
import cn.qz.dressup.twins.lolita.ui.action.AddThumbRunnable;
import cn.qz.dressup.twins.lolita.ui.action.BuyItemListener;
import cn.qz.dressup.twins.lolita.ui.action.ColorPickDismissListener;
import cn.qz.dressup.twins.lolita.ui.action.ColorPickListener;
import cn.qz.dressup.twins.lolita.ui.action.ColorTabClickListener;
import cn.qz.dressup.twins.lolita.ui.action.ConfigHelper;
import cn.qz.dressup.twins.lolita.ui.action.LoginRewardListener;
import cn.qz.dressup.twins.lolita.ui.action.PagerSetupRunnable;
import cn.qz.dressup.twins.lolita.ui.action.SaveDialogListener;
import cn.qz.dressup.twins.lolita.ui.adapter.PuzzleViewAdapter;
import cn.qz.dressup.twins.lolita.ui.adapter.ViewPageAdapter;
import cn.qz.dressup.twins.lolita.ui.dialog.InfoDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.GiftDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.NoCoinsDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.RewardTipDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.SaveDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.SettingsDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.ShopDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.SignInDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.UnlockDialog;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewFragment;
import cn.qz.dressup.twins.lolita.ui.view.faceview.FaceChangView;
import cn.qz.dressup.twins.lolita.util.DataStore;
import cn.qz.dressup.twins.lolita.util.ImageCache;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import cn.qz.dressup.twins.lolita.util.TimeFormat;
import cn.qz.dressup.twins.lolita.util.ads.AdUtil;
import cn.qz.dressup.twins.lolita.util.ads.RewardedAdTracker;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Acts as its own listener for rewarded-video callbacks, pager page changes, colour-grid item
 * clicks, button clicks and canvas touches, so all of these callbacks below share the fields of
 * one instance.
 */
public class MengActivity1 extends BaseActivity implements RewardedVideoAdListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

    public ViewPager viewPager;
    /**
     * Built on the loader thread in onCreate, so it stays null until config1.json has been read;
     * code run before then must not touch it.
     */
    public ViewPageAdapter pageAdapter;

    public HorizontalScrollView scrollView;

    /**
     * One thumbnail per page, indexed by page number; each has view id 3000 + index, which onClick
     * and onPageSelected rely on to map between tabs and pages.
     */
    public ImageView[] thumbViews;
    /**
     * Rebuilt each time the colour panel opens, one view per colour config of the current page.
     */
    public ImageView[] colorViews;
    /**
     * Boxed flags read from preferences in onCreate, each defaulting to true when the key is
     * unset; the settings dialog and the switch events flip them at run time.
     */
    public Boolean bgMusicOn = false, clickSoundOn = false, moveEnabled = false;
    /**
     * Sound ids returned by soundPool.load, later passed to playSound together with the matching
     * on/off flag.
     */
    public int soundTap, soundReward, soundError;
    /**
     * Holds the tips value (scene position) of the colour tab being edited, not a list index; the
     * colour panel sets it from its first tab, and colour picks, clears and findSelectedColors all
     * target it.
     */
    public int selectedTab = 0;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public int selectedColorIndex = 0;
    public PuzzleViewAdapter gridAdapter;
    public GridView gridView;

    public ImageView sampleImage, colorButton;
    /**
     * Page index that new layers are tagged with as tabPos; onPageSelected keeps it current.
     */
    public int currentPage = 0;
    /**
     * The down point and the latest move point of a canvas drag; onTouch sends their difference to
     * faceView as the layer offset.
     */
    public float touchDownX, touchDownY, touchX, touchY;

    /**
     * Parallel to groupTabs: loadLayerConfig fills both, and randomBtn draws one node from each
     * group and uses the groupTabs entry at the same index as its tabPos.
     */
    public ArrayList<ArrayList<DataNode>> nodeGroups = new ArrayList<>();
    public ArrayList<Integer> groupTabs = new ArrayList<>();
    /**
     * Last item tapped in a grid; buyItem reads its log to choose the unlock dialog's picture.
     */
    public DataNode selectedNode = null;
    /**
     * Each entry is a full snapshot: every SenceData in placedItems is cloned after faceView has
     * written its drag offsets into them. The top of each stack is its last element.
     */
    public ArrayList<ArrayList<SenceData>> undoStack = new ArrayList<>();
    public ArrayList<ArrayList<SenceData>> redoStack = new ArrayList<>();
    public ImageView undoButton, redoButton;

    public MediaPlayer bgMusic;
    public ConfigHelper dataHelper;
    /**
     * Static, so one list is shared by every instance of this screen and lives on after it;
     * onDestroy clears it. addLayer keeps one entry per sencePos by updating a match in place,
     * while restoreMoves and loadSavedProject replace the list object itself.
     */
    public static ArrayList<SenceData> placedItems = new ArrayList<>();

    public FaceChangView faceView;
    /**
     * Key of the saved project last opened through loadSavedProject.
     */
    public String currentKey = null;

    public LinearLayout thumbContainer;
    public ImageView backgroundImage;
    /**
     * Set by handleIntent; picks which extras decide between reset, random and loading a project.
     */
    public Boolean fromMain = false;

    public ImageView hintButton, loadingImage;
    public Chronometer timerChronometer;
    /**
     * flashAnimation spins on the coin-shop button while coins are paid out; timerAnimation plays
     * on the free-gift button once the gift is ready.
     */
    public AnimationDrawable flashAnimation, timerAnimation;
    public TextView coinText;
    /**
     * Page whose thumbnail currently shows the highlighted "_p" image; onPageSelected swaps it
     * back to the plain image before moving the highlight.
     */
    public int lastPage = 0;

    /**
     * Reused list that findSelectedColors clears and refills on each call.
     */
    public List<Integer> selectedColors;

    /**
     * Created on the first shop dialog and kept for the life of the screen; onDestroy releases it.
     */
    public GoogleBillingUtil billingUtil;
    public BillingListener billingListener;

    /**
     * tabDefs are the default items that resetBtn places; layerData holds one LayerConfig per
     * pager page and thumbnail.
     */
    public ArrayList<ConfigTabFromData.ItemsBean.DefBean> tabDefs = new ArrayList<>();
    public ArrayList<LayerConfig> layerData = new ArrayList<>();

    public Random random = new Random();


    /**
     * Created on the first ad-loaded callback; showRewardedAd swaps in the parameters of each
     * placement before it shows a video.
     */
    public RewardedAdTracker adTracker;
    /**
     * 1 marks a video shown to double a sign-in reward, which changes the tracked OP_NAME; the
     * close callback resets it to 0.
     */
    public int adSource = 0;
    /**
     * Set by onRewarded and cleared on open and close, so the close callback can tell whether this
     * showing earned the reward.
     */
    public boolean rewardGranted = false;
    public boolean pendingReward = false; // half the coins are given on close if the video was not finished
    public int pendingCoins = 0;          // coins to add on ad close


    /**
     * type > 0 selects the "double" artwork and button, and any other value selects the plain
     * coins pair. The same type goes to AdDialogListener, which handles the dialog's buttons.
     */
    public static void showLockDialog(MengActivity1 activity, int type) {
        RewardTipDialog dialog = new RewardTipDialog(activity);
        dialog.imageRes = type > 0 ? R.mipmap.img_reward_tip_double : R.mipmap.img_reward_tip_coins;
        dialog.buttonRes = type > 0 ? R.drawable.btn_tip_double : R.drawable.btn_tip_coins;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnClickListener(new AdDialogListener(activity, type));
        dialog.show();
    }

    /**
     * Shows the rewarded video ad for the given coins, reloading the ad when it is not available.
     */
    public static void showRewardedAd(MengActivity1 activity, int coinsReward) {
        // Stored first so that onRewardedVideoAdClosed knows the amount to pay out, whichever path
        // the show takes.
        activity.pendingCoins = coinsReward;

        if (AdUtil.canShowAd(activity)) {
            RewardedVideoAd rewardedVideoAd = activity.rewardedVideoAd;
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                if (activity.rewardedVideoAd.isLoaded()) {
                    if (AdUtil.canShowAd(activity) && activity.hasPendingAd) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("OP_ACT", "" + activity.getLocalClassName());
                        String opName;
                        // Worked case: adSource 1 with pendingCoins 20 gives "BtnSign10X2"; 10
                        // coins from the gift dialog give "BtnGiftX2"; any other amount, such as
                        // the shop's 3, gives "ShopFree3".
                        if (activity.adSource == 1)
                            opName = "BtnSign" + (activity.pendingCoins / 2) + "X2";
                        else if (activity.pendingCoins == 10)
                            opName = "BtnGiftX2";
                        else
                            opName = "ShopFree3";

                        map.put("OP_NAME", "" + opName);
                        map.put("OP_DETAIL", "coins:" + activity.pendingCoins);
                        map.put("ADS_TYPE", "Rewarded");
                        // Parameters are replaced just before show so that the tracker's following
                        // callbacks are reported under this placement.
                        activity.adTracker.updateParams(map);
                        activity.rewardedVideoAd.show();
                        return;
                    }
                    // When no load has been requested yet, one is started before the user is asked
                    // to wait.
                    if (!activity.hasPendingAd)
                        activity.loadRewardAd();
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.ShowLoadAD), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
        // Reached when ads may not be shown or no video is loaded: refreshRewardAd either drops
        // the ad or starts a new load, and the toast asks the user to wait.
        activity.refreshRewardAd();
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.ShowLoadAD), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the coin shop. The billing helper is built once and kept, and the listener gets the
     * helper back so it can use it on purchase callbacks. Numbered shop buttons buy products, and
     * one button plays a rewarded video worth 3 coins.
     */
    public final void showBillingDialog() {

        if (billingUtil == null) {
            billingListener = new BillingListener("meng1");
            GoogleBillingUtil util = billingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, billingListener).build(this);
            billingListener.billingUtil = util;
        }
        final ShopDialog dialog = new ShopDialog(
                this
        );

        dialog.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(clickSoundOn, soundTap);

                switch (v.getId()) {

                    case R.id.twins_lotshopbtn1:
                    case R.id.twins_lotshopbtn2:
                    case R.id.twins_lotshopbtn3:
                    case R.id.twins_lotshopbtn4:
                    case R.id.twins_lotshopbtn5:
                    case R.id.twins_lotshopbtn:
                        // Each purchase button must carry an Integer tag: it is cast to int and
                        // used as the position of the in-app product to buy.
                        billingUtil.purchaseInApp(MengActivity1.this, billingUtil.getInAppSkuByPosition((int) v.getTag()));
                        break;
                    //刷新广告视频
                    case R.id.twins_lotshopbtn6:
                        showRewardedAd(MengActivity1.this, 3);
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.show();
    }

    /**
     * Shows the unlock dialog at the given price; the purchase itself, with its coin deduction and
     * the node and grid position, is left to BuyItemListener. The dialog picture comes from
     * selectedNode, which onItemClick sets to this same item before calling here.
     */
    public final void buyItem(int price, final DataNode node, final int position) {
        UnlockDialog dialog = new UnlockDialog(
                this,
                j.h0(MengActivity1.this, selectedNode.getLog())
        );
        dialog.price = price;

        dialog.clickListener = new BuyItemListener(this, price, node, position);
        dialog.show();
    }

    /**
     * Empties both history stacks, the canvas and placedItems, then hands the now-empty list to
     * the pager adapter so its grids drop their selection marks.
     */
    public void clearBtn(View view) {
        redoStack.clear();
        undoStack.clear();
        faceView.clear();
        placedItems.clear();
        updateUndoRedoIcons();
        pageAdapter.setSelecteds(placedItems);
    }

    /**
     * Handles every touch on the screen before any view sees it. UP events also start the touch
     * effect at raw screen coordinates. Dispatch otherwise follows the platform default: the
     * window's views first, then onTouchEvent when none of them consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps the platform's onUserInteraction hook that the default dispatch calls on each
            // DOWN.
            onUserInteraction();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // particle burst at the touch point
            f particles = new f(this, 1000, R.mipmap.ic_particle, 300L);
            particles.e(0.05f, 0.2f, 0, 360);
            particles.m.add(new c.h.a.g.c_2(30.0f, 30.0f));
            particles.m.add(new c.h.a.g.a_2(0f, 0f, 90, 90));

            int count = 200;
            particles.b((int) ev.getRawX(), (int) ev.getRawY(), count, 200);

        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Pays countTimer coins, one per tick, spread over about one second: delay is 1000 /
     * countTimer ms, so 5 gives five ticks 200 ms apart. countTimer must be at least 1 (0 throws
     * on the division), and above 1000 the period becomes 0, which Timer.schedule rejects.
     */
    public final void startCoinTimer(final int countTimer) {
        loadingImage.setBackgroundResource(R.drawable.coinspinanim);
        flashAnimation = (AnimationDrawable) loadingImage.getBackground();
        flashAnimation.start();

        int delay = (1000 / countTimer);
        Timer timer = new Timer();

        TimerTask task = new TimerTask() {
            // Each timer counts its own ticks, so a second payout does not reset this one's count.
            int ticks;

            @Override
            public void run() {
                // The coin is still added on the tick that cancels the timer, so ticks 1 through
                // countTimer each pay one coin, countTimer in all.
                ticks++;
                if (ticks >= countTimer) {
                    // The task runs on the Timer thread, so the view change is posted to the
                    // view's thread.
                    loadingImage.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingImage.setBackgroundResource(R.mipmap.coinspinff);
                        }
                    });
                    flashAnimation.stop();
                    timer.cancel();
                }
                MengActivity1 activity = MengActivity1.this;
                int coins = PrefsUtil.addInt(activity, "coin", 1);
                dataHelper.showCoins("" + coins, coinText);

                // Tagged with this class as source, so this activity's own CoinEvent handler
                // ignores the event and only other screens update.
                EventBus.getDefault().post(new CoinEvent(activity.getClass().toString(), coins));

            }
        };

        long duration = delay;
        timer.schedule(task, duration, duration);
        MediaPlayer coinSound = MediaPlayer.create(this, R.raw.smallgift);
        // Each payout creates its own player, which releases itself when playback completes.
        coinSound.setOnCompletionListener(MediaPlayer::release);
        coinSound.start();
    }

    /**
     * Places the node's own layer and then each of its linked layers, all stamped with one
     * timestamp, but only when the node has a non-empty icon. Afterwards, in every case, faceView
     * names the colour scenes that this node's tips invalidates, and each of them is removed.
     */
    public final void applyNode(final DataNode node, final int posColor, final int tabPos) {

        long time = System.currentTimeMillis();

        if (node.getIcon() != null && node.getIcon().length() > 0) {
            addLayer(node.getIcon(), node.getColorNode(), node.getTips(), tabPos, time);

            ArrayList<DataNode> list = node.getDataNode();
            if (list != null && list.size() > 0) {
                //更新其他添加的图层
                for (int i = 0; i < list.size(); i++) {
                    DataNode dataNode = list.get(i);
                    addLayer(dataNode.getIcon(), dataNode.getColorNode(), dataNode.getTips(), tabPos, time);
                }
            }
        }
        //需要清除的颜色
        ArrayList<Integer> sences = faceView.getSence(node.getTips(), tabPos, time);
        for (int i = 0; i < sences.size(); i++) {
            int colorTab = sences.get(i);
            removeSence(colorTab, tabPos);
        }
    }

    /**
     * Inserts or updates the entry for sencePos in placedItems: a match gets the new filename and
     * colours but keeps its original tabPos, and otherwise a new entry is added. Scene 0 is the
     * background and is not passed to faceView; the path "my_wp_add1" instead opens the image
     * picker with request code 11, and onActivityResult adds the result through
     * addBackgroundImage.
     */
    public final void addLayer(String path, List<Integer> resId, int sencePos, int tabPos, long currentTime) {
        Boolean isup = false;
        for (int i = 0; i < placedItems.size(); i++) {
            if (placedItems.get(i).getSencePos() == sencePos) {
                placedItems.get(i).setFilename(path);
                placedItems.get(i).setColorFrom(resId);
                isup = true;
                break;
            }
        }
        if (!isup)
            placedItems.add(new SenceData(sencePos, resId, tabPos, path));

        if (sencePos == 0) {
            if (path.equals("my_wp_add1")) {
                dataHelper.pickImages(FaceChangView.getWantH(), FaceChangView.getWantW(), 11);
            }
        } else {
            faceView.addSenceDraw(path, resId, sencePos, tabPos, currentTime);
        }
    }


    /**
     * Shows the free-gift cooldown: gapTime is 15 × 60 × 1000 = 900000 ms, counted from
     * "preClickTime" in preferences. Worked case: a claim 10 minutes ago gives leave 600000, so
     * the wait icon shows and each tick displays 300000 ms remaining. A negative leave, meaning
     * the stored time is ahead of the clock, counts as ready.
     */
    public final void startPreClickTimer() {
        final int gapTime = 15 * 60 * 1000;
        final Context ctx = this.getApplicationContext();

        final long leave = System.currentTimeMillis() - PrefsUtil.getLong(ctx, "preClickTime", 0L);
        final long remain = System.currentTimeMillis() - PrefsUtil.getLong(ctx, "preClickTime", 0L);
        if (leave < gapTime && leave >= 0) {
            sampleImage.setBackgroundResource(R.mipmap.ic_gift_wait);
            timerChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer cArg) {
                    // leave is recomputed from the stored time on every tick, so a later claim
                    // made from another screen is picked up without restarting the chronometer.
                    long leave = System.currentTimeMillis() - PrefsUtil.getLong(ctx, "preClickTime", 0L);
                    if (leave >= gapTime) {

                        cArg.stop();
                        timerChronometer.setText("");
                        sampleImage.setBackgroundResource(R.drawable.gift_ready);
                        timerAnimation = (AnimationDrawable) sampleImage.getBackground();
                        timerAnimation.start();

                    } else {
                        cArg.setText(TimeFormat.formatTime((int) (gapTime - leave)));

                    }
                }
            });
            timerChronometer.setFormat("%s");
            // The base only drives the chronometer's own count; the tick listener overwrites the
            // displayed text on every tick.
            timerChronometer.setBase(SystemClock.elapsedRealtime());
            timerChronometer.start();
        } else {
            sampleImage.setBackgroundResource(R.drawable.gift_ready);
            timerAnimation = (AnimationDrawable) sampleImage.getBackground();
            timerAnimation.start();
            timerChronometer.setText("");
        }
    }

    /**
     * Removes the scene from the canvas and then the first placedItems entry with that sencePos;
     * addLayer keeps at most one such entry.
     */
    public final void removeSence(int colorTab, int tabPos) {
        faceView.deleteSence(colorTab, tabPos);
        for (int i = 0; i < placedItems.size(); i++) {
            if (placedItems.get(i).getSencePos() == colorTab) {
                placedItems.remove(i);
                break;
            }
        }
    }

    /**
     * Request 11 returns a list of picked images and 12 a single path; both need RESULT_OK and
     * data. Request 1 is not checked against resultCode: its "key" value "random" builds a random
     * outfit, and otherwise the project under "Key" is loaded. Request 2 delivers a cropped photo
     * under "path". The loads are posted with a 20 ms delay to run after the activity resumes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            for (String path : data.getStringArrayListExtra("result")) {
                addBackgroundImage(path);
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            addBackgroundImage(data.getStringExtra("result"));
        }
        if (requestCode == 1) {
            if (data != null) {
                final String longKey = data.getExtras().getString("Key");
                final String key = data.getStringExtra("key");

                backgroundImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("random".equals(key)) {
                            randomBtn(null);
                        } else {
                            loadSavedProject(MengActivity1.this, longKey);
                        }
                    }
                }, 20);

            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                final String path = data.getExtras().getString("path");

                Toast.makeText(this, "Photo:" + path, Toast.LENGTH_LONG).show();
                backgroundImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addBackgroundImage(path);

                    }
                }, 20);
                Log.d("Activity", "Crop Uri in path: data");
            }
        }
    }

    /**
     * An open colour panel is closed first, bringing back the tab strip; the screen itself only
     * closes when the panel is already hidden.
     */
    @Override
    public void onBackPressed() {
        if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            colorButton.setImageResource(R.mipmap.ic_color);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        playSound(clickSoundOn, soundTap);
        int id = view.getId();
        // Ids below 4000 are tab thumbnails (3000 + index): 3004 % 1000 = 4 selects page 4. The
        // flag stops onPageSelected from scrolling the strip, because the tapped tab is already in
        // view. Generated resource ids are far above 4000, so the switch below never matches a
        // thumbnail.
        if (id < 4000) {
            int page = id % 1000;
            skipPageChange = true;
            viewPager.setCurrentItem(page);
            if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                gridView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                colorButton.setImageResource(R.mipmap.ic_color);
            }
        }
        switch (id) {
            case R.id.btn_lottery:

                BaseActivity.launchActivity(this, LotteryActivity.class);


                break;
            case R.id.btn_coin_shop:
                showBillingDialog();

                break;
            case R.id.btn_redo:
                redoBtn(view);
                break;
            case R.id.btn_undo:
                undoBtn(view);
                break;
            case R.id.btn_color: {
                // The colour panel only opens when the current page has colour configs.
                int count = pageAdapter.getLayerData(viewPager.getCurrentItem()).getColorConfig().size();
                if (count > 0) {
                    if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                        gridView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        topLayout.setVisibility(View.VISIBLE);
                        colorButton.setImageResource(R.mipmap.ic_color);
                    } else {
                        colorButton.setImageResource(R.mipmap.ic_color_open);
                        int selectedItem = viewPager.getCurrentItem();
                        // The colour grid and its adapter are built on the first opening and
                        // reused afterwards; later openings only reset the selection.
                        if (gridAdapter == null || gridView == null) {
                            ArrayList<DataNode> clothList = dataHelper.loadNodeList("xml/config_c_clothes.json");
                            gridAdapter = new PuzzleViewAdapter(this, 2, selectedItem);
                            gridAdapter.setLoadImageList(clothList);
                            gridView = findViewById(R.id.grid_colors);
                            gridView.setAdapter(gridAdapter);
                            gridView.setOnItemClickListener(this);

                            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                        }

                        // Both selection setters are cleared, by index and by key, so no swatch
                        // shows as chosen when the panel reopens.
                        gridAdapter.setSelect(-1);
                        gridAdapter.setSelect("");
                        gridAdapter.notifyDataSetChanged();
                        gridView.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);

                        // The colour tabs are rebuilt for the current page. Tab 0 starts selected,
                        // with its highlighted "_p" icon and selectedTab set to its tips. Each
                        // thumbnail's plain tag holds its tips and tag_color_index holds its index
                        // for ColorTabClickListener.
                        selectedColorIndex = 0;
                        bottomLayout.removeAllViews();

                        LayoutInflater layoutInflater = getLayoutInflater();
                        List<LayerConfig.ColorConfig> lists = layerData.get(viewPager.getCurrentItem()).getColorConfig();
                        Bitmap bitmap;
                        colorViews = new ImageView[lists.size()];

                        for (int i = 0; i < lists.size(); i++) {

                            View bottomLayout_single = layoutInflater.inflate(R.layout.item_tab, null);
                            bottomLayout_single.setBackgroundColor(TimeFormat.getColor(this, R.color.tab_background));
                            ImageView thumb = bottomLayout_single.findViewById(R.id.iv_tab);
                            if (i == 0) {
                                selectedTab = lists.get(i).getTips();
                                bitmap = j.i0(this, lists.get(selectedColorIndex).getIcon().replace(".png", "_p.png"));
                            } else {
                                bitmap = j.i0(this, lists.get(i).getIcon());
                            }
                            thumb.setImageBitmap(bitmap);
                            thumb.setTag(lists.get(i).getTips());
                            thumb.setTag(R.id.tag_color_index, i);

                            thumb.setOnClickListener(new ColorTabClickListener(this, lists));
                            colorViews[i] = thumb;
                            bottomLayout.addView(bottomLayout_single);
                        }
                    }
                }

                break;
            }

            case R.id.btn_free_coins: {
                // Taps during the 15-minute cooldown do nothing; the same window check as
                // startPreClickTimer decides it.
                long leave = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0L);
                if (leave < 15 * 60 * 1000 && leave >= 0) {
                    break;
                }
                final GiftDialog dialog = new GiftDialog(this);
                dialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickSoundOn, soundTap);

                        switch (v.getId()) {
                            //看视频
                            case R.id.tv_cancel:
                                // The cooldown only starts when a video is ready. pendingReward
                                // makes the close callback pay half of the 10 coins even when the
                                // video is not watched to the end, and TimerEvent tells other
                                // screens to restart their cooldown display.
                                if (AdUtil.canShowAd(getApplicationContext()) && rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                                    dialog.dismiss();
                                    PrefsUtil.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                    startPreClickTimer();
                                    pendingReward = true; // tell onRewardedVideoAdClosed to give coins
                                    showRewardedAd(MengActivity1.this, 10);
                                    EventBus.getDefault().post(new TimerEvent(MengActivity1.this.getClass().toString()));
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.ShowLoadAD), Toast.LENGTH_LONG).show();
                                }
                                break;
                            // Taking the gift without a video starts the cooldown and pays 5 coins
                            // through startCoinTimer.
                            case R.id.tv_confirm:
                                dialog.dismiss();
                                PrefsUtil.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                startPreClickTimer();

                                startCoinTimer(5);
                                EventBus.getDefault().post(new TimerEvent(MengActivity1.this.getClass().toString()));
                                break;
                            default:
                                break;
                        }
                    }
                };
                dialog.show();

                break;
            }

            case R.id.btn_random:
                randomBtn(view);
                break;

            case R.id.btn_save_person:
                // The save dialog only opens once write access to storage is granted; a denial
                // leaves the screen unchanged.
                PermissionUtils.request(this, 1,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        new PermissionUtils.Callback() {
                            @Override
                            public void onGranted() {//同意权限
                                SaveDialog saveDialog = new SaveDialog(MengActivity1.this);
                                saveDialog.clickListener = new SaveDialogListener(MengActivity1.this);
                                saveDialog.show();
                            }

                            @Override
                            public void onDenied() {//拒绝权限

                            }
                        }
                );
                break;
            case R.id.btn_reset: {
                InfoDialog dialog = new InfoDialog(this);
                dialog.imageRes = R.mipmap.img_dialog_reset;
                dialog.setCanceledOnTouchOutside(false);
                dialog.clickListener =
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                switch (v.getId()) {
                                    case R.id.tv_confirm:
                                        // The reset runs 330 ms later, after the dialog has been
                                        // dismissed.
                                        backgroundImage.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                resetBtn(null);
                                                playSound(clickSoundOn, soundReward);
                                            }
                                        }, 330);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        playSound(clickSoundOn, soundTap);

                    }
                });
                dialog.show();

                break;
            }
            case R.id.btn_settings: {
                SettingsDialog dialogSettings = new SettingsDialog(this);
                dialogSettings.clickListener = new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          playSound(clickSoundOn, soundTap);

                                                          if (v.getId() != R.id.tv_cancel) {
                                                              if (v.getId() == R.id.btn_music) {
                                                                  // Each setting is flipped, saved to preferences and,
                                                                  // for music and sound, broadcast so other screens
                                                                  // follow. The music player is only started or paused
                                                                  // when its state differs from the new setting.
                                                                  bgMusicOn = !bgMusicOn;
                                                                  EventBus.getDefault().post(new MusicSwitchEvent(bgMusicOn));
                                                                  PrefsUtil.putBoolean(MengActivity1.this.getApplicationContext(), "bgIsSong", bgMusicOn);
                                                                  ((ImageView) v).setImageResource(bgMusicOn ? R.drawable.music_on : R.drawable.music_off);
                                                                  if (bgMusic != null) {
                                                                      if (bgMusicOn) {
                                                                          if (bgMusic.isPlaying())
                                                                              return;
                                                                          else
                                                                              bgMusic.start();
                                                                      } else {
                                                                          if (bgMusic.isPlaying()) {
                                                                              bgMusic.pause();
                                                                          } else
                                                                              return;
                                                                      }
                                                                  }
                                                              } else if (v.getId() == R.id.btn_sound) {
                                                                  clickSoundOn = !clickSoundOn;
                                                                  EventBus.getDefault().post(new SoundSwitchEvent(clickSoundOn));
                                                                  PrefsUtil.putBoolean(MengActivity1.this.getApplicationContext(), "clickIsSong", clickSoundOn);
                                                                  ((ImageView) v).setImageResource(clickSoundOn ? R.drawable.sound_on : R.drawable.sound_off);

                                                              } else if (v.getId() == R.id.btn_move_parts) {
                                                                  moveEnabled = !moveEnabled;
                                                                  // faceView receives the flag at once, so dragging on
                                                                  // the canvas follows the new setting immediately.
                                                                  faceView.setMoveView(moveEnabled);
                                                                  PrefsUtil.putBoolean(MengActivity1.this.getApplicationContext(), "movePart", moveEnabled);
                                                                  ((ImageView) v).setImageResource(moveEnabled ? R.drawable.move_on : R.drawable.move_off);

                                                              } else if (v.getId() == R.id.btn_exit) {
                                                                  finish();
                                                              }
                                                          }
                                                      }
                                                  };
                dialogSettings.show();
                break;
            }
            default:
                break;
        }
        Log.i("wp==", "View ID: " + view.getId());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Drops the restored page fragments, so that the pager shows ViewPageAdapter's own.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // Registered before any dialog or background work can post events that this screen
        // subscribes to.
        EventBus.getDefault().register(this);
        soundTap = soundPool.load(this, R.raw.click, 1);
        soundReward = soundPool.load(this, R.raw.chime, 1);
        soundError = soundPool.load(this, R.raw.reward, 1);
        bgMusicOn = this.getSharedPreferences("ANDROID_UTIL_CODE",
                0).getBoolean("bgIsSong", true);
        clickSoundOn = this.getSharedPreferences("ANDROID_UTIL_CODE",
                0).getBoolean("clickIsSong", true);

        moveEnabled = this.getSharedPreferences("ANDROID_UTIL_CODE",
                0).getBoolean("movePart", true);

        // Created here but only started in onResume when music is on; looping keeps it playing
        // until paused.
        bgMusic = MediaPlayer.create(this, R.raw.bg_music);
        bgMusic.setLooping(true);
        dataHelper = new ConfigHelper(this);

        setContentView(R.layout.activity_meng1);
        // The coin count is written straight into the view here, and again through showCoins once
        // coinText is set below.
        int val = PrefsUtil.getInt(this, "coin", 0);
        String coinFull = val + "";
        View coinView = findViewById(R.id.tv_coins);
        if (coinView instanceof TextView) {
            ((TextView) coinView).setText(coinFull);
        }
        coinText = (TextView) coinView;
        thumbContainer = findViewById(R.id.tab_strip);

        backgroundImage = findViewById(R.id.iv_canvas);
        hintButton = findViewWithClick(R.id.btn_free_coins, true);
        timerChronometer = findViewById(R.id.cm_free_coins);
        findViewWithClick(R.id.btn_settings, true);
        redoButton = findViewWithClick(R.id.btn_redo, true);
        undoButton = findViewWithClick(R.id.btn_undo, true);
        colorButton = findViewWithClick(R.id.btn_color, true);
        findViewWithClick(R.id.btn_save_person, true);
        findViewWithClick(R.id.btn_random, true);
        findViewWithClick(R.id.btn_reset, true);
        loadingImage = findViewWithClick(R.id.btn_coin_shop, true);
        findViewWithClick(R.id.btn_lottery, true);
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.canvas_background));
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImage.setOnTouchListener(this);

        // Built from the application context; it renders the placed layers into backgroundImage,
        // which also takes the canvas drags through onTouch.
        faceView = new FaceChangView(getApplicationContext());
        faceView.setMoveView(moveEnabled);

        faceView.setShowView(backgroundImage);

        viewPager = findViewById(R.id.pager);
        scrollView = findViewById(R.id.scroll_tabs);
        topLayout = findViewById(R.id.layout_tabs_panel);
        bottomLayout = findViewById(R.id.layout_color_tabs);
        new GestureDetector(this, new ScrollGestureListener(scrollView));
        // The free-gift button doubles as sampleImage, whose background startPreClickTimer
        // switches between the wait and ready images.
        sampleImage = hintButton;

        // A per-day key decides whether today's sign-in dialog was already shown; the dialog gets
        // "loginDay", and LoginRewardListener handles its reward.
        String oneTime = TimeFormat.getDayKey(0);
        boolean oneTimeState = getSharedPreferences("ANDROID_UTIL_CODE",
                Context.MODE_PRIVATE).getBoolean(oneTime, false);
        if (!oneTimeState) {
            int times = PrefsUtil.getInt(this, "loginDay", 0);
            SignInDialog loginDialog = new SignInDialog(MengActivity1.this, times);
            loginDialog.clickListener = new LoginRewardListener(this, times);

            loginDialog.show();
        }

        dataHelper.showCoins("" + PrefsUtil.getInt(this, "coin", 0), coinText);

        // Loads config1.json off the main thread, filling tabDefs, nodeGroups and groupTabs, and
        // builds one thumbnail per layer. Unlocked item names come from LitePal, newest unlock
        // first. Every view change is posted with runOnUiThread, and posts from one thread run in
        // order, so handleIntent runs after the thumbnails and pager are in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //读取数据
                layerData = dataHelper.loadLayerConfig("config1.json", tabDefs, nodeGroups, groupTabs, false);

                thumbViews = new ImageView[layerData.size()];
                LayoutInflater layoutInflater = getLayoutInflater();

                for (int i = 0; i < layerData.size(); i++) {
                    final View thumbContainer_single = layoutInflater.inflate(R.layout.item_tab, null);
                    thumbContainer_single.setBackgroundColor(TimeFormat.getColor(MengActivity1.this, R.color.tab_background));
                    ImageView thumb = thumbContainer_single.findViewById(R.id.iv_tab);
                    // The id 3000 + i is how onClick and onPageSelected find this tab again.
                    thumb.setId(3000 + i);
                    thumb.setTag(R.id.tag_tab_index, i);
                    Bitmap bitmap;
                    // Page 0 starts highlighted, which matches lastPage's initial value of 0.
                    if (i == 0) {
                        bitmap = j.i0(MengActivity1.this, layerData.get(0).getLog().replace(
                                ".png", "_p.png"));
                    } else {
                        bitmap = j.i0(MengActivity1.this, layerData.get(i).getLog());
                    }
                    thumb.setImageBitmap(bitmap);
                    thumbViews[i] = thumb;

                    thumb.setOnClickListener(MengActivity1.this);
                    runOnUiThread(new AddThumbRunnable(MengActivity1.this, thumbContainer_single));

                }
                ArrayList<String> unlockedLayers = new ArrayList<>();
                List<UnLock1DataSupport> l = LitePal.order("unLockTime desc").find(UnLock1DataSupport.class);
                for (int i = 0; i < l.size(); i++) {
                    unlockedLayers.add(l.get(i).getName());
                }
                pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), MengActivity1.this, MengActivity1.this, layerData);
                pageAdapter.setListUnLock(unlockedLayers);
                viewPager.addOnPageChangeListener(MengActivity1.this);

                runOnUiThread(new PagerSetupRunnable(MengActivity1.this));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleIntent(getIntent());
                    }
                });
            }
        }).start();

        MobileAds.initialize(this, getString(R.string.admob_app_id));
        rewardedVideoAd = null;
        hasPendingAd = false;
        // Fields are reset and a first video load starts, so a gift or shop video can be ready
        // before it is requested.
        loadRewardAd();
        startPreClickTimer();
    }

    @Override
    public void onDestroy() {

        // Posted before unregistering, so every screen subscribed to FinishEvent closes along with
        // this one.
        EventBus.getDefault().post(new FinishEvent());

        EventBus.getDefault().unregister(this);
        // placedItems is static, so it is cleared here to keep the next instance from inheriting
        // this outfit.
        placedItems.clear();
        bgMusic.release();
        soundPool.release();
        backgroundImage.setImageBitmap(null);
        faceView.clear();
        if (billingUtil != null)
            billingUtil.onDestroy(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        throw null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PuzzleViewAdapter adapter = (PuzzleViewAdapter) parent.getAdapter();
        adapter.setSelect(position);
        adapter.notifyDataSetInvalidated();
        // A double press is a second tap on the already selected item: after setSelect, the
        // current and previous selections are equal.
        Boolean isDoublePress = adapter.getSelect() == adapter.getPreSelect();
        DataNode item = (DataNode) adapter.getItem(position);
        selectedNode = item;
        int type = adapter.getType();
        playSound(clickSoundOn, soundTap);
        ArrayList<SenceData> temp = new ArrayList<>();
        // Drag offsets are copied into the items before they are cloned, so the undo snapshot
        // includes moved positions. The snapshot is pushed before any change and popped again when
        // a locked item cannot be paid for.
        faceView.getMoveInfo(placedItems);
        for (int i = 0; i < placedItems.size(); i++) {
            temp.add(placedItems.get(i).clone());
        }
        undoStack.add(temp);
        // Type 1 is an item grid and type 2 the colour grid. A locked item with enough coins goes
        // to buyItem; otherwise the no-coins dialog offers the shop.
        if (type == 1) {
            if (item.isLock()) {
                if (PrefsUtil.getInt(this, "coin", 0) >= item.getPrice()) {
                    buyItem(item.getPrice(), item, position);
                    return;
                }
                undoStack.remove(undoStack.size() - 1);
                NoCoinsDialog dialog = new NoCoinsDialog(this);
                dialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickSoundOn, soundTap);
                        if (v.getId() == R.id.tv_confirm) {
                            showBillingDialog();
                        }
                    }
                };
                dialog.show();
                return;
            }
            applyItem(isDoublePress, item, position, currentPage);
        } else if (type == 2) {
            int tabPos = currentPage;
            if (position == 0) {
                findSelectedColors();
                // The colours at selectedTab are gathered into selectedColors before the picker
                // opens, and the picker window is docked to the bottom edge.
                yuku.ambilwarna.AmbilWarnaDialog picker = new yuku.ambilwarna.AmbilWarnaDialog(this, primaryColor, false, new ColorPickListener(this));
                picker.getDialog().show();
                picker.getDialog().setTitle(null);
                Window window = picker.getDialog().getWindow();
                window.setGravity(Gravity.BOTTOM);
                picker.getDialog().setOnDismissListener(new ColorPickDismissListener(this));
            } else if (item.getLog().endsWith("/clear.png")) {
                ArrayList<Integer> sences = new ArrayList<>();
                sences.add(selectedTab);
                applyColors(null, null, null, sences, 0, tabPos);
            } else if (isDoublePress) {
                ArrayList<Integer> sences = new ArrayList<>();
                sences.add(selectedTab);
                applyColors(null, null, null, sences, 0, tabPos);
                gridAdapter.setSelect(-1);
                gridAdapter.notifyDataSetChanged();
            } else {
                ArrayList<Integer> sences = new ArrayList<>();
                sences.add(selectedTab);
                applyColors(item.getColorNode(), item.getColorNodes(), item.getLog(), sences, 0, tabPos);
            }
        }
        updateUndoRedoIcons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicSwitchEvent event) {
        bgMusicOn = event.enabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoundSwitchEvent event) {
        clickSoundOn = event.enabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinEvent msg) {
        // Events from this class are skipped. Source "meng1", the same name given to this screen's
        // BillingListener, carries a number of coins to pay out tick by tick; any other foreign
        // source carries a total that is only displayed.
        if (!getClass().toString().equals(msg.source)) {
            if (msg.source.equals("meng1")) {
                startCoinTimer(msg.coins);
            } else {
                dataHelper.showCoins(msg.coins + "", coinText);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerEvent msg) {
        // Another screen claimed the gift, so the cooldown display is restarted from the stored
        // claim time.
        if (!getClass().toString().equals(msg.source)) {
            startPreClickTimer();
        }
    }

    /**
     * Builds a random outfit: one node from each group, each with its linked layers, all stamped
     * with a single timestamp. Each group must be non-empty, because nextInt(0) throws. When the
     * first node has tips 0, index 0 is replaced by 1, so such a group needs at least two nodes; a
     * draw of 0 becomes 1.
     */
    public void randomBtn(View view) {
        redoStack.clear();
        undoStack.clear();
        faceView.clear();
        placedItems.clear();
        updateUndoRedoIcons();

        final long startTime = System.currentTimeMillis();

        for (int i = 0; i < nodeGroups.size(); i++) {
            ArrayList<DataNode> list = nodeGroups.get(i);
            Integer type = groupTabs.get(i);
            int randomIndex = random.nextInt(list.size());

            if (randomIndex == 0 && list.get(0).getTips() == 0)
                randomIndex = 1;


            DataNode data = list.get(randomIndex);
            addLayer(data.getIcon(), data.getColorNode(), data.getTips(), type, startTime);

            ArrayList<DataNode> dataNodeList = data.getDataNode();
            if (dataNodeList != null && dataNodeList.size() > 0) {

                for (int j = 0; j < dataNodeList.size(); j++) {
                    DataNode dataNode = dataNodeList.get(j);
                    addLayer(dataNode.getIcon(), dataNode.getColorNode(), dataNode.getTips(), type, startTime);
                }
            }
        }
        pageAdapter.setSelecteds(placedItems);
    }

    /**
     * Rebuilds the default outfit from tabDefs, each with its linked items. The tab field is a
     * string parsed to the page index, so a non-numeric value throws NumberFormatException.
     * faceView.Draw() then redraws once all layers are in.
     */
    public void resetBtn(View view) {
        redoStack.clear();
        undoStack.clear();
        placedItems.clear();
        faceView.clear();
        updateUndoRedoIcons();
        final long startTime = System.currentTimeMillis();
        for (int i = 0; i < tabDefs.size(); i++) {

            ConfigTabFromData.ItemsBean.DefBean node = tabDefs.get(i);
            Integer tabPos = Integer.parseInt(node.getTab());
            addLayer(node.getIcon(), node.getColor(), node.getTips(), tabPos, startTime);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> list = (ArrayList) node.getItem();

            if (list != null && list.size() > 0) {
                //通过node更新其他添加的图层
                for (int j = 0; j < list.size(); j++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean dataNode = list.get(j);
                    addLayer(dataNode.getIcon(), dataNode.getColor(), dataNode.getTips(), tabPos, startTime);
                }
            }

        }
        faceView.Draw();
        pageAdapter.setSelecteds(placedItems);
    }

    /**
     * hasPendingAd records that a load was requested. The platform's rewarded-video instance is
     * fetched again, a load starts, and this activity is set as its listener. When ads may not be
     * shown, both fields are cleared so the show paths fall back to a toast.
     */
    public final void loadRewardAd() {
        if (AdUtil.canShowAd(this)) {
            hasPendingAd = true;
            if (rewardedVideoAd != null)
                rewardedVideoAd = null;
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            loadRewardedVideo();
            rewardedVideoAd.setRewardedVideoAdListener(MengActivity1.this);
        } else {
            hasPendingAd = false;
            rewardedVideoAd = null;
        }
    }

    /**
     * Reuses the current ad when a load was already requested and only restarts the load if no
     * video is ready; otherwise it starts over through loadRewardAd.
     */
    public final void refreshRewardAd() {
        if (!AdUtil.canShowAd(this)) {
            hasPendingAd = false;
            rewardedVideoAd = null;
            return;
        }
        if (rewardedVideoAd != null && hasPendingAd) {

            if (!rewardedVideoAd.isLoaded()) {
                loadRewardedVideo();
                rewardedVideoAd.setRewardedVideoAdListener(MengActivity1.this);
            }
        } else {
            loadRewardAd();

        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The tracker is created once with placeholder parameters; showRewardedAd replaces them
        // with the real placement just before each showing.
        if (adTracker == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("OP_ACT", "" + getLocalClassName());
            map.put("OP_NAME", "OP_NAME");
            map.put("OP_DETAIL", "OP_DETAIL");
            map.put("ADS_TYPE", "Rewarded");
            adTracker = new RewardedAdTracker(map);
        }
        adTracker.onAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (adTracker != null) {
            adTracker.onAdOpened();
        }
        // Cleared at open so that a reward from an earlier showing cannot count for this one.
        rewardGranted = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        if (adTracker != null) {
            adTracker.onVideoStarted();
        }

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        adTracker.onRewarded();
        rewardGranted = true;

    }

    @Override
    public void onRewardedVideoCompleted() {
        if (adTracker != null) {
            adTracker.onVideoCompleted();
        }
    }

    /**
     * Gives the full coins when the video was rewarded, half of them when it was opened from the gift dialog
     * without a reward.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (adTracker != null) {
            adTracker.onAdClosed();
        }
        // Refreshing first lets the next video load while the coins are paid.
        refreshRewardAd();

        int coins = pendingCoins;
        // Worked cases: a gift-dialog video of 10 coins closed early pays 5; watched to the reward
        // it pays 10. A shop video (3 coins) closed early pays nothing, since pendingReward is
        // only set by the gift dialog.
        if (coins > 0 && pendingReward && !rewardGranted) {
            startCoinTimer(coins / 2);

        } else if (rewardGranted) {
            startCoinTimer(coins);
        }
        // Flags are cleared so that the next showing starts with no reward and the default source.
        rewardGranted = false;
        pendingReward = false;
        adSource = 0;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (adTracker != null) {
            adTracker.onAdLeftApplication();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (adTracker != null) {
            adTracker.onAdFailedToLoad(errorCode);
        }
    }

    /**
     * Colour pages refresh the fragment of the page just before them: if position 3 is a colour
     * page, fragment 2 is refreshed. Only ImageViewFragment pages have a refresh.
     */
    public final void updateFragment(int position) {
        int fixedPosition;
        boolean bool = pageAdapter.getIsColor(position);
        if (bool) {

            fixedPosition = position - 1;

        } else {
            fixedPosition = position;
        }
        Fragment fragment = pageAdapter.getItem(fixedPosition);
        if (fragment instanceof ImageViewFragment) {
            ((ImageViewFragment) fragment).refresh();

        }
    }

    /**
     * Copies the colours of the first placed entry whose sencePos equals selectedTab into the
     * reused selectedColors list, which ends up empty when there is none. The entry's own list, or
     * null, is returned.
     */
    public List<Integer> findSelectedColors() {
        List<Integer> list = null;
        int count = placedItems.size();

        for (int i = 0; i < count; i++) {
            SenceData data = placedItems.get(i);
            if (data.getSencePos() == selectedTab) {
                list = data.getColorTo();

                break;
            }
        }

        if (selectedColors == null) {
            selectedColors = new ArrayList<>();
        }
        selectedColors.clear();
        if (list != null && list.size() > 0) {
            selectedColors.addAll(list);
        }
        return list;
    }

    /**
     * The current state, with drag offsets, is pushed onto the undo stack before the redo snapshot
     * is restored; undoBtn mirrors this with the stacks swapped.
     */
    public void redoBtn(View view) {
        int size = redoStack.size();

        if (size > 0) {
            ArrayList<SenceData> layers = redoStack.remove(size - 1);
            ArrayList<SenceData> temp = new ArrayList<>();
            faceView.getMoveInfo(placedItems);
            for (int i = 0; i < placedItems.size(); i++) {
                temp.add(placedItems.get(i).clone());
            }
            undoStack.add(temp);


            restoreMoves(layers);
        }
        updateUndoRedoIcons();

    }

    public void undoBtn(View view) {
        int size = undoStack.size();

        if (size > 0) {
            ArrayList<SenceData> layers = undoStack.remove(size - 1);
            ArrayList<SenceData> temp = new ArrayList<>();
            faceView.getMoveInfo(placedItems);
            for (int i = 0; i < placedItems.size(); i++) {
                temp.add(placedItems.get(i).clone());
            }
            redoStack.add(temp);


            restoreMoves(layers);
        }
        updateUndoRedoIcons();

    }

    /**
     * Items with the delete-add flag toggle: a second tap removes the item's scene and each linked
     * scene and clears the selection in that page's grid, and a first tap places the item. The
     * page at tabPos must be an ImageViewFragment, because of the cast. Other items are always
     * placed.
     */
    public final void applyItem(Boolean isTap, DataNode node, final int posColor, int tabPos) {

        if (node.getDeleteAdd()) {
            if (isTap) {
                removeSence(node.getTips(), tabPos);
                ArrayList<DataNode> list = node.getDataNode();
                if (list != null && list.size() > 0) {

                    //更新其他添加的图层
                    for (int i = 0; i < list.size(); i++) {
                        DataNode dataNode = list.get(i);
                        removeSence(dataNode.getTips(), tabPos);
                    }
                }
                PuzzleViewAdapter adapter = ((ImageViewFragment) pageAdapter.getItem(tabPos)).getAdapter();
                adapter.setSelect(-1);
                adapter.notifyDataSetChanged();
            } else {
                System.out.println("data.getType()==1");
                applyNode(node, posColor, tabPos);
            }
        } else {
            applyNode(node, posColor, tabPos);
        }
    }

    /**
     * Each button shows its "on" icon only while its stack has at least one snapshot.
     */
    public void updateUndoRedoIcons() {
        if (undoStack.size() > 0) {
            undoButton.setImageResource(R.mipmap.ic_undo_on);
        } else {
            undoButton.setImageResource(R.mipmap.ic_undo_off);
        }
        if (redoStack.size() > 0) {
            redoButton.setImageResource(R.mipmap.ic_redo_on);
        } else {
            redoButton.setImageResource(R.mipmap.ic_redo_off);
        }
    }

    public final void addBackgroundImage(String imgPath) {
        // The picked image is handed, with a new name under the background directory of the form
        // bg<millis>.jpg, to j.h. That new path then becomes scene 0 on the current page and is
        // registered with the pager adapter.
        String suffix = TimeFormat.getBgDir(this) + "/bg" + System.currentTimeMillis() + ".jpg";
        j.h(new File(suffix), new File(imgPath));
        long time = System.currentTimeMillis();
        addLayer(suffix, null, 0, currentPage, time);
        pageAdapter.addBgData(suffix);
    }

    /**
     * Replaces the canvas with a project read from DataStore under the given key. Any failure,
     * including a bad key or cast, falls back to an empty list and the default outfit.
     */
    public static void loadSavedProject(MengActivity1 activity, final String projectKey) {
        activity.currentKey = projectKey;
        activity.redoStack.clear();
        activity.undoStack.clear();
        activity.faceView.clear();
        placedItems.clear();

        try {
            DataStore stored = DataStore.getInstance(activity.getApplicationContext());
            // placedItems now refers to the list that was read. Each addLayer call below finds an
            // entry with the same sencePos and rewrites it, so the list does not grow while
            // faceView gets each layer drawn.
            placedItems = (ArrayList<SenceData>) stored.read(projectKey);
            long time = System.currentTimeMillis();
            for (int i = 0; i < placedItems.size(); i++) {
                int colorIndex = placedItems.get(i).sencePos;
                List<Integer> colors = placedItems.get(i).colorFrom;
                String path = placedItems.get(i).Filename;
                activity.addLayer(path, colors, colorIndex, placedItems.get(i).tabPos, time);

            }
            // Offsets are applied once all layers exist, and colours after that, because
            // applyColors only acts on scenes that faceView already holds.
            activity.faceView.setMoveInfo(placedItems);
            for (int i = 0; i < placedItems.size(); i++) {
                int colorIndex = placedItems.get(i).sencePos;
                List<Integer> colors = placedItems.get(i).colorTo;
                List<Integer> sencePos = placedItems.get(i).sences;
                int tabPos = placedItems.get(i).tabPos;
                String path = placedItems.get(i).colorFile;
                if (colors != null && sencePos != null)
                    activity.applyColors(colors, placedItems.get(i).colorTos, path, sencePos, colorIndex, tabPos);
            }


        } catch (Exception e) {
            e.printStackTrace();
            placedItems = new ArrayList<>();
            activity.resetBtn(null);
        }
        activity.updateFragment(activity.viewPager.getCurrentItem());
        activity.pageAdapter.setSelecteds(placedItems);
    }

    public void saveProject(final String projectKey) {
        try {
            // Drag offsets are copied into the items before writing so a saved project keeps the
            // moved positions. When the write fails, no preview or project info is saved.
            faceView.getMoveInfo(placedItems);
            DataStore stored = DataStore.getInstance(getApplicationContext());
            stored.write(projectKey, placedItems);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The preview bitmap is stored under the same key, and the project info is written on a
        // worker thread.
        TimeFormat.saveBitmap(faceView.getBitmap(), projectKey);
        new Thread(new Runnable() {
            @Override
            public void run() {

                dataHelper.saveProjectInfo(projectKey);
            }
        }).start();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(final int position) {
        currentPage = position;
        if (skipPageChange) {
            skipPageChange = false;
        } else {
            int width, scrollX;
            View view = findViewById(position + 3000);
            view.measure(0, 0);
            width = view.getMeasuredWidth();
            scrollX = ((position % 100) * width) - scrollView.getScrollX();
            scrollView.smoothScrollBy(scrollX, 0);
        }
        int count = pageAdapter.getLayerData(viewPager.getCurrentItem()).getColorConfig().size();
        if (count > 0) {
            colorButton.setImageResource(R.mipmap.ic_color);
        } else {
            colorButton.setImageResource(R.mipmap.ic_color_none);
        }
        // The previous page's thumbnail returns to its plain image before the highlight moves to
        // the new page.
        Bitmap bitmap = j.i0(this, layerData.get(lastPage).getLog());
        thumbViews[lastPage].setImageBitmap(bitmap);
        lastPage = position;
        bitmap = j.i0(this, layerData.get(position).getLog().replace(".png", "_p.png"));
        thumbViews[lastPage].setImageBitmap(bitmap);
        updateFragment(position);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Set by onClick before it changes the page and consumed by the next onPageSelected.
     */
    public Boolean skipPageChange = false;

    /**
     * Colours the given scenes only if faceView reports that it contains them; otherwise a toast
     * says the part is not worn. Every placed entry whose sencePos is in sences stores the same
     * colour data, file and scene list, so restoreMoves can reapply them. Null colour data clears
     * the colour.
     */
    public void applyColors(List<Integer> clothData, List<List<Integer>> paintData, String groupTab, List<Integer> sences, int colorIndex, int tabPos) {

        if (faceView.containsSences(sences)) {

            faceView.setColors(clothData, paintData, groupTab, sences);
            for (int i = 0; i < placedItems.size(); i++) {
                if (sences.contains(placedItems.get(i).getSencePos())) {
                    placedItems.get(i).setColorTo(clothData);
                    placedItems.get(i).setColorTos(paintData);
                    placedItems.get(i).setSences(sences);
                    placedItems.get(i).setColorFile(groupTab);

                }

            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_part_not_worn), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the image cache and layer config written by onSaveInstanceState. Keys and infos
        // are paired by index, and the cache is only refilled when it is empty. The outfit itself
        // comes from the "temp" project that onStop writes.
        super.onRestoreInstanceState(savedInstanceState);

        Toast.makeText(getApplicationContext(), "onRestoreInstanceStateM1", Toast.LENGTH_LONG).show();
        ArrayList<LayerConfig> tempData = new ArrayList<>();
        ArrayList<FastImageInfo> tempSaches = new ArrayList<>();
        ArrayList<String> tempKeyes = new ArrayList<>();
        try {
            tempSaches = (ArrayList<FastImageInfo>) DataStore.getInstance().read("imgInfo");
            tempKeyes = (ArrayList<String>) DataStore.getInstance().read("imgInfoKey");
            tempData = (ArrayList<LayerConfig>) DataStore.getInstance().read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ImageCache.cache.size() == 0) {
            SimpleArrayMap<String, FastImageInfo> caches = ImageCache.cache;

            for (int i = 0; i < tempSaches.size(); i++) {
                caches.put(tempKeyes.get(i), tempSaches.get(i));
            }
        }
        // After 500 ms the first tab is clicked and the autosaved outfit loaded; after 700 ms the
        // current tab is clicked again, so the pager and strip show the page that is actually
        // selected.
        thumbContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbViews[0].performClick();
                updateFragment(0);
                loadSavedProject(MengActivity1.this, "temp");
            }
        }, 500);
        thumbContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbViews[viewPager.getCurrentItem()].performClick();
                updateFragment(viewPager.getCurrentItem());
            }
        }, 700);

        // Checked after the refill above, so the saved config is only appended when no cache
        // entries were restored.
        if (ImageCache.cache.size() == 0) {
            layerData.addAll(tempData);
        }
        getSupportFragmentManager().getFragments().clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Cache values and keys are written as two lists in the same order, matching how
        // onRestoreInstanceState pairs them. A write error is logged, and the platform state is
        // still saved.
        ArrayList<FastImageInfo> tempSaches = new ArrayList<>();
        ArrayList<String> tempKeyes = new ArrayList<>();
        ArrayMap<String, FastImageInfo> caches = ImageCache.cache;
        for (String key : caches.keySet()) {
            tempSaches.add(caches.get(key));
            tempKeyes.add(key);
        }
        try {
            DataStore.getInstance().write("imgInfo", tempSaches);
            DataStore.getInstance().write("imgInfoKey", tempKeyes);
            DataStore.getInstance().write("layer", layerData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Music resumes only when enabled, and a fresh video load is requested on every resume.
        if (bgMusicOn) {
            bgMusic.start();
        }
        loadRewardAd();
    }

    @Override
    public void onPause() {
        // The video and the music are both paused however the settings stand; onResume starts them
        // again.
        super.onPause();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }

        bgMusic.pause();
    }

    @Override
    public void onStop() {

        if (bgMusicOn && bgMusic.isPlaying()) {
            bgMusic.pause();
        }
        // Autosaves the outfit under "temp", which onRestoreInstanceState loads back after the
        // screen is rebuilt.
        try {
            DataStore stored = DataStore.getInstance(getApplicationContext());
            stored.write("temp", placedItems);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        return super.onKeyDown(code, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused screen reloads its video and applies the new intent the same way a fresh start
        // does.
        loadRewardAd();
        handleIntent(intent);
    }

    /**
     * Without fromMain, only the lowercase "key" extra counts: "random" builds a random outfit and
     * any other value resets. With fromMain, a "create" extra resets, a "random" extra randomizes,
     * and otherwise the project named by "Key" is loaded. The choice is posted to the pager, so it
     * runs after pending view work.
     */
    public final void handleIntent(final Intent intent) {
        fromMain = intent.getBooleanExtra("fromMain", false);

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (!fromMain) {
                    String key = intent.getStringExtra("key");
                    if ("random".equals(key)) {
                        randomBtn(null);
                    } else {
                        resetBtn(null);
                    }

                } else {
                    String key = intent.getStringExtra("Key");
                    if ("create".equals(intent.getStringExtra("create"))) {
                        resetBtn(null);
                    } else if ("random".equals(intent.getStringExtra("random"))) {
                        randomBtn(null);
                    } else {
                        loadSavedProject(MengActivity1.this, key);
                    }
                }
            }

        });
    }

    /**
     * Takes the snapshot list itself as placedItems; the caller has already removed it from its
     * stack, so no copy is made. Layers are rebuilt first, then drag offsets, then colours, which
     * need their scenes present. A NullPointerException while rebuilding is logged, and the pager
     * is still refreshed.
     */
    public final void restoreMoves(ArrayList<SenceData> layers) {
        faceView.clear();
        placedItems.clear();
        try {
            placedItems = layers;

            long time = System.currentTimeMillis();

            for (int i = 0; i < placedItems.size(); i++) {
                int colorIndex = placedItems.get(i).sencePos;

                List<Integer> colors = placedItems.get(i).colorFrom;
                String path = placedItems.get(i).Filename;

                addLayer(path, colors, colorIndex, placedItems.get(i).tabPos, time);

            }
            faceView.setMoveInfo(placedItems);
            for (int i = 0; i < placedItems.size(); i++) {
                int colorIndex = placedItems.get(i).sencePos;
                List<Integer> colors = placedItems.get(i).colorTo;
                List<Integer> sencePos = placedItems.get(i).sences;
                int tabPos = placedItems.get(i).tabPos;

                if (colors != null && sencePos != null) {
                    applyColors(colors, placedItems.get(i).colorTos, placedItems.get(i).colorFile, sencePos, colorIndex, tabPos);
                }
            }


        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        updateFragment(viewPager.getCurrentItem());
        pageAdapter.setSelecteds(placedItems);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN returns true so that the following MOVE and UP events reach this listener. Moves
        // are offsets from the down point, applied to the current page's layer, and UP commits
        // them. Until the loader has filled layerData, touches are ignored.
        if (currentPage >= layerData.size()) {
            return false;
        }
        switch (event.getAction()) {

            /**
             * 按下时的触摸屏幕x y坐标
             */
            case MotionEvent.ACTION_DOWN:
                System.out.println("---action down-----");
                touchDownX = event.getX();
                touchDownY = event.getY();
                return true;
            /**
             * 移动时的触摸屏幕x y坐标
             */
            case MotionEvent.ACTION_MOVE:
                System.out.println("---action move-----");
                touchX = event.getX();
                touchY = event.getY();
                // The offset is measured from the down point: a down at (100, 200) and a move to
                // (130, 180) send (30, −20) to the current page's layer.
                faceView.setLcationMove(layerData.get(currentPage).getTips(), currentPage, touchX - touchDownX, touchY - touchDownY);
                break;
            /**
             * 抬起时的触摸屏幕x y坐标
             */
            case MotionEvent.ACTION_UP:
                System.out.println("---action up-----");
                // UP commits the offset from the last MOVE position, not from the UP event's own
                // coordinates.
                faceView.setLcationEnd(layerData.get(currentPage).getTips(), currentPage, touchX - touchDownX, touchY - touchDownY);

                break;
            default:
                break;

        }
        // MOVE and UP fall through to the activity's onTouchEvent, whose result is returned to the
        // view.
        return super.onTouchEvent(event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
