/*
 * Drives the login screen: email and password login, four third-party login buttons, and
 * registration and password recovery links. Field watchers enable the login button only when both
 * fields hold text, and submitLogin checks the input before handing it to UserManager. Results
 * come back two ways. The handler, registered with UserManager, shows toasts and opens a WebView
 * when a third-party login needs a web page, while the login-state listener reports the login and
 * navigates on. A successful registration returns its email and password through onActivityResult
 * and logs in at once, and onDetach unregisters both callbacks and destroys the WebView.
 */
package cn.pelsarix.chinaradio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.soltetro.utils.CheckUtils;
import cn.soltetro.utils.OnLoginStateListener;
import cn.soltetro.utils.UserManager;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.event.EventTracker;

/**
 * ClassName: LoginFragment
 * Description:登录界面相关操作
 */
public class LoginFragment extends BaseInitFragment {

    /**
     * Request code for the register screen. onActivityResult passes any other successful result to
     * the third-party login handler.
     */
    public static final int REQUEST_CODE_REGISTER = 99;

    /**
     * Hidden until MSG_WEB_LOGIN arrives, and hidden again when the callback URL is reached.
     */
    private WebView webView;
    private LinearLayout layout;
    private EditText emailEdit;
    private ImageView clearAccountButton;
    private EditText pwdEdit;
    private ImageView showPwdButton;
    private Button loginButton;
    private TextView forgotPwdText;
    private TextView loginWayText;

    private ImageView twitterButton;
    private ImageView facebookButton;
    private ImageView wechatButton;
    private ImageView weiboButton;
    private TextView registerText;

