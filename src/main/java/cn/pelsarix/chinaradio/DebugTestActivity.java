/*
 * Shows one text block describing the running environment: package, server address, language id
 * and locale, login state and mode, download folder, and Android API level and model.
 */
package cn.pelsarix.chinaradio;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.utils.UserManager;
import cn.pelsarix.chinaradio.download.DownloadManager;
import cn.pelsarix.chinaradio.language.LanguageUtils;

/**
 * 调试界面（关于页连点八次打开）：显示当前运行环境
 */
public class DebugTestActivity extends BaseAppCmpatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_test);
        initTitle();
        setTitle(R.string.debug_title);

        UserManager user = UserManager.getInstance();
        // The text is built once in onCreate, so it shows the state at the moment the screen
        // opened and is never refreshed while it stays open.
        String info = "package: " + getPackageName()
                + "\nserver: " + BaseProtocolPage.serverUrl
                + "\nlanguage id: " + LanguageUtils.getLanguageId(this)
                + "\nlocale: " + LanguageUtils.getLocale(this)
                + "\nlogin: " + user.isLogin() + " " + user.getLoginMode() + " " + user.getRegisterName()
                + "\ndownload folder: " + DownloadManager.getFolder()
                + "\nandroid: " + Build.VERSION.SDK_INT + " " + Build.MODEL;
        ((TextView) findViewById(R.id.tv_info)).setText(info);
    }
}
