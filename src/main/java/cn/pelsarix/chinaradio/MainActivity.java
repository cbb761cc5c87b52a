/*
 * Runs the main screen: a toolbar, a side drawer, a play bar and a swipeable pager whose middle
 * pages come from album types loaded at runtime. On first creation handleIntent builds the views,
 * starts the album-type load and may check for updates. Every intent then goes through
 * handleExtras, which can queue a delayed playback, finish the activity or handle a push message.
 * The shared handler ties these together: message 2510 rebuilds tabs, pages and drawer through
 * initTabs, and the play messages open a player screen. Pages are ordered as headerPageCount fixed
 * pages, one page per album type, then trailingPageCount fixed pages, and the tab titles,
 * fragmentList and drawer list all rely on that order.
 */
package cn.pelsarix.chinaradio;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.AlbumTypesProtocol;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ClickPushPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.PushMsgData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.UpAlbumListData;
import cn.soltetro.protocol.UpClickPushData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.protocol.music.SingleMusicListData;
import cn.soltetro.utils.ChannelManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.Logger;
import cn.soltetro.utils.OnLoginStateListener;
import cn.soltetro.utils.SettingsManager;
import cn.soltetro.utils.UpdateService;
import cn.soltetro.utils.UserManager;
import cn.pelsarix.chinaradio.dialog.ConfirmDialog;
import cn.pelsarix.chinaradio.dialog.DialogCallbacks;
import cn.pelsarix.chinaradio.fragment.BaseFragment;
import cn.pelsarix.chinaradio.fragment.FlowListFragment;
import cn.pelsarix.chinaradio.fragment.GetAlbumListFragment;
import cn.pelsarix.chinaradio.fragment.LiveRecFragment;
import cn.pelsarix.chinaradio.fragment.MostReadRecFragment;
import cn.pelsarix.chinaradio.fragment.NewPlayStateFragment;
import cn.pelsarix.chinaradio.fragment.RecommendTripleListFragment;
import cn.pelsarix.chinaradio.fragment.SelectedRecFragment;
import cn.pelsarix.chinaradio.fragment.SpecialListFragment;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.pelsarix.chinaradio.widget.NestListView;
import cn.pelsarix.chinaradio.widget.PagerSlidingTabStrip;
import cn.zalvaza.dialog.UpgradeDialog;
import cn.zalvaza.engine.PlayerEngine;

import com.baidu.mobstat.StatService;
import com.igexin.sdk.PushManager;

import java.io.Serializable;
import java.util.ArrayList;

public class MainActivity extends BaseAppCmpatActivity {
    /**
     * Intent extra keys read by handleExtras; the play data and index keys are also reused inside
     * the bundle that handleExtras posts to the handler.
     */
    public static final String EXTRA_START_PLAY_ACTIVITY = "StartPlayActivity";
    public static final String EXTRA_START_PLAY_DATA = "StartPlayData";
    public static final String EXTRA_IS_SUBSCRIBE = "isSubscribe";
    public static final String EXTRA_START_PLAY_INDEX = "StartPlayIndex";
    public static final String EXTRA_EXIT_APP = "exit app";

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private NestListView drawerList;
    private DrawerAdapter drawerAdapter;

    private AlbumTypesProtocol albumTypes;

    /**
     * Static, so shared by every instance. initTabs overwrites pageCount with album type count +
     * headerPageCount + trailingPageCount. Drawer items 4 to 6 jump to pageCount - 3 to pageCount
     * - 1, the three trailing pages. With 4 album types pageCount becomes 9, so item 4 goes to
     * page 6.
     */
    private static int pageCount = 6;
    private static int headerPageCount = 2;
    private static int trailingPageCount = 3;

    /**
     * What codes for the delayed play message: handleExtras picks one and the handler's switch
     * dispatches on it.
     */
    private final int playMsgWhat = 100;
    private final int subscribePlayMsgWhat = 101;

