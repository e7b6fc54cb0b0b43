/*
 * Builds and configures the app's dialogs: progress and tip pop-ups, confirm and warning dialogs,
 * share sheets, wheel-based pickers for profile fields, time, count and bank choosers, and a
 * four-digit password entry. Most factories create a Dialog with a translucent no-title theme, set
 * a layout, and wire buttons that dismiss and then forward to one of the callback interfaces
 * declared at the end. Windows are sized either through initDialog (3/4 of the screen width,
 * centered or at the bottom) or by editing the window's LayoutParams directly for bottom sheets.
 * Some factories call show() themselves and others return the dialog unshown for the caller. The
 * password dialog and the native-place picker keep state in static fields, so every open instance
 * of those dialogs shares it.
 */
package com.dralato.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dralato.R;
import com.dralato.adapter.VerficationViewPagerAdapter;
import com.dralato.bean.city.Region;
import com.dralato.context.YYLog;
import com.dralato.db.DBUtils;
import com.dralato.ui.VerficationIdentity;
import com.dralato.widget.SlideSwitch;
import com.dralato.widget.wheel.StringWheelAdapter;
import com.dralato.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and the class carries no instance state, so every factory can be called
 * as BaseDialog.xxx(...) without an object.
 */
public class BaseDialog {
	private static final String TAG = "BaseDialog"; 
	
    /**
     * Returns an unshown dialog using dialog_download_view. A themeId of 0 selects
     * R.style.dialogStyle; any other value is used as the theme. The width is 3/4 of the screen
     * width in pixels, so a 1080-pixel-wide display gives 810; integer arithmetic truncates any
     * remainder.
     */
    public static Dialog crateDialogByProgress(Context context,
            int themeId)
    {
	   Dialog d = new Dialog(context,
	           themeId == 0 ? R.style.dialogStyle : themeId);
	   Window w = d.getWindow();
	   LayoutParams wlps = w.getAttributes();
	   wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
	   wlps.height = LayoutParams.WRAP_CONTENT;
	   // dimAmount 0 combined with FLAG_DIM_BEHIND keeps the dim flag set but darkens nothing, so
	   // the content behind stays at full brightness.
	   wlps.dimAmount = 0f;
	   wlps.flags |= LayoutParams.FLAG_DIM_BEHIND;
	   wlps.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	   wlps.gravity = Gravity.CENTER;
	   w.setAttributes(wlps);
	   d.setContentView(R.layout.dialog_download_view);
	   return d;
    }
    
	/**
	 * @Title: createProgressDialog
	 * @Description: 创建progressDialog
	 * @param context 上下文
	 * @param message 弹框文字提示(null为默认文字)
	 * @param mOnCancelListener 取消监听
	 * @return Dialog  
	 */
	public static Dialog createProgressDialog(Context context, String message,
			OnCancelListener mOnCancelListener) {
		// Starts as null so that a failure inside the try block below can be reported by returning
		// null; callers must check the result before calling show().
		Dialog d = null;
		// 找到最顶层的Activity
		Activity activity;
		// Walks getParent() up to the outermost Activity; the loop header does all the work and
		// the body is empty. The cast requires context to be an Activity, and because it runs
		// outside the try block a ClassCastException reaches the caller.
		for (activity = (Activity) context; activity.getParent() != null; activity = activity
				.getParent())
			;
		// The dialog is attached to the outermost activity found above, not to the context passed
		// in.
		d = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		try {
			d.setContentView(R.layout.tip_dialog_ui);
			Window w = d.getWindow();
			TextView txtMsg = (TextView) d.findViewById(R.id.tip_dialog_msg);
			// A null message keeps whatever text tip_dialog_ui defines; only non-null text
			// replaces it.
			if (message != null) {
				txtMsg.setText(message);

			}
			// Touches outside do not cancel this dialog, but the back key still does, and that
			// path is what triggers mOnCancelListener.
			d.setCanceledOnTouchOutside(false);
			if (mOnCancelListener != null) {
				d.setOnCancelListener(mOnCancelListener);
			}
			LayoutParams wlps = w.getAttributes();
			wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
			wlps.height = LayoutParams.WRAP_CONTENT;
			wlps.dimAmount = 0.3f;
			wlps.flags |= LayoutParams.FLAG_DIM_BEHIND;
			wlps.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			wlps.gravity = Gravity.CENTER;
			w.setAttributes(wlps);
		} catch (Exception e) {
			// Any exception while setting up the views or window is printed and turned into a null
			// return, so a half-built dialog is never handed out.
			e.printStackTrace();
			d = null;
		}

		return d;
	}
	  /**
     * 
     * @Description 带分享到微信好友和朋友圈的分享菜单
     * @param mContext
     * @return
     */
    public static Dialog showShareDialog(Context mContext,
            final ShareItemClickListener listener)
    {
        // Casts mContext to Activity and walks up its parent chain; mContext must be an Activity
        // or the cast throws before any view is inflated.
        for (Activity activity = (Activity) mContext; activity.getParent() != null; activity = activity
                .getParent())
            ;

        // The sheet is inflated with no parent, so its root layout parameters are not applied by a
        // container; the height is measured afterwards through WindowUtils instead.
        View mActionSheetView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_view,
                null);

        // 定义Dialog布局和参数
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        
        final Window window = dialog.getWindow();
        // AnimUp supplies the window's enter and exit animations, applied before the content is
        // set.
        window.setWindowAnimations(R.style.AnimUp);
        dialog.setContentView(mActionSheetView);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Only element 1 of the returned array is used, as the window height; the sheet is
        // measured before it is attached to any window.
        int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
        
        wl.x = 0;
        // x is set to 0 and y to the full display height, offsetting the window toward the bottom
        // edge so it reads as a bottom sheet.
        wl.y = WindowUtils.getDisplayHeight(mContext);
        wl.dimAmount = 0.3f;
        wl.height = sizeInfo[1];
        
        wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
        wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            
        
