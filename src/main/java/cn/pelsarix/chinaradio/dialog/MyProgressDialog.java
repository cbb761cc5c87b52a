/*
 * Dialog showing a horizontal progress bar with a percentage label.
 */
package cn.pelsarix.chinaradio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelsarix.chinaradio.R;

public class MyProgressDialog extends Dialog {
    ProgressBar progressBar;
    TextView percentText;

    public MyProgressDialog(Context context) {
        super(context, R.style._dialog_bg);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_show);

        percentText = (TextView) findViewById(R.id.dialog_show_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
    }

    /**
     * The views are looked up in onCreate, which runs on the first show, so call this only after
     * show. Example: 45 sets the bar to 45 and the label to "45%".
     */
    public void setProgress(int progress) {
        percentText.setText(progress + "%");
        progressBar.setProgress(progress);
    }
}
