/*
 * Hosts one screen chosen by the integer "tag" extra of the launching intent. onCreate sets up the
 * title bar, initFragment maps the tag to a fragment, a title and sometimes extra setup, and the
 * chosen fragment then replaces R.id.layout_content. Several fragments are handed title-bar views,
 * and title text can also arrive later through onResult. Activity results are passed on only to a
 * login fragment.
 */
package cn.pelsarix.chinaradio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumTypeSbData;
import cn.soltetro.protocol.CategoryData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.LogUtils;
import cn.pelsarix.chinaradio.callback.StringCallback;
import cn.pelsarix.chinaradio.fragment.AboutFragment;
import cn.pelsarix.chinaradio.fragment.AlbumDownloadListFragment;
import cn.pelsarix.chinaradio.fragment.AlbumTypeSbFragment;
import cn.pelsarix.chinaradio.fragment.BaseFragment;
import cn.pelsarix.chinaradio.fragment.ChinaCloudFragment;
import cn.pelsarix.chinaradio.fragment.ClassifyFragment;
import cn.pelsarix.chinaradio.fragment.CollectionFragment;
import cn.pelsarix.chinaradio.fragment.CountyDetailFragment;
import cn.pelsarix.chinaradio.fragment.DownloadChildFragment;
import cn.pelsarix.chinaradio.fragment.FeedbackFragment;
import cn.pelsarix.chinaradio.fragment.ForgotPwdFragment;
import cn.pelsarix.chinaradio.fragment.LoginFragment;
import cn.pelsarix.chinaradio.fragment.MostReadRecFragment;
import cn.pelsarix.chinaradio.fragment.NewDownloadFragment;
import cn.pelsarix.chinaradio.fragment.PersonalInfoFragment;
import cn.pelsarix.chinaradio.fragment.RecommendTripleListFragment;
import cn.pelsarix.chinaradio.fragment.RecordFragment;
import cn.pelsarix.chinaradio.fragment.RegisterFragment;
import cn.pelsarix.chinaradio.fragment.SelectedRecFragment;
import cn.pelsarix.chinaradio.fragment.SettingFragment;
import cn.pelsarix.chinaradio.fragment.SettingSeletLanguageFragment;
import cn.pelsarix.chinaradio.fragment.SpecialListFragment;
import cn.pelsarix.chinaradio.gps.SelectCityFragment;

import java.security.MessageDigest;

public class SimpleActivity extends BaseAppCmpatActivity implements StringCallback {
    /**
     * Values for the "tag" extra; each one selects one branch in initFragment.
     */
    public static int TAG_COLLECTION = 0;
    public static int TAG_SETTING = 1;
    public static int TAG_CHINA_CLOUD = 2;

    public static int TAG_LANGUAGES = 3;
    public static int TAG_FEEDBACK = 4;
    public static int TAG_ABOUT = 5;
    public static int TAG_LOGIN = 6;
    public static int TAG_REGISTER = 7;
    public static int TAG_PERSONAL_EDIT = 8;
    public static int TAG_CATEGORY = 9;
    public static int TAG_DOWNLOAD = 10;
    public static int TAG_RECORD = 11;
    public static int TAG_FORGOT_PWD = 12;
    public static int TAG_NEW_DOWNLOAD = 13;
    public static int TAG_DOWNLOAD_CHILD = 14;
    public static int TAG_RECOMMEND_LIST = 15;
    public static int TAG_SPECIAL_LIST = 16;
    public static int TAG_SELECT_CITY = 17;
    /**
     * This tag's branch is empty, so it leaves currentFragment null and the content area shows
     * nothing.
     */
    public static int TAG_RESERVED = 18;
    public static int TAG_ALBUM_TYPE = 19;
    public static int TAG_SELECTED = 20;
    public static int TAG_MOST_READ = 21;

