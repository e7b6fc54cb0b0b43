/*
 * Shows the account settings: change password, bind phone, cache size and clearing, and logout.
 * initUi reads the current user from the local database by the id stored in shared preferences. It
 * shows the change-password row only when that user's phone is validated, and shows the size of
 * the app's root directory. Clicks open the matching screen, clear and remeasure the cache, or log
 * out. Logout signs out of QQ, removes the stored user id, stops the push alias service and
 * broadcasts EVENT_FINISH so screens registered for it close. That event also closes this screen,
 * so the EventBus register in onCreate and the unregister in onDestroy must stay paired.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.biz.session.LoginSession;
import com.dralato.context.AppContext;
import com.dralato.db.YYDBManager;
import com.dralato.service.JPushSetAliasService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.FileUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
* @ClassName: SettingActivity
* @Description: 设置页面
*/
public class SettingActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    private RelativeLayout rlChangePwd, rlBindCellphone, rlClearCache, rlUpdateSoft, rlLogout;
    private TextView tvFileCache;
    //结束当前应用
    public static final int FINISH_APP = 18;

    @Override
    public void initUi() {
        rlChangePwd = (RelativeLayout) findViewById(R.id.setting_changepwd);
        // Assumes a user record exists for the id stored under currentuserid; a logged-in user is
        // a precondition for opening this screen.
        User user = YYDBManager.getInstance().getUserByUid(SharedPreferenceUtils.getValueByKey(mContext, "currentuserid"));
        if (user.isValidateCellphone()) {
            rlChangePwd.setVisibility(View.VISIBLE);
        } else {
            rlChangePwd.setVisibility(View.GONE);
        }
        rlBindCellphone = (RelativeLayout) findViewById(R.id.setting_bindcellphone);
        rlClearCache = (RelativeLayout) findViewById(R.id.setting_clearcache);
        rlUpdateSoft = (RelativeLayout) findViewById(R.id.setting_updatesoft);
        rlLogout = (RelativeLayout) findViewById(R.id.setting_logout);
        tvFileCache = (TextView) findViewById(R.id.files_cache);
        rlChangePwd.setOnClickListener(this);
        rlBindCellphone.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlUpdateSoft.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
        //获取缓存数据
        FileUtils.dirSize = 0;
        tvFileCache.setText(FileUtils.formatFileSize(FileUtils.getDirSize(new File(AppContext.ROOT_PATH))));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitleVisiable(View.VISIBLE);
        setTitleText(R.string.mine_setting);
        showContentView(R.layout.activity_setting, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_changepwd:
                Intent turnToChangePwd = new Intent(mContext, EditPwdActivity.class);
                startActivity(turnToChangePwd);
                break;
            case R.id.setting_bindcellphone:
                // The user is read again at click time, so the choice between the bound and
                // unbound screens follows the record as it is stored now, not as it was when the
                // screen was built.
                User user = YYDBManager.getInstance().getUserByUid(SharedPreferenceUtils.getValueByKey(mContext, "currentuserid"));
                if (user.isValidateCellphone()) {
                    Intent turnToHasBindCellPhone = new Intent(mContext, HasBindCellPhoneActivity.class);
                    startActivity(turnToHasBindCellPhone);
                } else {
                    Intent turnToBindCellPhone = new Intent(mContext, BindCellPhoneActivity.class);
                    startActivity(turnToBindCellPhone);
                }
                break;
            case R.id.setting_clearcache:
                clearCache(AppContext.ROOT_PATH);
                //清除完缓存重新计算
                FileUtils.dirSize = 0;
                tvFileCache.setText(FileUtils.formatFileSize(FileUtils.getDirSize(new File(AppContext.ROOT_PATH))));
                break;
            //先调用SDK方法退出登陆QQ
            case R.id.setting_logout:
                String user_uid = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
                LoginSession mLoginSession = new LoginSession(this);
                mLoginSession.initTencent(LoginSession.LoginType.QQ);
                mLoginSession.QQLogout();
                // After this key is removed, later lookups through currentuserid find no stored id
                // until a new login saves one.
                SharedPreferenceUtils.removeKey(mContext, "currentuserid");
                //停止极光推送服务
                Intent mIntent = new Intent(this, JPushSetAliasService.class);
                stopService(mIntent);
                Intent turnToLogin = new Intent(this, LoginActivity.class);
                startActivity(turnToLogin);
                // Sent after the login screen is started so every screen registered for the event,
                // including this one through onEventMainThread, finishes. The explicit finish()
                // below closes this screen as well.
                YYTools.sendEventMessage(YYEvent.EVENT_FINISH);
                finish();
                break;
        }
    }


    /**
     * Sends a logout request for the given user and device type with the USER login type. When it
     * completes, it opens the login screen and broadcasts EVENT_FINISH whatever the response, and
     * only then passes the response to responseFiter.
     */
    private void logOut(final String userId, final String deviceType) {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                RspStringEntity rsp = new BizUserServiceSession(mContext).logOut(userId, deviceType, YYTools.LoginType.USER.getType());
                return rsp;
            }

            @Override
            public void finishedCallback(RspStringEntity rsp) {
                Intent turnTOLogin = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(turnTOLogin);
                YYTools.sendEventMessage(YYEvent.EVENT_FINISH);
                responseFiter(rsp);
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

    /**
     * Walks the tree under filePath depth first and deletes each file but keeps the directories
     * themselves. Results of delete are ignored, so any file that cannot be removed stays on disk
     * and is counted again when the size is measured after clearing.
     */
    private void clearCache(String filePath) {
        File f = new File(filePath);
        File[] files = f.listFiles();
        //目录不存在或无法读取
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearCache(file.getAbsolutePath());
            } else {
                file.delete();
            }
        }
    }
}