    /**
     * Fragments in page order, indexed directly by MainPagerAdapter.getItem. initTabs clears and
     * refills it on every rebuild.
     */
    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Built on the thread that creates the activity, so messages run on the UI thread. The same
     * handler is passed to GetConf, AlbumTypesProtocol and ClickPushPage. super.dispatchMessage
     * runs first, then the switch on msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                // Rebuilds tabs, pages and drawer; initTabs reads albumTypes.mData, so albumTypes
                // must already hold data.
                case 2510:
                    initTabs();
                    break;
                case playMsgWhat:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        BaseListData list = (BaseListData) bundle.getSerializable(EXTRA_START_PLAY_DATA);
                        int position = bundle.getInt(EXTRA_START_PLAY_INDEX);
                        // An index of -1 marks that no list was supplied, whatever position the
                        // bundle held.
                        int index = list == null ? -1 : position;
                        // A null list opens the music player only when the engine's play type is
                        // TYPE_MUSIC; otherwise a null list goes to the general player with index -1.
                        if (list instanceof SingleMusicListData || (list == null && PlayerEngine.getInstance().getPlayType() == PlayerEngine.TYPE_MUSIC)) {
                            AppNavigator.openMusicPlay(MainActivity.this, (SingleMusicListData) list, index);
                        } else {
                            AppNavigator.openPlay(MainActivity.this, list, index, null);
                        }
                    }
                    break;
                case subscribePlayMsgWhat:
                    bundle = msg.getData();
                    if (bundle != null) {
                        BaseListData list = (BaseListData) bundle.getSerializable(EXTRA_START_PLAY_DATA);
                        int position = bundle.getInt(EXTRA_START_PLAY_INDEX);
                        int index = list == null ? -1 : position;
                        // Only a RadioListData gets the confirmation dialog; any other list in a
                        // subscribe message is dropped and no player opens.
                        if (list instanceof RadioListData) {
                            final RadioListData subscribeData = list == null ? null : (RadioListData) list;
                            ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);
                            // The prompt puts the name of the list's current play item into the
                            // subscribe_play_title format string.
                            dialog.setMessage(String.format(getResources().getString(R.string.subscribe_play_title), subscribeData.getCurPlayData().name));
                            dialog.setFirstButton(getString(R.string.cancel), null);
                            // The confirm button opens the general player with the subscribed
                            // radio list at the stored index; cancel only closes the dialog.
                            dialog.setSecondButton(getString(R.string.ok), new DialogCallbacks.OnNegativeClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppNavigator.openPlay(MainActivity.this, subscribeData, index, null);
                                }
                            });

                            dialog.show();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private View appBarView;
    private ImageView selectedArrow;

    private TextView userNameView;
    private ImageView headerImage;
    private LinearLayout titleLayout;

    private View item1View;
    private View item2View;
    private View item4View;
    private View item5View;
    private View item6View;

    private View item7View;

    private View loadingView;
    private LiveRecFragment liveRecFragment;
    private SelectedRecFragment selectedRecFragment;
    private MostReadRecFragment mostReadFragment;
    private DrawerLayout cachedDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // isFirst is true only here, so listener registration, view setup and the update check run
        // once per activity; onNewIntent reuses existing views.
        handleIntent(getIntent(), true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the new intent's extras are processed; setIntent is not called, so getIntent()
        // still returns the launching intent.
        handleIntent(intent, false);
    }

    protected void handleIntent(Intent intent, boolean isFirst) {
        if (LogUtils.debug) {
            // Debug builds shorten the shared refresh interval to 60000 ms, one minute.
            CommUtils.refreshInterval = 60000;
        }

        // Set on every intent and cleared in onDestroy.
        SolteTroApplication.mRunning = true;

        // 刷新配置文件
        GetConf.getInstance().refreshData(handler);

        // 仅首次创建时初始化界面
        if (isFirst) {
            // 监听用户状态变化
            UserManager.getInstance().addListener(userStateListener);
            // 创建界面
            initViews();
            checkUpdate();
        }

        handleExtras(intent);
    }

    private void checkUpdate() {
        // The automatic check needs both a network and the auto-check setting. It passes
        // isShowForceUpgrade true, so no "already latest" toast appears when there is nothing to
        // install.
        if (CommUtils.isNetworkAvailable(this))
            if (SettingsManager.getInstance().isAutoCheckUpdate()) {
                checkVersionUpdate(false, true);
            }
    }
    //检测更新事件
    public void checkVersionUpdate(boolean isForce, boolean isShowForceUpgrade) {
        // 检测更新
        if (SolteTroApplication.supportUpdateVersion()) {
            String updateUrl = GetConf.getInstance().getApkFilePath();
            String updateMode = GetConf.getInstance().getForceUpdate();
            // An update is offered only when the APK path is non-empty and longer than 15
            // characters. Mode "1" shows the forced dialog, any other mode the normal one. With no
            // usable path, the toast appears only when the caller passed isShowForceUpgrade false.
            if (!TextUtils.isEmpty(updateUrl) && updateUrl.length() > 15) {
                if (!TextUtils.isEmpty(updateMode) && updateMode.equals("1")) {
                    showForceUpgradeDialog();
                } else {
                    showUpgradeDialog(isForce);
                }
            } else if (!isShowForceUpgrade) {
                showToast(R.string.cur_version_last);
            }
        }
    }

    private UpgradeDialog upgradeDialog;

    //  更新对话框显示
    public void showUpgradeDialog(boolean showInformation) {
        String title = getString(R.string.Install_title1);
        String okString = getResources().getString(
                R.string.version_upgrde);
        String cancelString = getResources().getString(
                R.string.not_upgrade);
        String label = "";

        String msg = getString(R.string.Install_msg);
        String update = getUpdateMessage();
        msg = msg + "\n" + "\n" + update;

        // The checkbox means "don't auto-check", so its state is the inverse of the setting.
        // Ticking it stores false, and the next first launch skips checkUpdate.
        Boolean isChecked = !SettingsManager.getInstance().isAutoCheckUpdate();

        upgradeDialog = new UpgradeDialog(this, title, msg, okString, cancelString,
                label, isChecked, new UpgradeDialog.ButtonClickListener() {

            @Override
            public void onClick(View view) {
                // The upgrade button starts UpdateService; the other button and the dismiss
                // listener do nothing extra.
                startService(new Intent(MainActivity.this, UpdateService.class));
            }
        }, new UpgradeDialog.ButtonClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, null, new UpgradeDialog.CheckedChangeListener() {

            @Override
            public void onCheckedChanged(Boolean isCheck) {
                SettingsManager.getInstance().setAutoCheckUpdate(!isCheck);
            }
        }, false);
        upgradeDialog.show();
        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });
    }

    private String getUpdateMessage() {
        String result = "";
        String update = GetConf.getInstance().getUpdateContext();
        if (!TextUtils.isEmpty(update)) {
            // split takes a regex, so the pipe is escaped to match it literally. Each part gets
            // its own line, so "a|b" becomes "a\nb\n". An empty or null context yields "".
            String[] parts = update.split("\\|");
            if (parts != null && parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    result += parts[i] + "\n";
                }
            }
        }
        return result;
    }

    /**
     * Separates a dismissal caused by pressing upgrade from any other dismissal of the forced
     * dialog; it is reset after use so a later dismissal exits again.
     */
    private boolean upgradeRequested = false;
    public void showForceUpgradeDialog() {
        String title = getString(R.string.Install_title1);
        String okString = getResources().getString(
                R.string.version_upgrde);
        String cancelString = "";
        String label = "";

        String msg = getString(R.string.Install_msg);
        String update = getUpdateMessage();
        msg = msg + "\n" + "\n" + update;

        upgradeDialog = new UpgradeDialog(this, title, msg, okString,
                cancelString, label, null, new UpgradeDialog.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                upgradeRequested = true;
                startService(new Intent(MainActivity.this, UpdateService.class));
            }
        }, null, null, null, false);
        upgradeDialog.show();
        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal other than the upgrade button exits the whole app, which makes the
                // upgrade mandatory.
                if (upgradeRequested) {
                    upgradeRequested = false;
                } else {
                    CommUtils.exitApp(MainActivity.this);
                }
            }
        });
    }
    private void handleExtras(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getBoolean returns false for absent keys, so intents without these extras skip
                // playback.
                boolean startPlay = bundle.getBoolean(EXTRA_START_PLAY_ACTIVITY);
                boolean isSubScribe = bundle.getBoolean(EXTRA_IS_SUBSCRIBE);
                Logger.print("manactivity", "", "startPlay=" + startPlay + ":isSubscribe="+ isSubScribe);
                if (startPlay) {
                    StatService.onEvent(getApplicationContext(), "entry_f_background_ex", "后台重新进入AppEX", 1);
                    BaseListData list = (BaseListData) bundle.getSerializable(EXTRA_START_PLAY_DATA);
                    int i = bundle.getInt(EXTRA_START_PLAY_INDEX);
                    int index = list == null ? -1 : i;

                    // The player engine is reset at once; the open-player step runs 800 ms later
                    // through the handler, with the subscribe flag choosing the message code.
                    PlayerEngine.getInstance().reset();
                    Message msg = new Message();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(EXTRA_START_PLAY_DATA, list);
                    mBundle.putInt(EXTRA_START_PLAY_INDEX, index);
                    msg.what = playMsgWhat;
                    if (isSubScribe) {
                        msg.what = subscribePlayMsgWhat;
                    }
                    msg.setData(mBundle);
                    handler.sendMessageDelayed(msg, 800);
                }

                // exit app
                boolean isExitApp = bundle.getBoolean(EXTRA_EXIT_APP);
                // An exit request finishes the activity and skips push handling; push data is read
                // only when not exiting.
                if (isExitApp) {
                    finish();
                } else {
                    Serializable serializable = bundle.getSerializable("cn.pelsarix.chinaradio.action_pushdata");
                    if (serializable != null) {
                        // 推送消息
                        PushMsgData pushMsgData = (PushMsgData) serializable;
                        // Click feedback goes to the push service only when both task and message
                        // ids are present; statistics and the action run either way.
                        if (!TextUtils.isEmpty(pushMsgData.gt_task_id)
                                && !TextUtils.isEmpty(pushMsgData.gt_msg_id)) {
                            PushManager.getInstance().sendFeedbackMessage(
                                    MainActivity.this, pushMsgData.gt_task_id,
                                    pushMsgData.gt_msg_id,
                                    pushMsgData.fb_click);
                        }
                        // 统计PushId
                        UpClickPushData upData = new UpClickPushData();
                        // The push id is converted and sent as a click record through
                        // ClickPushPage, which receives the shared handler.
                        upData.hid = CommUtils.convertHid(pushMsgData.pushId);
                        new ClickPushPage(upData, handler, MainActivity.this).refresh(upData);

                        // 跳转
                        ImageView img = new ImageView(MainActivity.this);
                        Action.actionOnClick(pushMsgData.actionList, img);
                    }
                }
            }
        }
    }

    /**
     * Registered once in handleIntent and removed in onDestroy, so login changes refresh the
     * drawer header while the activity lives.
     */
    OnLoginStateListener userStateListener = new OnLoginStateListener() {
        @Override
        public void onLoginStateChanged(boolean login) {
            updateUserHeader(login);
        }
    };

    private void updateUserHeader(boolean login) {
        // The header views stay null until initDrawerItems runs after the first tab build, so
        // earlier login changes are ignored here. Drawer opening and initDrawerItems both refresh
        // the header afterwards.
        if (headerImage != null && userNameView != null) {
            if (login) {
                CommUtils.displayImage(headerImage, UserManager.getInstance().getPhoto(), SolteTroApplication.getDjOption());
                userNameView.setText(UserManager.getInstance().getNickName());
            } else {
                headerImage.setTag(null);
                headerImage.setImageResource(R.drawable.ic_header_default);
                userNameView.setText(R.string.login);
            }
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The visible frame's top edge gives the space taken by the status bar. On KitKat and
        // later, when it is positive and differs from height_statusbar, the toolbar gets that top
        // margin. The cast assumes the toolbar sits in a LinearLayout.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && top > 0
                && top != getResources().getDimensionPixelOffset(
                R.dimen.height_statusbar)) {
            Toolbar bar = (Toolbar) findViewById(R.id.toolbar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bar.getLayoutParams();
            params.setMargins(0, top, 0, 0);
            bar.setLayoutParams(params);
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.layout_loading);
        // The loading view stays visible until initTabs finishes building the pages.
        loadingView.setVisibility(View.VISIBLE);

        appBarView = findViewById(R.id.app_bar_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

//         App Bar 与 DrawerLayout 同步移动
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout.setScrimColor(0xfffff);
        // The right drawer is locked closed, so only the start drawer can be opened.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 to 1, so the app bar shifts by the part of the drawer
                // already visible. A 300 px drawer at offset 0.5 gives scrollX -150, moving the
                // content right with the drawer.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                appBarView.setScrollX((int) (-1 * moveFactor));
            }

            // 每次打开时更新用户状态
            @Override
            public void onDrawerOpened(View v) {
                updateUserHeader( UserManager.getInstance().isLogin());
            }

            @Override
            public void onDrawerClosed(View arg0) {

            }

            @Override
            public void onDrawerStateChanged(int arg0) {

            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Only starts the load. Tabs, pages and drawer items are built later, when the handler
        // receives message 2510.
        loadAlbumTypes();
        findViewById(R.id.iv_drawer).setOnClickListener(this);
        findViewById(R.id.iv_toolBar_gps).setOnClickListener(this);

        initPlayState();
        findViewById(R.id.playbar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initPlayState() {
        // 播放状态
        FragmentTransaction transaction;
        // The play bar fragment is created only once. commitAllowingStateLoss lets the commit go
        // through even after the activity state has been saved.
        if (findViewById(R.id.playbar_layout) != null &&playStateFragment == null) {
            playStateFragment = new NewPlayStateFragment();
            transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.playbar_layout, playStateFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs at the end of every initTabs, so each rebuild looks up the header views again and
     * installs a new DrawerAdapter over the current albumTypes.
     */
    private void initDrawerItems() {
        item1View = navigationView.getHeaderView(0).findViewById(R.id.layout_item_1);
        item2View = navigationView.getHeaderView(0).findViewById(R.id.layout_item_2);
        selectedArrow = (ImageView) item2View.findViewById(R.id.iv_selected_arrow);

        item4View = navigationView.getHeaderView(0).findViewById(R.id.layout_item_4);
        item5View = navigationView.getHeaderView(0).findViewById(R.id.layout_item_5);
        item6View = navigationView.getHeaderView(0).findViewById(R.id.layout_item_6);
        item7View = navigationView.getHeaderView(0).findViewById(R.id.layout_item_7);
        // Item 7 is hidden when ChannelManager reports the channel as restricted.
        if (ChannelManager.getInstance(this).isRestricted()) {
            item7View.setVisibility(View.GONE);
        }

        drawerList = (NestListView) navigationView.getHeaderView(0).findViewById(R.id.listView);
        drawerAdapter = new DrawerAdapter();
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drawer list rows match album types, so row 0 opens page headerPageCount (page
                // 2), the first category page.
                viewPager.setCurrentItem(headerPageCount + position, true);
                closeDrawer();
            }
        });
        drawerList.setAdapter(drawerAdapter);

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item4View.setOnClickListener(this);
        item5View.setOnClickListener(this);
        item6View.setOnClickListener(this);
        item7View.setOnClickListener(this);

        headerImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.iv_header);
        userNameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_userName);
        headerImage.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        updateUserHeader( UserManager.getInstance().isLogin());

        navigationView.getHeaderView(0).findViewById(R.id.layout_fav).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.layout_down).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.layout_setting).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.layout_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_drawer:
                // Toggles according to whether the navigation view is currently shown.
                if (navigationView.isShown()) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
                break;
            case R.id.iv_toolBar_gps:
                AppNavigator.openLocation(view.getContext());
                break;
            case R.id.layout_item_1:
                AppNavigator.openItem1Page(view.getContext());
                closeDrawer();
                break;
            case R.id.layout_item_2:
                // Item 2 expands or collapses the category list, switching the selected marker,
                // background colour and arrow icon together.
                if (drawerList.getVisibility() == View.GONE) {
                    drawerList.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.view_selected).setVisibility(View.VISIBLE);
                    view.setBackgroundColor(0xff28282f);

                    selectedArrow.setImageResource(R.drawable.ic_menu_arrow_t);
                } else {
                    selectedArrow.setImageResource(R.drawable.ic_menu_arrow_r);
                    drawerList.setVisibility(View.GONE);
                    view.findViewById(R.id.view_selected).setVisibility(View.GONE);
                    view.setBackgroundColor(0x00000000);
                }
                break;
            case R.id.tv_userName:
            case R.id.iv_header:
                // When logged in, tapping the header or name does nothing; only logged-out users
                // are sent to login.
                if ( UserManager.getInstance().isLogin()) {
                } else {
                    AppNavigator.openLogin(view.getContext());
                }
                break;
            case R.id.layout_fav:
                if (UserManager.getInstance().isLogin()) {
                    AppNavigator.openFavorites(view.getContext());
                } else {
                    AppNavigator.openLogin(view.getContext());
                }
                break;
            case R.id.layout_down:
                AppNavigator.openDownloads(view.getContext());
                break;
            case R.id.layout_record:
                AppNavigator.openRecords(view.getContext());
                break;
            case R.id.layout_setting:
                AppNavigator.openSettings(view.getContext());
                break;
            case R.id.layout_item_4:
                viewPager.setCurrentItem(pageCount - 3, true);
                closeDrawer();
                break;
            case R.id.layout_item_5:
                viewPager.setCurrentItem(pageCount - 2, true);
                closeDrawer();
                break;
            case R.id.layout_item_6:
                viewPager.setCurrentItem(pageCount - 1, true);
                closeDrawer();
                break;
            case R.id.layout_item_7:
                AppNavigator.openItem7Page(view.getContext());
                break;

            default:
                break;
        }
    }

    private void initTabs() {
        // Recomputed from the loaded album types before any titles or fragments are built, since
        // every loop below depends on it.
        pageCount =  albumTypes.mData.size() + headerPageCount + trailingPageCount;

        // 动态创建tabs头部标签
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        // Children beyond the fixed header and trailing titles are old category titles, which are
        // removed from just before the trailing ones. With 7 children (2 old categories), index 3
        // is removed, then index 2, leaving the 5 fixed titles.
        int count = titleLayout.getChildCount();
        if (count > headerPageCount + trailingPageCount) {
            int needRemovedFooterCount = count - headerPageCount - trailingPageCount;
            for (int i = 0; i < needRemovedFooterCount; i++) {
                titleLayout.removeViewAt(count - i - 1 - trailingPageCount);
            }
        }
        for (int i = 0; i < albumTypes.mData.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.tv_main_tab, titleLayout, false);
            // Each new title goes in at headerPageCount + i, keeping category titles between the
            // header and trailing titles in data order.
            titleLayout.addView(textView, headerPageCount + i);

            textView.setText(albumTypes.mData.get(i).name);
        }

        if(fragmentList.size() != 0){
            fragmentList.clear();
        }

        // 动态添加主业切换的tabs
        for (int i = 0; i < pageCount; i++) {
            if (i == 0) {
                // The live fragment is kept and reused across rebuilds; every other page gets a
                // new fragment each time.
                if (liveRecFragment == null) {
                    liveRecFragment = new LiveRecFragment();
                }
                fragmentList.add(liveRecFragment);
            }else if (i == 1) {
                UpRecommendTripleData recommendDataUp = new UpRecommendTripleData();
                recommendDataUp.rtp= "music";
                fragmentList.add(RecommendTripleListFragment.newInstance(recommendDataUp, recommendDataUp));
            }
            else if (i == pageCount - trailingPageCount) {
                UpRecommendTripleData recommendDataUp = new UpRecommendTripleData();
                recommendDataUp.pno = 1;
                fragmentList.add(FlowListFragment.newInstance(recommendDataUp));
            } else if (i == pageCount - trailingPageCount + 1) {
                fragmentList.add(SpecialListFragment.newInstance("4601"));
            } else if (i == pageCount - trailingPageCount + 2) {
                UpRecommendTripleData recommendDataUp = new UpRecommendTripleData();
                recommendDataUp.rtp = "star_dj";
                fragmentList.add(RecommendTripleListFragment.newInstance(null, recommendDataUp));
            } else {
                // Category pages map back to album types by subtracting headerPageCount, so page 2
                // uses mData index 0.
                GeneralBaseData albumType = albumTypes.mData.get(i - headerPageCount);

                UpRecommendTripleData headerData = new UpRecommendTripleData();
                headerData.rid = albumType.id;
                headerData.name = albumType.name;
                headerData.rtp = "category";
                headerData.resource_type = albumType.resource_type;
                UpAlbumListData data = new UpAlbumListData();
                data.tid = albumType.id;
                data.ord = "hot";
                data.pno = "1";

                GetAlbumListFragment albumListFragment = GetAlbumListFragment.newInstance(headerData, data);
                fragmentList.add(albumListFragment);
            }
        }

        // 将pagerAdapter设置给viewPager
        viewPager = (ViewPager) findViewById(R.id.container);
        // A new adapter is set on every rebuild; the offscreen limit keeps three pages on each
        // side of the current one alive.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(3);

        // 将viewPager 设置给tabStrip
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);

        if(loadingView.getVisibility() == View.VISIBLE){
            loadingView.setVisibility(View.GONE);
        }
        // Drawer setup comes after viewPager is assigned, because drawer clicks call
        // viewPager.setCurrentItem.
        initDrawerItems();
    }

    public void loadAlbumTypes() {
        // The protocol is created once with the shared handler and then reused; every call
        // refreshes it with "0".
        if (albumTypes == null) {
            albumTypes = new AlbumTypesProtocol(null, "0", handler, this,false);
        }
        albumTypes.refresh("0");
    }

    public void selectAlbumType(GeneralBaseData albumType) {
        if (albumType != null) {
            // indexOf matches with equals. An album type not in the list gives -1, which selects
            // page headerPageCount - 1, page 1.
            int idx = albumTypes.mData.indexOf(albumType);
            viewPager.setCurrentItem(idx + headerPageCount, true);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The back key is consumed here (ret stays true): an open drawer is closed first,
                // otherwise CommUtils.exitOnBack handles leaving.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    CommUtils.exitOnBack(MainActivity.this);
                }
                break;
            }
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    /**
     * Looks up the same drawer layout lazily and caches it for later open and close calls.
     */
    private void closeDrawer() {
        if (cachedDrawer == null) {
            cachedDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        cachedDrawer.closeDrawer(Gravity.START);
    }

    private void openDrawer() {
        if (cachedDrawer == null) {
            cachedDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        cachedDrawer.openDrawer(Gravity.START);
    }

    /**
     * Reads albumTypes.mData directly, so row positions follow category order and the pager offset
     * in initDrawerItems stays valid.
     */
    class DrawerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return albumTypes.mData.size();
        }

        @Override
        public Object getItem(int position) {
            return getAlbumType(position);
        }

        public GeneralBaseData getAlbumType(int position) {
            return albumTypes.mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given; text and icon are set again for every
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(MainActivity.this).inflate(
                        R.layout.item_drawer_selected, parent, false);
            }

            TextView nameView = (TextView) convertView.findViewById(R.id.tv_text);
            nameView.setText(getAlbumType(position).getTitle());
            CommUtils.loadImage((ImageView) convertView.findViewById(R.id.iv_icon),
                    getAlbumType(position).icon);
            return convertView;
        }
    }

    /**
     * Returns the fragments already built in fragmentList instead of creating them; getCount uses
     * pageCount, which initTabs makes equal to the list size.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {
            public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the login listener added on first creation and clears the application-wide
        // flags set while running.
        UserManager.getInstance().removeListener(userStateListener);
        SolteTroApplication.mRefreshRecommendList = false;
        SolteTroApplication.mRunning = false;
    }
}
