/*
 * Lets the user enter a recharge amount and pay it through Alipay or WeChat Pay. A tap on either
 * payment row validates the amount, records the chosen method in PAY_TYPE and submits a charge
 * application to the balance service. The result string of that application becomes tradeNo. For
 * Alipay, tradeNo builds an order string that AlipayUtils pays; for WeChat, a GetPrepayIdTask
 * fetches prepay data, genPayReq fills the shared PayReq and msgApi sends it. After a success,
 * reported either through the Alipay listener or as a charge-success event on EventBus,
 * changeChargeApplicationStatus reports tradeNo back to the service.
 */
package com.dralato.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dralato.R;
import com.dralato.alipay.AlipayUtils;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.wallet.RspUnificationPay;
import com.dralato.bean.wallet.UnificationpayBean;
import com.dralato.biz.session.BizBalanceOperationService;
import com.dralato.biz.session.BizTencentPayService;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.MoneyInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.WindowUtils;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RechargeActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        AlipayUtils.AlipayListener {
    private BizBalanceOperationService mBalanceSession;
    private EditText etPrice;
    /**
     * Written by verification and read later by both background tasks, so it holds the text of the
     * most recent check, even when that check failed.
     */
    private String strPrice;
    private LinearLayout llAliPay;
    private LinearLayout llWechatPay;
    /**
     * Set only when a charge application succeeds; changeChargeApplicationStatus sends whatever
     * value is here, which is null before the first successful submission.
     */
    private String tradeNo;
    private String userId;
    private AlipayUtils mAlipayUtils;

    /** 微信支付参数 */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * One request object reused for every WeChat payment; genPayReq overwrites the fields it uses
     * before each send.
     */
    private PayReq req;
    private StringBuffer sb;
    public Map<String, String> resultunifiedorder;
    private final int PAY_ALI = 1;
    private final int PAY_WECHAT = 2;

    /**
     * onClick sets this before submitChargeApplication, so the background run and the callback
     * branch on the same method; it defaults to Alipay.
     */
    private int PAY_TYPE = PAY_ALI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_recharge, this);
        setTitleText(R.string.recharge);
        // Paired with unregister in onDestroy, so onEventMainThread receives charge-success events
        // only while this screen exists.
        EventBus.getDefault().register(this);

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onEventMainThread(YYEvent event) {
        int eventType = event.getEventType();
        // A charge-success event triggers the same status update as paySuccess, using whatever
        // tradeNo currently holds.
        if (eventType == YYEvent.EVENT_CHARGE_SUCCESS_THEN_UPDATE_MONEY) {
            changeChargeApplicationStatus();
        }
    }

    @Override
    public void initUi() {
        // The stored user id is sent with each charge application.
        userId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
        mBalanceSession = new BizBalanceOperationService(mContext);
        
        mAlipayUtils = new AlipayUtils();
        etPrice = (EditText) findViewById(R.id.edit_price);
        // The filter limits what can be typed into the amount field, and verification still checks
        // the text before any submission.
        MoneyInputFilter filter = new MoneyInputFilter();
        etPrice.setFilters(new InputFilter[] {
            filter
        });
        llAliPay = (LinearLayout) findViewById(R.id.alipay_layout);
        llWechatPay = (LinearLayout) findViewById(R.id.wechatpay_layout);

        // 微信支付参数
        req = new PayReq();
        // Registers the app id with the WeChat API; onPostExecute registers again right before
        // sendReq.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        sb = new StringBuffer();
        
        llAliPay.setOnClickListener(this);
        llWechatPay.setOnClickListener(this);
        mAlipayUtils.setAlipayListener(this);
        
        // Raises the keyboard and focuses the amount field so the user can type at once.
        WindowUtils.showSoftInput(mContext, 50);
        etPrice.requestFocus();
    }

    /**
     * 价格验证
     * 
     * @return
     */
    private boolean verification() {
        // The checks run in order and stop at the first failure with a toast: empty text, then
        // text that is not a number, then a parsed value below 0.01.
        strPrice = etPrice.getText().toString();
        if (TextUtils.isEmpty(strPrice)) {
            BaseToast.showCenterToast(R.string.enter_money, Toast.LENGTH_SHORT);
            return false;
        }
        if (!StringUtils.isNumber(strPrice)) {
            BaseToast.showCenterToast(R.string.toast_is_not_number, Toast.LENGTH_SHORT);
            return false;
        }
        if (Float.valueOf(strPrice) < 0.01f) {
            BaseToast.showCenterToast(R.string.less_than, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 生成微信支付对象
     * 
     * @param resultunifiedorder
     */
    private void genPayReq(UnificationpayBean resultunifiedorder) {
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        // Prepay id, package, nonce, timestamp and the sign all come from the server's
        // unified-order result, and the sign is not computed here; signParams only collects the
        // signed fields so they can be logged.
        req.prepayId = resultunifiedorder.getPrepayid();
        req.packageValue = resultunifiedorder.getPackages();
        req.nonceStr = resultunifiedorder.getNoncestr();
        req.timeStamp = resultunifiedorder.getTimestamp();
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = resultunifiedorder.getSign();
        sb.append("sign\n" + req.sign + "\n\n");
        YYLog.e("dev_log", signParams.toString());
    }

    @Override
    public void onClick(View v) {
        // Both rows validate first, so PAY_TYPE changes only when the amount is acceptable.
        switch (v.getId()) {
        case R.id.alipay_layout:
            if (verification()) {
                PAY_TYPE = PAY_ALI;
                submitChargeApplication();
            }
            break;
        case R.id.wechatpay_layout:
            if(verification()){
                PAY_TYPE = PAY_WECHAT;
                submitChargeApplication();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void paySuccess() {
        // Reports the paid trade, then returns result code 2 to the calling screen and closes.
        changeChargeApplicationStatus();
        BaseToast.showCenterToast("充值成功", 2);
        setResult(2);
        finish();
    }

    @Override
    public void payAudit() {

    }

    @Override
    public void payCancel() {

    }

    @Override
    public void payNetError() {

    }

    @Override
    public void payFail() {

    }
    /**
     * 提交充值申请
     */
    private void submitChargeApplication() {
        // The dialog covers the network call; finishedCallback dismisses it before acting on the
        // response.
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                // Maps PAY_TYPE to the type string the service expects, "alipay" or "WXPay", and
                // sends it with an empty first argument, strPrice and userId.
                String type = "";
                if(PAY_TYPE == PAY_ALI){
                    type = "alipay";
                }else if(PAY_TYPE == PAY_WECHAT){
                    type = "WXPay";
                }
                return mBalanceSession.submitChargeApplication("", strPrice, type,
                        userId);
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                // When responseFiter returns false, the response is accepted and its result is
                // taken as the trade number that both payment paths need.
                if (!responseFiter(t)) {
                    tradeNo = t.getResult();
                    if (PAY_TYPE == PAY_ALI) {
                        // The Alipay order combines the trade number, a fixed subject and body,
                        // and the validated amount text.
                        String orderInfo = mAlipayUtils.getOrderInfo(tradeNo, "示例网充值",
                                "示例网充值金额", strPrice);
                        mAlipayUtils.pay(RechargeActivity.this, orderInfo);
                    } else if (PAY_TYPE == PAY_WECHAT) {
                        // For WeChat, the trade number goes to the prepay task, which continues
                        // the payment once it gets prepay data.
                        GetPrepayIdTask getPrepayId = new GetPrepayIdTask(tradeNo);
                        getPrepayId.execute();
                    }
                }
            }
        });
    }

    
    /**
     * Sends the current tradeNo to the balance service; the response only goes through
     * responseFiter, and nothing on screen changes on success.
     */
    private void changeChargeApplicationStatus() {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                return mBalanceSession.changeChargeApplicationStatus(tradeNo);
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                responseFiter(t);
            }
        });
    }
    
    
    
    /**
     * Runs as an AsyncTask: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * asks the payment service for prepay data, and onPostExecute fills and sends the WeChat
     * request.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, RspUnificationPay> {
        private ProgressDialog dialog;
        private String orderId;

        public GetPrepayIdTask(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(RechargeActivity.this, getString(R.string.tiptxt),
                    getString(R.string.getting_prepayid));
        }

        @Override
        protected void onPostExecute(RspUnificationPay result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A null response or a missing result shows a data-error toast instead of sending
            // anything.
            if (result != null && result.getResult() != null) {
                genPayReq(result.getResult());
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                msgApi.sendReq(req);

            } else {
                BaseToast.showCenterToast(R.string.toast_service_data_error, Toast.LENGTH_SHORT);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected RspUnificationPay doInBackground(Void... params) {
            double finalMoney = Double.parseDouble(strPrice);
            // 金额转换为分，四舍五入避免浮点误差
            int feeInt = (int) Math.round(finalMoney * 100);
            RspUnificationPay rsp = new BizTencentPayService(mContext).unificationPay(orderId,
                    String.valueOf(feeInt));
            return rsp;
        }
    }
    
}
