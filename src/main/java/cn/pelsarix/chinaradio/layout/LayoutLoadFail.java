/*
 * Inflates layout_load_fail into itself and starts hidden. show picks the message and whether the
 * reload button appears; hide, or a reload tap, hides the view again.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsarix.chinaradio.R;

/**
 * Error state of a list page, hidden until show. State 0: loading failed, 1: no network (both
 * offer reload), any other state: nothing to show.
 */
public class LayoutLoadFail extends LinearLayout {

    public interface ReloadListener {
        void onReload();
    }

    private final TextView messageText;
    private final View reloadButton;
    /**
     * May stay null; a reload tap then only hides the view.
     */
    private ReloadListener reloadListener;

    public LayoutLoadFail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_load_fail, this, true);
        messageText = (TextView) findViewById(R.id.tv_load_fail);
        reloadButton = findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the listener runs, so a listener that calls show again leaves the
                // view visible.
                hide();
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    public void show(int state) {
        // For example, state 2 shows load_empty with no reload button, while states 0 and 1 show
        // their failure text with one.
        messageText.setText(state == 1 ? R.string.load_fail_no_network : state == 0 ? R.string.load_failed : R.string.load_empty);
        reloadButton.setVisibility(state == 0 || state == 1 ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
