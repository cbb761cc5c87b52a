/*
 * Exercises the app's dialogs inside a Robolectric activity. It covers the confirm dialog's first
 * button, the progress dialog's percentage text, the message dialog's error mode and the toast
 * popup's timed removal. The toast test depends on the popup's own timer firing on another thread
 * and handing the removal back to the main looper. For that reason it alternates real sleeps with
 * looper idling instead of only advancing the looper clock.
 */
package cn.pelsarix.chinaradio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.pelsarix.chinaradio.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void confirmButtonClosesThenCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // Starts as true so the assertion also fails if the listener never runs. The listener
        // records whether the dialog was still up, which shows dismissal happens before the
        // callback.
        final boolean[] showingWhenCalled = {true};
        dialog.setFirstButton("OK", new DialogCallbacks.OnPositiveClickListener() {
            @Override
            public void onClick(View v) {
                showingWhenCalled[0] = dialog.isShowing();
            }
        });
        dialog.show();
        dialog.findViewById(R.id.textView1).performClick();
        assertFalse(showingWhenCalled[0]);
        assertFalse(dialog.isShowing());
        // With only the first button configured, textView3 is expected to stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.textView3).getVisibility());
    }

    @Test
    public void progressTextAndMessageModes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyProgressDialog progress = new MyProgressDialog(activity);
        progress.show();
        progress.setProgress(42);
        assertEquals("42%", ((TextView) progress.findViewById(R.id.dialog_show_text)).getText().toString());

        MsgDialog msg = new MsgDialog(activity);
        // showError is expected to swap the progress bar for the image view.
        msg.showError("failed");
        assertEquals(View.GONE, msg.findViewById(R.id.pBar).getVisibility());
        assertEquals(View.VISIBLE, msg.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void toastIsAddedThenRemoved() throws Exception {
        ToastPopup toast = ToastPopup.makeSuccessToastForApp(R.string.app_name);
        toast.show();
        assertTrue(toast.showing);
        ShadowLooper.idleMainLooper();
        assertTrue(toast.contentView.isAttachedToWindow());
        // Sleeps while the main looper has nothing queued, for at most 1000 × 10 ms = 10 s, and
        // stops once the timer posts work. showing is still true at that point because the removal
        // has only been queued.
        for (int i = 0; i < 1000 && ShadowLooper.getShadowMainLooper().isIdle(); i++) {
            Thread.sleep(10); // the toast's own Timer fires after 3.5 s of real time
        }
        assertTrue(toast.showing); // and leaves the removal to the UI thread
        ShadowLooper.idleMainLooper();
        assertFalse(toast.showing);
        assertFalse(toast.contentView.isAttachedToWindow());
    }
}
