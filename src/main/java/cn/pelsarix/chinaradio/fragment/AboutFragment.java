/*
 * Shows the app's version name twice and a build date read from the manifest metadata, and opens a
 * debug screen after repeated taps on an image.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.DebugTestActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;

/**
 * 关于
 */
public class AboutFragment extends BaseInitFragment {

  TextView versionNameText;
  TextView versionNameText2;
  TextView pubDateText;

  /**
   * Counts taps on about_iv_1 and is never reset, so every tap from the eighth onward opens
   * DebugTestActivity again.
   */
  private int clickCount = 0;


  @Override
  public void initViews() {
    rootView.findViewById(R.id.about_iv_1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clickCount++;
        if (clickCount >= 8) {
          // 调试界面
          AppNavigator.openActivity(v.getContext(), DebugTestActivity.class);
        }
      }
    });

    versionNameText = (TextView) rootView.findViewById(R.id.tv_version0);
    versionNameText2 = (TextView) rootView.findViewById(R.id.tv_version1);
    pubDateText = (TextView) rootView.findViewById(R.id.tv_pubdate);
  }

  @Override
  public void loadData() {
    try {
      // Version labels are filled before the build date is read, so if metaData is missing or
      // BUILD_DATE is not a String, the exception is caught after the versions already show and
      // the date stays unset.
      String versionName = SolteTroApplication.getContext().getPackageManager()
          .getPackageInfo(SolteTroApplication.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
      versionNameText.setText("V" + versionName);
      versionNameText2.setText("V" + versionName);

      String buildDate = (String) SolteTroApplication.getContext().getPackageManager()
          .getApplicationInfo(SolteTroApplication.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.get("BUILD_DATE");
      pubDateText.setText(buildDate);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_about;
  }
}
