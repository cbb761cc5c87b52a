/*
 * Shows the user's current nickname and sex from UserManager and sends edits back through
 * uploadUserInfo. loadData fills the views that initViews looked up, so it must run after
 * initViews. onClick builds the upload and passes the handler along with it. The handler then gets
 * the outcome: on messages 320 and 322 it refreshes the user info and closes the activity, and on
 * 321 it only shows a toast.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.UploadUserInfoData;
import cn.soltetro.utils.UserManager;
import cn.pelsarix.chinaradio.BaseAppCmpatActivity;
import cn.pelsarix.chinaradio.R;

/**
 * 个人资料：昵称和性别，通过 UserManager.uploadUserInfo 提交；标题栏的跳过由 SimpleActivity 处理
 */
public class PersonalInfoFragment extends BaseInitFragment {

    private EditText nickEdit;
    private RadioGroup sexGroup;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped. Without
            // this check, getActivity().finish() below would throw.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 320:
                case 322:
                    // 重新读取服务器上的用户信息，侧栏等处随之更新
                    UserManager.getInstance().refreshUserInfo();
                    showToast(R.string.save_success);
                    getActivity().finish();
                    break;
                case 321:
                    // If arg1 equals NO_NETWORK, the network-error text is shown. Any other
                    // failure code shows the generic save failure.
                    showToast(msg.arg1 == BaseProtocolPage.NO_NETWORK ? R.string.net_error : R.string.save_fail);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_info;
    }

    @Override
    public void initViews() {
        nickEdit = (EditText) rootView.findViewById(R.id.et_nickname);
        sexGroup = (RadioGroup) rootView.findViewById(R.id.rg_sex);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        // SimpleActivity 只给标题栏右侧的“跳过”设了文字和点击，initTitle 把它隐藏了
        ((BaseAppCmpatActivity) getActivity()).setRightVisible(View.VISIBLE);
    }

    @Override
    public void loadData() {
        UserManager um = UserManager.getInstance();
        nickEdit.setText(um.getNickName());
        // Anything other than exactly "female", including null or an empty value, checks the male
        // button.
        sexGroup.check("female".equals(um.getSexValue()) ? R.id.rb_female : R.id.rb_male);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            // The text is trimmed, so a nickname made only of spaces counts as empty and is never
            // uploaded.
            String nick = nickEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nick)) {
                showToast(R.string.nickname_empty);
                return;
            }
            UploadUserInfoData data = new UploadUserInfoData();
            data.unk = nick;
            // This uses the same mapping as loadData. If no button is checked, the id is -1, which
            // is not rb_female, so "male" is sent.
            data.usx = sexGroup.getCheckedRadioButtonId() == R.id.rb_female ? "female" : "male";
            // Both this cast and the one in initViews throw unless the host activity is a
            // BaseAppCmpatActivity.
            UserManager.getInstance().uploadUserInfo(handler, data, (BaseAppCmpatActivity) getActivity());
        }
    }
}
