/*
 * Splash screen that waits 1.5 seconds, then opens the language picker if no language id is stored
 * yet, or the main screen otherwise. Any extras the splash was launched with are forwarded to that
 * next screen.
 */
package cn.pelsarix.chinaradio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelsarix.chinaradio.language.LanguageUtils;

/**
 * 启动页：初始化后进入主界面，启动时带来的参数（推送等）一并交给主界面；选过的语言在加载界面前生效，还没选过时先进选语言页
 */
public class Welcome extends BaseAppCmpatActivity {
    private static final long DELAY = 1500;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty stored language id marks the first start. The flag is final so the delayed
        // Runnable can read it.
        final boolean firstStart = TextUtils.isEmpty(LanguageUtils.getLanguageId(this));
        if (!firstStart) {
            // Applied before setContentView so the layout is inflated in the chosen language.
            initLanguage();
        }
        setContentView(R.layout.activity_welcome);
        // BaseAppCmpatActivity leaves init() to this screen on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            init();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user left during the delay, the splash is already finishing and no next
                // screen is started.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(Welcome.this, firstStart ? SelectLanguageActivity.class : MainActivity.class);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            }
        }, DELAY);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