    /**
     * Handles UserManager and ThirdPartyManager messages. Messages arriving after detach are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if( isDetached() == false ) {
                switch (msg.what) {
                    case UserManager.RESULT_OK: {
                        showToast(R.string.login_success);
                        // After a success the handler unregisters itself. After a failure it stays
                        // registered, so a retry is still reported.
                        UserManager.getInstance().removeHandler(this);
                        break;
                    }
                    case UserManager.RESULT_LOGIN_FAILED: {
                        showToast(R.string.login_error);
                        break;
                    }
                    //需要网页登录
                    case ThirdPartyManager.MSG_WEB_LOGIN: {
                        // msg.obj carries the page to load, and concatenation with an empty string
                        // turns it into a String.
                        loadWebPage("" + msg.obj);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Enables JavaScript for the login page. Navigation to the callback host over http is
     * intercepted, and its URI goes to the third-party login handler. The WebView is then hidden
     * and kept for a later web login; onDetach destroys it. Every other URL loads normally because
     * false is returned.
     */
    private void loadWebPage(String url) {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled( true );
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    Uri uri = Uri.parse( url );
                    // The match is exact: only the http scheme with this exact authority, with no
                    // port, is caught. Anything else, https included, keeps loading in the page.
                    if( "http".equals( uri.getScheme() ) && "www.login-callback.example".equals( uri.getAuthority() ) ) {
                        ThirdPartyManager.getInstance().getLoginHandler().handleUri( uri );
                        webView.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void initViews() {
        webView = (WebView) rootView.findViewById( R.id.webView );
        layout = (LinearLayout) rootView.findViewById( R.id.layout01 );
        emailEdit = (EditText) rootView.findViewById( R.id.et_email );
        clearAccountButton = (ImageView) rootView.findViewById( R.id.iv_account_del );
        pwdEdit = (EditText) rootView.findViewById( R.id.et_pwd );
        showPwdButton = (ImageView) rootView.findViewById( R.id.iv_pwd_show );
        loginButton = (Button) rootView.findViewById( R.id.btn_login );
        forgotPwdText = (TextView) rootView.findViewById( R.id.tv_forgot_pwd );
        loginWayText = (TextView) rootView.findViewById( R.id.tv_login_way );
        twitterButton = (ImageView) rootView.findViewById( R.id.iv_login_twitter );
        facebookButton = (ImageView) rootView.findViewById( R.id.iv_login_facebook );
        wechatButton = (ImageView) rootView.findViewById( R.id.iv_login_wechat );
        weiboButton = (ImageView) rootView.findViewById( R.id.iv_login_weibo );
        registerText = (TextView) rootView.findViewById( R.id.tv_register );

        // Each watcher also checks the other field, so the login button is enabled only while both
        // fields hold text. Example: an email typed with an empty password leaves the button
        // disabled, and the first password character enables it.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                    loginButton.setEnabled(!TextUtils.isEmpty(pwdEdit.getText()));
                } else {
                    // INVISIBLE keeps the icon's space, so the field does not shift as text
                    // appears and disappears.
                    clearAccountButton.setVisibility(View.INVISIBLE);
                    loginButton.setEnabled(false);
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    showPwdButton.setVisibility(View.VISIBLE);
                    loginButton.setEnabled(!TextUtils.isEmpty(emailEdit.getText()));
                } else {
                    showPwdButton.setVisibility(View.INVISIBLE);
                    loginButton.setEnabled(false);
                }
            }
        });
        // This fragment is the click listener for every control, and onClick dispatches by view
        // id.
        showPwdButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_account_del) {
            emailEdit.setText("");
        } else if (id == R.id.iv_pwd_show) {
            // Changing the input type moves the cursor, so the selection start is saved and
            // restored. The toggle switches between a visible text password and a masked text
            // password.
            int selectionStart = pwdEdit.getSelectionStart();
            // Only the exact visible-password type counts as shown. Any other type switches to
            // visible on the tap.
            if (pwdEdit.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPwdButton.setImageResource(R.drawable.ic_login_pwd_show);
            } else {
                pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPwdButton.setImageResource(R.drawable.ic_login_pwd_hide);
            }
            pwdEdit.setSelection(selectionStart);
        } else if (id == R.id.btn_login) {
            submitLogin();
        } else if (id == R.id.tv_forgot_pwd) {
            /* 忘记密码 */
            AppNavigator.openForgotPassword( view.getContext() );
        } else if (id == R.id.iv_login_twitter) {
            // Only the Twitter login checks that the activity exists and is not finishing; the
            // other three buttons pass getActivity as it is.
            if( getActivity() != null && getActivity().isFinishing() == false ) {
                UserManager.getInstance().loginWithThirdParty(LoginMode.TWITTER, getActivity());
            }
        } else if (id == R.id.iv_login_facebook) {
            UserManager.getInstance().loginWithThirdParty(LoginMode.FACEBOOKE, getActivity());
        } else if (id == R.id.iv_login_wechat) {
            UserManager.getInstance().loginWithThirdParty(LoginMode.WECHAT, getActivity());
        } else if (id == R.id.iv_login_weibo) {
            UserManager.getInstance().loginWithThirdParty(LoginMode.SINA, getActivity());
        } else if (id == R.id.tv_register) {
            // Started from this fragment, so the result comes back to onActivityResult with this
            // code.
            AppNavigator.openRegister( this, REQUEST_CODE_REGISTER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Results other than RESULT_OK are dropped, third-party ones included.
        if( resultCode == Activity.RESULT_OK ) {
            if( requestCode == REQUEST_CODE_REGISTER ) {
                if( data != null ) {
                    String email = data.getStringExtra( "email" );
                    // Setting the text fires the watchers, which enable the login button before
                    // submitLogin runs.
                    emailEdit.setText( email );
                    String pwd = data.getStringExtra( "pwd" );
                    pwdEdit.setText( pwd );
                    submitLogin();
                }
            } else {
                // Every other request code is taken as a third-party login result.
                ThirdPartyManager.getInstance().getLoginHandler().onActivityResult( requestCode, resultCode, data );
            }
        }
    }

    /**
     * 登录提交
     */
    private void submitLogin() {
        // Validates in order: the email through CheckUtils.isEmail, then a password of at least 6
        // characters, with each failure shown as a toast. Example: a valid email with the password
        // abc12, 5 characters, is refused. The handler is registered before loginByAccount, so the
        // result message has a receiver.
        String email = emailEdit.getText().toString();
        if (!CheckUtils.isEmail(email)) { // 检查邮箱是否有效
            Toast.makeText(getActivity(), R.string.check_not_email, Toast.LENGTH_SHORT).show();
        } else {
            String pwd = pwdEdit.getText().toString();
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6 ) { // 检查密码是否有效
                Toast.makeText(getActivity(), R.string.check_not_pwd, Toast.LENGTH_SHORT).show();
            } else {
                UserManager.getInstance().addHandler(handler);
                UserManager.getInstance().loginByAccount(email, pwd);
            }
        }
    }

    /**
     * Kept so onDetach can remove the same listener.
     */
    OnLoginStateListener loginListener;

    @Override
    public void loadData() {
        // Third-party logins answer here too (the web login page, failures), not only e-mail login.
        UserManager.getInstance().addHandler(handler);
        UserManager.getInstance().addListener(
                loginListener = new OnLoginStateListener() {
                    @Override
                    public void onLoginStateChanged(boolean isLogin) {
                        if (isLogin) {
                            // Only a change to logged in acts: the login is reported, then
                            // AppNavigator takes over with the activity.
                            EventTracker.reportLogin();
                            AppNavigator.onLoginSucceeded(getActivity());
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        // Removes both UserManager callbacks and destroys the WebView, which is not used after
        // this.
        super.onDetach();
        UserManager.getInstance().removeListener( loginListener );
        UserManager.getInstance().removeHandler( handler );
        loginListener = null;
        if( webView != null ) {
            webView.destroy();
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that holds every view id looked up in initViews.
        return R.layout.fragment_login;
    }
}
