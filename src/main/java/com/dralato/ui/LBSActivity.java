/*
 * Shows nearby invitations on a Baidu map and in a list, centred on the device's location. initUi
 * builds the views and starts a location request with this activity as the callback.
 * callReveiveLocation then draws the user's own marker, saves the coordinates to the local User
 * row, and starts two background requests: one for nearby entries and one for the nearby count.
 * The entries land in mNearBys, which feeds both the list adapter and the markers list, whose
 * indexes match so a marker tap finds its entry. Panning or zooming repeats both requests around
 * the new map centre, and tapping a row, pop-up or info window opens a detail screen chosen by the
 * entry's type and owner.
 */
package com.dralato.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dralato.R;
import com.dralato.adapter.LBSListAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetMyInviteInfoList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.YYLog;
import com.dralato.litepal.crud.DataSupport;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.widget.pullview.YyPullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LBSActivity extends BaseActivity implements IBaseView.InitUI,
        BizLocationImpSession.ReceiveLocationCallBack, InfoWindow.OnInfoWindowClickListener,
        AdapterView.OnItemClickListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener,
        BaiduMap.OnMarkerClickListener{
    /** log Tag */
    public static final String TAG = LBSActivity.class.getSimpleName();
    /**
     * Zoom level set on the map in initUi; it is not final, so whatever value it holds when initUi
     * runs is the one used.
     */
    public static int INITZOOM = 17;

    private BizInviteSession mLbsSession;
    private BizUserServiceSession mUserServiceSession;
    /**
     * Entries from the latest accepted nearby response. It is replaced, not filled in place, when
     * a response arrives, and its order fixes which marker in markers belongs to which entry.
     */
    private List<InviteBean> mNearBys = new ArrayList<InviteBean>();
    private YyPullListView mListView;
    /**
     * Holds the last pop-up built by MaponTap.
     */
    private InfoWindow mInfoWindow;

    private TextView mLocation;
    private LinearLayout llNoContent;
    private LinearLayout llTipShowLeft, llTipShowRight;
    private RelativeLayout rlMap, rlList;
    private RatingBar mSocreBar;
    private TextView mScoreText;
    private TextView mUserName;
    private TextView mDralatoZongsu;
    private ImageView mUserIcon;
    private ImageView ivSex;
    private ImageView ivMapMine;

    /** 是否显示签到板 */
    private ImageView signinImg;
    /** 点击签到后简单显示状态栏 */
    private ImageView ivSignOut;

    private static final int MAP_FRAGMENT_FLAG = 0; // 地图fragment
    private static final int LIST_FRAGMENT_FLAG = 1; // 列表fragment
    /**
     * Holds the layout the next title-bar tap will show, not the one on screen; it starts at
     * LIST_FRAGMENT_FLAG.
     */
    private int CURRENT_FRAGMENT_FLAG = LIST_FRAGMENT_FLAG;

    private MapView mMapView;
    private BaiduMap mBaiduMap = null;
    private LBSListAdapter mAdapter;
    /**
     * Last location fix. It is null until the first fix arrives, and while it is null the recentre
     * button and drawMineLaction do nothing.
     */
    private LocationBean mLocationBean;
    /**
     * Entry whose pop-up was last opened. The info-window and pop-up click handlers read it, so
     * they rely on MaponTap having run first.
     */
    private InviteBean currentBean;

    /**
     * City from the last fix; map-centre refreshes keep sending it even after the map is panned
     * elsewhere.
     */
    private String mCityName;

    /**
     * Passed as the third argument of both vicinity requests and also formatted into the
     * nearby-count text.
     */
    private final int satori = 15;
    /**
     * True until the first makeMapIconData call finishes. While it is true the map is not cleared
     * and the own marker is not redrawn, because callReveiveLocation has just done both.
     */
    private boolean isFirst = true;
    /**
     * Markers for mNearBys in the same order, so markers.get(i) belongs to mNearBys.get(i). The
     * own-location marker is never added here.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Logged-in user from the user session; its location fields are overwritten on each fix.
     */
    private User mCurrentUser;

    /**
     * Registers with EventBus so the finish event can reach this screen, passes this as the InitUI
     * to showContentView, and makes the title-bar right button toggle between the map and list
     * layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("附近");
        EventBus.getDefault().register(this);
        showContentView(R.layout.lbs_activity, this);
        getRightView().setBackgroundResource(R.drawable.exchange);

        setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the two layouts. With the initial LIST flag, the first tap hides
                // the map, shows the list and sets MAP, so the second tap shows the map again.
                if (CURRENT_FRAGMENT_FLAG == MAP_FRAGMENT_FLAG) {
                    rlMap.setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.GONE);
                    CURRENT_FRAGMENT_FLAG = LIST_FRAGMENT_FLAG;
                } else if (CURRENT_FRAGMENT_FLAG == LIST_FRAGMENT_FLAG) {
                    rlMap.setVisibility(View.GONE);
                    rlList.setVisibility(View.VISIBLE);
                    CURRENT_FRAGMENT_FLAG = MAP_FRAGMENT_FLAG;
                }
            }
        });

    }

    /**
     * Creates the sessions, binds the views, and sets the map zoom and listeners. It then shows a
     * loading dialog and requests a location with this activity as the callback. The dialog is
     * dismissed only in the count request's callback.
     */
    @Override
    public void initUi() {

        mLbsSession = new BizInviteSession(mContext);
        mUserServiceSession = new BizUserServiceSession(mContext);
        rlMap = (RelativeLayout) findViewById(R.id.mapview_layout);
        rlList = (RelativeLayout) findViewById(R.id.listview_layout);
        ivMapMine = (ImageView) findViewById(R.id.map_mine);
        ivMapMine.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapsView);
        mBaiduMap = mMapView.getMap();
        // 地图放大级别，默认17级
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(INITZOOM);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMarkerClickListener(this);

        // Both sign images send their clicks to onClick, which runs the tip animations.
        signinImg = (ImageView) findViewById(R.id.locatesigninimg);
        ivSignOut = (ImageView) findViewById(R.id.locatesigninimg_left);

        // 点击签到
        signinImg.setOnClickListener(this);
        ivSignOut.setOnClickListener(this);

        llTipShowRight = (LinearLayout) findViewById(R.id.location_tip_show);
        llTipShowLeft = (LinearLayout) findViewById(R.id.location_tip_gone);
        llNoContent = (LinearLayout) findViewById(R.id.no_content_layout);

        mUserIcon = (ImageView) findViewById(R.id.usericon);
        mUserName = (TextView) findViewById(R.id.username);
        mSocreBar = (RatingBar) findViewById(R.id.user_score);

        mLocation = (TextView) findViewById(R.id.lbs_location);
        ivSex = (ImageView) findViewById(R.id.user_sex);
        mDralatoZongsu = (TextView) findViewById(R.id.lbs_yaoyuezongsu); // 附近都人的总数

        mListView = (YyPullListView) findViewById(R.id.lbslist_listview);
        // Pull-to-refresh and load-more are off, so the list only changes when a nearby response
        // arrives.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(this);
        // This first adapter wraps the initial empty list; getNearBy builds a new adapter when a
        // non-empty result arrives.
        mAdapter = new LBSListAdapter(mContext, mNearBys);
        mListView.setAdapter(mAdapter);

        mScoreText = (TextView) findViewById(R.id.lbslistscore_text);
        // Read once here. callReveiveLocation and the count callback both dereference it, so a
        // logged-in user must exist in the session.
        mCurrentUser = mUserServiceSession.getLoginUesr();

        showLoadingDialog(R.string.loading);
        startLocationWithoutDialog(this);
    }

    /**
     * On a null fix, offers a retry dialog that starts another location request. Otherwise it
     * recentres the map on the fix, stores the fix, and starts both nearby requests.
     */
    @Override
    public void callReveiveLocation(LocationBean locationBean) {
        if (locationBean == null) {
            BaseDialog.showTipsDialog(mContext, new BaseDialog.IOnDialogClick() {
                @Override
                public void onClick() {
                    startLocationWithoutDialog(LBSActivity.this);
                }
            }, "获取位置失败，是否重新定位", "重试");

        } else {
            mLocationBean = locationBean;
            // Latitude and longitude arrive as strings; Double.valueOf throws
            // NumberFormatException if either one is not numeric.
            double myLatitude = Double.valueOf(locationBean.getLatitude());
            double myLongtitude = Double.valueOf(locationBean.getLongtitude());
            // 定义地图状态
            LatLng ll = new LatLng(myLatitude, myLongtitude);
            // Removes every overlay, including entry markers from earlier responses, before the
            // own-location marker is added at z-index 9.
            mBaiduMap.clear();
            OverlayOptions mOverlay = new MarkerOptions().position(ll).icon(
                    BitmapDescriptorFactory
                            .fromResource(R.drawable.mylocationmarkicon))
                    .zIndex(9);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
            mBaiduMap.addOverlay(mOverlay);

            // 获取附近的师团
            mCityName = locationBean.getCityName();

            // Runs in the background and returns its result through finishedCallback, so the user
            // and database updates below run before any entry markers are drawn.
            getNearBy(myLatitude, myLongtitude, mCityName);

            // 获取本地用户信息后，保存
            mCurrentUser.setLatitude(myLatitude);
            mCurrentUser.setLongitude(myLongtitude);
            mCurrentUser.setCity(locationBean.getCityName());

            // Only the latitude, longitude and city columns are written, for the row whose id
            // matches the logged-in user; other columns keep their stored values.
            ContentValues cv = new ContentValues();
            cv.put("latitude", myLatitude);
            cv.put("longitude", myLongtitude);
            cv.put("city", locationBean.getCityName());
            DataSupport.update(User.class, cv, mCurrentUser.getId());

            // 获取附近有多少喔都人
            getVicinitySatoriCount(myLatitude, myLongtitude, mCityName);
        }

    }

    /**
     * 在地图上添加自己位置的标记
     */
    private void drawMineLaction() {
        // Adds only the own-location marker and does not move the map. It is used after a clear so
        // the user's spot stays visible.
        if (mLocationBean == null) {
            return;
        }
        double myLatitude = Double.valueOf(mLocationBean.getLatitude());
        double myLongtitude = Double.valueOf(mLocationBean.getLongtitude());
        // 定义地图状态
        LatLng ll = new LatLng(myLatitude, myLongtitude);
        OverlayOptions mOverlay = new MarkerOptions().position(ll).icon(
                BitmapDescriptorFactory
                        .fromResource(R.drawable.mylocationmarkicon)).zIndex(9);
        mBaiduMap.addOverlay(mOverlay);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** 当点击地图上的师团时需要弹窗，pos为该项在mNearBys中的位置 */
    private void MaponTap(int pos) {
        // pos comes from onMarkerClick and indexes mNearBys, which works because markers was
        // filled in the same order.
        currentBean = mNearBys.get(pos);

        View popView = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.nearpopview, null);
        LinearLayout llayout = (LinearLayout) popView
                .findViewById(R.id.naerlayout);
        ImageView logoImg = (ImageView) popView
                .findViewById(R.id.nearpopviewlogo_img);
        TextView nickTxt = (TextView) popView
                .findViewById(R.id.nearpopviewnick_txt);
        TextView statusTxt = (TextView) popView
                .findViewById(R.id.nearpopviewstatus_txt);
        LinearLayout sellerLayout = (LinearLayout) popView
                .findViewById(R.id.mine_invitation_item_score_layout);
        Button commit = (Button) popView.findViewById(R.id.retrievepwd_commit);
        TextView tvDistance = (TextView) popView
                .findViewById(R.id.nearpopviewaction_txt);
        // Only the logo, name and status stay visible; the seller score, button and distance views
        // are hidden.
        sellerLayout.setVisibility(View.GONE);
        statusTxt.setVisibility(View.VISIBLE);
        commit.setVisibility(View.GONE);
        tvDistance.setVisibility(View.GONE);

        // Clicks on the pop-up body reach onClick under the naerlayout id, which opens the same
        // detail screens as onInfoWindowClick.
        llayout.setOnClickListener(this);

        // 设置信息窗口数据
        if (currentBean.getUser() != null) // 用户师团
        {
            String url = currentBean.getUser().getPortrait();
            if (TextUtils.isEmpty(url)) {
                logoImg.setImageResource(R.drawable.icon_male_default);
            } else {
                url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, url, -1);
                YYImageLoader.displayImage(url, 360, logoImg,
                        R.drawable.icon_male_default);
            }

            nickTxt.setText(currentBean.getUser().getUserName());
            // The status text is looked up in InviteBean.StatusMap, keyed by the entry's status.
            statusTxt.setText(InviteBean.StatusMap.get(currentBean.getStatus()));
        } else if (currentBean.getSeller() != null) // 商家师团
        {
            List<SellerImageBean> logoList = currentBean.getSeller()
                    .getLogoImages();
            // When the seller has no logo list, an empty list, or an empty first image name, no
            // image is loaded and the view keeps what the layout set.
            if (logoList != null && !logoList.isEmpty()) {
                String logo = logoList.get(0).getImageName();
                if (!TextUtils.isEmpty(logo)) {
                    String url = ImageUtils.getSellerPhotoUrl((Activity) mContext, logo,
                            0);
                    YYImageLoader.displayImage(url, 0, logoImg,R.drawable.sellerdefaulticon);
                }

            }
            nickTxt.setText(currentBean.getSeller().getSellerName());
            statusTxt.setText(InviteBean.StatusMap.get(currentBean.getStatus()));
        }

        double lat;
        double lon;
        // The position uses a different test from the content above: an empty id takes the user's
        // coordinates, and any other id takes the seller's.
        boolean isUser = TextUtils.isEmpty(currentBean.getId());
        if (isUser) {
            lat = currentBean.getUser().getLatitude();
            lon = currentBean.getUser().getLongitude();

        } else {
            lat = currentBean.getSeller().getLatitude();
            lon = currentBean.getSeller().getLongitude();

        }
        LatLng ll = new LatLng(lat, lon);
        // Opens the pop-up at the entry's position with a vertical offset of -47.
        mInfoWindow = new InfoWindow(popView, ll, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Fetches nearby entries for the given point and city off the main thread. A thrown exception
     * is printed and becomes a null response, which is then passed to responseFiter.
     */
    private void getNearBy(final double myLatitude, final double myLongtitude,
            final String cityname) {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

            @Override
            public RspGetMyInviteInfoList run() {
                RspGetMyInviteInfoList vicinity = null;
                try {
                    vicinity = mLbsSession.getVicinity(myLatitude, myLongtitude,
                            satori, cityname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return vicinity;
            }

            @Override
            public void finishedCallback(RspGetMyInviteInfoList t) {

                // The list, adapter and markers are updated only when responseFiter returns false;
                // otherwise the screen keeps its previous entries.
                if (!responseFiter(t)) {
                    // A null list becomes an empty one so makeMapIconData can iterate it.
                    mNearBys = t.getResult().getList();
                    if (mNearBys == null) {
                        mNearBys = new ArrayList<InviteBean>();
                    }
                    // An empty result shows the no-content layout and leaves the old adapter in
                    // place. A non-empty result gets a new adapter over the new list.
                    if (t.getResult().getList() == null
                            || t.getResult().getList().size() == 0) {
                        llNoContent.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        llNoContent.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter = new LBSListAdapter(mContext, mNearBys);
                        mListView.setAdapter(mAdapter);
                    }
                    // markers is emptied before makeMapIconData refills it, which keeps its
                    // indexes aligned with the new mNearBys.
                    markers.clear();
                    // On the first response the map is left as callReveiveLocation drew it. On
                    // later responses all overlays are removed, and makeMapIconData redraws the
                    // own marker.
                    if (!isFirst) {
                        mBaiduMap.clear();
                    }
                    makeMapIconData();
                }

            }
        });
    }

    /**
     * Adds one marker per entry in mNearBys, in order, and records each one in markers. The
     * own-location marker is drawn first on every call except the first. For example, three
     * entries yield markers 0 to 2, and a tap on marker 1 opens the pop-up for mNearBys.get(1).
     */
    public void makeMapIconData() {
        // 显示刚才签到的自己
        if (!isFirst) {
            drawMineLaction();
        }

        for (InviteBean b : mNearBys) {
            double lat;
            double lon;

            // An empty id picks the user's coordinates; any other id picks the seller's.
            boolean isUser = TextUtils.isEmpty(b.getId());
            if (isUser) {
                lat = b.getUser().getLatitude();
                lon = b.getUser().getLongitude();
            } else {
                lat = b.getSeller().getLatitude();
                lon = b.getSeller().getLongitude();
            }
            YYLog.d("onMapStatus", "lat=" + lat + "  lon=" + lon);
            // 定义地图状态
            LatLng ll = new LatLng(lat, lon);
            OverlayOptions mOverlay = new MarkerOptions()
                    .position(ll)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.otherlocationmarkicon))
                    .zIndex(9);
            // The cast relies on addOverlay returning a Marker when given MarkerOptions.
            markers.add((Marker) mBaiduMap.addOverlay(mOverlay));
        }
        isFirst = false;

    }

    /** 获取附近多少喔都人 */
    private void getVicinitySatoriCount(final double myLatitude,
            final double myLongtitude, final String cityname) {
        // Fetches the nearby count off the main thread. An exception is swallowed and yields a
        // null response for responseFiter to reject.
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                RspStringEntity entity = null;
                try {
                    entity = mLbsSession.getVicinitySatoriCount(myLatitude,
                            myLongtitude, satori, cityname);
                } catch (Exception e) {
                }

                return entity;
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                // Dismissed before the filter, so the loading dialog closes even when the count
                // request fails; the getNearBy callback never dismisses it.
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    // The header shows the logged-in user's portrait, name, score, address and
                    // sex, refreshed each time an accepted count arrives.
                    if (TextUtils.isEmpty(mCurrentUser.getPortrait())) {
                        mUserIcon.setImageResource(R.drawable.icon_male_default);
                    } else {
                        String url2 = ImageUtils.getAlbumPhotoUrl((Activity) mContext,
                                mCurrentUser.getPortrait(), -1);
                        YYImageLoader.displayImage(url2, 360, mUserIcon,
                                R.drawable.icon_male_default);
                    }

                    // The count is wrapped in a font tag and inserted into the string resource
                    // along with satori. Html.fromHtml below turns it into coloured text.
                    String count = "<font color='#006fba'>" + t.getResult()
                            + "</font>";
                    String text = getResources().getString(
                            R.string.get_vicinity_satori_count, satori, count);

                    mUserName.setText(mCurrentUser.getUserName());
                    // The score maps to five stars by dividing by 100: a score of 80 gives 80 /
                    // 100.0 * 5 = 4.0 stars.
                    mSocreBar.setRating(mCurrentUser.getUserScore() / 100.0f * 5.0f);

                    // The address stays unchanged if no fix has arrived yet.
                    if (mLocationBean != null) {
                        mLocation.setText(mLocationBean.getLocalAddr());
                    }
                    // 设置标题附近总数
                    mDralatoZongsu.setText(Html.fromHtml(text));
                    mScoreText.setText(getResources().getString(R.string.seller_score,
                            mCurrentUser.getUserScore()));

                    // Both the Chinese and English values are accepted, the English ones
                    // case-insensitively; any other value hides the icon.
                    if (mCurrentUser.getSex().equals("男")
                            || mCurrentUser.getSex().equalsIgnoreCase("male")) {
                        ivSex.setVisibility(View.VISIBLE);
                        ivSex.setImageResource(R.drawable.male);
                    } else if (mCurrentUser.getSex().equals("女")
                            || mCurrentUser.getSex().equalsIgnoreCase("female")) {
                        ivSex.setVisibility(View.VISIBLE);
                        ivSex.setImageResource(R.drawable.female);
                    } else {
                        ivSex.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread. Only EVENT_FINISH is acted on, and it closes the
     * screen.
     */
    @Override
    public void onEventMainThread(YYEvent event) {
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens a detail screen for the tapped row. A salon entry goes to one of two salon screens,
     * chosen by isAllowBidding, and passes its id. An entry with an empty id opens the user's
     * profile. Any other entry opens InvitDetailActivity when its userId equals the stored current
     * user id, and AppointmentDetailActivity otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent();

        // The row position is shifted down by one before indexing the adapter, so position 1 maps
        // to item 0.
        InviteBean ib = mAdapter.getItem(position - 1);
        boolean isUser = TextUtils.isEmpty(ib.getId());

        //沙龙
        if (TextUtils.equals(ib.getInviteType(), "salon")) {
            if (ib.isAllowBidding()) {
                intent.setClass(mContext, SalonDetailActivity.class);
            } else {
                intent.setClass(mContext, SalonDetailNoSpeakerActivity.class);
            }
            intent.putExtra("salon_intent_key", ib.getId());
            this.startActivity(intent);

        } else {
            if (isUser) {
                intent.setClass(mContext, UserInfoActivity.class);
                intent.putExtra("user", mAdapter
                        .getItem(position - 1).getUser());
                intent.putExtra("permission", "");
            } else {
                String userId = ib.getUserId();
                String loginUserId = SharedPreferenceUtils.getValueByKey(
                        mContext, "currentuserid");
                // The ids are compared ignoring case; loginUserId comes from shared preferences
                // and is dereferenced directly.
                if (loginUserId.equalsIgnoreCase(userId)) {
                    intent = new Intent(mContext, InvitDetailActivity.class);
                    intent.putExtra("invit", ib);
                } else {
                    intent = new Intent(mContext, AppointmentDetailActivity.class);
                    intent.putExtra(
                            "invit", ib);
                }
            }
            this.startActivity(intent);
        }

    }

    /**
     * Handles the sign-in tip, the sign-out tip, the recentre button and the pop-up body. The
     * pop-up case opens the same screens as onInfoWindowClick and then falls through to the
     * default break.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locatesigninimg:
                singinAnimation();
                break;
            case R.id.locatesigninimg_left:
                // 签退
                signoutAnimation();
                break;
            // Recenters on the last fix, not a new one. Without a fix the button does nothing.
            case R.id.map_mine:
                if (mLocationBean == null) {
                    break;
                }
                showLoadingDialog();
                double longtitude = Double.valueOf(mLocationBean
                        .getLongtitude());
                double latitude = Double.valueOf(mLocationBean.getLatitude());
                LatLng ll = new LatLng(latitude, longtitude);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                // Removes every overlay. makeMapIconData redraws the own marker and the entries
                // when an accepted getNearBy response arrives, provided an earlier response has
                // already set isFirst to false.
                mBaiduMap.clear();
                /* 获取附近的师团 */
                getNearBy(latitude, longtitude, mCityName);
                /* 获取附近多少喔都人 */
                getVicinitySatoriCount(latitude, longtitude, mCityName);
                break;
            case R.id.naerlayout:
                mBaiduMap.hideInfoWindow();
                Intent intent = new Intent();

                // currentBean was set by MaponTap when this pop-up was built.
                boolean isUser = TextUtils.isEmpty(currentBean.getId());
                //沙龙
                if (TextUtils.equals(currentBean.getInviteType(), "salon")) {
                    if (currentBean.isAllowBidding()) {
                        intent.setClass(mContext, SalonDetailActivity.class);
                    } else {
                        intent.setClass(mContext, SalonDetailNoSpeakerActivity.class);
                    }
                    intent.putExtra("salon_intent_key", currentBean.getId());
                    this.startActivity(intent);

                } else {
                    if (isUser) {
                        intent.setClass(mContext, UserInfoActivity.class);
                        intent.putExtra("user", currentBean.getUser());
                        intent.putExtra("permission", "");
                    } else {
                        String userId = currentBean.getUserId();
                        String loginUserId = SharedPreferenceUtils.getValueByKey(
                                mContext, "currentuserid");
                        if (loginUserId.equalsIgnoreCase(userId)) {
                            intent = new Intent(mContext, InvitDetailActivity.class);
                            intent.putExtra("invit",
                                    currentBean);
                        } else {
                            intent = new Intent(mContext, AppointmentDetailActivity.class);
                            intent.putExtra(
                                    "invit", currentBean);
                        }
                    }
                    this.startActivity(intent);

                }

            default:
                break;
        }
    }

    /** 消失动画 */
    private void singinAnimation() {
        // Shrinks the right tip horizontally to nothing over 500 ms, pivoting on its right edge.
        // Only when the animation ends is that tip hidden and the left tip shown.
        ScaleAnimation sa = new ScaleAnimation(1f, 0.0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        sa.setDuration(500);
        sa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llTipShowRight.setVisibility(View.GONE);
                llTipShowLeft.setVisibility(View.VISIBLE);
            }
        });
        llTipShowRight.startAnimation(sa);
    }

    /** 显示动画 */
    private void signoutAnimation() {
        // Swaps the tips at once, then grows the right tip from zero width to full over 500 ms
        // from its right edge, the reverse of singinAnimation.
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        sa.setDuration(500);
        llTipShowRight.setVisibility(View.VISIBLE);
        llTipShowLeft.setVisibility(View.GONE);
        llTipShowRight.startAnimation(sa);
    }

    /**
     * Only the end of a map move triggers work; the start and in-progress changes are ignored.
     */
    @Override
    public void onMapStatusChange(MapStatus arg0) {

    }

    /**
     * Each finished pan or zoom shows the loading dialog and reloads the entries and count around
     * the new map centre, still sending mCityName from the last fix. The map itself is not moved.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        YYLog.d("onMapStatus", "onMapStatusChangeFinish");
        showLoadingDialog();
        double longtitude = mapStatus.target.longitude;
        double latitude = mapStatus.target.latitude;
        // 获取附近的师团
        getNearBy(latitude, longtitude, mCityName);

        /* 获取附近多少喔都人 */
        getVicinitySatoriCount(latitude, longtitude, mCityName);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {

    }

    /**
     * Closes the pop-up, then opens the detail screen for currentBean using the same rules as
     * onItemClick.
     */
    @Override
    public void onInfoWindowClick() {
        mBaiduMap.hideInfoWindow();
        Intent intent = new Intent();

        boolean isUser = TextUtils.isEmpty(currentBean.getId());
        //沙龙
        if (TextUtils.equals(currentBean.getInviteType(), "salon")) {
            if (currentBean.isAllowBidding()) {
                intent.setClass(mContext, SalonDetailActivity.class);
            } else {
                intent.setClass(mContext, SalonDetailNoSpeakerActivity.class);
            }
            intent.putExtra("salon_intent_key", currentBean.getId());
            this.startActivity(intent);
        } else {
            if (isUser) {
                intent.setClass(mContext, UserInfoActivity.class);
                intent.putExtra("user", currentBean.getUser());
                intent.putExtra("permission", "");
            } else {
                String userId = currentBean.getUserId();
                String loginUserId = SharedPreferenceUtils.getValueByKey(
                        mContext, "currentuserid");
                if (loginUserId.equalsIgnoreCase(userId)) {
                    intent = new Intent(mContext, InvitDetailActivity.class);
                    intent.putExtra("invit",
                            currentBean);
                } else {
                    intent = new Intent(mContext, AppointmentDetailActivity.class);
                    intent.putExtra(
                            "invit", currentBean);
                }
            }
            this.startActivity(intent);
        }
    }

    /**
     * Finds the tapped marker by identity in markers and opens the pop-up for the entry at the
     * same index. The own-location marker is not in markers, so tapping it opens nothing. Returns
     * true in every case.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i) == marker) {
                MaponTap(i);
                break;
            }
        }
        return true;
    }
}
