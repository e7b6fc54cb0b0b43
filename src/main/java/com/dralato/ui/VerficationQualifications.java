/*
 * Shows the user's qualification verification screen for identity, car, house and degree checks
 * and lets the user open each check's activity. initUi binds the rows and status views, then
 * getAuthenticationAll fetches every status off the main thread. Its callback restyles each row,
 * stores the car, house and degree statuses as row tags, and records the identity status in
 * isRealName and isAudit. onClick reads those flags and tags to choose between opening a check
 * screen and showing a toast. A check screen returning RUSULT_CODE_VER triggers a fresh query, and
 * an EVENT_FINISH event on the bus closes this screen.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.requirement.RspGetAuthenticationAll;
import com.dralato.biz.session.BizRequirementServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

public class VerficationQualifications extends BaseActivity implements
        IBaseView.InitUI, View.OnClickListener {

    private ImageView btnIdentity;
    private ImageView btnCar;
    private ImageView btnHouse;
    private ImageView btnDegrees;
    private ImageView btnCorporateShareholders;
    private ImageView btnOtherProduct;
    private ImageView btnIndividualGlory;
    private RelativeLayout rlIdentity;
    private RelativeLayout rlCar;
    private RelativeLayout rlHouse;
    private RelativeLayout rlDegrees;
    private RelativeLayout rlCorporateShareholders;
    private RelativeLayout rlOtherProduct;
    private RelativeLayout rlIndividualGlory;
    private TextView tvIdentity;
    private TextView tvCar;
    private TextView tvHouse;
    private TextView tvDegrees;
    /**
     * Becomes true only when the identity status comes back "pass"; while false, the car, house
     * and degree rows show a toast instead of opening.
     */
    private boolean isRealName = false;// 是否实名认证了，没有实名不让认证其它的
    /**
     * Set only when the identity status is "audit", and never reset to false in this activity
     * instance; while true, the identity row shows a toast instead of opening.
     */
    private boolean isAudit;
    /**
     * Compared in onActivityResult: a check screen that returns 2 makes this screen query every
     * status again.
     */
    public static final int RUSULT_CODE_VER = 2;// 返回验证是否成功
    /**
     * All four check screens are launched with this one request code, so onActivityResult cannot
     * tell which check returned and simply refreshes all of them.
     */
    private final int requestCode = 1;
    private BizRequirementServiceSession mRequirementServiceSession;

    @Override
    public void onClick(View v) {
        // One intent is built up front and only gets a target class in the branch that launches a
        // check screen.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.ver_identity:
            // The identity row opens its check only while the identity is neither passed nor under
            // audit. Under audit it shows a toast; once passed nothing happens here, and the pass
            // branch of the query also removes this listener.
            if( !isRealName && !isAudit){
              intent.setClass(this, VerficationIdentity.class);
              startActivityForResult(intent, requestCode);
            }else{
                if (isAudit) {
                    BaseToast.showCenterToast(R.string.data_audit, 2);
                }
            }
            break;
        case R.id.ver_car:
            // Car, house and degrees all require a passed identity first.
            if (!isRealName) {
                BaseToast.showCenterToast(R.string.please_real_name_authentication, 2);
                return;
            }
            // The tag holds the status string set by the query callback. String.valueOf turns a
            // missing tag into "null", so a row whose status never arrived still opens, while
            // "audit" in any case blocks it.
            if (String.valueOf(v.getTag()).equalsIgnoreCase("audit")) {
                BaseToast.showCenterToast(R.string.data_audit, 2);
                return;
            }
            intent.setClass(this, VerficationCar.class);
            startActivityForResult(intent, requestCode);

            break;
        case R.id.ver_house:
            if (!isRealName) {
                BaseToast.showCenterToast(R.string.please_real_name_authentication, 2);
                return;
            }
            if (String.valueOf(v.getTag()).equalsIgnoreCase("audit")) {
                BaseToast.showCenterToast(R.string.data_audit, 2);
                return;
            }
            intent.setClass(this, VerficationHouse.class);
            startActivityForResult(intent, requestCode);
            break;
        case R.id.ver_degrees:
            if (!isRealName) {
                BaseToast.showCenterToast(R.string.please_real_name_authentication, 2);
                return;
            }
            if (String.valueOf(v.getTag()).equalsIgnoreCase("audit")) {
                BaseToast.showCenterToast(R.string.data_audit, 2);
                return;
            }
            intent.setClass(this, VerficationDegrees.class);
            startActivityForResult(intent, requestCode);
            break;
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_verfication_qualifications, this);
        setTitleText(R.string.verfication_qualifications);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        // Only EVENT_FINISH is acted on; other event types are ignored.
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    public void initUi() {
        rlIdentity = (RelativeLayout) findViewById(R.id.ver_identity);
        rlCar = (RelativeLayout) findViewById(R.id.ver_car);
        rlHouse = (RelativeLayout) findViewById(R.id.ver_house);
        rlDegrees = (RelativeLayout) findViewById(R.id.ver_degrees);
        rlCorporateShareholders = (RelativeLayout) findViewById(R.id.ver_corporate_shareholders);
        rlOtherProduct = (RelativeLayout) findViewById(R.id.ver_other_product);
        rlIndividualGlory = (RelativeLayout) findViewById(R.id.ver_individual_glory);
        btnIdentity = (ImageView) findViewById(R.id.ver_btn_identity);
        btnCar = (ImageView) findViewById(R.id.ver_btn_car);
        btnHouse = (ImageView) findViewById(R.id.ver_btn_house);
        btnDegrees = (ImageView) findViewById(R.id.ver_btn_degrees);
        btnCorporateShareholders = (ImageView) findViewById(R.id.ver_btn_corporate_shareholders);
        btnOtherProduct = (ImageView) findViewById(R.id.ver_btn_other_product);
        btnIndividualGlory = (ImageView) findViewById(R.id.ver_btn_individual_glory);
        // The other-product icon gets the done image even though its row is hidden below.
        btnOtherProduct.setBackgroundResource(R.drawable.verfication_done);

        tvIdentity = (TextView) findViewById(R.id.name_status);
        tvCar = (TextView) findViewById(R.id.car_status);
        tvHouse = (TextView) findViewById(R.id.house_status);
        tvDegrees = (TextView) findViewById(R.id.degrees_status);
        rlIdentity.setOnClickListener(this);
        rlCar.setOnClickListener(this);
        rlHouse.setOnClickListener(this);
        rlDegrees.setOnClickListener(this);
        // Only the identity, car, house and degree rows get click listeners; the remaining three
        // rows are hidden.
        rlCorporateShareholders.setVisibility(View.GONE);
        rlOtherProduct.setVisibility(View.GONE);
        rlIndividualGlory.setVisibility(View.GONE);
        
        // The session must exist before getAuthenticationAll runs. The query comes last because
        // its callback writes into the views found above.
        mRequirementServiceSession = new BizRequirementServiceSession(mContext);
        getAuthenticationAll();// 查询状态
    }

    /**
     * 查询所有认证状态
     */
    private void getAuthenticationAll() {
        // Shown here and dismissed first thing in the callback, before any early return.
        showLoadingDialog();
        AsynTaskExcutor.AsynTaskRunnable<RspGetAuthenticationAll> invitedRebateTask = new AsynTaskExcutor.AsynTaskRunnable<RspGetAuthenticationAll>() {

            @Override
            public RspGetAuthenticationAll run() {
                // Runs off the main thread, using the user id stored in shared preferences under
                // "currentuserid".
                RspGetAuthenticationAll rsp = mRequirementServiceSession
                        .getAuthenticationAll(SharedPreferenceUtils
                                .getValueByKey(mContext, "currentuserid"));

                return rsp;
            }

            @Override
            public void finishedCallback(RspGetAuthenticationAll rsp) {
                dismissLoadingDialog();
                // responseFiter comes from the base activity; when it returns true, the callback
                // stops and leaves every view unchanged.
                if (responseFiter(rsp)) {
                    return;
                }
                if (rsp.getResult() != null) {
                    if (rsp.getResult().getRealNameAuthentication() != null) {
                        String name = rsp.getResult()
                                .getRealNameAuthentication().isAuditing();
                        // Statuses are compared ignoring case against "pass", "notPass" and
                        // "audit"; any other value leaves the identity row as it is.
                        if (name.equalsIgnoreCase("pass")) {
                            isRealName = true;
                            btnIdentity
                                    .setImageResource(R.drawable.verfication_done);
                            tvIdentity.setVisibility(View.GONE);
                            // A passed row loses its click listener, so the user can no longer
                            // start that check again.
                            rlIdentity.setOnClickListener(null);
                        } else if(name.equalsIgnoreCase("notPass")){
                            tvIdentity.setVisibility(View.VISIBLE);
                            tvIdentity
                                    .setText(R.string.verfication_status_nopass);
                            // The listener is attached again here, in case an earlier pass result
                            // had cleared it.
                            rlIdentity.setOnClickListener(VerficationQualifications.this);
                        
                        } else if(name.equalsIgnoreCase("audit")){
                            // Only the identity status feeds isAudit; the other rows keep their
                            // audit state in their tag.
                            isAudit = true;
                            tvIdentity.setVisibility(View.VISIBLE);
                            tvIdentity
                                    .setText(R.string.verfication_status_audit);
                        }
                    }
                    if (rsp.getResult().getRealCarAuthentication() != null) {
                        String car = rsp.getResult().getRealCarAuthentication()
                                .isAuditing();
                        if (car.equalsIgnoreCase("pass")) {
                            btnCar.setImageResource(R.drawable.verfication_done);
                            tvCar.setVisibility(View.GONE);
                            rlCar.setOnClickListener(null);
                            
                        } else if(car.equalsIgnoreCase("notPass")){
                            tvCar.setVisibility(View.VISIBLE);
                            tvCar.setText(R.string.verfication_status_nopass);
                        
                        } else if(car.equalsIgnoreCase("audit")){
                            tvCar.setVisibility(View.VISIBLE);
                            tvCar.setText(R.string.verfication_status_audit);
                        }
                        // The tag is set for every status, unknown ones included, so onClick
                        // always sees the latest value; for example, "AUDIT" still blocks because
                        // the comparison ignores case.
                        rlCar.setTag(car);
                    }
                    if (rsp.getResult().getRealEstateAuthentication() != null) {
                        String house = rsp.getResult()
                                .getRealEstateAuthentication().isAuditing();
                        if (house.equalsIgnoreCase("pass")) {
                            btnHouse.setImageResource(R.drawable.verfication_done);
                            tvHouse.setVisibility(View.GONE);
                            rlHouse.setOnClickListener(null);
                            
                        } else if (house.equalsIgnoreCase("notPass")){
                            tvHouse.setVisibility(View.VISIBLE);
                            tvHouse.setText(R.string.verfication_status_nopass);
                        
                        } else if (house.equalsIgnoreCase("audit")){
                            tvHouse.setVisibility(View.VISIBLE);
                            tvHouse.setText(R.string.verfication_status_audit);
                        }
                        rlHouse.setTag(house);
                    }
                    if (rsp.getResult().getRealEducationAuthentication() != null) {
                        String education = rsp.getResult()
                                .getRealEducationAuthentication().isAuditing();
                        if (education.equalsIgnoreCase("pass")) {
                            btnDegrees
                                    .setImageResource(R.drawable.verfication_done);
                            tvDegrees.setVisibility(View.GONE);
                            rlDegrees.setOnClickListener(null);
                            
                        } else if(education.equalsIgnoreCase("notPass")){
                            tvDegrees.setVisibility(View.VISIBLE);
                            tvDegrees
                                    .setText(R.string.verfication_status_nopass);
                        
                        } else if(education.equalsIgnoreCase("audit")){
                            tvDegrees.setVisibility(View.VISIBLE);
                            tvDegrees
                                    .setText(R.string.verfication_status_audit);
                        }
                        rlDegrees.setTag(education);
                    }
                }
            }
        };
        AsynTaskExcutor.executeTask(invitedRebateTask);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any check screen that reports success refreshes every row, not only its own.
        if (requestCode == this.requestCode) {
            if (resultCode == RUSULT_CODE_VER) {
                getAuthenticationAll();// 查询状态
            }
        }
        
    }
    
    
}
