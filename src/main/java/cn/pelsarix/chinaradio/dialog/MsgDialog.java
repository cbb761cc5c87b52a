/*
 * Shows a short message either with a spinning progress bar or with an icon. The progress variants
 * let the caller choose whether a touch outside closes the dialog; the icon variants always allow
 * it.
 */
package cn.pelsarix.chinaradio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelsarix.chinaradio.R;

/**
 * 提示对话框，提示内容可为文本或者图片文本
 */
public class MsgDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView messageView;
	private ImageView iconView;

	
	public MsgDialog(Context context) {
		super(context, R.style._dialog_bg);
		initViews();
		setCanceledOnTouchOutside(true);
	}
	
	private void initViews(){
		setContentView(R.layout.dialog_msg);
		messageView = (TextView)findViewById(R.id.tv_content);
		iconView = (ImageView)findViewById(R.id.imageView);
		progressBar = (ProgressBar)findViewById(R.id.pBar);
	}
	
	
	
	public void showMessage(String message,boolean cancelable){
		// The progress bar and the icon are swapped on each call, so one dialog can move from a
		// loading state to a result state without being rebuilt.
		progressBar.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.GONE);
		messageView.setText(message);
		setCanceledOnTouchOutside(cancelable);
		show();
	}
	
	public void showMessageResource(int messageResource,boolean cancelable){
		progressBar.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.GONE);
		messageView.setText(messageResource);
		setCanceledOnTouchOutside(cancelable);
		show();
	}
	
	
	public void showError(String message){
		// -1 leaves the icon view's current image in place, because only positive resource ids are
		// applied.
		showIconMessage(-1,message);
	}
	
	public void showIconMessage(int iconResource,String message){
		progressBar.setVisibility(View.GONE);
		iconView.setVisibility(View.VISIBLE);
		if( iconResource > 0 ){
			iconView.setImageResource(iconResource);
		}
		messageView.setText(message);
		setCanceledOnTouchOutside(true);
		show();
	}
	
	
	public void showErrorResource(int messageResource){
		showIconAndResource(-1,messageResource);
	}
	
	public void showIconAndResource(int iconResource,int messageResource){
		progressBar.setVisibility(View.GONE);
		iconView.setVisibility(View.VISIBLE);
		if( iconResource > 0 ){
			iconView.setImageResource(iconResource);
		}
		messageView.setText(messageResource);
		setCanceledOnTouchOutside(true);
		show();
	}
}
