/*
 * Builds a dialog from the dialog_upgrade layout, filling in the title and content and wiring two
 * buttons, a clickable label and a checkbox. All three clickable views share this dialog as their
 * click listener. onClick maps the clicked view's id to the listener stored for it. Checkbox
 * changes go straight to the optional CheckedChangeListener as a boxed Boolean.
 */
package cn.zalvaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.pelsarix.chinaradio.R;

/**
 * 升级/确认对话框：标题、内容、两个按钮（文字为空则隐藏）和可选的勾选框（isChecked 为 null 时隐藏）。
 * 按钮先关闭对话框再回调。
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    public interface ButtonClickListener {
        void onClick(View view);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(Boolean isCheck);
    }

    private ButtonClickListener firstListener;
    private ButtonClickListener secondListener;
    private ButtonClickListener labelListener;

    public UpgradeDialog(Context context, String title, String msg, String firstText, String secondText,
                         String label, Boolean isChecked, ButtonClickListener first, ButtonClickListener second,
                         ButtonClickListener labelClick, final CheckedChangeListener checkedListener,
                         boolean cancelOnTouchOutside) {
        super(context, R.style._dialog_bg);
        setContentView(R.layout.dialog_upgrade);
        // This flag covers only taps outside the dialog; the back key still cancels it as usual.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        firstListener = first;
        secondListener = second;
        labelListener = labelClick;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(msg);
        initButton(R.id.btn_first, firstText);
        initButton(R.id.btn_second, secondText);
        TextView labelView = (TextView) findViewById(R.id.tv_label);
        labelView.setText(label);
        // The label is hidden for null or empty text, but it keeps its click listener.
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        labelView.setOnClickListener(this);
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        // With null, the box is hidden and no change listener is registered, so checkedListener is
        // never called.
        if (isChecked == null) {
            checkBox.setVisibility(View.GONE);
        } else {
            // The value is set before the listener is attached, so the initial value triggers no
            // callback.
            checkBox.setChecked(isChecked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    // When checkedListener is null, changes are ignored.
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(checked);
                    }
                }
            });
        }
    }

    private void initButton(int id, String text) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        // A hidden button keeps the shared listener but cannot be clicked while gone.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ButtonClickListener listener = null;
        if (v.getId() == R.id.btn_first) {
            listener = firstListener;
        } else if (v.getId() == R.id.btn_second) {
            listener = secondListener;
        } else if (v.getId() == R.id.tv_label) {
            listener = labelListener;
        }
        // The label is the one control that keeps the dialog open, so its callback runs while the
        // dialog is still shown.
        if (v.getId() != R.id.tv_label) {
            dismiss();
        }
        // A null listener is allowed; a button without one simply closes the dialog.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
