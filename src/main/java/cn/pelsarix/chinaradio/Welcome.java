package cn.pelsarix.chinaradio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动页：初始化后进入主界面，启动时带来的参数（推送等）一并交给主界面
 */
public class Welcome extends BaseAppCmpatActivity {
    private static final long DELAY = 1500;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // BaseAppCmpatActivity leaves init() to this screen on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            init();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(Welcome.this, MainActivity.class);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
                finish();
            }
        }, DELAY);
    }

    @Override
    public boolean isFullSrceen() {
        return true;
    }
}
