/*
 * Drives the account screens hosted by SimpleActivity, each chosen by the "tag" extra, against the
 * content server that WithContentServer provides. It covers register handing back to login, web
 * login through a WebView callback, password visibility, the short-password check, personal info
 * editing and feedback. Server answers arrive off the main thread, so waitFor alternates short
 * sleeps with idling the main looper until a condition holds. tearDown logs out and releases
 * UserManager so one test's login does not carry into the next.
 */
package cn.pelsarix.chinaradio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.SimpleActivity;
import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.utils.UserManager;
import com.collect.task.EventReporter;
import contentserver.ContentServer;
import contentserver.WithContentServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends WithContentServer {

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        UserManager.release();
    }

    /**
     * setup takes the activity through its whole start, so its views exist before the test clicks
     * them.
     */
    static SimpleActivity open(Intent intent) {
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }

    static SimpleActivity open(int tag) {
        // Opens the screen for one of SimpleActivity's TAG constants through the "tag" extra.
        return open(new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class).putExtra("tag", tag));
    }

    /** Runs the main looper until the condition holds (answers come from the stand-in server). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 1500 rounds of 10 ms, about 15 s, then asserts once more so a timeout
        // fails as an assertion instead of passing silently.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerHandsBackToLoginWhichSignsIn() throws Exception {
        SimpleActivity login = open(SimpleActivity.TAG_LOGIN);
        login.findViewById(R.id.tv_register).performClick();
        // The register screen is built from the very intent login started for result, so it sees
        // the extras login sent.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();

        final SimpleActivity register = open(forResult.intent);
        type(register, R.id.et_email, "new@example.com");
        type(register, R.id.et_pwd, "secret1");
        register.findViewById(R.id.btn_submit).performClick();
        // The submit goes to the server; the register screen is expected to finish once
        // registration succeeds.
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Returns the register screen's result to login as if it had come back. The test expects
        // this to make login sign in with the new account.
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals("new@example.com", UserManager.getInstance().getRegisterName());
        // The event is sent asynchronously, so it is waited for. The next check finds the login
        // event naming the new address as userName.
        waitFor(() -> EventReporter.sent.toString().contains("\"register\""));
        assertTrue(EventReporter.sent.toString().contains("\"userName\":\"new@example.com\""));
    }

    @Test
    public void webLoginPageShowsAndItsCallbackSignsIn() throws Exception {
        SimpleActivity login = open(SimpleActivity.TAG_LOGIN);
        login.findViewById(R.id.iv_login_twitter).performClick();
        final WebView web = (WebView) login.findViewById(R.id.webView);
        // The WebView is expected to stay hidden until a login page is requested.
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        // the first page is left without signing in; the second request loads in a live WebView
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.login-callback.example/?state=twitter");
        // A callback carrying only state and no code is expected to close the page at once and
        // leave nobody logged in.
        assertEquals(View.GONE, web.getVisibility());
        login.findViewById(R.id.iv_login_twitter).performClick();
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        assertFalse(shadowOf(web).wasDestroyCalled());
        // With code=c1 in the callback, login is expected to complete in TWITTER mode.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.login-callback.example/?code=c1&state=twitter");
        waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals(LoginMode.TWITTER, UserManager.getInstance().getLoginMode());
    }

    @Test
    public void shownPasswordStaysATextField() {
        SimpleActivity login = open(SimpleActivity.TAG_LOGIN);
        EditText pwd = (EditText) login.findViewById(R.id.et_pwd);
        pwd.setText("secret1");
        login.findViewById(R.id.iv_pwd_show).performClick();
        // Showing keeps TYPE_CLASS_TEXT and swaps only the variation; hiding swaps it back.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        login.findViewById(R.id.iv_pwd_show).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }

    @Test
    public void shortPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // Port 1 on the loopback address, so any request made fails quickly.
        BaseProtocolPage.serverUrl = "http://127.0.0.1:1/";
        SimpleActivity register = open(SimpleActivity.TAG_REGISTER);
        type(register, R.id.et_email, "short@example.com");
        // Five characters, which the register screen is expected to refuse on its own.
        type(register, R.id.et_pwd, "12345");
        register.findViewById(R.id.btn_submit).performClick();
        // Sleeping before idling gives a background request time to fail and post its toast, so
        // the toast check below would see it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // a request would have failed against the closed port and said so
        assertEquals(register.getString(R.string.check_not_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void personalInfoIsSentAndCanBeSkipped() throws Exception {
        // Logs in against the server first. Waiting for the nickname "Demo" ensures the profile is
        // loaded before the edit screen opens and reads it.
        UserManager.getInstance().loginByAccount("demo@example.com", "demo123");
        waitFor(() -> "Demo".equals(UserManager.getInstance().getNickName()));
        final SimpleActivity edit = open(SimpleActivity.TAG_PERSONAL_EDIT);
        type(edit, R.id.et_nickname, "Neo");
        ((RadioGroup) edit.findViewById(R.id.rg_sex)).check(R.id.rb_female);
        // Submit sends nickname and sex; the screen is expected to finish once UserManager holds
        // the new values.
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Neo".equals(UserManager.getInstance().getNickName()));
        assertEquals("female", UserManager.getInstance().getSex());
        assertTrue(edit.isFinishing());

        // Opened again to reach the skip button tv_right, which must be visible and finish the
        // screen when tapped.
        SimpleActivity skip = open(SimpleActivity.TAG_PERSONAL_EDIT);
        View skipButton = skip.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, skipButton.getVisibility());
        skipButton.performClick();
        assertTrue(skip.isFinishing());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentOtherwise() throws Exception {
        final SimpleActivity feedback = open(SimpleActivity.TAG_FEEDBACK);
        // Whitespace only counts as empty and must show feedback_empty.
        type(feedback, R.id.et_content, "   ");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_content, "More music, please");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        // A single stored feedback proves the blank submission never reached the server.
        assertEquals(1, ContentServer.feedbacks.size());
        assertEquals("More music, please", ContentServer.feedbacks.get(0).getAsJsonObject().get("content").getAsString());
    }
}
