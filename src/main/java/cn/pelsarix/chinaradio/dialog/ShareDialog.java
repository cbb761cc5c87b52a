/*
 * Bottom sheet of share buttons that hands the chosen target, the content and a result Handler to
 * ThirdPartyManager. setShareData or setShareContent stores the content and the Handler. show pins
 * the window to the bottom at full screen width. A tap on any button starts the share for that
 * target and then dismisses the dialog. If no content was set before a tap, null content and a
 * null Handler are passed on.
 */
package cn.pelsarix.chinaradio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.thirdparty.ShareContent;
import cn.soltetro.thirdparty.ShareMode;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.soltetro.utils.CommUtils;
import cn.pelsarix.chinaradio.R;

public class ShareDialog extends Dialog implements OnClickListener {
    /**
     * 视图容器
     */
    View contentView;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;
    /**
     * 分享容器
     */
    private LinearLayout shareLayout;

    private TextView titleView;
    
    private ImageView weixinButton;
    private ImageView momentsButton;
    private ImageView tweButton;
    private ImageView faceButton;
    public ImageView sinaButton;

    
    /**
     * Activity passed to ThirdPartyManager with each share.
     */
    private Activity hostActivity;

    private ShareContent shareInfo;
    /**
     * Handler that ThirdPartyManager is given to report the share result.
     */
    private Handler resultHandler;

    public ShareDialog(Activity context) {
        super(context, R.style._dialog_bg);
        hostActivity = context;
        initViews();
        setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Views are found on this inflated view, which becomes the dialog content through the
        // second setContentView call below.
        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_share, null);
        setContentView(R.layout.dialog_share);

        closeButton = (ImageView) contentView.findViewById(R.id.iv_closed);
        shareLayout = (LinearLayout) contentView.findViewById(R.id.layout1);
        tweButton = (ImageView) contentView.findViewById(R.id.iv_twitter);
        faceButton = (ImageView) contentView.findViewById(R.id.iv_facebook);
        weixinButton = (ImageView) contentView.findViewById(R.id.iv_wechat);
        momentsButton = (ImageView) contentView.findViewById(R.id.iv_wechat_moments);
        sinaButton = (ImageView) contentView.findViewById(R.id.iv_sina);
        titleView = (TextView) contentView.findViewById(R.id.textView);

        setContentView(contentView);
        closeButton.setOnClickListener(this);
        tweButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
    }
    
    public void setShareData(GeneralBaseData item, Handler handler ){
        // Builds the share content from a data item with ShareContent.fromData, then stores it
        // together with the Handler.
        setShareContent(new ShareContent().fromData(item), handler);
    }
    
    /**
     * 设置分享内容和分享结果回调
     * @param itemShareInfo  分享内容
     * @param handler  第三方分享结果回调
     */
    public void setShareContent( ShareContent itemShareInfo, Handler handler ){
        shareInfo = itemShareInfo;
        resultHandler = handler;
    }

    @Override
    public void show() {
        // Gravity, animation and size are set before super.show, so the dialog first appears at
        // the bottom, as wide as the screen and as tall as its content.
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = w.getAttributes();
        w.setWindowAnimations(R.style._dialog_animation);
        p.width = CommUtils.getScreenWidth();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(p);
        super.show();
    }

	@Override
	public void onClick(View v) {
		// Each share button maps to one ShareMode; the close button only cancels.
		switch (v.getId()){
		case R.id.iv_closed:
			cancel();
			break;
		case R.id.iv_twitter:
			ThirdPartyManager.getInstance().share(ShareMode.TWITTER, resultHandler, hostActivity, shareInfo);
			break;
		case R.id.iv_facebook:
			ThirdPartyManager.getInstance().share(ShareMode.FACEBOOK, resultHandler, hostActivity, shareInfo);
			break;
		case R.id.iv_wechat:
			ThirdPartyManager.getInstance().share(ShareMode.WECHAT, resultHandler, hostActivity, shareInfo);
			break;
		case R.id.iv_wechat_moments:
			ThirdPartyManager.getInstance().share(ShareMode.WECHATRINF, resultHandler, hostActivity, shareInfo);
			break;
		case R.id.iv_sina:
			ThirdPartyManager.getInstance().share(ShareMode.SINA, resultHandler, hostActivity, shareInfo);
			break;
		}
		// Runs after every branch, so the dialog closes whether a share started or the close
		// button was tapped.
		dismiss();
	}
    
}
