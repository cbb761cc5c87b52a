/*
 * Validates an email and a password, submits them to the server through UserRegisterPage and
 * reacts to its reply on a handler. On the success message it arms a one-shot login listener for
 * event reporting, returns the typed email and password as the activity result, and finishes the
 * activity. On the failure message it only shows a toast. The handler reads the edit fields again
 * when the reply arrives, so it returns whatever they hold at that moment.
 */
package cn.pelsarix.chinaradio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.UserRegisterPage;
import cn.soltetro.utils.CheckUtils;
import cn.soltetro.utils.OnLoginStateListener;
import cn.soltetro.utils.UserManager;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.event.EventTracker;

/**
 * 注册：邮箱和密码提交到服务器，成功后把两者交回登录界面（LoginFragment.REQUEST_CODE_REGISTER）
 */
public class RegisterFragment extends BaseInitFragment {

    private EditText emailEdit;
    private EditText pwdEdit;
    private UserRegisterPage registerPage;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Replies arriving after the fragment has left its activity are dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 340: {
                    showToast(R.string.register_success);
                    reportOnLogin();
                    Intent data = new Intent();
                    data.putExtra("email", emailEdit.getText().toString().trim());
                    // The password is returned untrimmed, matching the value checked and sent in
                    // onClick.
                    data.putExtra("pwd", pwdEdit.getText().toString());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    break;
                }
                case 341:
                    // arg1 tells a missing network apart from any other failure; every other
                    // failure gets the generic message.
                    showToast(msg.arg1 == BaseProtocolPage.NO_NETWORK ? R.string.net_error : R.string.register_fail);
                    break;
            }
        }
    };

    /** 注册事件要读登录用户的信息，所以在随后的登录成功时上报一次 */
    private static void reportOnLogin() {
        final UserManager um = UserManager.getInstance();
        // The listener stays registered through logout notifications and acts only on the first
        // one whose isLogin is true.
        um.addListener(new OnLoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                if (isLogin) {
                    EventTracker.reportRegister();
                    final OnLoginStateListener self = this;
                    // The removal is posted to the main looper instead of being done inline, so it
                    // runs after the current callback returns.
                    new Handler(Looper.getMainLooper()).post(() -> um.removeListener(self));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void initViews() {
        emailEdit = (EditText) rootView.findViewById(R.id.et_email);
        pwdEdit = (EditText) rootView.findViewById(R.id.et_pwd);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            String email = emailEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString();
            // 与登录相同的检查：有效邮箱，密码至少 6 位
            if (!CheckUtils.isEmail(email)) {
                showToast(R.string.check_not_email);
            } else if (pwd.length() < 6) {
                showToast(R.string.check_not_pwd);
            } else {
                // A fresh page object is made for each submit, and its reply comes back to the
                // handler above.
                registerPage = new UserRegisterPage(handler);
                registerPage.refresh(email, pwd);
            }
        }
    }

    @Override
    public void loadData() {
    }
}
