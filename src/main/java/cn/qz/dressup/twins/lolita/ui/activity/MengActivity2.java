/*
 * Drives the outfit editing screen: the tab strip and pages are built from a layer config on a
 * worker thread, and grid taps, drags and dialogs change the outfit drawn by a FaceChangViewAll.
 * Every drawn part is mirrored as a SenceData entry in the static senceList, which addSence,
 * removeSence and updateSenceInfo keep in step with faceView and which saving, loading, undo
 * snapshots and onStop's "temp" copy all use. Coins live in the "coin" preference and the
 * free-gift claim time in "preClickTime", while EventBus events keep coin totals, countdowns and
 * sound switches in step with other subscribers. Rewarded videos and shop events pay coins through
 * startCoinTimer. Tab, page and touch handlers rely on layerConfigs, tabViews and pageAdapter,
 * which are only filled once onCreate's worker has run.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import a.a.b.b.g.j;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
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

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.event.CoinEvent;
import cn.qz.dressup.twins.lolita.event.TimerEvent;
import cn.qz.dressup.twins.lolita.event.MusicSwitchEvent;
import cn.qz.dressup.twins.lolita.event.UpdateEvent;
import cn.qz.dressup.twins.lolita.event.SoundSwitchEvent;
import cn.qz.dressup.twins.lolita.listener.BillingListener;
import cn.qz.dressup.twins.lolita.listener.ScrollGestureListener;
import cn.qz.dressup.twins.lolita.model.FastImageInfo;
import cn.qz.dressup.twins.lolita.model.LayerConfig;
import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.permission.PermissionUtils;
import cn.qz.dressup.twins.lolita.ui.dialog.GiftDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.InfoDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.NoCoinsDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.SaveDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.SettingsDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.ShopDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.UnlockDialog;
import dressup.app.core.lib.shared.ui.handler.AddViewTask;
import dressup.app.core.lib.shared.ui.handler.ArcMenuClickListener;
import dressup.app.core.lib.shared.ui.handler.ChoiceListener;
import dressup.app.core.lib.shared.ui.handler.ColorClickListener;
import dressup.app.core.lib.shared.ui.handler.DismissListener;
import cn.qz.dressup.twins.lolita.ui.action.ConfigHelper;
import dressup.app.core.lib.shared.ui.handler.SaveClickListener;
import dressup.app.core.lib.shared.ui.handler.ShowPagesTask;
import dressup.app.core.lib.shared.ui.handler.TabListener;
import dressup.app.core.lib.shared.ui.handler.UnlockListener;
import cn.qz.dressup.twins.lolita.util.DataStore;
import cn.qz.dressup.twins.lolita.util.ImageCache;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import dressup.app.core.lib.shared.util.ScreenUtil;
import cn.qz.dressup.twins.lolita.util.TimeFormat;
import cn.qz.dressup.twins.lolita.util.ads.RewardedAdTracker;
import cn.qz.dressup.twins.lolita.util.ads.AdUtil;

import yuku.ambilwarna.AmbilWarnaDialog;
import c.h.a.f;

import cn.qz.dressup.twins.lolita.base.BaseActivity;
import cn.qz.dressup.twins.lolita.bean.UnLock2DataSupport;
import cn.qz.dressup.twins.lolita.gson.ConfigTabFromData;
import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.ui.adapter.PuzzleViewAdapter;
import cn.qz.dressup.twins.lolita.ui.adapter.ViewPageAdapter;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewFragment;
import cn.qz.dressup.twins.lolita.ui.view.capricorn.ArcMenu;
import cn.qz.dressup.twins.lolita.ui.view.faceview.FaceChangViewAll;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Implements the ad, pager, grid, click and touch callbacks itself, so one instance is the
 * listener for all of them. Most fields are public, and the handler objects built here
 * (AddViewTask, UnlockListener, TabListener and others) receive this activity in their
 * constructors.
 */
