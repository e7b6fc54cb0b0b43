/*
 * Gets the device's position through the Baidu location SDK and hands it to a caller-supplied
 * ReceiveLocationCallBack as a LocationBean. The constructor builds one LocationClient, configures
 * it and registers this object as its listener. startWithDialog or startWithoutDialog stores the
 * callback, optionally shows a cancellable progress dialog, starts the client and asks for a fix.
 * onReceiveLocation dismisses the dialog, converts a usable fix into a LocationBean with a city
 * code from the local database, passes it to the callback and caches it in shared preferences.
 * close dismisses the dialog, stops the client and drops the context.
 */
package com.dralato.biz.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dralato.bean.city.CityModel;
import com.dralato.bean.city.LocationBean;
import com.dralato.context.YYApplication;
import com.dralato.db.DBUtils;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.SharedPreferenceUtils;

public class BizLocationImpSession implements BDLocationListener {

    private static final int FLAG_UPDATE_SUCCESS_LOACTION = 65537;
    /**
     * 默认地址：深圳市
     */
    public static final String DEFAULT_CITY_NAME = "深圳市";
    /**
     * 默认地址：深圳市 code-->9644054d-2ca7-42e6-9699-94958d67993d
     */
    public static final String DEFAULT_CITY_CODE = "9644054d-2ca7-42e6-9699-94958d67993d";
    public static final String DEFAULT_LONGITUDE = "114.120309";
    public static final String DEFAULT_LATTITUDE = "22.549471";
    public static final String DEFAULT_LOCAL_ADDR = "深圳市（默认地址）";

    public static final String TAG = BizLocationImpSession.class.getSimpleName();
    public static final int DEFAULT_START_TIME = 10;
    private Context mContext;
    private LocationClient mLocationClient;
    /**
     * Only the most recent callback is kept. Each start call replaces it, so overlapping requests
     * all report to the last caller.
     */
    private ReceiveLocationCallBack mReceiveLocationCallBack;
    private Dialog mDialog;
    public SharedPreferences mLocationSpf = null;
    /**
     * When this is false, showLoading neither creates nor shows the dialog. disLoading still
     * dismisses a dialog that is already showing.
     */
    private boolean enableDialog = true;

    /**
     * 定位系统
     */
    public static final int FLAG_DEFAULT_LOACTION = 0;

    /**
     * 自己选择的位置
     */
    public static final int FLAG_SELECT_LOCATION = 1;

    /**
     * Cancelling the progress dialog finishes the host screen. Because of the cast, mContext must
     * be an Activity whenever the dialog can be shown.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            ((Activity) mContext).finish();
        }
    };

    public interface ReceiveLocationCallBack {

        void callReveiveLocation(LocationBean location);
    }

    public BizLocationImpSession(Context context) {
        this.mContext = context;
        initLocationClient();
    }

    public void setSelectLocation(CityModel selectCityModel) {

    }

    public void startWithDialog(ReceiveLocationCallBack mReceiveLocationCallBack) {
        start(mReceiveLocationCallBack, true);
    }

    public void startWithoutDialog(ReceiveLocationCallBack mReceiveLocationCallBack) {
        start(mReceiveLocationCallBack, false);
    }

    /**
     * The dialog is shown before the client starts. It is dismissed only by onReceiveLocation or
     * by close.
     */
    private void start(ReceiveLocationCallBack mReceiveLocationCallBack, boolean isShowDialog) {
        this.mReceiveLocationCallBack = mReceiveLocationCallBack;
        if (isShowDialog) {
            showLoading();
        }
        if (null != mLocationClient) {
            mLocationClient.start();
        }

        // A fix is requested only when isStarted reports true. Otherwise an error is logged, no
        // callback is made from here, and any dialog shown above stays up.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            Log.e("LocSDK3", "locClient is null or not started");
        }
    }

    private void showLoading() {
        // The dialog is created once and then reused by later starts of this object.
        if (null == mDialog && enableDialog) {
            mDialog = BaseDialog.createProgressDialog(mContext, "正在获取位置", mOnCancelListener);
        }
        if (null != mDialog && !mDialog.isShowing() && enableDialog) {
            mDialog.show();
        }
    }

    private void disLoading() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void enableDialog(boolean enable) {
        this.enableDialog = enable;
    }

    public LocationClient getLocationClient() {
        return mLocationClient;
    }

    private void initLocationClient() {
        if (mLocationClient == null) {
            // The client is built with the application context, not mContext. Registering this
            // object as the listener is what routes each fix to onReceiveLocation.
            mLocationClient = new LocationClient(YYApplication.getContext());
            mLocationClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();

            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            option.setCoorType("bd09ll");                // 设置返回的定位结果坐标系

            // Address data is requested because onReceiveLocation treats a fix with no city name
            // as a failure. Without address data, every fix would reach the callback as null.
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);// 设置是否收集Crash信息

            mLocationClient.setLocOption(option);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        disLoading();
        LocationBean locationBean = null;
        // A null fix, or one without a city name, is passed on as null. On this path the client is
        // not stopped.
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            callback(null);
            return;
        }
        String localAddr = location.getAddrStr();
        String cityName = location.getCity();
        String time = location.getTime();
        // Coordinates are turned into strings for LocationBean: for example, a latitude of
        // 22.549471 becomes "22.549471".
        String latitude = String.valueOf(location.getLatitude());
        String longtitude = String.valueOf(location.getLongitude());
        String cityCode = DEFAULT_CITY_CODE;
        if (!TextUtils.isEmpty(cityName)) {
            // The city code is looked up in the local database by the city name the SDK reported.
            cityCode = DBUtils.getCodeByCityName(cityName);
        }

        locationBean = new LocationBean(cityName, cityCode, latitude, longtitude, localAddr, time);
        callback(locationBean);
        // The client is stopped after a good fix, so a new start call is needed to get another
        // one.
        mLocationClient.stop();
    }

    private void callback(LocationBean location) {
        // The callback runs before the cache is written, so code that reads "locationbean" inside
        // the callback still sees the old entry.
        if (mReceiveLocationCallBack != null) {
            mReceiveLocationCallBack.callReveiveLocation(location);
        }
        if (location != null && mContext != null) {//将位置保存到缓存中去
            LocationBean lb = (LocationBean) SharedPreferenceUtils.getObject(mContext, "locationbean");
            // When a cached entry already exists, only its latitude and longitude are refreshed.
            // Its city, code and address stay as they were.
            if (lb != null) {
                lb.setLatitude(location.getLatitude());
                lb.setLongtitude(location.getLongtitude());
                SharedPreferenceUtils.saveObjectByKey(mContext, "locationbean", lb);
            } else {
                SharedPreferenceUtils.saveObjectByKey(mContext, "locationbean", location);
            }
        }
    }

    public void close() {
        disLoading();
        // The listener is unregistered and the client stopped only while the client reports it is
        // running.
        if(mLocationClient.isStarted()){
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        // mContext is cleared last. A fix that still arrives afterwards goes to the callback but
        // is not cached, because callback checks mContext.
        mContext = null;
    }

}