    /**
     * Tag read from the intent, or -1 when the extra is absent, which matches no branch.
     */
    int currentTag;
    /**
     * Fragment chosen by initFragment; it stays null for unknown tags, which onCreate checks
     * before committing.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);

        // The title bar is set up before initFragment, whose branches write its title and use its
        // views.
        initTitle();

        initFragment();
        // Null when the intent is missing, the tag is unknown or the tag's branch builds nothing;
        // then no transaction runs and the content area stays empty.
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, currentFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initFragment() {

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        currentTag = intent.getIntExtra("tag", -1);
        if (currentTag == TAG_COLLECTION) {
            currentFragment = new CollectionFragment();
            setTitle(R.string.title_fav);
            // initPlayState is inherited; it runs for the collection, category, recommend list,
            // special list, album type and selected screens.
            initPlayState();
        } else if (currentTag == TAG_CHINA_CLOUD) {
            setTitle(R.string.title_china_clound);
            currentFragment = new ChinaCloudFragment();
        } else if (currentTag == TAG_SETTING) {
            setTitle(R.string.title_setting);
            currentFragment = new SettingFragment();
        } else if (currentTag == TAG_LANGUAGES) {
            setTitle(R.string.languages);
            currentFragment = new SettingSeletLanguageFragment();
        } else if (currentTag == TAG_FEEDBACK) {
            setTitle(R.string.feedback);
            currentFragment = new FeedbackFragment();
        } else if (currentTag == TAG_ABOUT) {
            setTitle(R.string.about);
            currentFragment = new AboutFragment();
        } else if (currentTag == TAG_LOGIN) {
            setTitle(R.string.login);
            currentFragment = new LoginFragment();
        } else if (currentTag == TAG_REGISTER) {
            setTitle(R.string.register);
            currentFragment = new RegisterFragment();
        } else if (currentTag == TAG_FORGOT_PWD) {
            setTitle(R.string.forgot_pwd);
            currentFragment = new ForgotPwdFragment();
        } else if (currentTag == TAG_PERSONAL_EDIT) {
            setTitle(R.string.personal_edit);
            currentFragment = new PersonalInfoFragment();
            // The right-hand title view becomes a skip link that hands off to
            // AppNavigator.skipProfileEdit.
            TextView textView = (TextView) findViewById(R.id.tv_right);
            textView.setText(R.string.skip);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.skipProfileEdit(SimpleActivity.this);
                }
            });
        } else if (currentTag == TAG_CATEGORY) {
            initPlayState();
            // A CategoryData whose bg_category_addUi is set gets CountyDetailFragment and its own
            // title; any other data goes to ClassifyFragment, which reads the same extra again and
            // gets no title here.
            GeneralBaseData data = (GeneralBaseData) intent.getSerializableExtra("data");
            if (data instanceof CategoryData && ((CategoryData) data).bg_category_addUi) {
                // currentFragment is still null at this point, so onResult applies this title.
                onResult(data.getTitle());
                currentFragment = CountyDetailFragment.newInstance((CategoryData) data);
            } else {
                currentFragment = ClassifyFragment.newInstance((GeneralBaseData) getIntent().getSerializableExtra("data"));
            }
        } else if (currentTag == TAG_DOWNLOAD) {
            setTitle(R.string.download);
            currentFragment = new AlbumDownloadListFragment();
        } else if (currentTag == TAG_RECORD) {
            setTitle(R.string.record);
            currentFragment = new RecordFragment();
            // The recording fragment receives the right, left and back title-bar views.
            if (currentFragment instanceof RecordFragment) {
                ((RecordFragment) currentFragment).bindTitleViews(getRightView(), getLeftView(), getBackView());
            }
        } else if (currentTag == TAG_NEW_DOWNLOAD) {
            setTitle(R.string.download);
            currentFragment = new NewDownloadFragment();
            // The new-download fragment receives the title view and the select view.
            if (currentFragment instanceof NewDownloadFragment) {
                ((NewDownloadFragment) currentFragment).setTopBar(getTitleView(), getSelectView());
            }
        } else if (currentTag == TAG_DOWNLOAD_CHILD) {
            // Both the title and the folder path come from the intent extras; only the path is
            // forwarded, in a fresh Bundle under the same "FoldPaht" key.
            Bundle bundle = getIntent().getExtras();
            String titleStr = bundle.getString("Title");
            String foldPath = bundle.getString("FoldPaht");
            setTitle(titleStr);
            currentFragment = new DownloadChildFragment();
            bundle = new Bundle();
            bundle.putString("FoldPaht", foldPath);
            currentFragment.setArguments(bundle);
            if (currentFragment instanceof DownloadChildFragment) {
                ((DownloadChildFragment) currentFragment).bindTitleViews(getRightView(), getLeftView(), getBackView());
            }
        } else if (currentTag == TAG_RECOMMEND_LIST) {
            initPlayState();
            Bundle bundle = getIntent().getExtras();
            // Title text comes from the "title" extra, and the fragment gets the serialized "data"
            // extra with null as its first argument.
            setTitle(bundle.getString("title"));
            currentFragment = RecommendTripleListFragment.newInstance(null, (UpRecommendTripleData) bundle.getSerializable("data"));
        } else if (currentTag == TAG_SPECIAL_LIST) {
            initPlayState();
            Bundle bundle = getIntent().getExtras();
            // No title is set here; the fragment receives the "data" string.
            currentFragment = SpecialListFragment.newInstance(bundle.getString("data"));
        } else if (currentTag == TAG_SELECT_CITY) {
            // Swaps the pending transition for the push_right_in and no_anim animations.
            overridePendingTransition(R.anim.push_right_in, R.anim.no_anim);
            setTitle(R.string.select_city);
            currentFragment = SelectCityFragment.newInstance();
        } else if (currentTag == TAG_RESERVED) {
        } else if (currentTag == TAG_ALBUM_TYPE) {
            initPlayState();
            // Runs before currentFragment is assigned, so the AlbumTypeSbFragment check in
            // onResult does not yet apply and the title becomes "CRI"; once the fragment is set,
            // later onResult calls leave the title alone.
            onResult("CRI");
            currentFragment = AlbumTypeSbFragment.newInstance((AlbumTypeSbData) intent.getSerializableExtra("data"));
        } else if (currentTag == TAG_SELECTED) {
            initPlayState();
            setTitle(R.string.drawer_item_1);
            currentFragment = new SelectedRecFragment();
        } else if (currentTag == TAG_MOST_READ) {
            setTitle(R.string.drawer_item_7);
            currentFragment = new MostReadRecFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a LoginFragment receives activity results through this activity; for every other
        // screen they stop here.
        if (currentFragment != null) {
            if (currentFragment instanceof LoginFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Title updates arriving through StringCallback are dropped while an AlbumTypeSbFragment is
     * current; with no fragment yet, or any other fragment, the result becomes the title.
     */
    @Override
    public void onResult(String result) {
        if (currentFragment == null || !(currentFragment instanceof AlbumTypeSbFragment))
            setTitle(result);
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of the hard-coded package, one log
     * line per signature. Any failure, such as the package not being installed, is printed and
     * swallowed.
     */
    public void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.chinaradio.fm", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest per signature keeps each hash independent of the previous one.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtils.log("Facebook KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
