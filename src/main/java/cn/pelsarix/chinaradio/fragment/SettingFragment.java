/*
 * Settings screen: two switches write straight to SettingsManager, four rows open pages in
 * SimpleActivity chosen by a tag extra, and a logout button asks for confirmation before logging
 * out. Switch states are read once in initViews. The language label and the logout button's
 * visibility are refreshed in every onResume, so changes made on other pages show on return.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.soltetro.utils.SettingsManager;
import cn.soltetro.utils.UserManager;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.SimpleActivity;
import cn.pelsarix.chinaradio.dialog.ConfirmDialog;
import cn.pelsarix.chinaradio.dialog.DialogCallbacks;
import cn.pelsarix.chinaradio.language.LanguageUtils;

/**
 * 设置：自动检查更新、显示全部电台，语言、反馈、关于、应用推荐，登录时可退出登录
 */
public class SettingFragment extends BaseInitFragment {

    private CompoundButton autoUpdateSwitch;
    private CompoundButton showAllSwitch;
    private TextView languageText;
    private View logoutButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initViews() {
        autoUpdateSwitch = (CompoundButton) rootView.findViewById(R.id.sw_auto_update);
        showAllSwitch = (CompoundButton) rootView.findViewById(R.id.sw_show_all);
        languageText = (TextView) rootView.findViewById(R.id.tv_language);
        logoutButton = rootView.findViewById(R.id.btn_logout);

        // The switches are set before their listener is attached, so loading the stored values
        // doesn't write them back.
        autoUpdateSwitch.setChecked(SettingsManager.getInstance().isAutoCheckUpdate());
        showAllSwitch.setChecked(SettingsManager.getInstance().isShowAll());
        // One listener serves both switches; any button other than autoUpdateSwitch is treated as
        // the show-all switch.
        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (button == autoUpdateSwitch) {
                    SettingsManager.getInstance().setAutoCheckUpdate(checked);
                } else {
                    SettingsManager.getInstance().setShowAll(checked);
                }
            }
        };
        autoUpdateSwitch.setOnCheckedChangeListener(switchListener);
        showAllSwitch.setOnCheckedChangeListener(switchListener);

        for (int id : new int[]{R.id.layout_language, R.id.layout_feedback, R.id.layout_about, R.id.layout_recommend}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从语言页或登录页返回时刷新
        languageText.setText(LanguageUtils.getLanguage(getActivity()));
        // The logout button is shown only while a user is logged in.
        logoutButton.setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_language) {
            open(SimpleActivity.TAG_LANGUAGES);
        } else if (id == R.id.layout_feedback) {
            open(SimpleActivity.TAG_FEEDBACK);
        } else if (id == R.id.layout_about) {
            open(SimpleActivity.TAG_ABOUT);
        } else if (id == R.id.layout_recommend) {
            open(SimpleActivity.TAG_CHINA_CLOUD);
        } else if (id == R.id.btn_logout) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setMessage(getString(R.string.logout_confirm));
            // Cancel gets no listener; only the second button acts.
            dialog.setFirstButton(getString(R.string.cancel), null);
            dialog.setSecondButton(getString(R.string.logout), new DialogCallbacks.OnNegativeClickListener() {
                @Override
                public void onClick(View view) {
                    UserManager.getInstance().logout();
                    // Hidden right away instead of waiting for the next onResume.
                    logoutButton.setVisibility(View.GONE);
                    showToast(R.string.logout_success);
                }
            });
            dialog.show();
        }
    }

    private void open(int tag) {
        // The page is passed as the "tag" int extra of an explicit SimpleActivity intent.
        startActivity(new Intent(getActivity(), SimpleActivity.class).putExtra("tag", tag));
    }

    @Override
    public void loadData() {
    }
}
