/*
 * Shared base activity for the app's screens, which subclasses tune by overriding
 * isNeedFullControl, isFullScreen, getStatusColor and isShowFloatingBall. onCreate builds the
 * action handler and, in most cases, runs init. Each setContentView then applies either a colored
 * or a transparent status bar, and initTitle wires up the optional title bar views from that
 * content. Protocol pages registered during the activity's life are cancelled and released in
 * onDestroy. Pause and resume also drive analytics, keyboard hiding and the floating ball.
 */
package cn.pelsarix.chinaradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.helper.ActivityHelper;
import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.LogUtils;
import cn.pelsarix.chinaradio.dialog.MsgDialog;
import cn.pelsarix.chinaradio.floatingball.FloatingBallManager;
import cn.pelsarix.chinaradio.fragment.NewPlayStateFragment;
import cn.pelsarix.chinaradio.language.LanguageUtils;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaseAppCmpatActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView iv_back;
    public TextView tv_title;
    private TextView tv_right;
    private TextView tv_left;
    private View tv_select;
    /**
     * Pages registered through addProtocolPage; onDestroy cancels and releases each of them, then
     * empties the list.
     */
    private ArrayList<BaseProtocolPage> mProtocolPageList = new ArrayList<BaseProtocolPage>();
    private MsgDialog msgDialog;
    /**
     * Stays null until onCreate runs; it receives the MSG_WHAT_ACTION_LOAD messages that
     * actionLoadOnClick posts.
     */
    private Handler actionHandler = null;
    private static final int DIALOG_WAIT = 102;
    private static final int MSG_WHAT_ACTION_LOAD = 103; // 执行Action Load

    @Override
    public void setContentView(int layoutResID) {
        // The status bar work has to run after super.setContentView, because it reads and changes
        // the first child of the content view, which only exists once the layout is inflated.
        super.setContentView(layoutResID);
        if (isNeedFullControl()) {
            initStatusBar();
        }

        // Full-screen layouts on KitKat and later also go through
        // ActivityHelper.applyTranslucentStatus, after initStatusBar has chosen the full-screen
        // path.
        if (isNeedFullControl() && isFullScreen()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ActivityHelper.applyTranslucentStatus(this);
            }
        }
    }

    public TextView getLeftView() {
        return tv_left;
    }

    /**
     * Must be called after setContentView. Every title bar view is optional: a missing id leaves
     * its field null, and the setters below then do nothing. The right, left and select views
     * start hidden, and the back button routes to onClick.
     */
    public void initTitle() {
        View view = findViewById(R.id.iv_back);
        if (view != null) {
            iv_back = (ImageView) view;
            iv_back.setOnClickListener(this);
        }

        view = findViewById(R.id.tv_title);
        if (view != null) {
            tv_title = (TextView) view;
        }

        view = findViewById(R.id.tv_right);
        if (view != null) {
            tv_right = (TextView) view;
            tv_right.setVisibility(View.GONE);
        }

        view = findViewById(R.id.tv_left);
        if (view != null) {
            tv_left = (TextView) view;
            tv_left.setVisibility(View.GONE);
        }

        view = findViewById(R.id.tv_select_layout);
        if (view != null) {
            tv_select = view;
            tv_select.setVisibility(View.GONE);
        }
    }

    public TextView getRightView() {
        return tv_right;
    }

    public ImageView getBackView() {
        return iv_back;
    }

    public View getSelectView() {
        return tv_select;
    }

    public TextView getTitleView() {
        return tv_title;
    }

    @Override
    public void setTitle(int resId) {
        if (tv_title != null)
            tv_title.setText(resId);
    }

    public void setTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void setRightBtnTitle(int resId) {
        if (tv_right != null)
            tv_right.setText(resId);
    }

    public void setRightVisible(int visible) {
        if (tv_right != null)
            tv_right.setVisibility(visible);
    }

    public void setBackVisible(int visible) {
        if (iv_back != null)
            iv_back.setVisibility(visible);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps the locale in this activity's Resources configuration for the one LanguageUtils picks.
     * Only strings resolved after this call use the new locale.
     */
    public void initLanguage() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = LanguageUtils.getLocale(this);
        resources.updateConfiguration(config, dm);
    }

    private void initStatusBar() {
        if (isFullScreen())
            refreshStatusFull();
        else
            refreshStatusColor();
    }

    /**
     * Gives the status bar a solid color from getStatusColor. On Lollipop and later the window
     * draws the bar itself, and the content child fits system windows so it sits below the bar. On
     * KitKat the bar is made translucent and a colored filler view of height_statusbar covers it
     * instead.
     */
    public void refreshStatusColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusColor());

            //设置根布局的参数
            ViewGroup rootView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View rootChild = rootView.getChildAt(0);

            if (rootChild != null) {
                rootChild.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            ViewGroup rootView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            //透明状体栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusHeight = getResources().getDimensionPixelSize(R.dimen.height_statusbar);

            //给主题整体布局添加margintop
            View realRootView = rootView.getChildAt(0);
            if (realRootView != null) {
                realRootView.setFitsSystemWindows(false);
                // This cast needs the content view to be a FrameLayout, which
                // Window.ID_ANDROID_CONTENT is on these platform versions.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        realRootView.getLayoutParams();
                // The margin is only added while it is still below the bar height. For example,
                // with a status height of 48 and a top margin of 0, the margin becomes 48, and a
                // second call sees 48 < 48 fail and adds nothing more. A child whose own height
                // equals 48 is taken to be the filler view and is skipped.
                if (params != null && params.topMargin < statusHeight && params.height != statusHeight) {
                    params.topMargin += statusHeight;
                    realRootView.setLayoutParams(params);
                }
            }

            //用一个view填充状态栏的位置
            View realTransView = rootView.getChildAt(0);

            // A first child exactly one status bar tall is treated as a filler view left by an
            // earlier call and is only recolored. Otherwise a new filler is inserted at index 0.
            if (realTransView != null && realTransView.getLayoutParams() != null &&
                    realTransView.getLayoutParams().height == statusHeight) {
                realTransView.setBackgroundColor(getStatusColor());
            } else {
                realTransView = new View(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
                realTransView.setBackgroundColor(getStatusColor());
                rootView.addView(realTransView, 0, params);
            }
        }
    }


    /**
     * Reverses refreshStatusColor so content draws under a transparent status bar. On Lollipop
     * this uses layout-fullscreen and stable system UI flags. On KitKat it removes the filler view
     * and takes back the added top margin.
     */
    public void refreshStatusFull() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            //设置根布局的参数
            ViewGroup rootView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View rootChild = rootView.getChildAt(0);

            if (rootChild != null) {
                rootChild.setFitsSystemWindows(false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            ViewGroup rootView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);

            View realRootView = rootView.getChildAt(0);
            if (realRootView != null) {
                realRootView.setFitsSystemWindows(false);
            }

            int statusHeight = getResources().getDimensionPixelSize(R.dimen.height_statusbar);
            //透明状体栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Removing the filler shifts the real content to index 0, so it is fetched again
            // before its margin is adjusted.
            if (realRootView != null && realRootView.getLayoutParams() != null &&
                    realRootView.getLayoutParams().height == statusHeight) {
                rootView.removeView(realRootView);
                realRootView = rootView.getChildAt(0);
            }

            if (realRootView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        realRootView.getLayoutParams();
                // Undoes the earlier shift, for example 48 - 48 = 0. A margin below the bar height
                // is left unchanged, so the value never goes negative.
                if (params != null && params.topMargin >= statusHeight) {
                    params.topMargin -= statusHeight;
                    realRootView.setLayoutParams(params);
                }
            }
        }
    }

    public int getStatusColor() {
        return getResources().getColor(R.color.baseColor);
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isNeedFullControl() {
        return true;
    }

    /**
     * 该方法用于增加ProtocolPage到该界面中
     */
    public void addProtocolPage(BaseProtocolPage page) {
        if (!mProtocolPageList.contains(page)) {
            mProtocolPageList.add(page);
        }

        LogUtils.debug(this.getClass().getCanonicalName() + " addProtocolPage mProtocolPageList size: " + mProtocolPageList.size() + " " + page);
    }

    /**
     * 该方法用于进行Action点击后的操作
     */
    public void actionLoadOnClick(ArrayList<Action> list) {
        if (list != null) {
            // actionHandler is created in onCreate, so this must only be called after onCreate. The
            // actions run later on the handler's thread, not inside this call.
            Message msg = new Message();
            msg.what = MSG_WHAT_ACTION_LOAD;
            Bundle data = new Bundle();
            msg.setData(data);
            // The list travels as a Serializable extra under MSG_PARAM_ACTION, and handleMessage
            // reads it back under the same key.
            data.putSerializable(MSG_PARAM_ACTION, list);
            actionHandler.sendMessage(msg);

            LogUtils.debug("BaseFragmentActivity.actionLoadOnClick size: " + list.size());
        }
    }

    private static final String MSG_PARAM_ACTION = "action"; // Action参数标记

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first goes to AppNavigator.back, and then the event is still passed on to
        // the default key handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppNavigator.back(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so a soft keyboard never stays open over the next screen.
        hideKeySoft();
        MobclickAgent.onPause(this);
    }

    /**
     * onActivityResult 处理方法，可根据需要重写此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share request code gets feedback. Any result other than OK or CANCELED shows no
        // toast.
        if (requestCode == ThirdPartyManager.REQUEST_SHARE) {
            if (resultCode == Activity.RESULT_OK) {
                showToast(R.string.share_success);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(R.string.share_fail);
            }
        }
    }

    // 用于隐藏软键盘
    public void hideKeySoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs a focused view with a window token and an active input method manager;
            // without them the call returns quietly. HIDE_NOT_ALWAYS leaves the keyboard up if the
            // user opened it explicitly.
            if (getCurrentFocus() != null) {
                IBinder token = getCurrentFocus().getWindowToken();
                if (imm.isActive() && token != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("onCreate " + this.getClass().getName());
        DebugLog.log("baseactivity", "", "onCreate " + this.getClass().getName());

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so the queued actions run on the UI thread.
        actionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive while the activity is finishing are dropped, so their
                // actions never load.
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_WHAT_ACTION_LOAD: {
                        Bundle data = msg.getData();
                        if (data != null) {
                            ArrayList<Action> list = (ArrayList<Action>) data.getSerializable(MSG_PARAM_ACTION);
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each action is given the window's decor view, in list order.
                                    list.get(i).onLoad(getWindow().getDecorView());
                                }
                            }
                        }
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };

        // On Android M and later a Welcome instance skips init here, so this base class sets
        // nothing up for that screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this instanceof Welcome) {

        } else {
            init();
        }

    }

    /**
     * Built lazily on first use and reused afterwards, so each activity holds at most one dialog.
     */
    public MsgDialog getMsgDialog() {
        if (msgDialog == null) {
            msgDialog = new MsgDialog(this);
        }
        return msgDialog;
    }

    /**
     * Points the application's static context at this activity, then runs the CommUtils setup
     * steps and the channel id setup in a fixed order.
     */
    public void init() {
        SolteTroApplication.mContext = this;
        CommUtils.initBase();
        CommUtils.initWithContext(this);
        CommUtils.initCommon();
        SolteTroApplication.setChannelIdCode(this);
        CommUtils.initExtras();
    }

    @Override
    protected void onDestroy() {
        // 通知所有ProtocolPage，Activity已销毁

        super.onDestroy();

        // Every registered page is cancelled and stripped of its handlers and activities before
        // the list is cleared.
        if (mProtocolPageList != null) {
            for (int i = 0; i < mProtocolPageList.size(); i++) {
                LogUtils.debug(this.getClass().getCanonicalName() + " onDestroy mProtocolPageList " + i + " " + mProtocolPageList.get(i));
                mProtocolPageList.get(i).cancel();
                mProtocolPageList.get(i).delAllHandler();
                mProtocolPageList.get(i).delAllActivity();
            }
            mProtocolPageList.clear();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                AppNavigator.back(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Screens that don't show the ball hide it on resume, so a ball left running by an earlier
        // screen disappears.
        if (isShowFloatingBall()) {
            LogUtils.info("BaseActivity FloatingBall onResume " + this.getClass().getName());
            FloatingBallManager.getInstance(getApplication()).resume();
        } else {
            FloatingBallManager.getInstance(getApplication()).hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only screens that show the ball stop it; other screens already hid it in onResume.
        if (isShowFloatingBall()) {
            LogUtils.info("BaseActivity FloatingBall onStop " + this.getClass().getName());
            FloatingBallManager.getInstance(getApplication()).stop();
        }
    }

    public boolean isShowFloatingBall() {
        return false;
    }

    public NewPlayStateFragment playStateFragment = null;

    /**
     * Does nothing unless the layout has a playbar_layout container, and it adds the fragment at
     * most once per instance. commitAllowingStateLoss lets the commit go through even after the
     * state has been saved.
     */
    protected void initPlayState() {
        if (findViewById(R.id.playbar_layout) != null) {
            if (playStateFragment == null) {
                playStateFragment = new NewPlayStateFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.playbar_layout, playStateFragment);
                transaction.commitAllowingStateLoss();
            }
        }

    }

}