public class MengActivity2 extends BaseActivity implements RewardedVideoAdListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
    public FaceChangViewAll faceView;
    public ViewPager pager;
    public HorizontalScrollView tabScroll;
    public LinearLayout tabLayout;
    public LinearLayout colorLayout;
    public GridView puzzleGrid;
    public GoogleBillingUtil billingUtil;
    public BillingListener billingListener;
    /**
     * Ids returned by soundPool.load in onCreate, passed to playSound together with
     * isClickSoundOn.
     */
    public int clickSoundId;
    public int eraseSoundId;
    public int lockSoundId;
    public int rewardSoundId;
    public MediaPlayer bgMusic;
    /**
     * Both start from the "bgIsSong" and "clickIsSong" preferences and are flipped by the settings
     * dialog or by switch events from other subscribers.
     */
    public Boolean isMusicOn = false, isClickSoundOn = false;
    public ArcMenu arcMenu;

    public ImageView dropHighlight;
    /**
     * Window-space bounds of dropHighlight, captured in onWindowFocusChanged and tested against
     * raw touch points in onTouch to decide whether a dragged part is dropped for deletion.
     */
    public RectF dropRect = new RectF();
    /**
     * Last inside or outside result for dropRect during a drag, so the highlight colour is only
     * changed when the finger crosses the edge.
     */
    public Boolean isTouchingImage = false;
    public ConfigHelper imageHelper;
    public LinearLayout topBar;
    public ImageView canvasView;
    public ImageView freeCoinButton;
    public Chronometer cooldownTimer;
    public AnimationDrawable blinkAnim;
    public AnimationDrawable coinAnim;
    public TextView coinText;

    /**
     * One SenceData per drawn part (background, clothing layer or sub-node), kept in step with
     * faceView by addSence, removeSence and updateSenceInfo. It is static, so every instance of
     * this class and loadSaveFile share the same list.
     */
    public static ArrayList<SenceData> senceList = new ArrayList<>();
    public ArrayList<ConfigTabFromData.ItemsBean.DefBean> tabDefs = new ArrayList<>();

    public ViewPageAdapter pageAdapter;
    /**
     * Filled on the loader thread in onCreate; its size gives the number of tabs and pages, and it
     * stays empty until that thread finishes.
     */
    public ArrayList<LayerConfig> layerConfigs = new ArrayList<>();
    /**
     * Indexed by page: entry i is the tab image whose view id is 3000 + i.
     */
    public ImageView[] tabViews;
    public ImageView[] colorViews;

    /**
     * Parallel lists filled by loadLayerConfig: group j holds the choices randomBtn picks from,
     * and nodeGroupTabs.get(j) is the tab those choices are recorded under.
     */
    public ArrayList<ArrayList<DataNode>> nodeGroups = new ArrayList<>();
    public ArrayList<Integer> nodeGroupTabs = new ArrayList<>();

    public ImageView gridToggleButton;
    public ImageView coinSpinButton;
    public Boolean hasLoadedSave = false;
    public String savedKey = null;
    /**
     * Set by onItemClick before unlockItemWithCoins, which builds its preview from it.
     */
    public DataNode selectedNode = null;
    /**
     * Each entry is a deep copy of senceList taken by onItemClick before a change; both stacks are
     * emptied whenever a whole outfit is replaced.
     */
    public ArrayList<ArrayList<SenceData>> undoStack = new ArrayList<>();
    public ArrayList<ArrayList<SenceData>> redoStack = new ArrayList<>();
    /**
     * Set by a tab click so the next onPageSelected leaves the tab strip where it is.
     */
    public Boolean skipScroll = false;
    /**
     * Page whose tab icon currently shows the "_p" variant; onPageSelected swaps it back before
     * marking the new page.
     */
    public int prevPageIndex = 0;
    public int puzzleIndex = 0;
    /**
     * The tips value of the colour tab in use, i.e. the part id that colour grid choices are
     * applied to.
     */
    public int currentTips = 0;
    public Boolean fromPhoto = false;
    /**
     * Page shown by the pager, updated in onPageSelected; onTouch and item clicks use it as the
     * tab position.
     */
    public int pageIndex = 0;
    public RewardedAdTracker adTracker;
    /**
     * True until the first outfit from an intent is applied; a save loaded while it is still set
     * is loaded a second time.
     */
    public Boolean firstLoad = true;
    public Random random = new Random();
    /**
     * Reused buffer holding a copy of the selected part's colours, refilled by getSelectedColors.
     */
    public List<Integer> selectedColorList = null;
    public PuzzleViewAdapter puzzleAdapter;
    /**
     * Coins at stake in the current rewarded video: 10 from the free gift, 3 from the shop.
     */
    public int rewardCoins = 0;
    /**
     * Set in onRewarded and reset when a video opens or closes, so each video pays out at most
     * once.
     */
    public boolean rewardEarned = false;
    /**
     * Set only by the gift dialog's video option; while it is set, a video closed without a reward
     * still grants half of rewardCoins.
     */
    public boolean doubleRewardPending = false;

    /**
     * Shows the loaded rewarded video after labelling it with the offer that triggered it, or
     * starts a reload and tells the user the ad is still loading. rewardCoins is stored first so
     * onRewardedVideoAdClosed pays the right amount whichever path is taken.
     */
    public static void showRewardedVideo(MengActivity2 self, int coins) {
        self.rewardCoins = coins;
        if (AdUtil.canShowAd(self) && self.rewardedVideoAd != null && self.rewardedVideoAd.isLoaded()) {
            if (self.rewardedVideoAd.isLoaded()) {
                // hasPendingAd is set by initRewardedAd when an ad request is under way; without
                // it the instance is rebuilt instead of shown.
                if (AdUtil.canShowAd(self) && self.hasPendingAd) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("OP_ACT", self.getLocalClassName());
                    String name = "";
                    // Only the gift dialog passes 10, so any other amount, such as the shop's 3,
                    // is labelled as the shop offer.
                    if (self.rewardCoins == 10) name = "BtnGiftX2";
                    else
                        name = "ShopFree3";
                    params.put("OP_NAME", name + "");
                    params.put("OP_DETAIL", "coins:" + self.rewardCoins);
                    params.put("ADS_TYPE", "Rewarded");
                    // The tracker gets the offer's labels before show(), so the events it records
                    // for this video carry them.
                    self.adTracker.updateParams(params);
                    self.rewardedVideoAd.show();
                } else {
                    if (!self.hasPendingAd) {
                        self.initRewardedAd();
                    }
                    Toast.makeText(
                            self.getApplicationContext(),
                            self.getString(R.string.ShowLoadAD),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // No ad is ready: reloadRewardedAd either rebuilds the instance or requests a new
            // video, and the user is asked to try again.
            self.reloadRewardedAd();
            Toast.makeText(
                    self.getApplicationContext(),
                    self.getString(R.string.ShowLoadAD),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the current outfit with the list stored under savePath in DataStore. Parts are
     * drawn in a first pass, their saved positions are restored with setMoveInfo, and colours are
     * reapplied in a second pass, since applySenceColors only colours parts faceView already
     * holds. Both history stacks are dropped, and if reading or replaying throws, the list is
     * emptied and resetBtn shows the default outfit instead.
     */
    public static void loadSaveFile(MengActivity2 actClickLoad, String savePath) {
        actClickLoad.redoStack.clear();
        actClickLoad.undoStack.clear();
        actClickLoad.faceView.clear();
        actClickLoad.senceList.clear();

        try {
            actClickLoad.hasLoadedSave = true;
            actClickLoad.savedKey = savePath;
            senceList.clear();
            // The stored object is cast to a list of SenceData; any other type, or a null result,
            // ends in the catch block below.
            ArrayList<SenceData> ss = (ArrayList<SenceData>) DataStore.getInstance(actClickLoad.getApplicationContext()).read(savePath);
            int sencePos = 0;
            String Filename = null;
            List<Integer> colorTo = null;

            for (int i = 0; i < ss.size(); i++) {
                sencePos = ss.get(i).getSencePos();
                Filename = ss.get(i).getFilename();
                colorTo = ss.get(i).getColorTo();
                // Entries named "my_wp_add1" are skipped, because addSence opens the image picker
                // for that name when it is a background instead of drawing it.
                if (!"my_wp_add1".equals(Filename)) {
                    // Each part keeps its saved time, which the colour pass matches on in
                    // updateSenceInfo.
                    actClickLoad.addSence(ss.get(i).Filename, ss.get(i).colorFrom, ss.get(i).sencePos, ss.get(i).tabPos, ss.get(i).time);
                }
            }
            actClickLoad.faceView.setMoveInfo(ss);
            for (int i = 0; i < ss.size(); i++) {
                sencePos = ss.get(i).getSencePos();
                colorTo = ss.get(i).getColorTo();
                List<List<Integer>> nodeList = ss.get(i).getColorTos();
                List<Integer> posSences = ss.get(i).getSences();
                int tabPos = ss.get(i).getTabPos();
                // Entries saved without colours or without a part list keep their default look.
                if (colorTo == null || posSences == null) {
                    continue;
                }
                actClickLoad.applySenceColors(colorTo, nodeList, ss.get(i).colorFile, posSences, sencePos, tabPos, ss.get(i).time);
            }
        } catch (Exception e) {
            e.printStackTrace();
            senceList = new ArrayList<>();
            actClickLoad.resetBtn(null);
        }
        // Runs after success or failure, so the visible page and the adapter's selection marks
        // follow the new senceList.
        actClickLoad.refreshCurrentFragment(actClickLoad.pager.getCurrentItem());
        actClickLoad.pageAdapter.setSelecteds(actClickLoad.senceList);
    }

    /**
     * Opens the unlock dialog priced at cost; UnlockListener receives the node and grid position
     * to complete the unlock. The preview comes from selectedNode rather than data, and
     * onItemClick sets selectedNode to that same node just before calling.
     */
    public final void unlockItemWithCoins(final int cost, final DataNode data, final int clickedPosition) {
        Bitmap previewBitmap = j.h0(this, selectedNode.getLog());
        UnlockDialog unlockDialog = new UnlockDialog(this, previewBitmap);
        unlockDialog.price = cost;
        unlockDialog.clickListener = new UnlockListener(this, cost, data, clickedPosition);
        unlockDialog.show();
    }

    /**
     * Every touch passes here first. ACTION_DOWN reports user interaction, ACTION_UP also triggers
     * the particle effect, and the event then takes the usual route: the window's views first, and
     * onTouchEvent only when none of them consumed it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // particle burst where the finger is lifted
            f particles = new f(this, 1000, R.mipmap.ic_particle, 300L);
            particles.e(0.05F, 0.2F, 0, 360);
            particles.m.add(new c.h.a.g.c_2(30.0F, 30.0F));
            particles.m.add(new c.h.a.g.a_2(0.0F, 0.0F, 90, 90));
            particles.b((int) event.getRawX(), (int) event.getRawY(), 200, 200);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Sets up sounds, music, views and the arc menu on the UI thread, hands config and tab loading
     * to a worker thread, and finally prepares rewarded ads and the free-coin countdown. Handlers
     * that read layerConfigs, tabViews or pageAdapter only do useful work once the worker has
     * filled them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Drops the restored page fragments, so that the pager shows ViewPageAdapter's own.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Four effects are loaded once here; their ids are later given to playSound.
        clickSoundId = soundPool.load(this, R.raw.click, 1);
        eraseSoundId = soundPool.load(this, R.raw.erase, 1);
        lockSoundId = soundPool.load(this, R.raw.chime, 1);
        rewardSoundId = soundPool.load(this, R.raw.reward, 1);
        // Both switches default to on when the preference has never been written.
        isMusicOn = getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).getBoolean("bgIsSong", true);
        isClickSoundOn = getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).getBoolean("clickIsSong", true);
        // The player loops and is started in onResume only when music is on.
        bgMusic = MediaPlayer.create(this, R.raw.bg_music);
        bgMusic.setLooping(true);
        imageHelper = new ConfigHelper(this);
        setContentView(R.layout.activity_meng2);
        String coin = String.valueOf(PrefsUtil.getInt(this, "coin", 0));
        View coinView = findViewById(R.id.tv_coins);
        if (coinView instanceof TextView) {
            TextView coinTv = (TextView) coinView;
            coinTv.setText(coin);
        }
        coinText = (TextView) coinView;

        topBar = findViewById(R.id.tab_strip);
        canvasView = findViewById(R.id.iv_canvas);
        freeCoinButton = findViewWithClick(R.id.btn_free_coins, true);
        cooldownTimer = findViewById(R.id.cm_free_coins);
        findViewWithClick(R.id.btn_settings, true);
        gridToggleButton = findViewWithClick(R.id.btn_color, true);
        findViewWithClick(R.id.btn_edit_face, true);
        findViewWithClick(R.id.btn_save_work, true);
        findViewWithClick(R.id.btn_reset, true);
        coinSpinButton = findViewWithClick(R.id.btn_coin_shop, true);
        findViewWithClick(R.id.btn_lottery, true);
        // MATRIX scaling leaves placement of the picture to the view's image matrix instead of
        // fitting it to the view.
        canvasView.setScaleType(ImageView.ScaleType.MATRIX);
        canvasView.setOnTouchListener(this);
        faceView = new FaceChangViewAll(getApplicationContext(), ScreenUtil.getScreenSize());
        faceView.setShowView(canvasView);
        float density = getResources().getDisplayMetrics().density;
        // Converts 30 dp to pixels with rounding: at density 3.0 this is (int) 90.5 = 90.
        int buttonWidth = (int) (density * 30.0F + 0.5F);
        arcMenu = findViewById(R.id.arc_menu);
        arcMenu.setMove(ScreenUtil.getScreenSize(), ScreenUtil.getScreenSize());
        int[] drawable = {R.mipmap.ic_arc_gallery, R.mipmap.ic_arc_wallpaper, R.mipmap.ic_arc_share, R.mipmap.ic_arc_settings};
        arcMenu.initArcMenu(drawable, new int[]{R.id.arc_gallery, R.id.arc_wallpaper, R.id.arc_share, R.id.arc_settings}, this);
        arcMenu.setDegrees(270, 360, 38);
        arcMenu.setGravityDegree(53);
        // Offsets the menu by half the screen size less the button and a 20 px margin: with a
        // screen size of 1080 and density 3.0 the offset is 540 - 110 = 430, positive on the first
        // axis and negative on the second.
        arcMenu.initArcMenuLocal(arcMenu, ScreenUtil.getScreenSize() / 2 - (buttonWidth + 20), -ScreenUtil.getScreenSize() / 2 + (buttonWidth + 20));
        arcMenu.setOnClick(new ArcMenuClickListener(this));
        pager = findViewById(R.id.pager);
        tabScroll = findViewById(R.id.scroll_tabs);
        tabLayout = findViewById(R.id.layout_tabs_panel);
        colorLayout = findViewById(R.id.layout_color_tabs);
        dropHighlight = findViewById(R.id.iv_delete_area);
        new GestureDetector(this, new ScrollGestureListener(tabScroll));
        imageHelper.showCoins("" + PrefsUtil.getInt(this, "coin", 0), coinText);
        // The config and tab images are loaded off the UI thread. Each tab view is added to the
        // layout on the UI thread, and setup ends by loading the outfit the intent asks for.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Also fills tabDefs, nodeGroups and nodeGroupTabs, which resetBtn and randomBtn
                // read later.
                layerConfigs = imageHelper.loadLayerConfig("config2.json", tabDefs, nodeGroups, nodeGroupTabs, true);

                tabViews = new ImageView[layerConfigs.size()];
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < layerConfigs.size(); i++) {
                    View child = inflater.inflate(R.layout.item_tab, null);
                    child.setBackgroundColor(TimeFormat.getColor(MengActivity2.this, R.color.tab_background));
                    ImageView tabImage = child.findViewById(R.id.iv_tab);
                    // Ids of 3000 + i let onClick recover the tab index and let onPageSelected
                    // find the tab with findViewById.
                    tabImage.setId(3000 + i);
                    tabImage.setTag(R.id.tag_tab_index, i);
                    // Page 0 is selected at start, so its tab shows the "_p" icon: a log name such
                    // as "tab/top.png" becomes "tab/top_p.png".
                    int colorTabShow = i == 0 ? 1 : 0;
                    Bitmap bitmap = colorTabShow == 1 ? j.i0(MengActivity2.this,
                            layerConfigs.get(0).getLog().replace(".png", "_p.png")) : j.i0(MengActivity2.this, layerConfigs.get(i).getLog());
                    tabImage.setImageBitmap(bitmap);
                    tabViews[i] = tabImage;
                    tabImage.setOnClickListener(MengActivity2.this);
                    runOnUiThread(new AddViewTask(MengActivity2.this, child));
                }

                ArrayList<String> strs = new ArrayList<>();
                // Names of unlocked items, newest first, which the page adapter receives.
                List<UnLock2DataSupport> res = LitePal.order("unLockTime desc").find(UnLock2DataSupport.class);
                for (int i = 0; i < res.size(); i++) {
                    strs.add(res.get(i).getName());
                }
                pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), MengActivity2.this, MengActivity2.this, layerConfigs);
                pageAdapter.setListUnLock(strs);
                pager.addOnPageChangeListener(MengActivity2.this);
                // runOnUiThread from this worker queues each task, so the tab views, then the
                // pages, then loadFromIntent run on the UI thread in that order.
                runOnUiThread(new ShowPagesTask(MengActivity2.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFromIntent(getIntent());
                    }
                });
            }
        }).start();
        // Called after the worker is started, so ad setup runs while the config is still loading.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // The fields are cleared so initRewardedAd starts from a fresh instance and sets
        // hasPendingAd only when ads may be shown.
        rewardedVideoAd = null;
        hasPendingAd = false;
        initRewardedAd();
        // Shows either the remaining wait or the ready gift as soon as the screen opens.
        startCooldownTimer();
    }

    /**
     * Records where dropHighlight sits in the window while it is still laid out, then hides it;
     * onTouch shows it again during a drag and compares the finger with dropRect. It runs on every
     * focus change, and each run overwrites dropRect.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int w = dropHighlight.getMeasuredWidth();
        int h = dropHighlight.getMeasuredHeight();
        int[] xy = new int[2];
        dropHighlight.getLocationInWindow(xy);

        // For a view at (40, 1600) measuring 200 by 120, dropRect becomes left 40, top 1600, right
        // 240, bottom 1720.
        dropRect.set(xy[0], xy[1], xy[0] + w, xy[1] + h);
        dropHighlight.setVisibility(View.GONE);
    }

    /**
     * Chooses the starting outfit: the save named by the "Key" extra when "fromPhoto" is true,
     * otherwise a random outfit when the "key" extra is "random" and the default outfit for any
     * other value, including none. The two extra names differ only in case.
     */
    public final void loadFromIntent(Intent intent) {

        fromPhoto = intent.getBooleanExtra("fromPhoto", false);
        // In onCreate it runs on the UI thread once the pages are queued. Posting to the pager
        // runs the outfit work once the pager is attached.
        pager.post(new Runnable() {
            @Override
            public void run() {
                if (!fromPhoto) {
                    firstLoad = false;
                    String templateKey = intent.getStringExtra("key");
                    if ("random".equals(templateKey)) {
                        randomBtn(null);
                    } else {
                        resetBtn(null);
                    }
                } else {
                    String stringExtra = intent.getStringExtra("Key");
                    loadSaveFile(MengActivity2.this, stringExtra);
                    // On the first load the same file is read again one pager message later, and
                    // firstLoad is cleared only then, so later intents load once.
                    if (firstLoad) {
                        pager.post(new Runnable() {
                            @Override
                            public void run() {
                                firstLoad = false;
                                loadSaveFile(MengActivity2.this, stringExtra);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A reused activity gets its new intent here: the rewarded ad is rebuilt, the outfit chosen by
     * the intent is loaded, and 200 ms later the adapter refreshes its person view and its pages.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initRewardedAd();
        loadFromIntent(intent);
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageAdapter.flushPerson();
                pageAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    /**
     * Back first closes the colour grid and restores the tab strip and the closed colour icon;
     * only when the grid is hidden or was never built does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (puzzleGrid != null && puzzleGrid.getVisibility() == View.VISIBLE) {
            puzzleGrid.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            gridToggleButton.setImageResource(R.mipmap.ic_color);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One handler for tab images, arc menu items and toolbar buttons; every click first plays the
     * click sound when it is on. A tab click switches the page and closes the colour grid, then
     * still passes through the switch, where no case matches its id.
     */
    @Override
    public void onClick(View v) {
        playSound(isClickSoundOn, clickSoundId);
        int pos = v.getId();
        // tab views carry ids 3000 + index
        if (pos < 4000) {
            // For id 3002 this gives tab 2; app resource ids are far larger than 4000, so those
            // views skip this branch.
            int clickTab = pos % 1000;
            // Tells onPageSelected not to scroll the strip for this change.
            skipScroll = true;
            pager.setCurrentItem(clickTab);
            if (puzzleGrid != null && puzzleGrid.getVisibility() == View.VISIBLE) {
                puzzleGrid.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                gridToggleButton.setImageResource(R.mipmap.ic_color);
            }
        }
        switch (v.getId()) {
            case R.id.arc_gallery:
                BaseActivity.launchActivity(this, PhotoActivity.class);
                break;
            case R.id.arc_settings: {
                SettingsDialog settingsDialog = new SettingsDialog(this);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(isClickSoundOn, clickSoundId);
                        // The cancel button only plays the click sound; each other button acts on
                        // its own setting.
                        if (v.getId() != R.id.tv_cancel) {
                            if (v.getId() == R.id.btn_music) {
                                // The new value is broadcast, stored under "bgIsSong" and shown on
                                // the button, and the player is then started or paused to match.
                                isMusicOn = !isMusicOn;
                                EventBus.getDefault().post(new MusicSwitchEvent(isMusicOn));
                                PrefsUtil.putBoolean(MengActivity2.this.getApplicationContext(), "bgIsSong", isMusicOn);
                                ((ImageView) v).setImageResource(isMusicOn ? R.drawable.music_on : R.drawable.music_off);
                                if (bgMusic != null) {
                                    if (isMusicOn) {
                                        if (!bgMusic.isPlaying()) {
                                            bgMusic.start();
                                        }
                                    } else {
                                        if (bgMusic.isPlaying()) {
                                            bgMusic.pause();
                                        }
                                    }
                                }
                            } else if (v.getId() == R.id.btn_sound) {
                                // Same as music, but the value is stored under "clickIsSong" and
                                // no player is touched; playSound reads the flag on the next
                                // click.
                                isClickSoundOn = !isClickSoundOn;
                                EventBus.getDefault().post(new SoundSwitchEvent(isClickSoundOn));
                                PrefsUtil.putBoolean(MengActivity2.this.getApplicationContext(), "clickIsSong", isClickSoundOn);
                                ((ImageView) v).setImageResource(isClickSoundOn ? R.drawable.sound_on : R.drawable.sound_off);
                            } else if (v.getId() == R.id.btn_exit) {
                                MengActivity2.this.finish();
                            }
                        }
                    }
                };
                settingsDialog.clickListener = listener;
                settingsDialog.show();
            }
            break;
            case R.id.arc_share:
                shareBtn(v);
                break;
            case R.id.arc_wallpaper: {
                InfoDialog op = new InfoDialog(this, R.mipmap.img_dialog_wallpaper);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(isClickSoundOn, clickSoundId);
                        if (v.getId() == R.id.tv_confirm) {
                            ConfigHelper helper = imageHelper;
                            // The outfit is rendered to a bitmap and set as the device wallpaper;
                            // an IOException or NullPointerException is printed, and then no toast
                            // is shown.
                            Bitmap bitmap = faceView.getBitmap();
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(helper.contextRef.get());
                            try {
                                wallpaperManager.setBitmap(bitmap);
                                Toast.makeText(helper.contextRef.get(), helper.contextRef.get().getResources().getString(R.string.toast_wallpaper_set), Toast.LENGTH_SHORT)
                                        .show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                op.clickListener = listener;
                op.show();
            }
            break;
            case R.id.btn_lottery:
                BaseActivity.launchActivity(this, LotteryActivity.class);
                break;
            case R.id.btn_coin_shop:
                showBillingDialog();
                break;
            case R.id.btn_color: {
                // The colour grid only opens for pages that have colour configs; on other pages
                // the button does nothing.
                if (pageAdapter.getLayerData(pager.getCurrentItem()).getColorConfig().size() > 0) {
                    // A second press closes the open grid and breaks out of the switch.
                    if (puzzleGrid != null && puzzleGrid.getVisibility() == View.VISIBLE) {
                        puzzleGrid.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.VISIBLE);
                        gridToggleButton.setImageResource(R.mipmap.ic_color);
                        break;
                    }
                    gridToggleButton.setImageResource(R.mipmap.ic_color_open);
                    int curTabIndex = pager.getCurrentItem();
                    // The grid and its adapter are built once, from the clothes colour list, and
                    // reused; the adapter receives the index of the page shown when it was built.
                    if (puzzleAdapter == null || puzzleGrid == null) {
                        ArrayList<DataNode> tipsolution = imageHelper.loadNodeList("xml/config_c_clothes.json");
                        int isPart = 2;
                        puzzleAdapter = new PuzzleViewAdapter(this, isPart, curTabIndex);
                        puzzleAdapter.setLoadImageList(tipsolution);
                        puzzleGrid = findViewById(R.id.grid_colors);
                        puzzleGrid.setAdapter(puzzleAdapter);
                        puzzleGrid.setOnItemClickListener(this);
                        puzzleGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    }
                    // Selection is reset through both setSelect forms each time the grid opens.
                    puzzleAdapter.setSelect(-1);
                    puzzleAdapter.setSelect("");
                    puzzleAdapter.notifyDataSetChanged();
                    puzzleGrid.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.VISIBLE);
                    // The first colour tab becomes active; its tips value is taken as currentTips
                    // in the loop below.
                    puzzleIndex = 0;
                    colorLayout.removeAllViews();
                    LayoutInflater inflater = getLayoutInflater();
                    LayerConfig c_cloth = layerConfigs.get(pager.getCurrentItem());
                    List<LayerConfig.ColorConfig> configs = c_cloth.getColorConfig();
                    colorViews = new ImageView[configs.size()];
                    for (int i = 0; i < configs.size(); i++) {
                        View child = inflater.inflate(R.layout.item_tab, null);
                        child.setBackgroundColor(TimeFormat.getColor(this, R.color.tab_background));
                        ImageView colorImage = child.findViewById(R.id.iv_tab);
                        Bitmap bitmap;
                        // Tab 0 shows its "_p" icon as the selected one; puzzleIndex is 0 here, so
                        // this is the same config as i.
                        if (i == 0) {
                            currentTips = configs.get(i).getTips();
                            bitmap = j.i0(this, configs.get(puzzleIndex).getIcon().replace(".png", "_p.png"));
                        } else {
                            bitmap = j.i0(this, configs.get(i).getIcon());
                        }
                        colorImage.setImageBitmap(bitmap);
                        // The plain tag holds the tab's tips value and tag_color_index its
                        // position, and ColorClickListener is given the whole config list.
                        colorImage.setTag(Integer.valueOf(configs.get(i).getTips()));
                        colorImage.setTag(R.id.tag_color_index, Integer.valueOf(i));
                        colorImage.setOnClickListener(new ColorClickListener(this, configs));
                        colorViews[i] = colorImage;
                        colorLayout.addView(child);
                    }
                }
            }
            break;
            case R.id.btn_reset: {
                // The reset dialog's buttons are handled by ChoiceListener.
                InfoDialog infoDialog = new InfoDialog(this);
                infoDialog.imageRes = R.mipmap.img_dialog_new_look;
                ChoiceListener listener = new ChoiceListener(this);
                infoDialog.clickListener = listener;
                infoDialog.show();
            }
            break;
            case R.id.btn_free_coins: {
                // The difference is in milliseconds: 900000 ms is 15 minutes. A negative
                // difference, for example after the clock moves back, counts as ready.
                long diffTimeSecond = System.currentTimeMillis() - PrefsUtil.getLong(this.getApplicationContext(), "preClickTime", 0L);
                // During the wait the button does nothing; the countdown beside it shows the time
                // left.
                if (diffTimeSecond < 900000 && diffTimeSecond >= 0) {
                    break;
                }
                final GiftDialog dialog = new GiftDialog(this);
                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(isClickSoundOn, clickSoundId);
                        switch (v.getId()) {
                            // Taking the plain gift records the claim time, restarts the
                            // countdown, pays 5 coins one per 200 ms tick, and tells other
                            // subscribers to restart their countdowns.
                            case R.id.tv_confirm:
                                dialog.dismiss();
                                PrefsUtil.putLong(MengActivity2.this.getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                startCooldownTimer();
                                startCoinTimer(5);
                                EventBus.getDefault().post(new TimerEvent(MengActivity2.this.getClass().toString()));
                                break;
                            case R.id.tv_cancel:
                                // The video option only starts when an ad is loaded. The claim is
                                // recorded before the video, and doubleRewardPending lets
                                // onRewardedVideoAdClosed pay 5 if the video is skipped, or 10
                                // when it is rewarded.
                                if (AdUtil.canShowAd(getApplicationContext())
                                        && rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                                    dialog.dismiss();
                                    PrefsUtil.putLong(MengActivity2.this.getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                    startCooldownTimer();
                                    doubleRewardPending = true;
                                    showRewardedVideo(MengActivity2.this, 10);
                                    EventBus.getDefault().post(new TimerEvent(MengActivity2.this.getClass().toString()));
                                } else {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.ShowLoadAD),
                                            Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                    }
                };
                dialog.clickListener = listener2;
                dialog.show();
            }
            break;
            case R.id.btn_edit_face: {
                // Request 13 comes back to onActivityResult, which refreshes the person shown on
                // the pages.
                Intent intent = new Intent(this, MengActivity1.class);
                startActivityForResult(intent, 13);
            }
            break;
            case R.id.btn_save_work:
                // The save dialog opens only after storage write permission is granted; a denial
                // does nothing.
                PermissionUtils.request(this, 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionUtils.Callback() {
                    @Override
                    public void onGranted() {
                        saveBtn(null);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
        }
        Log.i("wp==", "View ID: " + v.getId());
    }

    /**
     * Builds the billing helper on first use and keeps it for later dialogs and for onDestroy.
     * Each purchase button carries an Integer tag used as a SKU position, so the six purchase
     * buttons buy the matching in-app product, while lotshopbtn6 plays a rewarded video worth 3
     * coins.
     */
    public final void showBillingDialog() {
        if (billingUtil == null) {
            billingListener = new BillingListener("meng2");
            billingUtil = GoogleBillingUtil.getInstance()
                    .addOnGoogleBillingListener(this, billingListener)
                    .build(this);
            // The listener gets the built helper back, since the helper is created after the
            // listener it is registered with.
            billingListener.billingUtil = billingUtil;
        }
        final ShopDialog dialog = new ShopDialog(this);
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(isClickSoundOn, clickSoundId);
                switch (v.getId()) {
                    case R.id.twins_lotshopbtn1:
                    case R.id.twins_lotshopbtn2:
                    case R.id.twins_lotshopbtn3:
                    case R.id.twins_lotshopbtn4:
                    case R.id.twins_lotshopbtn5:
                    case R.id.twins_lotshopbtn:
                        final Integer productTag = (Integer) v.getTag();
                        final String productId = billingUtil.getInAppSkuByPosition(productTag);
                        billingUtil.purchaseInApp(MengActivity2.this, productId);
                        break;
                    case R.id.twins_lotshopbtn6:
                        showRewardedVideo(MengActivity2.this, 3);
                        break;
                }
            }
        };
        dialog.clickListener = listener1;
        dialog.show();
    }

    /**
     * Ignores events this class posted itself, whose source is its class name. A source of
     * "meng2", the string handed to BillingListener, starts the coin animation with event.coins as
     * the tick count; any other source only updates the displayed total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinEvent event) {
        String tag = getClass().toString();
        if (!tag.equals(event.source)) {
            if (event.source.equals("meng2")) {
                startCoinTimer(event.coins);
            } else {
                imageHelper.showCoins(event.coins + "", coinText);
            }
        }
    }

    /**
     * Adds impulse coins one at a time over about a second while the coin button spins. The period
     * is 1000 / impulse ms: with 5 the task runs every 200 ms and stops after the fifth coin, with
     * 10 every 100 ms. impulse must lie from 1 to 1000, since zero divides by zero and a larger
     * value gives a zero period, which Timer rejects.
     */
    public final void startCoinTimer(final int impulse) {
        coinSpinButton.setBackgroundResource(R.drawable.coinspinanim);
        coinAnim = (AnimationDrawable) coinSpinButton.getBackground();
        coinAnim.start();
        final Timer coinTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Each grant counts its own ticks, so a second grant does not reset this one's count.
            int ticks;

            @Override
            public void run() {
                ticks++;
                // On the last tick the animation is stopped and the timer cancelled, but the coin
                // for that tick is still added below, so exactly impulse coins are paid.
                if (ticks >= impulse) {
                    coinSpinButton.post(new Runnable() {
                        @Override
                        public void run() {
                            coinSpinButton.setBackgroundResource(R.mipmap.coinspinff);
                        }
                    });
                    coinAnim.stop();
                    coinTimer.cancel();
                }
                // The returned total is shown and broadcast with this class as source, so this
                // instance skips its own event in onEvent.
                int coins = PrefsUtil.addInt(MengActivity2.this, "coin", 1);
                imageHelper.showCoins(coins + "", coinText);
                EventBus.getDefault().post(new CoinEvent(MengActivity2.this.getClass().toString(), coins));
            }
        };
        int timeDelay = 1000 / impulse;
        coinTimer.schedule(timerTask, timeDelay, timeDelay);
        // A separate player plays the gift sound once and releases itself on completion.
        MediaPlayer coinSound = MediaPlayer.create(this, R.raw.smallgift);
        coinSound.setOnCompletionListener(MediaPlayer::release);
        coinSound.start();
    }

    /**
     * Restarts music if it is on and rebuilds the rewarded ad that onPause paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isMusicOn) {
            bgMusic.start();
        }
        initRewardedAd();
    }

    /**
     * Music is paused and the current outfit is written under "temp", the entry
     * onRestoreInstanceState replays.
     */
    @Override
    public void onStop() {
        if (isMusicOn) {
            if (bgMusic.isPlaying()) {
                bgMusic.pause();
            }
        }
        try {
            DataStore.getInstance(this.getApplicationContext()).write("temp", senceList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Restores the image cache and layer list saved by onSaveInstanceState and replays the "temp"
     * outfit written in onStop. The first tab click, refresh and reload are posted 500 ms later;
     * at 700 ms the page the pager then shows is clicked and refreshed again.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Toast.makeText(this.getApplicationContext(), "onRestoreInstanceStateM2", Toast.LENGTH_LONG).show();
        ArrayList<FastImageInfo> value = new ArrayList<>();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<LayerConfig> layConfigs = new ArrayList<>();
        try {
            // A read failure leaves the empty lists, so nothing is put back.
            value = (ArrayList<FastImageInfo>) DataStore.getInstance().read("imgInfo");
            key = (ArrayList<String>) DataStore.getInstance().read("imgInfoKey");
            layConfigs = (ArrayList<LayerConfig>) DataStore.getInstance().read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // key and value were written in the same order, so entry i of each belongs together; the
        // cache is only refilled when it is empty.
        if (ImageCache.cache.size() == 0) {
            SimpleArrayMap<String, FastImageInfo> imageInfoMap = ImageCache.cache;
            for (int i = 0; i < value.size(); i++) {
                imageInfoMap.put(key.get(i), value.get(i));
            }
        }
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabViews[0].performClick();
                refreshCurrentFragment(0);
                final String stringExtra = "temp";
                loadSaveFile(MengActivity2.this, stringExtra);
            }
        }, 500);
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabViews[pager.getCurrentItem()].performClick();
                refreshCurrentFragment(pager.getCurrentItem());
            }
        }, 700);
        // Checked after the refill above, so the saved configs are appended only when nothing was
        // put back into the cache.
        if (ImageCache.cache.size() == 0) {
            layerConfigs.addAll(layConfigs);
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        fragments.clear();
    }

    /**
     * Writes the image cache as two parallel lists, plus layerConfigs, to DataStore before the
     * framework saves its own state; onRestoreInstanceState reads them back by the same three
     * keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        ArrayList<FastImageInfo> value = new ArrayList<>();
        ArrayList<String> key = new ArrayList<>();
        for (String nextKey : ImageCache.cache.keySet()) {
            value.add(ImageCache.cache.get(nextKey));
            key.add(nextKey);
        }
        try {
            DataStore.getInstance().write("imgInfo", value);
            DataStore.getInstance().write("imgInfoKey", key);
            DataStore.getInstance().write("layer", layerConfigs);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps the flag in step with settings changed elsewhere; the player is only started or paused
     * in onResume, onPause, onStop and the settings dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicSwitchEvent event) {
        this.isMusicOn = event.enabled;
    }

    /**
     * A change made elsewhere takes effect on the next playSound call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoundSwitchEvent event) {
        this.isClickSoundOn = event.enabled;
    }

    /**
     * Another class claimed the free gift, so this screen restarts its countdown from the shared
     * "preClickTime".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerEvent event) {
        String tag = getClass().toString();
        if (!tag.equals(event.source)) {
            this.startCooldownTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        throw null;
    }

    /**
     * Shows the free-gift state from the shared "preClickTime": within 15 minutes (900000 ms) of
     * the last claim, the wait icon and a countdown, otherwise the blinking ready icon. The tick
     * listener recomputes the time left from the preference on each tick, so the base set below
     * only starts the chronometer.
     */
    public final void startCooldownTimer() {
        long l = System.currentTimeMillis();
        long ll = PrefsUtil.getLong(this.getApplicationContext(), "preClickTime", 0L);
        long diffTimeSecond = l - ll;
        if (diffTimeSecond < 900000 && diffTimeSecond >= 0) {
            freeCoinButton.setBackgroundResource(R.mipmap.ic_gift_wait);
            cooldownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    long l = System.currentTimeMillis();
                    long diffTimeSecond = l - PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0L);
                    // When the wait ends during the countdown, the chronometer stops and the
                    // button switches to the ready animation.
                    if (diffTimeSecond >= 900000) {
                        chronometer.stop();
                        cooldownTimer.setText("");
                        freeCoinButton.setBackgroundResource(R.drawable.gift_ready);
                        blinkAnim = (AnimationDrawable) freeCoinButton.getBackground();
                        blinkAnim.start();
                    } else {
                        // For a claim 10 minutes ago the difference is 600000 ms, so 300000 ms,
                        // five minutes, is formatted.
                        String time = TimeFormat.formatTime((int) (900000 - diffTimeSecond));
                        chronometer.setText(time);
                    }
                }
            });
            cooldownTimer.setFormat("%s");
            cooldownTimer.setBase(SystemClock.elapsedRealtime());
            cooldownTimer.start();
        } else {
            freeCoinButton.setBackgroundResource(R.drawable.gift_ready);
            blinkAnim = (AnimationDrawable) freeCoinButton.getBackground();
            blinkAnim.start();
            cooldownTimer.setText("");
        }
    }

    /**
     * Handles taps in the item and colour grids. Before any branch a deep copy of senceList, with
     * positions synced from faceView, is pushed onto undoStack. Type 1 grids add, remove or unlock
     * clothing; type 2 grids set or clear the colour of the part given by currentTips.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PuzzleViewAdapter adapter = (PuzzleViewAdapter) parent.getAdapter();
        adapter.setSelect(position);
        adapter.notifyDataSetInvalidated();
        boolean doublePress = false;
        // A tap on the item that was already selected counts as a second press, which removes a
        // part or clears a colour.
        if (adapter.getSelect() == adapter.getPreSelect()) {
            doublePress = true;
        }
        DataNode data = (DataNode) adapter.getItem(position);
        selectedNode = data;
        int type = adapter.getType();
        playSound(isClickSoundOn, clickSoundId);

        ArrayList<SenceData> clones = new ArrayList<>();
        faceView.getMoveInfo(senceList);
        for (int a = 0; a < senceList.size(); a++) {
            SenceData clone = senceList.get(a).clone();
            clones.add(clone);
        }
        undoStack.add(clones);
        if (type == 1) {
            // The first item of a grid marked isPs opens the face editor instead of adding a part.
            if (data.isPs && position == 0) {
                Intent intent = new Intent(this, MengActivity1.class);
                startActivityForResult(intent, 13);
            } else {
                if (data.isLock()) {
                    int useCoins = PrefsUtil.getInt(this, "coin", 0);
                    // With enough coins the unlock dialog takes over; otherwise the no-coins
                    // dialog offers the shop. Either way nothing is added yet.
                    if (useCoins >= data.getPrice()) {
                        unlockItemWithCoins(data.getPrice(), data, position);
                        return;
                    }
                    NoCoinsDialog lock = new NoCoinsDialog(this);
                    lock.clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playSound(isClickSoundOn, clickSoundId);
                            if (v.getId() == R.id.tv_confirm) {
                                showBillingDialog();
                            }
                        }
                    };
                    lock.show();
                    return;
                }
                handleNodeClick(doublePress, data, position, pageIndex);
                return;
            }
        } else if (type == 2) {
            int tabPos = pageIndex;
            if (position == 0) {
                // Refreshes selectedColorList for the part being coloured before the picker opens;
                // TabListener and DismissListener handle the picker's result.
                List<Integer> sences = getSelectedColors();
                AmbilWarnaDialog colorpicker = new AmbilWarnaDialog(this, primaryColor,
                        false, new TabListener(this));
                colorpicker.getDialog().show();
                Window window = colorpicker.getDialog().getWindow();
                window.setGravity(Gravity.BOTTOM);
                colorpicker.getDialog().setOnDismissListener(new DismissListener(this));
                return;
            } else {
                // The clear item removes the colour of the current part, the same as a second
                // press on a colour.
                if (data.getLog().endsWith("/clear.png")) {
                    List list = new ArrayList();
                    list.add(this.currentTips);
                    // Null colours with a part list of just currentTips remove the colour from
                    // that part of the selected draw.
                    setSenceColors(null, null, null, list, 0, tabPos);
                    return;
                }
                if (doublePress) {
                    ArrayList<Integer> cc = new ArrayList<>();
                    cc.add(currentTips);
                    setSenceColors(null, null, null, cc, 0, tabPos);
                    // The grid shows no selection after a colour is cleared.
                    puzzleAdapter.setSelect(-1);
                    puzzleAdapter.notifyDataSetChanged();
                } else {
                    List list = new ArrayList();
                    list.add(this.currentTips);
                    setSenceColors(data.getColorNode(), data.getColorNodes(), data.getLog(), list, 0, tabPos);
                }
            }
        }

    }

    /**
     * Builds a random outfit after emptying history, faceView and senceList: one choice from every
     * node group plus its sub-nodes, all recorded with one shared timestamp.
     */
    public void randomBtn(View v) {
        redoStack.clear();
        undoStack.clear();
        hasLoadedSave = false;
        faceView.clear();
        senceList.clear();
        long time = System.currentTimeMillis();
        ArrayList<DataNode> nodes;
        int selectPos;
        for (int j = 0; j < nodeGroups.size(); j++) {
            nodes = nodeGroups.get(j);
            int tabPos = nodeGroupTabs.get(j);
            // Each group must hold at least one node, since nextInt(0) throws.
            selectPos = random.nextInt(nodes.size());
            // Index 0 is avoided when its tips is 0: a draw of 0 from a group of 4 becomes 1, so
            // such a group needs at least two nodes.
            selectPos = selectPos == 0 && nodes.get(0).getTips() == 0 ? 1 : selectPos;
            DataNode data = nodes.get(selectPos);
            addSence(data.getIcon(), data.getColorNode(), data.getTips(), tabPos, time);
            ArrayList<DataNode> nodeList = data.getDataNode();
            if (nodeList != null && nodeList.size() > 0) {
                for (int k = 0; k < nodeList.size(); k++) {
                    DataNode node = nodeList.get(k);
                    addSence(node.getIcon(), node.getColorNode(), node.getTips(), tabPos, time);
                }
            }
        }
        pageAdapter.setSelecteds(senceList);
    }

    /**
     * Rebuilds the default outfit from tabDefs: each default part and its listed items share one
     * timestamp and are recorded under the tab parsed from the def, which must be a decimal
     * number. faceView is then redrawn and the pages' selection marks updated.
     */
    public void resetBtn(View v) {
        redoStack.clear();
        undoStack.clear();
        hasLoadedSave = false;
        senceList.clear();
        faceView.clear();
        long time = System.currentTimeMillis();
        for (int i = 0; i < tabDefs.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean def = tabDefs.get(i);
            Integer tab = Integer.parseInt(def.getTab());
            addSence(def.getIcon(), def.getColor(), def.getTips(), tab, time);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> list = (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) def.getItem();
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean item = list.get(j);
                    addSence(item.getIcon(), item.getColor(), item.getTips(), tab, time);
                }
            }

        }
        faceView.Draw();
        pageAdapter.setSelecteds(senceList);
    }

    /**
     * Refreshes the ImageViewFragment for page pos; a colour page refreshes the fragment one index
     * before it, and a fragment of another type is left alone.
     */
    public final void refreshCurrentFragment(int pos) {
        Boolean isColor = pageAdapter.getIsColor(pos);
        if (isColor) {
            pos = pos - 1;
        }
        Fragment item = pageAdapter.getItem(pos);
        if (item instanceof ImageViewFragment) {
            ImageViewFragment tmp = (ImageViewFragment) item;
            tmp.refresh();
        }
    }

    /**
     * The dialog's buttons are handled by SaveClickListener.
     */
    public void saveBtn(View v) {
        SaveDialog op = new SaveDialog(this);
        View.OnClickListener listener = new SaveClickListener(this);
        op.clickListener = listener;
        op.show();
    }

    /**
     * Each share renders the outfit into the same image.jpg path in faceDir and hands that path to
     * the share helper.
     */
    public void shareBtn(View v) {
        String path = faceDir + "image" + ".jpg";
        TimeFormat.saveBitmap(faceView.getBitmap(), path);
        TimeFormat.shareImage(path, this);
    }

    /**
     * Finds the first part whose pos is currentTips and whose time is the draw selected in
     * faceView, and returns its colour list, or null when none matches. selectedColorList receives
     * a copy of those colours and is left empty when there are none.
     */
    public List<Integer> getSelectedColors() {
        List<Integer> sences = null;
        for (int i = 0; i < senceList.size(); i++) {
            if (senceList.get(i).getSencePos() == currentTips &&
                    senceList.get(i).getTime() == faceView.getClickOnDrawListPosTime()) {
                sences = senceList.get(i).getColorTo();
                break;
            }
        }
        if (selectedColorList == null) {
            selectedColorList = new ArrayList<>();
        }
        selectedColorList.clear();
        if (sences != null && sences.size() > 0) {
            selectedColorList.addAll(sences);
        }
        return sences;
    }

    /**
     * For toggle items (getDeleteAdd) a second press removes the part and each sub-node from tab
     * tabPos and clears the grid selection on that page, whose fragment must be an
     * ImageViewFragment. Any other press, and every non-toggle item, adds the node.
     */
    public final void handleNodeClick(Boolean delete, DataNode data, int position, int tabPos) {
        if (data.getDeleteAdd()) {
            if (delete) {
                removeSence(data.getTips(), tabPos);
                ArrayList<DataNode> nodeList = data.getDataNode();
                if (nodeList != null && nodeList.size() > 0) {
                    for (int j = 0; j < nodeList.size(); j++) {
                        DataNode node = nodeList.get(j);
                        removeSence(node.getTips(), tabPos);
                    }

                }
                ImageViewFragment item = (ImageViewFragment) pageAdapter.getItem(tabPos);
                final PuzzleViewAdapter adaptor = item.getAdapter();
                adaptor.setSelect(-1);
                adaptor.notifyDataSetChanged();
            } else {
                System.out.println("data.getType()==1");
                addNodeSences(data, position, tabPos);
            }
        } else {
            addNodeSences(data, position, tabPos);
        }
    }

    /**
     * Adds a node and its sub-nodes with one shared timestamp, which later colour changes match
     * on; a node without an icon is skipped together with its sub-nodes.
     */
    public final void addNodeSences(DataNode node, int position, int pos) {
        long time = System.currentTimeMillis();
        if (node.getIcon() != null && node.getIcon().length() > 0) {
            addSence(node.getIcon(), node.getColorNode(), node.getTips(), pos, time);
            ArrayList<DataNode> nodeList = node.getDataNode();
            if (nodeList != null && nodeList.size() > 0) {
                for (int j = 0; j < nodeList.size(); j++) {
                    DataNode node_ = nodeList.get(j);
                    addSence(node_.getIcon(), node_.getColorNode(), node_.getTips(), pos, time);
                }
            }
        }
    }

    /**
     * Records the part in senceList first, then draws it: pos 0 is the background, any other pos a
     * layer on faceView. The "my_wp_add1" background opens the image picker with request 11
     * instead, and onActivityResult adds the chosen pictures as backgrounds; filename must not be
     * null when pos is 0.
     */
    public final void addSence(String filename, List<Integer> colors, int pos, int tabPos, long time) {

        senceList.add(new SenceData(pos, colors, tabPos, filename, time));
        if (pos == 0) {
            if (filename.equals("my_wp_add1")) {
                imageHelper.pickImages(FaceChangViewAll.getWantH(), FaceChangViewAll.getWantW(), 11);
            } else {
                faceView.setBackground(filename);
            }
        } else {
            faceView.addSenceDraw(filename, colors, pos, tabPos, time);
        }
    }

    /**
     * faceView removes the drawing for pos on tabPos, while only the first senceList entry with
     * that pos is dropped, whatever its tab.
     */
    public final void removeSence(int pos, int tabPos) {
        faceView.deleteSence(pos, tabPos);
        for (int i = 0; i < senceList.size(); i++) {
            if (senceList.get(i).getSencePos() == pos) {
                senceList.remove(i);
                break;
            }
        }
    }

    /**
     * Builds a new name in the background directory from the current millisecond and passes it
     * with the picked file to j.h; the new path, not bgPath, is then recorded as a pos 0 part on
     * the current page and added to the adapter's backgrounds.
     */
    public final void addBackground(String bgPath) {
        String zoomPath = TimeFormat.getBgDir(MengActivity2.this) + "/bg" + System.currentTimeMillis() + ".jpg";
        j.h(new File(zoomPath), new File(bgPath));
        long time = System.currentTimeMillis();
        addSence(zoomPath, null, 0, pageIndex, time);
        pageAdapter.addBgData(zoomPath);
    }

    /**
     * Two independent checks run on every result. The first handles pictures: request 11 gives a
     * list of paths and 12 a single path, both added as backgrounds, and 13 is a finished face
     * edit. The switch then handles request 1, which loads the save named by "Key" or a random
     * outfit, and 2, a cropped photo added as background; both are delayed 20 ms on canvasView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> path = data.getStringArrayListExtra("result");
            for (String bgPath : path) {
                addBackground(bgPath);
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && null != data) {
            addBackground(data.getStringExtra("result"));
        } else if (requestCode == 13 && resultCode == RESULT_OK && null != data) {
            pageAdapter.flushPerson();
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // data.getExtras() must not be null here, since only data itself is checked.
                    String key = data.getExtras().getString("Key");
                    String templateKey = data.getStringExtra("key");
                    canvasView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("random".equals(templateKey)) {
                                randomBtn(null);
                            } else {
                                loadSaveFile(MengActivity2.this, key);
                            }
                        }
                    }, 20);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                    String path = data.getExtras().getString("path");
                    Toast.makeText(this, "Photo:" + path, Toast.LENGTH_LONG).show();
                    canvasView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addBackground(path);
                        }
                    }, 20);
                    Log.d("Activity", "Crop Uri in path: " + "data");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch goes to faceView with the current page's tips and index. Its result decides
        // whether the highlight appears and is returned to the framework.
        // Until the loader has filled layerConfigs, touches are ignored.
        if (pageIndex >= layerConfigs.size()) {
            return false;
        }
        boolean handled = faceView.onTouchEvent(event, layerConfigs.get(pageIndex).getTips(), pageIndex);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (handled) {
                    // A grab that faceView accepts shows the drop area in its normal colour.
                    dropHighlight.setVisibility(View.VISIBLE);
                    dropHighlight.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are compared with the rectangle from onWindowFocusChanged; the
                // colour changes only when the finger crosses its edge, using the second colour
                // while inside.
                Boolean val = dropRect.contains(event.getRawX(), event.getRawY());
                if (val != isTouchingImage) {
                    dropHighlight.setBackgroundColor(Color.parseColor(val ? "#EEFF4040" : "#EEFFAEB9"));
                    isTouchingImage = val;
                }
                break;
            case MotionEvent.ACTION_UP:
                dropHighlight.setVisibility(View.GONE);
                // Lifting inside the drop area deletes the part faceView has selected and plays
                // the erase sound.
                if (dropRect.contains(event.getRawX(), event.getRawY())) {
                    faceView.deleteClickSence();
                    playSound(isClickSoundOn, eraseSoundId);
                }
                break;
        }
        return handled;
    }

    /**
     * Colours the draw currently selected in faceView, whose timestamp picks the matching
     * senceList entries.
     */
    public void setSenceColors(List<Integer> colorTo, List<List<Integer>> nodeTo, String colorFile, List<Integer> posSences, int posSence, int tabPos) {
        applySenceColors(colorTo, nodeTo, colorFile, posSences, posSence, tabPos, faceView.getClickOnDrawListPosTime());
    }

    /**
     * Applies colours when faceView.containsSences accepts the part list, updating both faceView
     * and senceList; otherwise the toast_part_not_worn message is shown and nothing changes.
     */
    public void applySenceColors(List<Integer> colorTo, List<List<Integer>> nodeTo, String colorFile, List<Integer> posSences, int posSence, int tabPos, long time) {
        if (faceView.containsSences(posSences)) {
            faceView.setColors(colorTo, nodeTo, colorFile, posSences, posSence, tabPos, time);
            updateSenceInfo(colorTo, nodeTo, colorFile, posSences, time);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_part_not_worn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the colour data into every entry whose pos is in posSences and whose time equals
     * time, so only parts added together in one action change. With posSences [5] and time T, a
     * pos 5 part added at another time keeps its colours.
     */
    public final void updateSenceInfo(List colorTo, List nodeTo, String colorFile, List posSences, long time) {
        for (int i = 0; i < senceList.size(); i++) {
            if (posSences.contains(senceList.get(i).getSencePos())
                    && senceList.get(i).getTime() == time) {
                senceList.get(i).setColorTo(colorTo);
                senceList.get(i).setColorTos(nodeTo);
                senceList.get(i).setSences(posSences);
                senceList.get(i).setColorFile(colorFile);
                senceList.get(i).setTime(time);
            }
        }
    }

    /**
     * Saves the outfit under filename: positions are synced from faceView, the list is written to
     * DataStore, the rendered bitmap is saved with the same name, and project info is recorded on
     * a worker thread. A write failure returns before the bitmap and project info are saved.
     */
    public void saveWork(String filename) {
        try {
            faceView.getMoveInfo(senceList);
            DataStore.getInstance(getApplicationContext()).write(filename, senceList);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        TimeFormat.saveBitmap(faceView.getBitmap(), filename);
        new Thread(new Runnable() {
            @Override
            public void run() {
                imageHelper.saveProjectInfo(filename);
            }
        }).start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Follows a page change: scrolls the tab strip to the new tab unless a tab click caused it,
     * sets the colour button icon by whether the page has colour configs, moves the "_p" highlight
     * from the previous tab icon to the new one, and refreshes the page's fragment.
     */
    @Override
    public void onPageSelected(int position) {
        pageIndex = position;
        if (skipScroll) {
            skipScroll = false;
        } else {
            View view = findViewById(position + 3000);
            view.measure(0, 0);
            int width = view.getMeasuredWidth();
            // With equal tab widths, for page 3 with 120 px tabs and the strip scrolled to 100, it
            // scrolls by 3 * 120 - 100 = 260, so the tab's left edge reaches the strip's left
            // edge.
            tabScroll.smoothScrollBy(position % 100 * width - tabScroll.getScrollX(), 0);
        }
        if (pageAdapter.getLayerData(pager.getCurrentItem()).getColorConfig().size() > 0) {
            gridToggleButton.setImageResource(R.mipmap.ic_color);
        } else {
            gridToggleButton.setImageResource(R.mipmap.ic_color_none);
        }
        // prevPageIndex changes between the two icon updates: the old tab gets its plain icon, the
        // new one its "_p" icon.
        Bitmap bitmap = j.i0(this, layerConfigs.get(prevPageIndex).getLog());
        tabViews[prevPageIndex].setImageBitmap(bitmap);
        prevPageIndex = position;
        Bitmap bitmap1 = j.i0(this, layerConfigs.get(position).getLog().replace(".png", "_p.png"));
        tabViews[prevPageIndex].setImageBitmap(bitmap1);
        refreshCurrentFragment(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the rewarded ad and the music whether or not music is on; onResume restarts music
     * only when it is on.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        bgMusic.pause();
    }

    /**
     * Unregisters from EventBus, empties the shared static senceList, and releases the players,
     * the sound pool, the canvas bitmap, faceView's content and the billing helper when one was
     * built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        senceList.clear();
        bgMusic.release();
        soundPool.release();
        canvasView.setImageBitmap(null);
        faceView.clear();
        if (billingUtil != null) {
            billingUtil.onDestroy(this);
        }
    }

    /**
     * When ads may not be shown the ad is dropped. Otherwise a missing instance, or one without a
     * request under way, is rebuilt by initRewardedAd, and an existing instance that has not
     * loaded requests another video and is given this listener again.
     */
    public final void reloadRewardedAd() {
        if (!AdUtil.canShowAd(this)) {
            this.hasPendingAd = false;
            rewardedVideoAd = null;
            return;
        }
        if (rewardedVideoAd == null || !this.hasPendingAd) {
            initRewardedAd();
        } else if (!this.rewardedVideoAd.isLoaded()) {
            loadRewardedVideo();
            this.rewardedVideoAd.setRewardedVideoAdListener(this);
        }
    }

    /**
     * Replaces any previous instance, starts loading a video and registers this activity for its
     * callbacks, setting hasPendingAd; when ads may not be shown both are cleared instead.
     */
    public final void initRewardedAd() {
        if (AdUtil.canShowAd(this)) {
            this.hasPendingAd = true;
            if (rewardedVideoAd != null) {
                rewardedVideoAd = null;
            }
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            loadRewardedVideo();
            rewardedVideoAd.setRewardedVideoAdListener(this);
        } else {
            this.hasPendingAd = false;
            rewardedVideoAd = null;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The tracker is created once, with placeholder labels that showRewardedVideo replaces
        // before each show.
        if (adTracker == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("OP_ACT", this.getLocalClassName());
            params.put("OP_NAME", "OP_NAME");
            params.put("OP_DETAIL", "OP_DETAIL");
            params.put("ADS_TYPE", "Rewarded");
            adTracker = new RewardedAdTracker(params);
        }
        this.adTracker.onAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (this.adTracker != null) {
            this.adTracker.onAdOpened();
        }
        // A new video starts without a reward; onRewarded sets the flag if the user earns one.
        rewardEarned = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        if (this.adTracker != null) {
            this.adTracker.onVideoStarted();
        }
    }

    /**
     * Requests the next ad, then pays out: a rewarded video pays rewardCoins (10 or 3), and an
     * unrewarded gift video pays half, 10 / 2 = 5, while an unrewarded shop video pays nothing.
     * Both flags are then reset for the next video.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (this.adTracker != null) {
            this.adTracker.onAdClosed();
        }
        reloadRewardedAd();
        if (rewardCoins > 0 && doubleRewardPending && !rewardEarned) {
            startCoinTimer(rewardCoins / 2);
        } else if (rewardEarned) {
            startCoinTimer(rewardCoins);
        }
        rewardEarned = false;
        doubleRewardPending = false;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Only marks the reward; the coins are paid when the video closes.
        this.adTracker.onRewarded();
        this.rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (this.adTracker != null) {
            this.adTracker.onAdLeftApplication();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (this.adTracker != null) {
            this.adTracker.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (this.adTracker != null) {
            this.adTracker.onVideoCompleted();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
