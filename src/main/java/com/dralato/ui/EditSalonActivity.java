/*
 * Edits the theme title of an invite that the caller passes in the intent under EDIT_SALON_THEME.
 * initUi fills the field from that bean and moves the cursor to its end. Save writes the trimmed
 * text back into the same bean and submits the whole bean through BizInviteSession in a background
 * task. On success it broadcasts EVENT_MODIFY_SALON_SUCCESS, shows a toast and finishes. It also
 * finishes whenever EVENT_FINISH arrives on the EventBus.
 */
package com.dralato.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

/**
 * 编辑沙龙主题
 */
public class EditSalonActivity extends BaseActivity implements IBaseView.InitUI{
	private EditText etTheme;
	private Button btnConfirm;
	/**
	 * The intent extra key that callers must use to pass the InviteBean to this screen.
	 */
	public final static String EDIT_SALON_THEME = "edit_salon_theme";
	/** Session对象 */
	private BizUserServiceSession mSession;
	private InviteBean mInviteBean;
	
	@Override
	public void initUi() {
		etTheme = (EditText) findViewById(R.id.edit_salon_et_theme);
		btnConfirm = (Button) findViewById(R.id.edit_salon_btn_save);
		// This is null if the caller sent no bean; the prefill below is then skipped.
		mInviteBean = (InviteBean) getIntent().getSerializableExtra(EDIT_SALON_THEME);
		WindowUtils.showSoftInput(mContext, 10);
		etTheme.setFocusable(true);
		etTheme.setFocusableInTouchMode(true);
		if (mInviteBean!=null) {
			etTheme.setText(mInviteBean.getInviteTitie());
			if (!TextUtils.isEmpty(mInviteBean.getInviteTitie())) {
				// Putting the selection at the text length places the cursor after the existing
				// title. An empty title is skipped.
				etTheme.setSelection(mInviteBean.getInviteTitie().length());
			}
		}
		
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editInviteInfo();
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Registered for the bus here and unregistered in onDestroy.
	    EventBus.getDefault().register(this);
	    setTitleVisiable(View.VISIBLE);
	    setTitleText(R.string.edit_theme);
	    showContentView(R.layout.activity_edit_salon, this);
	}
	
	/**
	 * 编辑邀约
	 */
	private void editInviteInfo() {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
            public RspStringEntity run() {
				RspStringEntity entity = null;
				try {
					// The field is read and the bean is changed inside run(), so the request
					// carries the text as it stands when the task executes.
					String strTheme = etTheme.getText().toString().trim();
					mInviteBean.setInviteTitie(strTheme);
					entity = new BizInviteSession(mContext).editInviteInfo(mInviteBean);
				} catch (Exception e) {
					// On an exception, entity stays null and is handed to finishedCallback as is.
					e.printStackTrace();
				}
				return entity;
            }

			@Override
            public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				// A false return from responseFiter is the success branch. The event tells other
				// screens to refresh before this one closes.
				if (!responseFiter(t)) {
					YYTools.sendEventMessage(YYEvent.EVENT_MODIFY_SALON_SUCCESS);
					BaseToast.showCenterToast(R.string.toast_modify_success, 1);
					finish();
				}
            }
		});
	}
	
	@Override
    public void onEventMainThread(YYEvent event) {
		switch (event.getEventType()) {
        case YYEvent.EVENT_FINISH:
        	finish();
	        break;

        default:
	        break;
        }
	    
    }
	
	@Override
    protected void onDestroy() {
	    EventBus.getDefault().unregister(this);  
	    super.onDestroy();
    }
}
