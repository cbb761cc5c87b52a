/*
 * Sends trimmed feedback text through a FeedbackPage whose result arrives on the handler. On
 * success it shows a toast and closes the activity. On failure it shows a network or generic error
 * toast and keeps the text for another try.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.FeedbackPage;
import cn.pelsarix.chinaradio.R;

/**
 * 意见反馈：内容为空时不提交
 */
public class FeedbackFragment extends BaseInitFragment {

    private EditText contentEdit;
    private FeedbackPage page;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // A result can arrive after the fragment has detached; in that case nothing is shown
            // and nothing is finished.
            if (getActivity() == null) {
                return;
            }
            // 360 ends the screen with a success toast. 361 leaves it open, with arg1 choosing the
            // message.
            if (msg.what == 360) {
                showToast(R.string.feedback_success);
                getActivity().finish();
            } else if (msg.what == 361) {
                showToast(msg.arg1 == BaseProtocolPage.NO_NETWORK ? R.string.net_error : R.string.feedback_fail);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void initViews() {
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            String text = contentEdit.getText().toString().trim();
            // Text that is only whitespace trims to empty and is rejected like empty input, so no
            // request is made.
            if (TextUtils.isEmpty(text)) {
                showToast(R.string.feedback_empty);
            } else {
                // Each submit creates a new page bound to this fragment's handler. Keeping it in a
                // field holds a reference to the request.
                page = new FeedbackPage(handler);
                page.refresh(text);
            }
        }
    }

    @Override
    public void loadData() {
    }
}
