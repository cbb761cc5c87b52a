/*
 * Checks the JSON events that EventTracker hands to EventReporter. Register and login carry the
 * user's identity; read, collect and share carry the item's domain, url, title and content. Events
 * are read back from EventReporter.sent by call order, so the list is cleared before the reports.
 * tearDown logs out and releases UserManager so later tests start anonymous.
 */
package cn.pelsarix.chinaradio.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.thirdparty.ShareContent;
import cn.soltetro.thirdparty.ShareMode;
import cn.soltetro.utils.UserManager;
import cn.zalvaza.bean.CollectionBean;

import com.collect.task.EventReporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        UserManager.release();
        EventReporter.sent.clear();
    }

    @Test
    public void eachReportSendsItsFields() throws Exception {
        UserInfoData user = new UserInfoData();
        user.register_name = "fan@mail.example";
        user.nickname = "Fan";
        user.sex = "male";
        UserManager.getInstance().setLoginUser(true, LoginMode.YOUTING, user);
        AlbumData album = new AlbumData();
        album.name = "Album";
        album.url = "http://media.example:8080/a/1";
        album.intro = "About";
        // Cleared after the login setup so that index 0 is the register report, whatever the setup
        // itself recorded.
        EventReporter.sent.clear();

        EventTracker.reportRegister();
        EventTracker.reportLogin();
        EventTracker.reportRead(album);
        EventTracker.reportCollect(CollectionBean.convertAlbum2CollectionBean(album));
        EventTracker.reportShare(new ShareContent().fromData(album), ShareMode.WECHATRINF);
        // A null item is expected to send nothing, which is why five events are counted and not
        // six.
        EventTracker.reportRead(null);

        List<JSONObject> sent = EventReporter.sent;
        assertEquals(5, sent.size());
        JSONObject register = sent.get(0);
        assertEquals("register", register.getString("eventType"));
        assertEquals(EventTracker.APP_CODE, register.getString("appCode"));
        assertEquals("fan@mail.example", register.getString("userId"));
        assertEquals("Fan", register.getString("nickName"));
        // The stored sex "male" is expected to appear capitalised in the event.
        assertEquals("Male", register.getString("sex"));
        assertEquals("fan@mail.example", sent.get(1).getString("userName"));
        // Login reports the account as userName and carries no userId field, unlike register.
        assertFalse(sent.get(1).has("userId"));
        for (int i = 2; i < 5; i++) {
            JSONObject e = sent.get(i);
            assertEquals("media.example", e.getString("domain"));
            assertEquals(album.url, e.getString("url"));
            assertEquals("Album", e.getString("title"));
            assertEquals("About", e.getString("content"));
        }
        assertEquals("collect", sent.get(3).getString("eventType"));
        assertEquals(EventTracker.SHARE_WECHAT, sent.get(4).getString("shareDest"));

        UserManager.getInstance().logout();
        // Logged out and with an unparsable url, userId is expected to fall back to the device
        // IMEI and domain to be empty.
        album.url = "not a url";
        EventTracker.reportRead(album);
        // Index 5 because the earlier five events were not cleared.
        JSONObject anonymous = sent.get(5);
        assertEquals(SolteTroApplication.getImei(), anonymous.getString("userId"));
        assertEquals("", anonymous.getString("domain"));
    }

    @Test
    public void registerWithNoUserKnownIsStillSent() throws Exception {
        // Released with nobody logged in; the register report must still be sent rather than
        // dropped for lack of a user.
        UserManager.release();
        EventReporter.sent.clear();
        EventTracker.reportRegister();
        assertEquals(1, EventReporter.sent.size());
    }
}
