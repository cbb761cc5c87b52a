/*
 * Validates the trimmed email with CheckUtils.isEmail and only then submits it through
 * ForgotPwdPage. The handler shows the outcome. On success the screen closes; on failure it stays
 * open with a network or generic error toast.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.ForgotPwdPage;
import cn.soltetro.utils.CheckUtils;
import cn.pelsarix.chinaradio.R;

/**
 * 忘记密码：把邮箱提交到服务器，由服务器发送重设密码邮件
 */
public class ForgotPwdFragment extends BaseInitFragment {

    private EditText emailEdit;
    private ForgotPwdPage page;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Ignores results that arrive after the fragment has detached.
            if (getActivity() == null) {
                return;
            }
            // 350 shows the sent toast and finishes the activity. 351 keeps the screen, with arg1
            // equal to NO_NETWORK selecting the network message.
            if (msg.what == 350) {
                showToast(R.string.forgot_pwd_sent);
                getActivity().finish();
            } else if (msg.what == 351) {
                showToast(msg.arg1 == BaseProtocolPage.NO_NETWORK ? R.string.net_error : R.string.forgot_pwd_fail);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgot_pwd;
    }

    @Override
    public void initViews() {
        emailEdit = (EditText) rootView.findViewById(R.id.et_email);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            String email = emailEdit.getText().toString().trim();
            // An address that fails the check is never sent; only the not-an-email toast is shown.
            if (!CheckUtils.isEmail(email)) {
                showToast(R.string.check_not_email);
            } else {
                page = new ForgotPwdPage(handler);
                page.refresh(email);
            }
        }
    }

    @Override
    public void loadData() {
    }
}
