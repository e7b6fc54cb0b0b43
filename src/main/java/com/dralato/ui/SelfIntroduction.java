/*
 * Lets the logged-in user edit and submit a self-introduction of 10 to 200 characters. initUi
 * loads the current user from the session and fills the field with the saved text. The commit
 * button checks the length and sends the text through a background task. On a good response the
 * cached user record is updated and saved, and the screen closes with result code 22. The screen
 * also closes when an EVENT_FINISH event arrives, so the EventBus register in onCreate and the
 * unregister in onDestroy must stay paired.
 */
package com.dralato.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;

import de.greenrobot.event.EventBus;

/**
* @ClassName: SelfIntroduction
* @Description: 个人介绍
*/
public class SelfIntroduction extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    private EditText etIntroduction;
    private Button btnCommit;
    private BizUserServiceSession mUserServiceSession;
    private User mCurrentUser;
    private String strIntroduction = "";

    @Override
    public void initUi() {
        etIntroduction = (EditText) findViewById(R.id.self_introduction_edit);
        // Emoji are rejected and input is capped at 200 characters, so the only bound onClick has
        // to check is the 10-character minimum.
        etIntroduction.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(200)});
        btnCommit = (Button) findViewById(R.id.retrievepwd_commit);
        btnCommit.setOnClickListener(this);
        mUserServiceSession = new BizUserServiceSession(mContext);
        mCurrentUser = mUserServiceSession.getLoginUesr();
        // A null introduction is shown as an empty field rather than the text "null".
        etIntroduction.setText(mCurrentUser.getIntroduce() == null ? "" : mCurrentUser.getIntroduce());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitleText(R.string.self_introduction);
        showContentView(R.layout.activity_self_introduction, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retrievepwd_commit:
                // Kept in a field because the task reads it twice: once for the request and again
                // when saving the local record after a good response.
                strIntroduction = etIntroduction.getText().toString();
                // A blank field and, for example, a 9-character text both get the toast; 10
                // characters or more go on to the update.
                if (TextUtils.isEmpty(strIntroduction) || strIntroduction.length() < 10) {
                    BaseToast.showCenterToast("自我介绍内容需要10-200字", 2);
                } else {
                    updateUserIntroduce();
                }
                break;
        }
    }

    /**
    * @Description :更新用户自我介绍
    */
    private void updateUserIntroduce() {
        showLoadingDialog(R.string.loading);
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                return mUserServiceSession.updateUserIntroduce(mCurrentUser.getUserId(), strIntroduction);
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                // A false result from responseFiter counts as success, and only then is the new
                // text put on the cached user and saved under its id, so a failed request leaves
                // the local record as it was.
                if (!responseFiter(t)) {
                    mCurrentUser.setIntroduce(strIntroduction);
                    mCurrentUser.update(mCurrentUser.getId());
                    BaseToast.showCenterToast("更新成功", 1);
                    setResult(22);
                    finish();
                }
            }
        });
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        int type = event.getEventType();
        //更换了登陆账号，当前页面进行销毁
        if (type == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
