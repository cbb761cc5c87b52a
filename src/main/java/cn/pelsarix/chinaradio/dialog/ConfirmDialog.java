/*
 * Confirmation dialog with a message, an optional checkbox and up to three text buttons, each tied
 * to its own listener type from DialogCallbacks. The constructor inflates the layout and wires all
 * three buttons to this dialog's onClick. Setters fill in text and listeners before show. A tap
 * cancels the dialog first and then calls the matching listener, if one was set, and the checkbox
 * can still be read with isChecked inside that listener.
 */
package cn.pelsarix.chinaradio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.dialog.DialogCallbacks.OnNegativeClickListener;
import cn.pelsarix.chinaradio.dialog.DialogCallbacks.OnNeutralClickListener;
import cn.pelsarix.chinaradio.dialog.DialogCallbacks.OnPositiveClickListener;

public class ConfirmDialog extends Dialog implements OnClickListener {
    private TextView messageView;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;

    private CheckBox checkBox;

    private OnPositiveClickListener firstListener;
    private OnNegativeClickListener secondListener;
    private OnNeutralClickListener thirdListener;

    public ConfirmDialog(Context context) {
        super(context, R.style._dialog_bg);
        initViews();
        setCanceledOnTouchOutside(true);
    }

    public ConfirmDialog(Context context,boolean hasThirdButton) {
        super(context, R.style._dialog_bg);
        initViews();
        setCanceledOnTouchOutside(true);
        // The third button is hidden by initViews and made visible only here, so the one-argument
        // constructor never shows it.
        if (hasThirdButton) {
            thirdButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_confirm);
        messageView = (TextView) findViewById(R.id.content);
        firstButton = (TextView) findViewById(R.id.textView1);
        secondButton = (TextView) findViewById(R.id.textView2);
        thirdButton = (TextView) findViewById(R.id.textView3);
        // Hidden by default, so a two-button dialog is the normal case.
        thirdButton.setVisibility(View.GONE);

        checkBox = (CheckBox) findViewById(R.id.checkBox);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }

    public void setCheckBoxText( String text ){
        if (checkBox != null) {
            // Calling this makes the checkbox visible as well as setting its label.
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(text);
        }
    }

    public boolean isChecked(){
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    public void setFirstButton(String firstStr, OnPositiveClickListener listener) {
        if (firstButton != null) {
            firstButton.setText(firstStr);
            firstListener = listener;
        }
    }

    public void setThirdButton(String thirdStr, OnNeutralClickListener listener) {
        if (thirdButton != null) {
            thirdButton.setText(thirdStr);
            thirdListener = listener;
        }
    }

    /**
     * Same as setFirstButton, except that an empty or null label hides the button. A non-empty
     * label does not make a hidden button visible again.
     */
    public void setFirstButtonOptional(String firstStr, OnPositiveClickListener listener) {
        if (firstButton != null) {
            firstButton.setText(firstStr);
            if (TextUtils.isEmpty(firstStr)) {
                firstButton.setVisibility(View.GONE);
            }
            firstListener = listener;
        }
    }

    public void setSecondButton(String secondStr, OnNegativeClickListener listener) {
        if (secondButton != null) {
            secondButton.setText(secondStr);
            secondListener = listener;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {

        // Buttons are told apart by view id. Each branch cancels first and then calls its
        // listener, so a button with no listener simply closes the dialog.
        switch (v.getId()) {
        case R.id.textView1:
            cancel();
            if (firstListener != null) {
                firstListener.onClick(v);
            }
            break;
        case R.id.textView2:
            cancel();
            if (secondListener != null) {
                secondListener.onClick(v);
            }
            break;
        case R.id.textView3:
            cancel();
            if (thirdListener != null) {
                thirdListener.onClick(v);
            }
            break;
        default:
            break;
        }
    }

    public void setChecked(boolean check) {
        if (checkBox != null) {
            checkBox.setChecked(check);
        }
    }
}
