/*
 * Gives fragments a view that is inflated once and kept across view teardowns, plus shared helpers
 * for error state, sharing and collecting. onCreateView inflates the subclass's layout and runs
 * initViews only when no root view exists yet. The next onStart then runs loadData once.
 * onDestroyView detaches the kept root view so a later onCreateView can return it again. The error
 * layout is looked up lazily and routes its reload button to onReload, which subclasses override.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.thirdparty.ShareContent;
import cn.soltetro.utils.CollectionDb;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.UserManager;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.dialog.ShareDialog;
import cn.pelsarix.chinaradio.dialog.ToastPopup;
import cn.pelsarix.chinaradio.event.EventTracker;
import cn.pelsarix.chinaradio.layout.LayoutLoadFail;
import cn.zalvaza.bean.CollectionBean;

public abstract class BaseInitFragment extends BaseFragment {

    /**
     * Set when the root view is first inflated and cleared once onStart has run loadData. Later
     * starts, such as returning from the background, therefore do not reload.
     */
    private boolean fragmentCreated = false;

    public View rootView;
    public LayoutInflater inflater;
    private LayoutLoadFail errorLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("fragment onActivityCreated " + getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // rootView is never cleared, so a recreated fragment view gets the same instance back.
        // Neither inflation nor initViews runs a second time.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);

            initViews();
            fragmentCreated = true;
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // load data only once after the view has been created
        if (fragmentCreated) {
            loadData();
            fragmentCreated = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug("fragment onDestroyView");
        // The kept view must leave its old container first. Android's addView throws
        // IllegalStateException for a child that already has a parent, and this view is reused by
        // onCreateView.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void loadData();

    /**
     * Reached from the error layout's reload button through getErrorLayout. The default does
     * nothing.
     */
    public void onReload() {

    }

    /**
     * The state code goes straight to LayoutLoadFail.show. ClassifyFragment passes 1 when there is
     * no network and 0 otherwise.
     */
    public void showErrorState(int state) {
        if (getErrorLayout() != null) {
            getErrorLayout().show(state);
        }
    }

    public void hideErrorState() {
        if (getErrorLayout() != null) {
            getErrorLayout().hide();
        }
    }

    /**
     * Call this only after onCreateView has set rootView, and only for layouts that contain
     * R.id.layout_err. The reload listener is attached once, on first lookup.
     */
    public LayoutLoadFail getErrorLayout() {
        if (errorLayout == null) {
            errorLayout = (LayoutLoadFail) rootView.findViewById(R.id.layout_err);
            errorLayout.setReloadListener(new LayoutLoadFail.ReloadListener() {
                @Override
                public void onReload() {
                    BaseInitFragment.this.onReload();
                }
            });
        }

        return errorLayout;
    }

    /**
     * Overload for protocol data; the one below takes a ShareContent. Both build a fresh dialog on
     * the current activity and pass the handler through.
     */
    public void showShareDialog(GeneralBaseData data, Handler handler) {
        ShareDialog shareDlg = new ShareDialog(getActivity());
        shareDlg.setShareData(data, handler);
        shareDlg.show();
    }

    /**
     * Collects bean, or removes it when faved, and toasts the result; a new collection is reported.
     * A logged-out user is sent to log in instead.
     */
    public void toggleCollection(CollectionBean bean, boolean faved) {
        if (!UserManager.getInstance().isLogin()) {
            // 未登录
            AppNavigator.openLogin(getActivity());
            return;
        }

        // Uses the application context, so the database singleton does not hold on to this
        // activity.
        CollectionDb cdb = CollectionDb.getInstance(getActivity().getApplicationContext());

        if (faved) {
            // 已收藏，取消收藏
            int result = CollectionManager.getInstance().updateCollection(cdb, bean, "delete");
            // updateCollection's return value counts as success when positive; zero or negative
            // shows the failure toast.
            if (result > 0) {
                ToastPopup.makeSuccessToast(getActivity(), R.string.coll_cancel_success).show();
            } else {
                ToastPopup.makeFailToast(getActivity(), R.string.coll_cancel_fail).show();
            }
        } else {
            // 未收藏，收藏
            int result = CollectionManager.getInstance().updateCollection(cdb, bean, "add");
            if (result > 0) {
                // 收藏
                EventTracker.reportCollect(bean);
                ToastPopup.makeSuccessToast(getActivity(), R.string.coll_success).show();
            } else {
                ToastPopup.makeFailToast(getActivity(), R.string.coll_fail).show();
            }
        }
    }

    public void showShareDialog(ShareContent shareContent, Handler handler) {
        ShareDialog shareDlg = new ShareDialog(getActivity());
        shareDlg.setShareContent(shareContent, handler);
        shareDlg.show();
    }
}
