/*
 * Wraps a Dialog with a title, a body and two buttons. The setters only store title, body,
 * gravity, colors and button styling in fields; show() looks up the views in the inflated layout
 * and applies those fields, so settings must be made before show() to take effect. Button taps are
 * forwarded to the caller's onClickListener, and the dialog stays up until close() is called.
 */
package cn.symevia.pm.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.zenvidex.manager.NetWorkManager;

public class ApkUpdateDialog {
	/**
	 * Gravity values for setBodyGravity.
	 */
	public static int LEFT = Gravity.LEFT;//居左
	public static int CENTER = Gravity.CENTER;//居中
	
	private TextView titleView,bodyView;
    private TextView updateView,cancleView;

    private onClickListener onclick = null;

    private String title = null;
    private String body = null;
    private int titleColor = Color.WHITE;
    private int bodyColor = Color.WHITE;
    
    /**
     * Passed unchanged to setGravity in show() unless setBodyGravity replaces it.
     */
    private int bodyGravity = -1;

    private String updateBtnText = null;
    private String cancleBtnText = null;
    private int updateBtnColor = Color.WHITE;
    private int cancleBtnColor = Color.WHITE;
    private int updateBtnBg = Color.WHITE;
    private int cancleBtnBg = Color.WHITE;
    private Context mContext;
    private Dialog updateDialog = null;
    private View contentView = null;

    String sma_text = "\n有新的版本\n\n1.修复了一些BUG\n2.修改了一些界面\n3.提升了一些用户体验\n\n";
    String big_text = "\n现有版本已经不能正常使用\n请下载最新版本\n\n";
    /**
     * The context must be an Activity, because it is cast to reach the WindowManager and any other
     * Context throws ClassCastException. The dialog is sized to 90% of the display width, e.g. 972
     * px on a 1080 px screen.
     */
    public ApkUpdateDialog(Context context) {
        mContext = context;

        updateDialog = new Dialog(context, R.style.dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        updateDialog.setContentView(contentView);
        // 调整dialog背景大小
        WindowManager m = ((Activity) mContext).getWindowManager();
        Window dialogWindow = updateDialog.getWindow();
        Display d = m.getDefaultDisplay();// 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes();// 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的0.9
        dialogWindow.setAttributes(p);

    }

    /**
     * Does nothing while already showing, so settings changed after show() apply only on a later
     * show() that follows close(). The views are looked up again on each call.
     */
    public void show() {
        if (updateDialog != null && !updateDialog.isShowing()) {

            titleView = (TextView)contentView.findViewById(R.id.title);
		    titleView.setText(title);
		    titleView.setTextColor(titleColor);
		    
		    bodyView = (TextView)contentView.findViewById(R.id.body);
		    bodyView.setText(body);
		    bodyView.setTextColor(bodyColor);
		    bodyView.setGravity(bodyGravity);

		    updateView = (TextView)contentView.findViewById(R.id.update);
		    cancleView = (TextView)contentView.findViewById(R.id.cancle);
		    
		    //无按钮文字时默认显示由创建者控制，下列代码忽略
		    if(!NetWorkManager.isNull(updateBtnText)){
		    	updateView.setText(updateBtnText);
			    updateView.setTextColor(updateBtnColor);
			    updateView.setBackgroundColor(updateBtnBg);

			    cancleView.setText(cancleBtnText);
			    cancleView.setTextColor(cancleBtnColor);
			    cancleView.setBackgroundColor(cancleBtnBg);
		    }
		    // The listeners only forward to onclick and neither calls close(), so the caller
		    // decides when the dialog goes away.
		    updateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onclick != null){
						onclick.onClickUpdate();
					}
				}
			});
		    cancleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onclick != null){
						onclick.onClickCancle();
					}
				}
			});
		    updateDialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    public void close() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }
    
    public void setTitleText(String title){
    	this.title = title;
    }
    
    public void setTitleTextColor(int color){
    	this.titleColor = color;
    }
    
    public void setBodyGravity(int gravity){
    	this.bodyGravity = gravity;
    }
    
    public void setBodyText(String body){
    	this.body = body;
    }
    
    public void setBodyTextColor(int color){
    	this.bodyColor = color;
    }
    
    /**
     * Sets both button texts and color schemes at once; call it before show() so the styling
     * branch there applies.
     */
    public void setBtn(){
    	this.updateBtnText = "继续";
    	this.cancleBtnText = "取消";
    	
    	this.updateBtnColor = 0xFF9E9E9E;
    	this.updateBtnBg = Color.WHITE;
    	this.cancleBtnColor = 0xFF33CC00;
    	this.cancleBtnBg = 0xFFE8E7E8;
    }
    
    public interface onClickListener{
    	void onClickUpdate();
    	void onClickCancle();
    }

    public void setOnClickListener(onClickListener onclick){
    	this.onclick = onclick;
    }
    
	/**
	 * Delegates straight to the Dialog, so it controls whether back dismisses the dialog even
	 * after show().
	 */
	public void setCancelable(boolean cancelable) {
		updateDialog.setCancelable(cancelable);
	}

}
