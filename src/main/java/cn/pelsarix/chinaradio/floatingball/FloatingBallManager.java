/*
 * Manages at most one overlay ImageView per Application. The ball field is both the view being
 * shown and the flag for whether it is shown. resume adds the ball at the right edge, centered
 * vertically; hide removes it and clears the field; stop does the same as hide.
 */
package cn.pelsarix.chinaradio.floatingball;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.soltetro.utils.CommUtils;

/**
 * Floating ball: a small overlay that opens the play screen when tapped. It is added
 * to the window manager only when the app may draw overlays; resume shows it, hide and stop
 * take it away.
 */
public class FloatingBallManager {
    private static FloatingBallManager instance;
    private final Application app;
    private ImageView ball;

    private FloatingBallManager(Application app) {
        this.app = app;
    }

    public static synchronized FloatingBallManager getInstance(Application app) {
        // A different Application object gets a fresh manager bound to it.
        if (instance == null || instance.app != app) {
            instance = new FloatingBallManager(app);
        }
        return instance;
    }

    public void resume() {
        // Returns early if the ball is already shown, if the system is below Android 8.0 (which
        // TYPE_APPLICATION_OVERLAY needs), or if overlay permission has not been granted.
        if (ball != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !Settings.canDrawOverlays(app)) {
            return;
        }
        int size = CommUtils.dip2px(app, 48);
        // The ball is 48 dp square. FLAG_NOT_FOCUSABLE keeps key input going to the windows
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ball = new ImageView(app);
        ball.setImageResource(R.drawable.ic_floating_ball);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view was created with the application context, so AppNavigator adds the
                // new-task flag. The null list keeps the current playback and opens the page that
                // matches the engine's play type.
                AppNavigator.openPlay(v.getContext(), null, -1, null);
            }
        });
        windowManager().addView(ball, params);
    }

    public void hide() {
        // Clearing the field after removal lets a later resume add the ball again.
        if (ball != null) {
            windowManager().removeView(ball);
            ball = null;
        }
    }

    public void stop() {
        hide();
    }

    private WindowManager windowManager() {
        return (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }
}
