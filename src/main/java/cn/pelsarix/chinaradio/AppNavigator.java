/*
 * Starts every screen from one place. Most pages are the single SimpleActivity chosen by an int
 * tag, detail and play pages go through DetailActivity.start, and links go to the system's
 * ACTION_VIEW handler. The private simple() builds the SimpleActivity intent, which the open
 * methods either start directly or first extend with "data" and "title" extras. The play entries
 * hand a list to PlayerEngine before choosing a page, because the page depends on the engine's
 * play type after that call. No method keeps state.
 */
package cn.pelsarix.chinaradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.soltetro.protocol.AlbumTypeSbData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.protocol.UploadAlbumData;
import cn.soltetro.protocol.music.SingleMusicListData;
import cn.soltetro.utils.UserManager;
import cn.zalvaza.engine.PlayerEngine;

/**
 * 界面跳转：SimpleActivity 与 DetailActivity 都以 "tag" 选页面，"data" 为页面的条目
 */
public class AppNavigator {
    /**
     * Builds the SimpleActivity intent for a page tag. FLAG_ACTIVITY_NEW_TASK is added when the
     * caller is not an Activity, such as an application or service context, because Android will
     * not start an activity from such a context without it.
     */
    private static Intent simple(Context context, int tag) {
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra("tag", tag);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void openSimple(Context context, int tag) {
        context.startActivity(simple(context, tag));
    }

    public static void back(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void openActivity(Context context, Class<? extends Activity> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void openLogin(Context context) {
        openSimple(context, SimpleActivity.TAG_LOGIN);
    }

    /**
     * The fragment's activity is the context, so no new-task flag is set. The result comes back to
     * this fragment's onActivityResult with the given requestCode.
     */
    public static void openRegister(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(simple(fragment.getActivity(), SimpleActivity.TAG_REGISTER), requestCode);
    }

    public static void openForgotPassword(Context context) {
        openSimple(context, SimpleActivity.TAG_FORGOT_PWD);
    }

    /** 登录成功：还没有昵称时先去编辑个人信息 */
    public static void onLoginSucceeded(Activity activity) {
        if (activity == null) {
            return;
        }
        // The profile editor starts before this activity finishes, so closing the login screen
        // leaves the user on the editor. When a nickname is already set, the login screen just
        // closes.
        if (TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
            openSimple(activity, SimpleActivity.TAG_PERSONAL_EDIT);
        }
        activity.finish();
    }

    public static void skipProfileEdit(Activity activity) {
        activity.finish();
    }

    public static void openFavorites(Context context) {
        openSimple(context, SimpleActivity.TAG_COLLECTION);
    }

    public static void openDownloads(Context context) {
        openSimple(context, SimpleActivity.TAG_NEW_DOWNLOAD);
    }

    /** 专辑章节下载页 */
    public static void openDownload(Context context, UploadAlbumData data) {
        // The album goes under "data" on the intent already built, and the download page reads it
        // from its host activity's intent.
        context.startActivity(simple(context, SimpleActivity.TAG_DOWNLOAD).putExtra("data", data));
    }

    public static void openRecords(Context context) {
        openSimple(context, SimpleActivity.TAG_RECORD);
    }

    public static void openSettings(Context context) {
        openSimple(context, SimpleActivity.TAG_SETTING);
    }

    public static void openLocation(Context context) {
        openSimple(context, SimpleActivity.TAG_SELECT_CITY);
    }

    /** 侧栏第 1 项：精选 */
    public static void openItem1Page(Context context) {
        openSimple(context, SimpleActivity.TAG_SELECTED);
    }

    /** 侧栏第 7 项：最多阅读 */
    public static void openItem7Page(Context context) {
        openSimple(context, SimpleActivity.TAG_MOST_READ);
    }

    public static void openCategory(Context context, GeneralBaseData data) {
        context.startActivity(simple(context, SimpleActivity.TAG_CATEGORY).putExtra("data", data));
    }

    public static void openAlbumType(Context context, AlbumTypeSbData data) {
        context.startActivity(simple(context, SimpleActivity.TAG_ALBUM_TYPE).putExtra("data", data));
    }

    public static void openRecommendList(Context context, String title, UpRecommendTripleData data) {
        context.startActivity(simple(context, SimpleActivity.TAG_RECOMMEND_LIST).putExtra("title", title).putExtra("data", data));
    }

    public static void openSpecialList(Context context, String id) {
        // Here the id string itself travels under "data", not a data object.
        context.startActivity(simple(context, SimpleActivity.TAG_SPECIAL_LIST).putExtra("data", id));
    }

    public static void openAlbumDetail(Context context, GeneralBaseData album) {
        DetailActivity.start(context, DetailActivity.TAG_ALBUM, album);
    }

    public static void openDjDetail(Context context, GeneralBaseData dj) {
        DetailActivity.start(context, DetailActivity.TAG_DJ, dj);
    }

    public static void openNews(Context context, GeneralBaseData news) {
        DetailActivity.start(context, DetailActivity.TAG_NEWS, news);
    }

    public static void openVideo(Context context, GeneralBaseData video) {
        DetailActivity.start(context, DetailActivity.TAG_VIDEO, video);
    }

    /** 播放列表中的第 index 项（list 为 null 时不改变播放）并打开播放页，data 为页面显示的条目 */
    public static void openPlay(Context context, BaseListData list, int index, GeneralBaseData data) {
        // A null list keeps the current playback and only opens the play page. The floating ball
        // uses this by calling openPlay(context, null, -1, null).
        if (list != null) {
            PlayerEngine.getInstance().play(list, index, context);
        }
        // This is read after play(), so the choice between the music page and the general play
        // page follows the list just started.
        boolean music = PlayerEngine.getInstance().getPlayType() == PlayerEngine.TYPE_MUSIC;
        DetailActivity.start(context, music ? DetailActivity.TAG_MUSIC_PLAY : DetailActivity.TAG_PLAY, data);
    }

    public static void openMusicPlay(Context context, SingleMusicListData list, int index) {
        if (list != null) {
            PlayerEngine.getInstance().play(list, index, context);
        }
        // No item is passed, so DetailActivity receives neither a "data" nor an "id" extra.
        DetailActivity.start(context, DetailActivity.TAG_MUSIC_PLAY, null);
    }

    public static void openUrl(Context context, String url) {
        // Any string is parsed. If no installed app handles the resulting Uri, startActivity
        // throws ActivityNotFoundException to the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 网页：没有内置浏览页，交给系统浏览器 */
    public static void openWeb(Context context, String url, String title, String shareText) {
        openUrl(context, url);
    }

    /** 换语言后重建主界面 */
    public static void restartAfterLanguageChange(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so all screens are
        // rebuilt under the new language instead of keeping their old text.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
