/*
 * Shows a toast-like banner by adding a view straight to the WindowManager at the top of the
 * screen and removing it after a delay. Each factory method picks the text, icon and background
 * colour and builds a new instance. The constructor inflates and fills the layout. show adds the
 * view and schedules its removal on a per-instance Timer. The showing flag stops a second show
 * from adding the same view twice while it is on screen.
 */
package cn.pelsarix.chinaradio.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提示框
 */
public class ToastPopup {
	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;
	View contentView;
	Timer timer;
	boolean longDuration;
	boolean showing;
	
	public static ToastPopup makeToast(Context context,int titleResource,int icon,int bgColor ){
		// The view is built with SolteTroApplication's context. makeFailToast is the only factory
		// that uses its own context argument.
		return new ToastPopup(SolteTroApplication.getContext(),titleResource,icon, bgColor,true );
	}
	
	public static ToastPopup makeToastForApp(int titleResource,int icon,int bgColor ){
		return new ToastPopup(SolteTroApplication.getContext(),titleResource,icon, bgColor,true );
	}
	
	public static ToastPopup makeSuccessToast(Context context,int titleResource){
		return new ToastPopup(SolteTroApplication.getContext(),titleResource,R.drawable.poptoast_sucess_icon, R.color.pop_toast_red,true );
	}
	public static ToastPopup makeSuccessToastForApp(int titleResource){
		return new ToastPopup(SolteTroApplication.getContext(),titleResource,R.drawable.poptoast_sucess_icon, R.color.pop_toast_red,true );
	}
	public static ToastPopup makeFailToast(Context context,int titleResource){
		return new ToastPopup(context,titleResource,R.drawable.poptoast_fail_icon, R.color.pop_toast_yellow,true );
	}
	
	private ToastPopup ( Context context, int titleResource ,int icon,int bgColor,boolean longDuration ){
		this.longDuration = longDuration;
		showing = false;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate( R.layout.pop_toast, null);
		}
		TextView title = (TextView) contentView.findViewById(R.id.pop_toast_title);
		View bg = contentView.findViewById(R.id.pop_toast_main_layout);
		ImageView iconView = (ImageView) contentView.findViewById(R.id.pop_toast_icon);
		title.setText(titleResource);
		bg.setBackgroundResource(bgColor);
		iconView.setImageResource(icon);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(contentView);
		timer = new Timer();
		initLayoutParams();
	}
	
	private void initLayoutParams() {
		windowParams = new WindowManager.LayoutParams();
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		windowParams.format =PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = R.style.pop_toast_view;
		// TYPE_TOAST with the not-touchable and not-focusable flags lets taps and key input pass
		// through to the window below while the banner shows.
		windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		windowParams.flags = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		windowParams.gravity = Gravity.TOP;
	}
	
	public void show(){
		if (!showing) {
			showing = true;
			windowManager.addView(contentView,windowParams);
			// Every factory passes true for longDuration, so the banner stays for 3500 ms. 2000 ms
			// is used only when longDuration is false.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread after the delay; the view is removed
					// on the UI thread that added it.
					contentView.post(new Runnable() {
						@Override
						public void run() {
							windowManager.removeView(contentView);
							// Cleared only after removal, so show can add the banner again once it
							// is gone.
							showing = false;
						}
					});
				}
			}, (longDuration ? 3500 : 2000));
		}
	}
}