        // The cancel entry only dismisses; it never reaches the listener.
        dialog.findViewById(R.id.share_cancle).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
            }
        });
        // The friend-circle, chat, QQ and QQ-space entries dismiss first and then forward the
        // clicked view, so the listener runs after the sheet has begun closing.
        dialog.findViewById(R.id.sharePYQ).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    // The listener receives the clicked view itself, so it can tell share targets
                    // apart only by that view's id.
                    listener.itemClick(arg0);
                }
            }
        });
        dialog.findViewById(R.id.shareWX).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        // The Weibo, Tencent Weibo, Renren, Facebook and Twitter entries forward the click without
        // dismissing, so the sheet stays open after their callback returns.
        dialog.findViewById(R.id.shareWeiBo).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        dialog.findViewById(R.id.shareQQ).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        dialog.findViewById(R.id.shareQQzone).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        dialog.findViewById(R.id.shareTencentWeiBo).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        dialog.findViewById(R.id.shareRenren).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        dialog.findViewById(R.id.shareFacebook).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        dialog.findViewById(R.id.shareTwitter).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        // wl is the object returned by window.getAttributes() and was edited in place, so the
        // position, height and dim values above are the ones used by the window; this call passes
        // them on to the dialog.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        // Unlike the progress factories, this method shows the sheet itself and returns the
        // already-visible dialog.
        dialog.show();
        return dialog;
    }
    
    
    /**
     * 
     * @Description 完善资料提示对话框
     */
    public static Dialog showPerfectInfoDialog(Context mContext,
            final PerfectInfoDialogListener mPerfectInfoDialogListener)
    {
        // Finds the outermost activity so the dialog can be built on it; mContext must be an
        // Activity for the cast to succeed.
        Activity activity;
        for (activity = (Activity) mContext; activity.getParent() != null; activity = activity
                .getParent())
            ;

        // 定义Dialog布局和参数
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // Inflation uses mContext while the dialog uses the outermost activity; both refer to the
        // same activity chain.
        View mActionSheetView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_perfectinfo_view, null);
        dialog.setContentView(mActionSheetView);

        // Both buttons dismiss before notifying the listener, and a null listener is tolerated, in
        // which case a click only closes the dialog.
        dialog.findViewById(R.id.perfectnotnowimg).setOnClickListener(
                new OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        dialog.dismiss();
                        if (mPerfectInfoDialogListener != null)
                        {
                            mPerfectInfoDialogListener.notPerfectNowClick();
                        }
                    }
                });
        dialog.findViewById(R.id.perfectnowimg).setOnClickListener(
                new OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        dialog.dismiss();
                        if (mPerfectInfoDialogListener != null)
                        {
                            mPerfectInfoDialogListener.perfectNowClick();
                        }
                    }
                });

        // Type 1 centers the window at 3/4 screen width with 0.3 dim; the dialog is shown
        // immediately afterwards.
        initDialog(activity, dialog,1);
        dialog.show();
        return dialog;
    }
    
    /**
     * @Title: createProgressDialog
     * @Description: 创建progressDialog
     * @param context 上下文
     * @param message 弹框文字提示(null为默认文字)
     * @param mOnCancelListener 取消监听
     * @param dismiss 点击外部是否可取消
     * @return Dialog  
     */
    public static Dialog createProgressDialog(Context context, String message,
            OnCancelListener mOnCancelListener, boolean dismiss) {
        // Same construction as the three-argument createProgressDialog, except that the dismiss
        // flag decides whether touches outside the window cancel it; a failure still yields null.
        Dialog d = null;
        Activity activity;
        // The cast requires an Activity and, being outside the try block, throws straight to the
        // caller for any other context.
        for (activity = (Activity) context; activity.getParent() != null; activity = activity
                .getParent())
            ;
        d = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        try {
            d.setContentView(R.layout.tip_dialog_ui);
            Window w = d.getWindow();
            TextView txtMsg = (TextView) d.findViewById(R.id.tip_dialog_msg);
            if (message != null) {
                txtMsg.setText(message);

            }
            // With dismiss true, an outside touch cancels the dialog and so also fires
            // mOnCancelListener when one is given.
            d.setCanceledOnTouchOutside(dismiss);
            if (mOnCancelListener != null) {
                d.setOnCancelListener(mOnCancelListener);
            }
            LayoutParams wlps = w.getAttributes();
            wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
            wlps.height = LayoutParams.WRAP_CONTENT;
            wlps.dimAmount = 0.3f;
            wlps.flags |= LayoutParams.FLAG_DIM_BEHIND;
            wlps.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            wlps.gravity = Gravity.CENTER;
            w.setAttributes(wlps);
        } catch (Exception e) {
            e.printStackTrace();
            d = null;
        }

        return d;
    }
    
    /**
     * Receives the date and time chosen in showDataTimeDialog as a single formatted string.
     */
    public interface DataTimeListener {
    	public void callDataTime(String time);
    }
    /** 显示时间对话框  */
    public static Dialog showDataTimeDialog(Context context, String title, final DataTimeListener  mTimeListener){
    	// Casts context to Activity while walking the parent chain, so a non-Activity context
    	// throws before the dialog exists.
    	for (Activity activity = (Activity) context; activity.getParent() != null; activity = activity
                .getParent())
            ;    
    	Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        try {
            dialog.setContentView(R.layout.date_time_dialog);
            final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.date_picker);
            final TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.time_picker);
            // 初始化日期时间
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            // Both pickers are seeded from one Calendar set to the current moment, so date and
            // time start in step with each other.
            cal.setTimeInMillis(System.currentTimeMillis());
            // Passing null as the change listener means the picker reports nothing until OK reads
            // its values.
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
            // The 24-hour view makes getCurrentHour() return 0 to 23, which the formatter below
            // prints unpadded.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
            TextView titleTv = (TextView) dialog.findViewById(R.id.title);
            // An empty or null title leaves the layout's own title text in place.
            if(!TextUtils.isEmpty(title)){
                titleTv.setText(title);
            }
            
            Button btn_Ok = ((Button)dialog.findViewById(R.id.ok_sure));
            btn_Ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The dialog is dismissed first; a null mTimeListener then makes OK a plain
					// close.
					dialog.dismiss();
					if (mTimeListener != null) {
						StringBuffer sb = new StringBuffer();	
						// DatePicker months are 0-based, hence the +1. The result has two spaces
						// between date and time, an unpadded hour and a zero-padded minute, so
						// year Y, month 3, day 7, 9:05 gives "Y-03-07  9:05".
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1,datePicker.getDayOfMonth()))
							    .append("  ").append(timePicker.getCurrentHour())
								.append(":")
								.append(timePicker.getCurrentMinute() < 10 ? "0" + timePicker.getCurrentMinute()
										: timePicker.getCurrentMinute());
						mTimeListener.callDataTime(sb.toString());
					  }
				}
			});
	    	// The two-argument initDialog centers the window at 3/4 screen width with a 0.5 dim.
	    	initDialog(context, dialog);
	        dialog.show();
	 
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return dialog;
    }
    
    /**
     * 提示对话框
     * @param context
     * @param listener
     * @return
     */
    public static Dialog showTipsDialog(final Context context,final IOnDialogClick listener,String message,String buttonStr) {
        // Builds and shows a one-button tip. listener must be non-null because the OK handler
        // calls it unconditionally after dismissing.
        Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        try {
        	// An empty or null message is logged and replaced by a fixed literal so the dialog
        	// never shows blank text.
        	if(TextUtils.isEmpty(message)){
       	    	YYLog.e(TAG,"showTipsDialog---->>message is null!!");
       	    	message = "server code error!!!";
       	    }
             d.setContentView(R.layout.dialog_tips_view);
             TextView tvMsg = (TextView)d.findViewById(R.id.msg);
             tvMsg.setText(message);
            Button btn_Ok = ((Button)d.findViewById(R.id.ok_sure));
            // A null buttonStr keeps the OK label defined in dialog_tips_view.
            if(buttonStr != null){
            	btn_Ok.setText(buttonStr);
            }
			btn_Ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					d.dismiss();
					listener.onClick();
				}
			});
			
			// Window sizing is applied after setContentView and before show(), so the first frame
			// already has the final width and position.
			initDialog(context, d);
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
    
    /**
     * Resolves both string resources and delegates to the String overload; each id must exist or
     * getString throws before any dialog is built.
     */
    public static Dialog showTipsDialog(final Context context,final IOnDialogClick listener,int messageId,int okBtnTextResId) {
    	String message = context.getResources().getString(messageId);
    	String buttonStr = context.getResources().getString(okBtnTextResId);
    	return showTipsDialog(context, listener, message, buttonStr);
    }
    
    /**
     * Shared sizing helper: 3/4 of the screen width, height that wraps the content, 0.5 dim,
     * resizing for the soft keyboard, centered. It must run on a dialog whose window already
     * exists, which getWindow() provides once the Dialog is constructed.
     */
    public static void initDialog(Context context, Dialog d ) {
        Window w = d.getWindow();
        LayoutParams wlps = w.getAttributes();
        wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        wlps.height = LayoutParams.WRAP_CONTENT;
        wlps.dimAmount = 0.5f;
        wlps.flags |= LayoutParams.FLAG_DIM_BEHIND;
        wlps.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        wlps.gravity = Gravity.CENTER;
        w.setAttributes(wlps); 
    }
    
    /**
     * Same as the two-argument helper but with a lighter 0.3 dim; type 0 anchors the window to the
     * bottom and any other value centers it.
     */
    public static void initDialog(Context context, Dialog d ,int type) {
        Window w = d.getWindow();
        LayoutParams wlps = w.getAttributes();
        wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        wlps.height = LayoutParams.WRAP_CONTENT;
        wlps.dimAmount = 0.3f;
        wlps.flags |= LayoutParams.FLAG_DIM_BEHIND;
        wlps.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if(type == 0){
            wlps.gravity = Gravity.BOTTOM;    
        }else{
            wlps.gravity = Gravity.CENTER;  
        }
        w.setAttributes(wlps); 
    }
    
    /**
     * Resolves messageId and delegates to the message-only variant, which hides the button and
     * title.
     */
    public static Dialog showTipsDialog(final Context context,int messageId) {
    	String message = context.getResources().getString(messageId);
    	return showTipsDialog(context, message);
    }
    
    /**
     * Shows a message-only tip: the OK button and the title are hidden, so the dialog closes only
     * by an outside touch or the back key.
     */
    public static Dialog showTipsDialog(final Context context,String message) {
    	// An empty message is logged and replaced by the same fixed literal as the button variant.
    	if(TextUtils.isEmpty(message)){
	    	YYLog.e(TAG,"showTipsDialog---->>message is null!!");
	    	message = "server code error!!!";
	    }
    	Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        try {
        	d.setContentView(R.layout.dialog_tips_view);
        	TextView tvMsg = (TextView)d.findViewById(R.id.msg);
        	tvMsg.setText(message);
        	Button btn_Ok = ((Button)d.findViewById(R.id.ok_sure));
        	btn_Ok.setVisibility(View.GONE);
        	d.findViewById(R.id.title).setVisibility(View.GONE);
        	// The click handler is attached even though the button is GONE; it runs only if
        	// something makes the button visible again.
        	btn_Ok.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View arg0) {
        			d.dismiss();
        		}
        	});
			
			initDialog(context, d);
			// Outside-touch cancelling is enabled after initDialog so the hidden-button dialog has
			// a way to close.
			d.setCanceledOnTouchOutside(true);
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
    
    /**
     * The four digit fields of the most recently built password dialog; every call to
     * ShowSalonPwdDialog overwrites all four slots.
     */
    private static EditText[] etPwds = new EditText[4];
    /**
     * Index 0 to 3 of the field that should hold focus next; moved by the text and key listeners
     * and reset to 0 on dismiss.
     */
    private  static int posPwd = 0;
    /**
     * Digits collected on commit; cleared when a field is empty and on every dismiss, so each
     * commit starts from an empty string.
     */
    private static String invitePassword = "";
    
    /**
     * Shows a four-field password entry and reports the joined digits through listener. Its state
     * lives in static fields, so two such dialogs open at once would share one set of fields and
     * focus index.
     */
    public static Dialog ShowSalonPwdDialog(final Context mContext,final OnSalonPwdCommitListener listener){
    	View view = LayoutInflater.from(mContext).inflate(R.layout.salon_pwd, null);
    	// The dialog is shown before the views are looked up; the lookups still work because they
    	// run on the inflated view, which belongs to the dialog from this point on.
    	final AlertDialog myDialog = new AlertDialog.Builder(mContext,3).setView(view).create();
    	myDialog.show();
    	TextView tvOk = (TextView) view.findViewById(R.id.salon_pwd_commit);
    	tvOk.setOnClickListener(new  android.view.View.OnClickListener() {   		
			@Override
			public void onClick(View v) {
				
				// Appends the fields in order 0 to 3, so fields holding 1, 2, 3 and 4 produce
				// "1234". The first empty field shows a toast, clears the partial result and stops
				// without calling the listener.
				for(EditText et : etPwds){
					if(TextUtils.isEmpty(et.getText().toString())){
						BaseToast.showCenterToast(R.string.inputpwd_txt, 2);
						invitePassword = "";
						return;
					}   	        		
	        		invitePassword += et.getText().toString();
	        	}
				// listener must be non-null. It receives the full string before dismiss, and the
				// dismiss listener then clears invitePassword and posPwd for the next attempt.
				listener.salonPwdCommit(invitePassword);
				myDialog.dismiss();
			}
		});
    	// Runs on every dismiss, including a commit, the back key or an outside touch, so no stale
    	// digits carry into a later dialog.
    	myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {  		
			@Override
			public void onDismiss(DialogInterface dialog) {
				invitePassword = "";
				posPwd = 0;	
			}
		});
    	
    	// The shared salon_pwd layout is reused: the switch and first caption are hidden and the
    	// password row is revealed in their place.
    	SlideSwitch isOpenPublicSalon = ((SlideSwitch)view.findViewById(R.id.slideSwitch1));
    	isOpenPublicSalon.setVisibility(View.INVISIBLE);
    	TextView tv1 = (TextView)view.findViewById(R.id.salon_txt1);
    	TextView tv2 = (TextView)view.findViewById(R.id.salon_txt2);
    	tv1.setVisibility(View.INVISIBLE);
    	tv2.setText(R.string.input_pwd);
    	LinearLayout pwdLayout = (LinearLayout)view.findViewById(R.id.pwd_layout);
    	pwdLayout.setVisibility(View.VISIBLE);
    	EditText etpwd1 = (EditText)view.findViewById(R.id.salon_pwd1);
    	EditText etpwd2 = (EditText)view.findViewById(R.id.salon_pwd2);
    	EditText etpwd3 = (EditText)view.findViewById(R.id.salon_pwd3);
    	EditText etpwd4 = (EditText)view.findViewById(R.id.salon_pwd4);
    	// The static array now points at this dialog's fields, which the listeners below index
    	// through posPwd.
    	etPwds[0] = etpwd1;etPwds[1] = etpwd2;etPwds[2] = etpwd3;etPwds[3] = etpwd4;
    	// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus, so the
    	// soft keyboard can appear for the digit fields.
    	myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	for(EditText et : etPwds){
    		et.addTextChangedListener(new TextWatcher() {		
    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {				
    			}  			
    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {	
    			}  			
    			@Override
    			public void afterTextChanged(Editable s) {			
    				// Non-empty text advances posPwd by one, capped at 3: typing in field 0 moves
    				// focus to field 1, and typing in field 3 keeps focus there.
    				if(!TextUtils.isEmpty(s.toString())){
    					posPwd = posPwd < etPwds.length-1 ? posPwd + 1 : etPwds.length-1;
    					
    				}
    				// Focus is requested even when the text became empty, which returns focus to
    				// the current posPwd field.
    				etPwds[posPwd].requestFocus();
    			}
    		});
    		
    		et.setOnKeyListener(new View.OnKeyListener() {		
    			@Override
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				// Each DEL key event on an already-empty field steps posPwd back by one,
    				// floored at 0, and moves focus there, so deleting walks backward through the
    				// fields.
    				if(keyCode == KeyEvent.KEYCODE_DEL){
    					String str = ((EditText)v).getText().toString();
    					if(TextUtils.isEmpty(str)){
    						posPwd = posPwd > 0? posPwd - 1 : 0;
    						etPwds[posPwd].requestFocus();
    					}   					
    				}
    				// Returning false leaves the key unconsumed, so the EditText still performs
    				// its normal deletion.
    				return false;
    			}
    		});
    	}
    	// Focus starts on the first field, matching posPwd's initial value of 0, and the keyboard
    	// is then requested for that field and forced open.
    	etpwd1.requestFocus();
    	InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);  
		imm.showSoftInput(etpwd1, 2);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
    	return myDialog;
    }
    
    public static Dialog createDialogByString(Context context,
            View view, int themeId,
            final  View.OnClickListener sureClickListener,
            View.OnClickListener cancelListener,
            String msgId,int okId,int cancelTxt
    )
    {
        // Returns an unshown OK/cancel dialog whose message is HTML. A themeId of 0 falls back to
        // the platform translucent no-title theme.
        final Dialog d = new Dialog(context,
                themeId == 0 ? android.R.style.Theme_Translucent_NoTitleBar:themeId);
        Window w = d.getWindow();
	   LayoutParams wlps = w.getAttributes();
	   wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
	   wlps.height = LayoutParams.WRAP_CONTENT;
	   wlps.dimAmount = 0.3f;
	   wlps.flags |= LayoutParams.FLAG_DIM_BEHIND;
	   wlps.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	   wlps.gravity = Gravity.CENTER;
	   w.setAttributes(wlps); 
       // The window type is switched to a system alert after the layout attributes are set, so the
       // same window carries both changes.
       w.setType(LayoutParams.TYPE_SYSTEM_ALERT);
        d.setContentView(R.layout.dialog_view);
        TextView tvMsg =  (TextView)d.findViewById(R.id.msg);
        // msgId is a string of HTML markup, not a resource id; Html.fromHtml turns it into styled
        // text.
        tvMsg.setText(Html.fromHtml(msgId));
        
        // With no cancel listener supplied, cancel simply dismisses; a supplied listener is
        // responsible for any dismissal itself.
        if (cancelListener == null) {
            cancelListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            };
        }
        Button btn_ok = ((Button)d.findViewById(R.id.ok_sure));
        // A 0 id keeps the layout's default button text; any other value must be a valid string
        // resource.
        if(okId != 0){
        	btn_ok.setText(okId);
        }
        Button btn_cancel = ((Button)d.findViewById(R.id.ok_cancel));
        if(cancelTxt != 0){
        	btn_cancel.setText(cancelTxt);
        }
        // sureClickListener is attached as given and does not dismiss the dialog unless it does so
        // itself.
        btn_ok.setOnClickListener(sureClickListener);
        // findViewById on the button returns the button itself because its own id matches, so the
        // cancel listener lands on the cancel button.
        btn_cancel.findViewById(R.id.ok_cancel).setOnClickListener(cancelListener);
        return d;
    }
    
    
    public static Dialog createDialogOnlyForWarning(Context context,
            View view, int themeId,
            String warnTxt,
            final  View.OnClickListener sureClickListener
    )
    {
        // Returns an unshown single-button warning dialog; a themeId of 0 selects the platform
        // translucent no-title theme.
        final Dialog d = new Dialog(context,
                themeId == 0 ? android.R.style.Theme_Translucent_NoTitleBar:themeId);
        Window w = d.getWindow();
       LayoutParams wlps = w.getAttributes();
       // The content is set between reading and writing the attributes; the attribute object is
       // written back afterwards, so the order still applies the sizes below.
       d.setContentView(R.layout.dialog_view);
       wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
       wlps.height = LayoutParams.WRAP_CONTENT;
       wlps.dimAmount = 0.3f;
       wlps.flags |= LayoutParams.FLAG_DIM_BEHIND;
       wlps.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
       wlps.gravity = Gravity.CENTER;
       w.setAttributes(wlps); 
       w.setType(LayoutParams.TYPE_SYSTEM_ALERT);
       // Outside touches do not cancel, so the user must press the remaining button or the back
       // key.
       d.setCanceledOnTouchOutside(false);
       
       // The lone OK button is stretched to the full row with 20-pixel side margins, since the
       // cancel button beside it is hidden.
       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
       params.leftMargin = 20;
       params.rightMargin = 20;
        TextView txtVeiw = (TextView)d.findViewById(R.id.msg);
        txtVeiw.setText(warnTxt);
        Button btn = ((Button)d.findViewById(R.id.ok_sure));
        btn.setLayoutParams(params);
        ((Button)d.findViewById(R.id.ok_cancel)).setVisibility(View.GONE);
        // sureClickListener does not dismiss automatically; closing the dialog is left to that
        // listener.
        btn.setOnClickListener(sureClickListener);
        return d;
    }
    
    public static Dialog createDialogHasCheckBox(Context context,int themeId,
            OnClickListener sureClickListener,
            OnClickListener cancelListener,
            CompoundButton.OnCheckedChangeListener cbListener,
            int titleMsg,int msgId,int cbmsg,int msgId2,int msgId3
            )
    {
        
        // Shows a two-button dialog with a visible checkbox. Every int parameter except themeId is
        // passed to setText as a string resource id, so each must be valid.
        Dialog d = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        d.setContentView(R.layout.dialog_view);
        
        CheckBox cb = (CheckBox)d.findViewById(R.id.dialog_check);
        Button btnOK = (Button)d.findViewById(R.id.ok_sure);
        Button btnCancel = (Button)d.findViewById(R.id.ok_cancel);
        TextView txtTitle = (TextView)d.findViewById(R.id.title);
        txtTitle.setText(titleMsg);
        btnOK.setText(msgId2);
        btnCancel.setText(msgId3);
        cb.setText(cbmsg);
        cb.setVisibility(View.VISIBLE);
        
        TextView tvMsg =  (TextView)d.findViewById(R.id.msg);
        tvMsg.setText(msgId);
        // A null cancelListener becomes one that only dismisses; the OK listener is attached as
        // given and does not close the dialog by itself.
        if(cancelListener == null)
            cancelListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            };
        d.findViewById(R.id.ok_sure).setOnClickListener(sureClickListener);
        d.findViewById(R.id.ok_cancel).setOnClickListener(cancelListener);
        // Check changes are reported live through cbListener while the dialog is open, separately
        // from the button clicks.
        cb.setOnCheckedChangeListener(cbListener);
        
        // Type 1 centers the window, and show() follows immediately.
        initDialog(context, d,1);
        d.show();
        return d;
    }
    
    public static Dialog createDialogHasList(Context context,int pageNum,
            AdapterView.OnItemClickListener listener
            )  {
        // Returns an unshown list dialog at 3/4 screen width, centered, closeable by an outside
        // touch, with rows drawn from dialog_list_item.
        Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window w = d.getWindow();
	   LayoutParams wlps = w.getAttributes();
	   wlps.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
	   wlps.height = LayoutParams.WRAP_CONTENT;
	   wlps.dimAmount = 0.3f;
	   wlps.flags |= LayoutParams.FLAG_DIM_BEHIND;
	   wlps.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	   wlps.gravity = Gravity.CENTER;
	   w.setAttributes(wlps); 
       w.setType(LayoutParams.TYPE_SYSTEM_ALERT);
        d.setContentView(R.layout.dialog_list);
        d.setCanceledOnTouchOutside(true);
        ListView lv = (ListView)d.findViewById(R.id.dialog_list);
        String[] tmpI = new String[pageNum];
        for(int i=0;i<pageNum;i++){
            
        }
        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_list_item, R.id.dialog_tv, tmpI));
        // Row clicks go straight to listener; the dialog is not dismissed here, so the listener
        // must close it if needed.
        lv.setOnItemClickListener(listener);
        return d;
    }
    
    /**
     * Builds a platform AlertDialog whose items come from the string array arrayId; the
     * DialogInterface listener receives the tapped index.
     */
    public static void showListDialog(Context mContext,int arrayId,DialogInterface.OnClickListener listener,String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(arrayId, listener);
        builder.setTitle(title);
        builder.create();
        builder.show();
    }
    
    public static Dialog showForceUpdateDialog(final Context context,String content,final IOnDialogClick listener) {
        // A null context returns null immediately, before any resource lookup.
        Dialog d = null;
        if (context == null)
        {
            return d;
        }
        else
        {
            d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            
            // An empty or null content string is replaced by the app's default update prompt.
            if (TextUtils.isEmpty(content))
            {
                content = context.getResources().getString(R.string.updateapppleasetxt);
            }
            
            String buttonStr = context.getResources().getString(R.string.updatetxt);
            
            String title = context.getResources().getString(R.string.updateversiontxt);
            
            try
            {
                d.setContentView(R.layout.dialog_tips_view);
                TextView titleTv = (TextView) d.findViewById(R.id.title);
                titleTv.setText(title);
                TextView tvMsg = (TextView) d.findViewById(R.id.msg);
                tvMsg.setText(content);
                Button btn_Ok = ((Button) d.findViewById(R.id.ok_sure));
                if (buttonStr != null)
                {
                    btn_Ok.setText(buttonStr);
                }
                // A final copy of d lets the click handler capture the dialog.
                final Dialog dialog1 = d;
                btn_Ok.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        dialog1.dismiss();
                        // listener must be non-null; it runs after the dialog is dismissed.
                        listener.onClick();
                    }
                });
                // Cancelling with the back key calls the activity's onBackPressed, so context must
                // be an Activity at that point or the cast throws inside the callback.
                d.setOnCancelListener(new OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        ((Activity)context).onBackPressed();   
                    } 
                });
                initDialog(context, d, 1);
                // Outside touches cannot close the dialog, leaving the update button and the back
                // key as the only exits; the dialog is returned unshown.
                d.setCanceledOnTouchOutside(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return d;
        }
        
        
    }
   
    
    
    /**
     * 
     * @param context
     * @param listener
     * @param content
     *            内容的提示
     * @param buttonStr
     *            确定按钮的文字内容
     * @return
     */
    public static Dialog showTipsDialog(Context context, int alignType,
            String content, String title, String buttonStr, final IDoubleDialogClick listener) {
    	// Returns an unshown two-button dialog. Null title, content or buttonStr keeps the
    	// layout's text, and listener must be non-null because both buttons call it after
    	// dismissing.
    	Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        try
        {
            dialog.setContentView(R.layout.dialog_tips_two_button_view);
                TextView titleTv = (TextView)dialog.findViewById(R.id.title);
                if (title != null)
                        titleTv.setText(title);
                TextView tvMsg = (TextView) dialog.findViewById(R.id.msg);
                if (content != null)
                        tvMsg.setText(content);
                Button btn_Ok = ((Button) dialog.findViewById(R.id.ok_sure));
                View btn_cancel = ((View) dialog.findViewById(R.id.ok_cancel));
                if (buttonStr != null)
                        btn_Ok.setText(buttonStr);
                // Cancel dismisses and then calls onCancle; an outside touch or the back key
                // closes the dialog without calling either method.
                btn_cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                dialog.dismiss();
                                listener.onCancle();
                        }
                });
                btn_Ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0)
                    {
                        dialog.dismiss();
                        listener.onOk();
                    }
                });
                
                // Centered at 3/4 width with 0.3 dim, and outside-touch cancelling enabled.
                initDialog(context, dialog, 1);
                dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
                e.printStackTrace();
        }
        return dialog;
    }

    
    /**
     * 
     * @param context
     * @param listener
     * @param content
     *            内容的提示
     * @param buttonStr
     *            确定按钮的文字内容
     * @return
     */
    public static Dialog showTipsDialog(Context context, int alignType,
    		SpannableString content, String title, String buttonStr, final IDoubleDialogClick listener) {
    	// Same as the String overload but takes a SpannableString, so styled spans in content
    	// survive into the message view.
    	Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    	try
    	{
    		dialog.setContentView(R.layout.dialog_tips_two_button_view);
    		TextView titleTv = (TextView)dialog.findViewById(R.id.title);
    		if (title != null)
    			titleTv.setText(title);
    		TextView tvMsg = (TextView) dialog.findViewById(R.id.msg);
    		if (content != null)
    			tvMsg.setText(content);
    		Button btn_Ok = ((Button) dialog.findViewById(R.id.ok_sure));
    		View btn_cancel = ((View) dialog.findViewById(R.id.ok_cancel));
    		if (buttonStr != null)
    			btn_Ok.setText(buttonStr);
    		btn_cancel.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				dialog.dismiss();
    				listener.onCancle();
    			}
    		});
    		btn_Ok.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0)
    			{
    				dialog.dismiss();
    				listener.onOk();
    			}
    		});
    		
    		// Sizing and cancel behaviour match the String overload; the dialog is returned
    		// unshown.
    		initDialog(context, dialog, 1);
    		dialog.setCanceledOnTouchOutside(true);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return dialog;
    }
    
    
    /**
     * 用户评价
     * @param context
     * @param listener
     * @param onRatinglistener
     *            评分变化监听
     * @return
     */
    public static Dialog showEvaluate(Context context, int alignType,
    		final IDoubleDialogClick listener,RatingBar.OnRatingBarChangeListener onRatinglistener) {
    	// Returns an unshown rating dialog. Rating changes go only to onRatinglistener; OK and
    	// cancel carry no rating value, so the caller must keep the last rating it received.
    	Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    	try
    	{
    		dialog.setContentView(R.layout.dialog_evaluate_view);
    		Button btn_Ok = ((Button) dialog.findViewById(R.id.ok_sure));
    		View btn_cancel = ((View) dialog.findViewById(R.id.ok_cancel));
    		RatingBar bar = (RatingBar)dialog.findViewById(R.id.dialog_evaluate_ratbar);
    		// The rating listener is attached before the buttons, and rating changes are reported
    		// while the dialog is open.
    		bar.setOnRatingBarChangeListener(onRatinglistener);
    		btn_cancel.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				dialog.dismiss();
    				listener.onCancle();
    			}
    		});
    		btn_Ok.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0)
    			{
    				// listener must be non-null; OK dismisses first and then calls onOk.
    				dialog.dismiss();
    				listener.onOk();
    				
    			}
    		});
    		
    		initDialog(context, dialog, 1);
    		dialog.setCanceledOnTouchOutside(true);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return dialog;
    }

    /**
     * 二维码分享菜单(不显示标题和取消按钮)
     * @param mContext
     * @param listener
     * @return
     */
    public static Dialog showQRCodeShareDialog(Context mContext,
            final ShareItemClickListener listener)
    {
        // mContext must be an Activity because the parent walk casts it.
        for (Activity activity = (Activity) mContext; activity.getParent() != null; activity = activity
                .getParent())
            ;

        View mActionSheetView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_view,
                null);
        // The title and cancel entry of the shared share layout are hidden on the view before it
        // becomes the dialog content, so the QR version shows only share targets.
        mActionSheetView.findViewById(R.id.title).setVisibility(View.GONE);
        mActionSheetView.findViewById(R.id.share_cancle).setVisibility(View.GONE);

        // 定义Dialog布局和参数
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimUp);
        dialog.setContentView(mActionSheetView);
        WindowManager.LayoutParams wl = window.getAttributes();
        int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
        
        wl.x = 0;
        wl.y = WindowUtils.getDisplayHeight(mContext);
        // Uses a darker 0.5 dim than the ordinary share sheet's 0.3; position and height are set
        // the same way.
        wl.dimAmount = 0.5f;
        wl.height = sizeInfo[1];
        
        wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
        wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        
        // The cancel handler is still attached even though its view is GONE in this variant.
        dialog.findViewById(R.id.share_cancle).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.sharePYQ).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        dialog.findViewById(R.id.shareWX).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        // In this variant Weibo dismisses before forwarding.
        dialog.findViewById(R.id.shareWeiBo).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        // QQ does not dismiss here, unlike in showShareDialog, so the sheet stays open after its
        // callback.
        dialog.findViewById(R.id.shareQQ).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        dialog.findViewById(R.id.shareQQzone).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        dialog.findViewById(R.id.shareTencentWeiBo).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        dialog.findViewById(R.id.shareRenren).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        dialog.findViewById(R.id.shareFacebook).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        dialog.findViewById(R.id.shareTwitter).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if (listener != null)
                {
                    listener.itemClick(arg0);
                }
            }
        });
        
        // wl was edited in place, and this call passes the new position, height and dim to the
        // dialog before show().
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    
    public static Dialog showEditBirthday(Context mContext, onDialogSaveOnClickListener listener, String birthday) {
    	// The listener is copied into a final local so the save handler can capture it.
    	final onDialogSaveOnClickListener mListener = listener;
    	View mActionSheetView = LayoutInflater.from(mContext).inflate(
    			R.layout.base_msg_edit_birthday_dialog, null);
    	
    	WheelView day = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_day);
    	final WheelView year = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
    	final WheelView month = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_month);
    	
    	// Years run from 100 years ago to the current year, oldest first; months are "1" to "12".
    	final List<String> yearStrs = getYearList();
    	final List<String> monthStrs = getMonthList();
    	// All indices default to 0, so an empty or unparsable birthday starts at the oldest year,
    	// month 1 and day 1.
    	int year_index = 0;
    	int month_index = 0;
    	int day_index = 0;
    	if (!TextUtils.isEmpty(birthday)) {
    		try {
    			// Expects a year-month-day string separated by "-". The year must match a list
    			// entry exactly as text, while month and day are compared as integers, so "05"
    			// matches entry "5".
    			String[] birthdays = birthday.split("-");
    			String yearStr = birthdays[0];
    			for (int i = 0; i < yearStrs.size(); i++) {
    				if (yearStrs.get(i).equals(yearStr)) {
    					year_index = i;
    					break;
    				}
    			}
    			String monthStr = birthdays[1];
    			for (int i = 0; i < monthStrs.size(); i++) {
    				// == compares Integer objects; it matches here because values from 1 to 31 lie
    				// in the range Integer.valueOf caches (-128 to 127), so equal numbers yield
    				// the same object.
    				if (Integer.valueOf(monthStrs.get(i)) == Integer
    						.valueOf(monthStr)) {
    					month_index = i;
    					break;
    				}
    			}
    		} catch (Exception e) {
    			// Any parse or index failure, such as a missing "-" part, is logged and the
    			// indices already found are kept.
    			Log.d(TAG, "error");
    			
    		}
    	}
    	
    	
    	// Year and month wheels are cyclic. Each has a scroll listener that rebuilds the day wheel
    	// when scrolling stops, because the month length depends on both.
    	initWheelView(mContext, year, yearStrs, "年", true, year_index);
    	year.addScrollingListener(new WheelView.AbOnWheelScrollListener() {
    		
    		@Override
    		public void onScrollingStarted(WheelView wheel) {
    			
    		}
    		
    		@Override
    		public void onScrollingFinished(WheelView wheel) {
    			// Rebuilding the day wheel resets it to index 0, so changing year or month always
    			// returns the day to 1; a leap-year change moves February between 28 and 29
    			// entries.
    			initWheelView(mContext, day, getDayList(yearStrs.get(year.getCurrentItem()), 
    					monthStrs.get(month.getCurrentItem())), "日", true, 0);
    		}
    	});
    	initWheelView(mContext, month, monthStrs, "月", true, month_index);
    	month.addScrollingListener(new WheelView.AbOnWheelScrollListener() {
    		
    		@Override
    		public void onScrollingStarted(WheelView wheel) {
    			
    		}
    		
    		@Override
    		public void onScrollingFinished(WheelView wheel) {
    			initWheelView(mContext, day, getDayList(yearStrs.get(year.getCurrentItem()), 
    					monthStrs.get(month.getCurrentItem())), "日", true, 0);
    		}
    	});
    	
    	// Computed after the year and month wheels are positioned, so the day list matches the
    	// birthday's month; for month 2 of a leap year it has 29 entries.
    	List<String> daylist = getDayList(yearStrs.get(year.getCurrentItem()), monthStrs.get(month.getCurrentItem()));
    	
    	if (!TextUtils.isEmpty(birthday)) {
    		try {
    			// The day part is looked up in the freshly built list, e.g. "07" matches entry "7"
    			// at index 6; a failure keeps index 0.
    			String dayStr = birthday.split("-")[2];
    			for (int i = 0; i < daylist.size(); i++) {
    				if (Integer.valueOf(daylist.get(i)) == Integer.valueOf(dayStr)) {
    					day_index = i;
    					break;
    				}
    			}
    		} catch (Exception e) {
    			Log.d(TAG, "error");
    		}
    	}
    	initWheelView(mContext, day, daylist, "日", true, day_index);
    	
    	// 定义Dialog布局和参数
    	final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
    	
    	final Window window = dialog.getWindow();
    	window.setWindowAnimations(R.style.AnimUp);
    	// The dialog is returned unshown; the caller must call show().
    	dialog.setContentView(mActionSheetView);
    	WindowManager.LayoutParams wl = window.getAttributes();
    	int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
    	
    	wl.x = 0;
    	wl.y = WindowUtils.getDisplayHeight(mContext);
    	wl.dimAmount = 0.5f;
    	wl.height = sizeInfo[1];
    	
    	wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
    	wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    	
    	
    	dialog.findViewById(R.id.base_msg_edit_save).setOnClickListener(
    			new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					dialog.dismiss();
    					// The day is sent as its index plus 1, which equals the day number because
    					// the list always starts at "1"; year and month are sent as their list
    					// strings.
    					mListener.saveClick(EDITDIALOG.BIRTHDAY,yearStrs.get(year.getCurrentItem()),monthStrs.get(month.getCurrentItem()),String.valueOf(day.getCurrentItem()+1));
    					
    				}
    			});
    	
    	dialog.onWindowAttributesChanged(wl);
    	dialog.setCanceledOnTouchOutside(true);
    	
    	return dialog;
    	
    }
    
    /**
     * Applies the common wheel styling: an adapter over items, the cyclic flag, a label, the start
     * index, text size 35, black value and label text, dimmed item text, a transparent center
     * marker and 3 visible rows.
     */
    private static void initWheelView(final Context context, 
    		WheelView hourWheelView, List<String> items, String label, boolean cyclic,
    		int index) {
    	hourWheelView.setAdapter(new StringWheelAdapter(items));
    	hourWheelView.setCyclic(cyclic);
    	hourWheelView.setLabel(label);
    	hourWheelView.setCurrentItem(index);
    	hourWheelView.setValueTextSize(35);
    	hourWheelView.setLabelTextSize(35);
    	hourWheelView.setItemTextSize(35);
    	hourWheelView.setLabelTextColor(context.getResources().getColor(R.color.black));
    	hourWheelView.setValueTextColor(context.getResources().getColor(R.color.black));
    	hourWheelView.setItemTextColor(context.getResources().getColor(R.color.note_text_disabled));
    	hourWheelView.setCenterSelectDrawable(new ColorDrawable(Color.TRANSPARENT));
    	hourWheelView.setVisibleItems(3);
    }
    
    /**
     * Identical to the other overload except that the number of visible rows comes from
     * visibleItems, e.g. 5 for the invite and bank pickers.
     */
    private static void initWheelView(final Context context, 
    		WheelView hourWheelView, List<String> items, String label, boolean cyclic,
    		int index,int visibleItems) {
    	hourWheelView.setAdapter(new StringWheelAdapter(items));
    	hourWheelView.setCyclic(cyclic);
    	hourWheelView.setLabel(label);
    	hourWheelView.setCurrentItem(index);
    	hourWheelView.setValueTextSize(35);
    	hourWheelView.setLabelTextSize(35);
    	hourWheelView.setItemTextSize(35);
    	hourWheelView.setLabelTextColor(context.getResources().getColor(R.color.black));
    	hourWheelView.setValueTextColor(context.getResources().getColor(R.color.black));
    	hourWheelView.setItemTextColor(context.getResources().getColor(R.color.note_text_disabled));
    	hourWheelView.setCenterSelectDrawable(new ColorDrawable(Color.TRANSPARENT));
    	hourWheelView.setVisibleItems(visibleItems);
    }
    
    /**
     * Returns 101 strings from (current year - 100) up to the current year inclusive, so index 0
     * is the oldest year.
     */
    private static List<String> getYearList()
    {
    	List<String> items = new ArrayList<String>();
    	int currentyear = Calendar.getInstance().get(Calendar.YEAR);
    	for(int i = currentyear-100;i<=currentyear;i++){
    		items.add(String.valueOf(i));
    	}
    	return items;
    }
    
    /**
     * Returns the fixed range 1935 to 2035 inclusive, 101 entries, independent of the current
     * date.
     */
    private static List<String> getEduYearList()
    {
    	List<String> items = new ArrayList<String>();
    	for(int i = 1935;i<=2035;i++){
    		items.add(String.valueOf(i));
    	}
    	return items;
    }
    
    /**
     * Month labels are unpadded "1" to "12", which is why callers compare months as integers
     * rather than as text.
     */
    private static List<String> getMonthList(){
    	List<String> items = new ArrayList<String>();
    	for(int i = 1;i<=12;i++){
    		items.add(String.valueOf(i));
    	}
    	return items;
    }
    
    /**
     * Builds "1" up to the number of days in the given 1-based month of the given year; both
     * arguments must parse as integers or parseInt throws.
     */
    private static List<String> getDayList(String year,String month){
    	
    	
    	Calendar cal = Calendar.getInstance();
    	
    	// The day is set to 1 before the year and month so a current day of 31 cannot roll a
    	// shorter month into the next one when the calendar recomputes.
    	cal.set(Calendar.DAY_OF_MONTH, 1);
    	cal.set(Calendar.YEAR, Integer.parseInt(year));
    	
    	// The month argument is 1-based while Calendar months are 0-based, so "2" becomes
    	// Calendar.MONTH 1.
    	cal.set(Calendar.MONTH,Integer.parseInt(month)-1);
    	
    	// getActualMaximum gives the true length of that month, including 29 for February in leap
    	// years.
    	int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
    	
    	
    	List<String> items = new ArrayList<String>();
    	for(int i = 1;i<=dateOfMonth;i++){
    		items.add(String.valueOf(i));
    	}
    	
    	return items;
    }

    
    /**
     * Reuses the birthday layout with only the first wheel visible, holding two resource strings
     * (male, female); that wheel is non-cyclic and starts on the first entry.
     */
    public static Dialog showEditSex(Context mContext, onDialogSaveOnClickListener listener) {
    	final onDialogSaveOnClickListener mListener = listener;
    	for (Activity activity = (Activity) mContext; activity.getParent() != null; activity = activity
    			.getParent())
    		;
    	
    	View mActionSheetView = LayoutInflater.from(mContext).inflate(
    			R.layout.base_msg_edit_birthday_dialog, null);
    	final WheelView year = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
    	WheelView month = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_month);
    	WheelView day = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_day);
    	
    	month.setVisibility(View.GONE);
    	day.setVisibility(View.GONE);
    	final List<String> sexStrs = new ArrayList<String>();
    	sexStrs.add(mContext.getResources().getString(R.string.male));
    	sexStrs.add(mContext.getResources().getString(R.string.female));
    	initWheelView(mContext, year, sexStrs, "", false, 0);
    	
    	// 定义Dialog布局和参数
    	final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
    	
    	final Window window = dialog.getWindow();
    	window.setWindowAnimations(R.style.AnimUp);
    	dialog.setContentView(mActionSheetView);
    	WindowManager.LayoutParams wl = window.getAttributes();
    	int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
    	
    	wl.x = 0;
    	wl.y = WindowUtils.getDisplayHeight(mContext);
    	wl.dimAmount = 0.5f;
    	wl.height = sizeInfo[1];
    	
    	wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
    	wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    	
    	
    	dialog.findViewById(R.id.base_msg_edit_save).setOnClickListener(
    			new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					dialog.dismiss();
    					// The chosen label string, not an index, is sent as the first wheel value;
    					// the other two values are null.
    					mListener.saveClick(EDITDIALOG.SEX,sexStrs.get(year.getCurrentItem()),null,null);
    					
    				}
    			});
    	
    	dialog.onWindowAttributesChanged(wl);
    	dialog.setCanceledOnTouchOutside(true);
    	
    	return dialog;
    	
    }


    /**
     * Same single-wheel pattern as showEditSex, filled with six education-level strings in
     * resource order and starting on the first.
     */
    public static Dialog showEditSchool(Context mContext, onDialogSaveOnClickListener listener) {
    	final onDialogSaveOnClickListener mListener = listener;
    	for (Activity activity = (Activity) mContext; activity.getParent() != null; activity = activity
    			.getParent())
    		;
    	
    	View mActionSheetView = LayoutInflater.from(mContext).inflate(
    			R.layout.base_msg_edit_birthday_dialog, null);
    	final WheelView year = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
    	WheelView month = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_month);
    	WheelView day = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_day);
    	
    	month.setVisibility(View.GONE);
    	day.setVisibility(View.GONE);
    	final List<String> sexStrs = new ArrayList<String>();
    	sexStrs.add(mContext.getResources().getString(R.string.junior_middle_school));
    	sexStrs.add(mContext.getResources().getString(R.string.senior_high_school));
    	sexStrs.add(mContext.getResources().getString(R.string.junior_college));
    	sexStrs.add(mContext.getResources().getString(R.string.undergraduate));
    	sexStrs.add(mContext.getResources().getString(R.string.master));
    	sexStrs.add(mContext.getResources().getString(R.string.doctor));
    	
    	
    	initWheelView(mContext, year, sexStrs, "", false, 0);
    	
    	// 定义Dialog布局和参数
    	final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
    	
    	final Window window = dialog.getWindow();
    	window.setWindowAnimations(R.style.AnimUp);
    	dialog.setContentView(mActionSheetView);
    	WindowManager.LayoutParams wl = window.getAttributes();
    	int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
    	
    	wl.x = 0;
    	wl.y = WindowUtils.getDisplayHeight(mContext);
    	wl.dimAmount = 0.5f;
    	wl.height = sizeInfo[1];
    	
    	wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
    	wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    	
    	
    	dialog.findViewById(R.id.base_msg_edit_save).setOnClickListener(
    			new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					dialog.dismiss();
    					// Sends the selected level's display string; the second and third values
    					// are null.
    					mListener.saveClick(EDITDIALOG.SCHOOL,sexStrs.get(year.getCurrentItem()),null,null);
    					
    				}
    			});
    	
    	dialog.onWindowAttributesChanged(wl);
    	dialog.setCanceledOnTouchOutside(true);
    	
    	return dialog;
    	
    }
    
    


    /**
     * Shows two year wheels, both filled from the 1935 to 2035 list, with the time hint row
     * revealed and the day wheel hidden.
     */
    public static Dialog showEditSchoolTime(Context mContext, onDialogSaveOnClickListener listener) {
    	final onDialogSaveOnClickListener mListener = listener;
    	for (Activity activity = (Activity) mContext; activity.getParent() != null; activity = activity
    			.getParent())
    		;
    	
    	View mActionSheetView = LayoutInflater.from(mContext).inflate(
    			R.layout.base_msg_edit_birthday_dialog, null);
    	
    	final WheelView year = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
    	final WheelView month = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_month);
    	WheelView day = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_day);
    	LinearLayout timelayout = (LinearLayout)mActionSheetView.findViewById(R.id.time_tip_layout);
    	final List<String> yearStrs = getEduYearList();
    	day.setVisibility(View.GONE);
    	timelayout.setVisibility(View.VISIBLE);
    	int year_index = 0;
    	// Finds the index of "1980" as the starting position: 1980 - 1935 = 45.
    	for (int i = 0; i < yearStrs.size(); i++) {
    		if (yearStrs.get(i).equals("1980")) {
    			year_index = i;
    			break;
    		}
    	}
    	
    	
    	
    	initWheelView(mContext, year, yearStrs, "年", true, year_index);
    	// The second wheel uses the same year list and the same start index, so both begin at
    	// 1980.
    	initWheelView(mContext, month, yearStrs, "年", true, year_index);
    	
    	// 定义Dialog布局和参数
    	final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
    	
    	final Window window = dialog.getWindow();
    	window.setWindowAnimations(R.style.AnimUp);
    	dialog.setContentView(mActionSheetView);
    	WindowManager.LayoutParams wl = window.getAttributes();
    	int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
    	
    	wl.x = 0;
    	wl.y = WindowUtils.getDisplayHeight(mContext);
    	wl.dimAmount = 0.5f;
    	wl.height = sizeInfo[1];
    	
    	wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
    	wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    	
    	
    	dialog.findViewById(R.id.base_msg_edit_save).setOnClickListener(
    			new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					dialog.dismiss();
    					// Sends the two selected years as strings in wheel order; the third value
    					// is null.
    					mListener.saveClick(EDITDIALOG.SCHOOLTIME,yearStrs.get(year.getCurrentItem()),yearStrs.get(month.getCurrentItem()),null);
    					
    				}
    			});
    	
    	dialog.onWindowAttributesChanged(wl);
    	dialog.setCanceledOnTouchOutside(true);
    	
    	return dialog;
    }
    
    
    
    /**
     * City full names for the province currently shown, rebuilt on every getAllCitiesNames call;
     * the native-place save handler reads it, so it reflects the last province loaded by any
     * caller.
     */
    private static List<String> cities;
    /**
     * Province wheel on top and a city wheel below, both loaded from the database; scrolling the
     * province reloads the cities.
     */
    public static Dialog showEditNativePlace(Context mContext, onDialogSaveOnClickListener listener) {
    	final  onDialogSaveOnClickListener mListener = listener;
    	for (Activity activity = (Activity) mContext; activity.getParent() != null; activity = activity
    			.getParent())
    		;
    	
    	View mActionSheetView = LayoutInflater.from(mContext).inflate(
    			R.layout.base_msg_edit_birthday_dialog, null);
    	final WheelView year = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
    	final WheelView month = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_month);
    	WheelView day = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_day);
    	
    	// Province names come from DBUtils.getProvinces() in its returned order.
    	final List<String> yearStrs = getAllProvincesNames();
    	
    	
    	day.setVisibility(View.GONE);
    	
    	
    	initWheelView(mContext, year, yearStrs, "", true, 0);
    	// The city wheel is filled for the first province; this call also refreshes the static
    	// cities list used at save time.
    	initWheelView(mContext, month, getAllCitiesNames(getParentCode(
    			yearStrs.get(year.getCurrentItem()))), "", true, 0);
    	year.addScrollingListener(new WheelView.AbOnWheelScrollListener() {
    		
    		@Override
    		public void onScrollingStarted(WheelView wheel) {
    			
    		}
    		
    		@Override
    		public void onScrollingFinished(WheelView wheel) {
    			// When the province wheel stops, the city wheel is rebuilt for the new province
    			// and reset to its first entry, which also replaces the static cities list.
    			initWheelView(mContext, month,
    					getAllCitiesNames(getParentCode(yearStrs.get(year.getCurrentItem()))), "", true, 0);
    		}
    	});
    	
    	
    	// 定义Dialog布局和参数
    	final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
    	
    	final Window window = dialog.getWindow();
    	window.setWindowAnimations(R.style.AnimUp);
    	dialog.setContentView(mActionSheetView);
    	WindowManager.LayoutParams wl = window.getAttributes();
    	int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
    	
    	wl.x = 0;
    	wl.y = WindowUtils.getDisplayHeight(mContext);
    	wl.dimAmount = 0.5f;
    	wl.height = sizeInfo[1];
    	
    	wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
    	wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    	
    	
    	dialog.findViewById(R.id.base_msg_edit_save).setOnClickListener(
    			new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					dialog.dismiss();
    					// With no cities for the province only the province name is sent;
    					// otherwise the province, a space and the city's full name, untruncated,
    					// from cities rather than from the shortened wheel labels.
    					String s = cities.size() == 0 ? yearStrs.get(year.getCurrentItem()) : 
    						yearStrs.get(year.getCurrentItem())+" "+cities.get(month.getCurrentItem());
    					mListener.saveClick(EDITDIALOG.NATIVEPLACE,s,null,null);
    				}
    			});
    	
    	
    	dialog.onWindowAttributesChanged(wl);
    	dialog.setCanceledOnTouchOutside(true);
    	
    	return dialog;
    	
    }
     
    
	/**
	 * Maps every Region from DBUtils.getProvinces() to its name, keeping the database order.
	 */
	private static List<String> getAllProvincesNames() {
		List<Region> provinces = DBUtils.getProvinces();
		List<String> names = new ArrayList<String>();
		for (Region rg : provinces) {
			names.add(rg.getName());
		}
		return names;
	}
	
	/**
	 * Linear search by exact name; returns the matching province's code, or null when no name
	 * matches.
	 */
	private static String getParentCode(String provinceName) {
		List<Region> provinces = DBUtils.getProvinces();
		for (Region rg : provinces) {
			if (rg.getName().equals(provinceName)) {
				return rg.getCode();
			}
		}
		return null;
	}
	/**
	 * Rebuilds the static cities list with full names and returns display names of at most 8
	 * characters plus "...", so a 10-character name shows its first 8 characters followed by
	 * "...".
	 */
	private static List<String> getAllCitiesNames(String parent_code) {
		cities = new ArrayList<String>();
		List<Region> provinces = DBUtils.getCitiesByProvince(parent_code);
		List<String> names = new ArrayList<String>();
		for (Region rg : provinces) {
			// For these four parent codes the loop breaks on its first row, so both lists come
			// back empty and the picker saves the province name alone.
			if (parent_code.equals("110000") || parent_code.equals("120000")
					|| parent_code.equals("310000")
					|| parent_code.equals("500000")) {
				break;
			}
			cities.add(rg.getName());
			String name = rg.getName();
			if (name.length() > 8) {
				name = name.substring(0, 8) + "...";
			}
			names.add(name);
		}
		return names;
	}
	
	/**
	 * Shows up to two example images in a pager; a resid of 0 skips that page, and the dot
	 * indicator appears only when both pages exist.
	 */
	public static Dialog showExample(Context mContext, onDialogSaveOnClickListener listener, int resid1, int resid2) {
		for (Activity activity = (Activity) mContext; activity.getParent() != null; activity = activity
				.getParent())
			;
		
		View mActionSheetView = LayoutInflater.from(mContext).inflate(
				R.layout.verfication_example, null);
		ViewPager vp = (ViewPager)mActionSheetView.findViewById(R.id.example_viewpager);
		LinearLayout circleLayout = (LinearLayout)mActionSheetView.findViewById(R.id.icon_circle_layout);
		final ImageView iv_tag1 = (ImageView)mActionSheetView.findViewById(R.id.viewtage_1);
		final ImageView iv_tag2 = (ImageView)mActionSheetView.findViewById(R.id.viewtage_2);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			@Override
			public void onPageSelected(int arg0) {
				// Page 0 fills the first dot and any other page fills the second, matching the
				// two-page maximum.
				if (arg0 == 0) {
					iv_tag1.setImageResource(R.drawable.icon_circle_full);
					iv_tag2.setImageResource(R.drawable.icon_circle_empty);
				} else {
					iv_tag1.setImageResource(R.drawable.icon_circle_empty);
					iv_tag2.setImageResource(R.drawable.icon_circle_full);
				}
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
								
			}		
			@Override
			public void onPageScrollStateChanged(int arg0) {
								
			}
		});
		View view1 = null;
		if (resid1 != 0) {
			view1 = LayoutInflater.from(mContext).inflate(
					R.layout.verfication_example_item, null);
			ImageView iv = (ImageView)view1.findViewById(R.id.verfication_img);
			iv.setImageResource(resid1);
			
		}
		
		View view2 = null;
		if (resid2 != 0) {
			view2 = LayoutInflater.from(mContext).inflate(
					R.layout.verfication_example_item, null);
			ImageView iv2 = (ImageView)view2.findViewById(R.id.verfication_img);
			iv2.setImageResource(resid2);
		}
		
		if (view1 != null && view2 != null) {
			circleLayout.setVisibility(View.VISIBLE);
		}
		List<View> viewList = new ArrayList<View>();
		if (view1 != null) {
			viewList.add(view1);
		}
		if (view2 != null) {
			viewList.add(view2);
		}
			
		
		// The adapter receives only the pages that were inflated, so the pager can hold 0, 1 or 2
		// views.
		vp.setAdapter(new VerficationViewPagerAdapter(viewList));
		
		// 定义Dialog布局和参数
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		
		final Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimUp);
		dialog.setContentView(mActionSheetView);
		WindowManager.LayoutParams wl = window.getAttributes();
		int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
		
		wl.x = 0;
		// Unlike the bottom sheets, y is 0 here, leaving the window without the downward offset;
		// the dialog is returned unshown.
		wl.y = 0;
		wl.dimAmount = 0.5f;
		wl.height = sizeInfo[1];
		
		wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
		wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}
	
	/**
	 * Three wheels hold dates, hours and minutes; the choice is reported through listener when the
	 * dialog is dismissed, not by a save button.
	 */
	public static Dialog showChoiceTime(Context mContext,
			onDialogSaveOnClickListener listener, final EDITDIALOG dialogType) {
		final  onDialogSaveOnClickListener mListener = listener;
		for (Activity activity = (Activity) mContext; activity.getParent() != null; activity = activity
				.getParent())
			;
		
		View mActionSheetView = LayoutInflater.from(mContext).inflate(
				R.layout.base_msg_edit_publishtime, null);
		final WheelView day = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_day);
		final WheelView year = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
		WheelView month = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_month);
		
		// Dates start today and run 90 days forward; hours are "00" to "23" and minutes "00" to
		// "59".
		final List<String> Dates = getDayList();
		final List<String> Hours = getHoursList();
		final List<String> Minutes = getMinutesList();

		
		
		// The date wheel is non-cyclic so it cannot wrap from the last date back to today; hours
		// and minutes wrap.
		initWheelView(mContext, year, Dates, "", false, 0);
		initWheelView(mContext, month, Hours, "", true, 0);
		initWheelView(mContext, day, Minutes, "", true, 0);
		
		
		
		// 定义Dialog布局和参数
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		
		
		final Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimUp);
		dialog.setContentView(mActionSheetView);
		WindowManager.LayoutParams wl = window.getAttributes();
		int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
		
		wl.x = 0;
		wl.y = WindowUtils.getDisplayHeight(mContext);
		wl.dimAmount = 0.5f;
		wl.height = sizeInfo[1];
		
		wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
		wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		// Every dismissal, including an outside touch, reports the current wheel positions, so
		// closing the picker always saves a value.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				mListener.saveClick(dialogType, Dates.get(year.getCurrentItem()),
						Hours.get(month.getCurrentItem()),
						Minutes.get(day.getCurrentItem()));
				
			}
		});
		
		
		return dialog;
	}
	
	/**
	 * Returns 90 date strings starting today, each formatted as year, month (1-based) and day with
	 * the 年, 月 and 日 characters.
	 */
	private static List<String> getDayList() {
		int count = 90;
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
		
		List<String> items = new ArrayList<String>();
		// Only days from today to the end of the current month are kept; on the 20th of a 31-day
		// month that gives days 20 to 31, 12 entries.
		for (int i = 1; i <= dateOfMonth; i++) {
			if (i >= day) {
				String date = String.valueOf(year) + "年" + (month+1) + "月" + i + "日";
				items.add(date);
			}
		}
		// The remaining count is 90 - (31 - 20) = 79 in that example; addDays adds count - 1 = 78
		// more, giving 12 + 78 = 90 in total.
		addDays(count - (dateOfMonth-day), items, year, month, cal);
		return items;
	}
	/**
	 * Recursively appends whole months after the given one until count is used up; a count of 0 or
	 * less adds nothing.
	 */
	private static void addDays(int count, List<String> items, int year, int month, Calendar cal) {	
		if (count <= 0) {
			return;
		}
		int month_1;
		// December (month 11) rolls over to January of the next year.
		if (month == 11) {
			year ++;
			month_1 = 0;
		} else {
			month_1 = month + 1;
		}
		// The day is set to 1 before the year and month so a day of 31 cannot overflow into the
		// following month when Calendar recomputes.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
    	cal.set(Calendar.MONTH, month_1);
    	int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
    	for (int i = 1; i <= dateOfMonth; i++) {
    		// The count is decremented before each add and the method returns when it reaches 0,
    		// so one call adds count - 1 dates in total across all recursion levels.
    		if (--count <= 0) {
    			return;
    		}
    		String date = String.valueOf(year) + "年" + (month_1+1) + "月" + i + "日";
			items.add(date);
    	}
    	// Any count still left after a full month recurses into the next month, carrying the year
    	// forward.
    	addDays(count, items, year, month_1, cal);
	}
	
	/**
	 * Two-digit hours from "00" to "23", 24 entries.
	 */
	private static List<String> getHoursList() {
		List<String> hours = new ArrayList<String>();
		for(int i=0; i<=23; i++){
			hours.add(i<10?"0"+i:String.valueOf(i));
		}
		return hours;
	}
	
	/**
	 * Two-digit minutes from "00" to "59", 60 entries.
	 */
	private static List<String> getMinutesList() {
		List<String> minutes = new ArrayList<String>();
		for(int i=0; i<=59; i++){
			minutes.add(i<10?"0"+i:String.valueOf(i));
		}
		return minutes;
	}
	
	
	/**
	 * Bottom sheet with one wheel of head counts, a cancel button that only dismisses and a save
	 * button that reports and then dismisses; the dialog is returned unshown.
	 */
	public static Dialog InviteNumDialog(Context mContext, onDialogSaveOnClickListener listener, final EDITDIALOG dialogType, int peopleNum) {
		final  onDialogSaveOnClickListener mListener = listener;
		View mActionSheetView = LayoutInflater.from(mContext).inflate(
				R.layout.publish_invite_dialog, null);
		final WheelView year = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
		TextView tvCancle = (TextView)mActionSheetView.findViewById(R.id.base_msg_edit_cancle);
		TextView tvSave = (TextView)mActionSheetView.findViewById(R.id.base_msg_edit_save);
		final List<String> Dates = getInviteNums(peopleNum);
		// Non-cyclic with 5 visible rows, starting at "1人".
		initWheelView(mContext, year, Dates, "", false, 0, 5);
		
		// 定义Dialog布局和参数
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		
		final Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimUp);
		dialog.setContentView(mActionSheetView);
		WindowManager.LayoutParams wl = window.getAttributes();
		int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
		
		wl.x = 0;
		wl.y = WindowUtils.getDisplayHeight(mContext);
		wl.dimAmount = 0.5f;
		wl.height = sizeInfo[1];
		
		wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
		wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				dialog.dismiss();
			}
		});
		
		tvSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the selected label string, e.g. "3人", not a bare number, so the receiver
				// must strip the suffix to get an integer.
				mListener.saveClick(dialogType, Dates.get(year.getCurrentItem()),
						null,
						null);
				dialog.dismiss();
				
			}
		});
		return dialog;
	}
	
	/**
	 * Returns entries "1人" up to peopleNum; entry 201 is labelled "200+人" instead, so peopleNum
	 * 201 ends with "200+人", and peopleNum 0 or less yields an empty list.
	 */
	private static List<String> getInviteNums(int peopleNum) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= peopleNum; i++) {
			if (i==201) {
				list.add("200+人");
			} else {
				list.add(i + "人");
			}
		}
		return list;
	}
	
	/**
	 * 引导用户实名认证
	 * @param con
	 * @return
	 */
	public static Dialog showUserAuthDialog(final Context con) {
		// Builds, without showing, an alert with a dismiss-only "later" button and a "go now"
		// button that starts VerficationIdentity from con.
		Dialog dl = new AlertDialog.Builder(con,3)
		.setTitle(R.string.tiptxt)
		.setMessage(R.string.no_auth_tip)
		.setNegativeButton(R.string.later_on, null)
		.setPositiveButton(R.string.go_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(con, VerficationIdentity.class);
				con.startActivity(intent);
			}
		}).create();
		return dl;
	}
	
	
	public static Dialog showUserAuthDialog(final Context con,
			final Activity activity,final boolean needGoMainActivity) {
		// Like the one-argument variant, but both buttons finish the given activity, and "go now"
		// also passes needGoMainActivity to VerficationIdentity under the key "needgominactivity".
		Dialog dl = new AlertDialog.Builder(con,3)
		.setTitle(R.string.tiptxt)
		.setMessage(R.string.no_auth_tip)
		.setNegativeButton(R.string.later_on, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		})
		.setPositiveButton(R.string.go_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(con, VerficationIdentity.class);
				intent.putExtra("needgominactivity",needGoMainActivity);
				con.startActivity(intent);
				activity.finish();
			}
		}).create();
		return dl;
	}
	
	/**
	 * Bottom sheet listing bank names; saving reports the bank name together with the entry at the
	 * same index from the banks_initials array.
	 */
	public static Dialog InviteBankDialog(Context mContext, onDialogSaveOnClickListener listener, final EDITDIALOG dialogType) {
		final  onDialogSaveOnClickListener mListener = listener;
		View mActionSheetView = LayoutInflater.from(mContext).inflate(
				R.layout.publish_invite_dialog, null);
		final WheelView year = (WheelView)mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
		TextView tvCancle = (TextView)mActionSheetView.findViewById(R.id.base_msg_edit_cancle);
		TextView tvSave = (TextView)mActionSheetView.findViewById(R.id.base_msg_edit_save);
		// initials and banks are read as parallel arrays: the wheel index selects from both, so
		// the two arrays must have matching length and order.
		final String [] initials = mContext.getResources().getStringArray(R.array.banks_initials);
		final String [] banks = mContext.getResources().getStringArray(R.array.banks);
		final List<String> Dates = Arrays.asList(banks);
		
		initWheelView(mContext, year, Dates, "", false, 0, 5);
		
		// 定义Dialog布局和参数
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		
		final Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimUp);
		dialog.setContentView(mActionSheetView);
		WindowManager.LayoutParams wl = window.getAttributes();
		int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
		
		wl.x = 0;
		wl.y = WindowUtils.getDisplayHeight(mContext);
		wl.dimAmount = 0.5f;
		wl.height = sizeInfo[1];
		
		wl.flags |= LayoutParams.FLAG_DIM_BEHIND;
		wl.softInputMode |= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		
		
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				dialog.dismiss();
			}
		});
		
		tvSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the bank name as the first value and its initials as the second, then
				// dismisses.
				mListener.saveClick(dialogType, 
						Dates.get(year.getCurrentItem()),
						initials[year.getCurrentItem()],
						null);
				dialog.dismiss();
				
			}
		});
		return dialog;
	}
	
	/**
	 * Receives picker results: s identifies which dialog produced them, and the three strings are
	 * the selected wheel values in order, null where a dialog has fewer wheels.
	 */
	public interface onDialogSaveOnClickListener {
		public void saveClick(EDITDIALOG s, String firstWheel, String secondWheel, String thirdWheel);

	}
	
	/**
	 * Identifies the producing dialog in saveClick. The factories here pass BIRTHDAY, SEX, SCHOOL,
	 * SCHOOLTIME and NATIVEPLACE themselves; the time, invite-count and bank pickers pass whatever
	 * value the caller supplied.
	 */
	public static enum EDITDIALOG
	{
		BIRTHDAY,SEX,SCHOOL,SCHOOLTIME,NATIVEPLACE,BEGIN_TIME,END_TIME,BID_END_TIME,INVITE_NUM,BANK
	};
    
    /**
     * @Description 提示是否现在就完善资料
     */
    public static interface PerfectInfoDialogListener
    {
        /** 现在就完善资料 */
        void perfectNowClick();
        
        /** 以后再完善资料 */
        void notPerfectNowClick();
    }
    
    /**
     * Receives the four joined password digits after every field has been filled.
     */
    public static interface OnSalonPwdCommitListener{
    	public void salonPwdCommit(String pwd);
    }
    
    /**
     * Receives the clicked share-target view; its id tells which target was chosen.
     */
    public static interface ShareItemClickListener{
        public void itemClick(View v);
    }
    
    /**
     * Two-button callback; onOk and onCancle are each invoked after the dialog has been dismissed.
     */
    public static interface IDoubleDialogClick{
        public void onOk();
    	public void onCancle();
    }
    
    /**
     * Single-button callback invoked after the dialog has been dismissed.
     */
    public static interface IOnDialogClick{
        public void onClick();
    }
    
}
