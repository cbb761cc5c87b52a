/*
 * Checks that picking a target in the share dialog closes the dialog, starts the matching share
 * intent and reports a share event naming the destination. The twitter target must start an
 * activity for result aimed at the twitter package with the album's text. The weibo target must
 * start SinaShare, which, created from that intent, shows the cancel toast and finishes.
 */
package cn.pelsarix.chinaradio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.SinaShare;
import cn.pelsarix.chinaradio.event.EventTracker;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.utils.UserManager;

import com.collect.task.EventReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Runs both before and after each test, so events and a logged-in user left by another test
     * cannot shift the indexes read here.
     */
    @Before
    @After
    public void reset() {
        EventReporter.sent.clear();
        UserManager.release();
    }

    @Test
    public void chosenTargetGetsModeAndContent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumData album = new AlbumData();
        album.name = "Album";
        album.url = "http://media.example/a/1";

        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareData(album, null);
        dialog.show();
        dialog.findViewById(R.id.iv_twitter).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult shared = shadowOf(activity).getNextStartedActivityForResult();
        // The request code and package of the launched intent are compared exactly as the dialog
        // is expected to set them.
        assertEquals(189, shared.requestCode);
        assertEquals("com.twitter.android", shared.intent.getPackage());
        // The shared text is the album name, one space, then its url.
        assertEquals("Album http://media.example/a/1", shared.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(EventTracker.SHARE_TWITTER, EventReporter.sent.get(0).getString("shareDest"));

        dialog = new ShareDialog(activity);
        dialog.setShareData(album, null);
        dialog.show();
        dialog.findViewById(R.id.iv_sina).performClick();
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaShare.class.getName(), activity.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        // Index 1 because the first click's event is still in the list; it is only cleared between
        // tests.
        assertEquals(EventTracker.SHARE_SINA_WEIBO, EventReporter.sent.get(1).getString("shareDest"));

        // Only create runs, so the cancel toast and the finishing state come from SinaShare's
        // onCreate handling of this intent.
        SinaShare sina = Robolectric.buildActivity(SinaShare.class, answer).create().get();
        assertEquals(activity.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(true, sina.isFinishing());
    }
}
