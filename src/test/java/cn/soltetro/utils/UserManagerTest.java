/*
 * Exercises the login paths of the UserManager singleton against the content server: account
 * login, a wrong password, and third-party login through a LoginManager whose account is set by
 * hand. A main-looper Handler records each message's what, and a listener records the login states
 * it receives; waitFor polls for a code while idling the looper. release drops the singleton so
 * that the next getInstance builds a fresh one, which the tests use to check what was persisted.
 * tearDown logs out and releases so each test starts clean.
 */
package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.protocol.UserInfoPage;
import cn.soltetro.thirdparty.LoginMode;
import contentserver.WithContentServer;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest extends WithContentServer {
    /**
     * Both lists are filled only when the main looper runs, which happens while waitFor idles it.
     */
    private final ArrayList<Integer> whats = new ArrayList<>();
    private final ArrayList<Boolean> states = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
        }
    };

    @Before
    public void setUp() {
        UserManager.getInstance().addHandler(handler);
        UserManager.getInstance().addListener(states::add);
    }

    @After
    public void tearDown() {
        // LoginManager.account is a static that the third-party test sets, so it is cleared here
        // to keep it out of the next test.
        LoginManager.account = null;
        UserManager.getInstance().logout();
        UserManager.release();
    }

    /**
     * Gives up silently after 500 rounds of 10 ms, about 5 seconds, so callers assert the
     * condition again themselves.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void emailLoginIsKeptAndLogoutClearsIt() throws Exception {
        UserManager.getInstance().loginByAccount("demo@example.com", "demo123");
        waitFor(() -> whats.contains(UserManager.RESULT_OK));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("demo@example.com", UserManager.getInstance().getRegisterName());
        // The first state passed to the listener must be true, for the login.
        assertEquals(true, states.get(0));

        // After release, a fresh instance must still be logged in with mode YOUTING and the same
        // register name, so the login was stored and not only held in the released instance.
        UserManager.release();
        UserManager kept = UserManager.getInstance();
        assertTrue(kept.isLogin());
        assertEquals(LoginMode.YOUTING, kept.getLoginMode());
        assertEquals("demo@example.com", kept.getRegisterName());

        kept.logout();
        assertFalse(kept.isLogin());
        // Logout must be stored as well: a rebuilt instance is logged out and has an empty
        // register name.
        UserManager.release();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getRegisterName());
        // requests no longer carry the session
        new UserInfoPage(null, handler, null).refresh(null);
        waitFor(() -> whats.contains(331));
        assertTrue(whats.contains(331));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        UserManager.getInstance().loginByAccount("demo@example.com", "wrong1");
        waitFor(() -> whats.contains(UserManager.RESULT_LOGIN_FAILED));
        assertTrue(whats.contains(UserManager.RESULT_LOGIN_FAILED));
        assertFalse(UserManager.getInstance().isLogin());
        // A failed login passes no state to the listener at all.
        assertTrue(states.isEmpty());
    }

    @Test
    public void thirdPartyLoginReachesServer() throws Exception {
        // The register name checked below is the token set here with "facebook:" put before it,
        // which shows that the token reached the server.
        LoginManager.account = new AccessToken("fb-token-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().loginWithThirdParty(LoginMode.FACEBOOKE, activity);
        // Third-party login is treated as done once WHAT_USER_INFO_LOADED arrives; at that point
        // the user must be logged in with mode FACEBOOKE.
        waitFor(() -> whats.contains(UserManager.WHAT_USER_INFO_LOADED));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(LoginMode.FACEBOOKE, UserManager.getInstance().getLoginMode());
        assertEquals("facebook:fb-token-1", UserManager.getInstance().getRegisterName());
        assertEquals(true, states.get(0));
    }
}
