/*
 * Base for the app's fragments. It handles the back button click, shows short toasts only while
 * attached, and hands out a wait dialog, preferring the one owned by the host activity.
 */
package cn.pelsarix.chinaradio.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.BaseAppCmpatActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.dialog.MsgDialog;

/**
 * 所有界面 Fragment 的基类：点击处理、提示、等待对话框
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    private MsgDialog waitDialog;

    @Override
    public void onClick(View view) {
        // Only iv_back is handled here. Subclasses call super.onClick first and then check their
        // own view ids.
        if (view.getId() == R.id.iv_back) {
            AppNavigator.back(getActivity());
        }
    }

    public void showToast(int resId) {
        // getActivity() is null once the fragment is detached, so the toast is skipped instead of
        // being built without a Context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /** 宿主为 BaseAppCmpatActivity 时与其共用一个对话框 */
    public MsgDialog getWaitDialog() {
        if (getActivity() instanceof BaseAppCmpatActivity) {
            return ((BaseAppCmpatActivity) getActivity()).getMsgDialog();
        }
        // Created lazily on the first call when the host is not a BaseAppCmpatActivity, then
        // reused for the fragment's lifetime.
        if (waitDialog == null) {
            waitDialog = new MsgDialog(getActivity());
        }
        return waitDialog;
    }
}
