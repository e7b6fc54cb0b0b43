/*
 * Lets the user pick a meeting venue from a paged list of sellers, shown either as a list or as
 * markers on a Baidu map, with the title bar's right button switching between the two. initUi
 * reads the intent extras: with no coordinates it asks for a location first and shows a commit
 * button, and otherwise it builds the list at once. LoadData fetches each page off the main
 * thread, appends it to mSellers and rebuilds the markers so that makers stays index-aligned with
 * mSellers. Tapping a marker opens an info window for that seller. The chosen seller goes back
 * through finish() with result code 2, through an event, or to RequestAppointActivity.
 */
package com.dralato.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dralato.R;
import com.dralato.adapter.PublishInvitationAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.AppointHimEvent;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.seller.RspGetSellerList;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.biz.session.BizSellerSession;
import com.dralato.context.YYLog;
import com.dralato.db.DBUtils;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会地点
 */
public class MeetPlaceListActivity extends BaseActivity implements
		IBaseView.InitUI, View.OnClickListener, AdapterView.OnItemClickListener,
		PublishInvitationAdapter.onSellerItemSelected, YyOnListViewListener,
		BizLocationImpSession.ReceiveLocationCallBack, TextView.OnEditorActionListener, BaiduMap.OnMarkerClickListener,InfoWindow.OnInfoWindowClickListener,OnGetGeoCoderResultListener{
	private final static int MAP_FRAGMENT_FLAG = 0;
	private final static int LIST_FRAGMENT_FLAG = 1;
	/**
	 * The screen starts in list mode, and the right title button flips this flag while swapping
	 * the visibility of llList and llMap.
	 */
	private int CURRENT_FRAGMENT_FLAG = LIST_FRAGMENT_FLAG;
	private LinearLayout llList;
	private LinearLayout llMap;
	/**
	 * The adapter is built over this same list, so clear() or addAll() followed by
	 * notifyDataSetChanged() is how rows change; finish() sets it to null.
	 */
	private List<SellerBean> mSellers = new ArrayList<SellerBean>();
	/**
	 * Holds one marker per seller in the same order as mSellers, so onMarkerClick can turn a
	 * marker back into a seller by its index.
	 */
	private List<Marker> makers = new ArrayList<Marker>();
	/**
	 * True when the screen was opened without coordinates. Picking a seller then only records it
	 * for the commit button and does not close the screen.
	 */
	private boolean isHeTreat = false;
	/**
	 * Sellers requested per page. currentPage is the next page to ask for and moves forward only
	 * after a successful load.
	 */
	private int pageNum = 16;
	private int currentPage = 1;
	public static final String TAG = MeetPlaceListActivity.class.getSimpleName();
	private final int SELECT_CITY = 1;
	private double latitude;
	private double longitude;
	private String cityName;
	private EditText etSearch;
	private TextView mLocalCity;
	private ImageView ivSearch;
	private PublishInvitationAdapter mAdapter;
	private BizSellerSession mSellerSession;
	private String strSearch = "";
	/**
	 * Total number of sellers reported by the server, compared with the count loaded so far to
	 * decide whether load-more stays enabled.
	 */
	private int MaxDateNum;
	private Button btnCommit;
	private String strStartTime;
	private String strEndTime;
	private SellerBean mSelectSeller;
	/**
	 * Seller id passed in by the caller; that seller shows as checked in the list and in the info
	 * window.
	 */
	private String selectSellerId;
	private YyPullListView mListView;
	private BaiduMap mBaiduMap = null;
	public static int INITZOOM = 13;
	private boolean isPushMessage = false;
	private List<InviteBean> mNearBys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.meet_adress);
		// Registration lets onEventMainThread receive the close and select events. onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		showContentView(R.layout.meetplace_main, this);
		getRightView().setBackgroundResource(R.drawable.exchange);
		setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CURRENT_FRAGMENT_FLAG == MAP_FRAGMENT_FLAG) {
					CURRENT_FRAGMENT_FLAG = LIST_FRAGMENT_FLAG;
					llList.setVisibility(View.VISIBLE);
					llMap.setVisibility(View.GONE);
					
				} else if (CURRENT_FRAGMENT_FLAG == LIST_FRAGMENT_FLAG) {
					CURRENT_FRAGMENT_FLAG = MAP_FRAGMENT_FLAG;
					llList.setVisibility(View.GONE);
					llMap.setVisibility(View.VISIBLE);
					
				}
			}

		});
	}

	@Override
	public void initUi() {
		llList = (LinearLayout)findViewById(R.id.list_layout);
		llMap = (LinearLayout)findViewById(R.id.map_layout);
		btnCommit = (Button)findViewById(R.id.commit);
		
		latitude = getIntent().getDoubleExtra("latitude", 0d);
		longitude = getIntent().getDoubleExtra("longitude", 0d);
		selectSellerId = getIntent().getStringExtra("selectSellerId");
		cityName = getIntent().getStringExtra("cityname");
		mInvitiID = getIntent().getStringExtra("invite_id");
		// Both coordinates at their default of zero means the caller passed no position. The
		// device is located first, and callReveiveLocation builds the list once the result
		// arrives.
		if(latitude==0d && longitude==0d) {
			strStartTime = getIntent().getStringExtra("start_time");
			strEndTime = getIntent().getStringExtra("end_time");
			btnCommit.setVisibility(View.VISIBLE);
			btnCommit.setOnClickListener(this);
			isHeTreat = true;
			// While the commit button is shown, the list and the map are both inset by 60 dp at
			// the top and bottom.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.bottomMargin = WindowUtils.dip2px(mContext, 60);
			lp.topMargin = WindowUtils.dip2px(mContext, 60);
			llList.setLayoutParams(lp);
			llMap.setLayoutParams(lp);
			showLoadingDialog();
			startLocationWithoutDialog(this);
		} else {
			isHeTreat = false;
			initListUI();
		}
		// The times are read again outside the branch, so the path that already has coordinates
		// also gets them for the commit handler.
		strStartTime = getIntent().getStringExtra("start_time");
		strEndTime = getIntent().getStringExtra("end_time");
		isPushMessage = getIntent().getBooleanExtra("push_appoint_him_type",false);
	}

	@Override
	public void finish() {
		mSellers = null;
		cityName = null;
		Intent data = new Intent();
		// Code 2 is returned even when nothing was chosen, in which case the seller extra is null.
		data.putExtra("seller", mSelectSeller);
		setResult(2, data);
		super.finish();
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// This activity sends EVENT_SELECT_SELLER itself when isHeTreat is false, so a pick in
		// that mode comes back here and closes the screen with the seller as the result.
		if (event.getEventType() == YYEvent.EVENT_FINISH || event.getEventType() == YYEvent.EVENT_SELECT_SELLER) {
			finish();
			
		}
		if (event.getEventType() == YYEvent.EVENT_CLOSE_MEETPLACELIST_ACTIVITY) {
			finish();
			
		}
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The map and its GeoCoder exist once initMapUI has run, and are released with the screen.
		if(mMapView!=null) {
			mSearch.destroy();
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The select button inside the map info window. It acts on mCurrentSeller, the seller
		// whose marker was last tapped.
		case R.id.retrievepwd_commit:
			mSelectSeller = mCurrentSeller;
			v.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_checked);
			((Button)v).setText(R.string.seller_checked);
			if(!isHeTreat) {
				YYTools.sendEventMessage(YYEvent.EVENT_SELECT_SELLER);
			}
			break;
		case R.id.commit:
			if(mSelectSeller==null) {
				BaseToast.showCenterToast(R.string.select_meetplace_tip, 2);
				return;
			}
			// For a push-started appointment, the time and place go back through events and this
			// screen closes, instead of opening RequestAppointActivity.
			if(isPushMessage) {
				AppointHimEvent event = new AppointHimEvent();
				event.setStartTime(strStartTime);
				event.setEndTime(strEndTime);
				event.setSellerId(mSelectSeller.getSellerId());

				YYTools.sendEventMessage(YYEvent.EVENT_SELECT_TIME_OR_PLACE_OK, event);
				YYTools.sendEventMessage(YYEvent.EVENT_CLOSE_HE_TREATTIME_ACTIVITY);
				finish();
				return;
			}
			YYLog.d("tracer", "--------->>>mInvitiID="+mInvitiID+"   Seller.getSellerId()="+mSelectSeller.getSellerId());
			Intent intent = new Intent(mContext, RequestAppointActivity.class);
			intent.putExtra("invite_id", mInvitiID);
			// The times are forwarded only when both are non-empty, so a half-filled range is
			// never passed on.
			if(!TextUtils.isEmpty(strStartTime)&&!TextUtils.isEmpty(strEndTime)) {
				intent.putExtra("start_time", strStartTime);
				intent.putExtra("end_time", strEndTime);
			}
			intent.putExtra("seller_id", mSelectSeller.getSellerId());
			startActivity(intent);
			break;
		case R.id.meetplace_locate_txt:
			Intent locateIntent = new Intent(mContext, SelectCityActivity.class);
			locateIntent.putExtra("model", "MeetPlaceList");
			// SelectCityActivity returns the city with result code 2, which onActivityResult
			// checks.
			startActivityForResult(locateIntent, SELECT_CITY);
			break;
		case R.id.meetplace_search_img:
			hideSoftInput();
			strSearch = etSearch.getText().toString();
			// The list and the map's markers are cleared and paging reset before loading, so search
			// results replace the current rows instead of being appended.
			mSellers.clear();
			mAdapter.notifyDataSetChanged();
			if(mBaiduMap!=null) {
				mBaiduMap.clear();
			}
			currentPage = 1;
			LoadData(false);
			break;
			
		// The info window's body opens the shop detail for the seller of the tapped marker.
		case R.id.naerlayout:
			mBaiduMap.hideInfoWindow();
			Intent guideintent = new Intent(mContext,
					ShopDetailActivity.class);
			guideintent.putExtra("seller_id",
					mCurrentSeller.getSellerId());
			startActivity(guideintent);
			break;
		default:
			
			break;
		}
	}
	
	private void initListUI() {
		mSellerSession = new BizSellerSession(mContext);
		
		mListView = (YyPullListView)findViewById(R.id.meetplacelistview);
		mLocalCity = (TextView)findViewById(R.id.meetplace_locate_txt);
		
		ivSearch = (ImageView)findViewById(R.id.meetplace_search_img);
		etSearch = (EditText)findViewById(R.id.meetplace_search_edit);
		etSearch.setOnEditorActionListener(this);
		ivSearch.setOnClickListener(this);
		mLocalCity.setText(cityName);
		mLocalCity.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAbOnListViewListener(this);
		// Only paging is used: pulling up calls onLoadMore, and pull-to-refresh is turned off.
		mListView.setPullRefreshEnable(false);
		
		// The adapter gets the preselected seller id so it can mark that row as checked. Its
		// selection listener is attached after the first successful load.
		mAdapter = new PublishInvitationAdapter(mSellers, mContext, -1,selectSellerId);
		mListView.setAdapter(mAdapter);
		LoadData(false);
	}
	
	private void initMapUI() {
		// initMapUI runs after every successful load. Only the first call creates the map, sets
		// the zoom and creates the GeoCoder, while every call re-adds the markers.
		if(mMapView==null) {
			mMapView = (MapView) findViewById(R.id.bmapsView);
			mBaiduMap = mMapView.getMap();
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(INITZOOM);
			mBaiduMap.setMapStatus(msu);
			mBaiduMap.setOnMarkerClickListener(this);
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
		}
		// The sign-in image is hidden the first time it is tapped.
		signinImg = (ImageView) findViewById(R.id.locatesigninimg);
		signinImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				signinImg.setVisibility(View.GONE);				
			}
		});
		makeMapIconForMeetPlace();
	}
	/**
	 * isLoading is true for load-more pulls, which use the list's own footer instead of the
	 * loading dialog.
	 */
	private void LoadData(final boolean isLoading) {
		if(!isLoading && !isShow()) {
			showLoadingDialog(R.string.loading);
		}
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetSellerList>() {
			
			@Override
			public RspGetSellerList run() {
				RspGetSellerList inviResult = null;
				try {
					// The seller list is filtered by the city's code, looked up from cityName, and
					// by the current search text. Any exception leaves the result null for the
					// callback.
					inviResult = mSellerSession
							.getSellerList(latitude,longitude,pageNum, currentPage, DBUtils.getCodeByCityName(cityName), strSearch);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return inviResult;
			}
			
			@Override
			public void finishedCallback(RspGetSellerList t) {
				if(!isLoading) {
					dismissLoadingDialog();
				}
				// finish() drops mSellers, so a load that ends after the screen closed stops here.
				if(responseFiter(t) || mSellers == null) { 
					return;
				}
				mAdapter.setOnSellerItemSelecter(MeetPlaceListActivity.this);
				
				mSellers.addAll(t.getResult().getList());
				mAdapter.notifyDataSetChanged();
				
				MaxDateNum = t.getResult().getPageModel().getTotalSize();
				// With 40 sellers in total and 16 per page: after page 1, 16 < 40, so paging stays
				// on and page 2 is next. After page 2, 32 < 40, so page 3 is next. After page 3,
				// 48 >= 40, so load-more is turned off.
				if (MaxDateNum > currentPage * pageNum) {
					mListView.setPullLoadEnable(true);
					currentPage++;
				} else {
					mListView.setPullLoadEnable(false);
				}
				// The old markers are taken off the map and makers is emptied before initMapUI
				// re-adds a marker for every seller loaded so far, which keeps makers.get(i) paired
				// with mSellers.get(i) across pages.
				for (Marker m : makers) {
					m.remove();
				}
				makers.clear();
				initMapUI();
				
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 marks a city that was actually chosen. Other results leave the list
		// untouched.
		if (requestCode == SELECT_CITY && resultCode == 2) {
			String city = data.getStringExtra("city");
			cityName = city;
			mLocalCity.setText(cityName);
			mSellers.clear();
			mAdapter.notifyDataSetChanged();
			// mBaiduMap and the GeoCoder exist only after a load has succeeded, because initMapUI
			// runs in the load callback. When they exist, old markers are removed here before the
			// new city's sellers are loaded, and the map is then recentred by geocoding the city
			// name.
			if(mBaiduMap!=null) {
				mBaiduMap.clear();
			}
			currentPage = 1;
			// The search text is cleared so the new city's sellers load unfiltered.
			strSearch = "";
			LoadData(false);
			if(mSearch!=null) {
				getLocationFromCity(city);
			}
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Appends the next page, using the currentPage value left by the last successful load.
		LoadData(true);
	}

	@Override
	public void onScroll(final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		
	}

	@Override
	public void onSellerClick(final SellerBean Seller) {
		// In both branches the seller is recorded. Only the second sends the event that closes the
		// screen.
		if(isHeTreat) {
			mSelectSeller = Seller;
		} else {
			mSelectSeller = Seller;
			YYTools.sendEventMessage(YYEvent.EVENT_SELECT_SELLER);
		}
		
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {		
		final Intent intent = new Intent(mContext, ShopDetailActivity.class);
		// The clicked row's seller is read from the adapter at that position, and its detail
		// screen is opened.
		intent.putExtra("seller_id", ((SellerBean) parent.getAdapter()
				.getItem(position)).getSellerId());
		startActivity(intent);
	}
	
	
	private SellerBean mCurrentSeller;
	private ImageView signinImg;
	private void MaponTapforMeetPlace(final int index) {
		YYLog.d("tracer", "--------->>index=" + index);
		// index comes from the position of the tapped marker in makers, which matches this
		// seller's position in mSellers.
		mCurrentSeller = mSellers.get(index);
		View popView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nearpopview, null);
		LinearLayout llayout = (LinearLayout) popView
				.findViewById(R.id.naerlayout);
		ImageView logoImg = (ImageView) popView
				.findViewById(R.id.nearpopviewlogo_img);
		TextView nickTxt = (TextView) popView
				.findViewById(R.id.nearpopviewnick_txt);
		TextView statusTxt = (TextView) popView
				.findViewById(R.id.nearpopviewstatus_txt);
		TextView actionTxt = (TextView) popView
				.findViewById(R.id.nearpopviewaction_txt);
		RatingBar ratingBar = (RatingBar) popView
				.findViewById(R.id.mine_invitation_item_rating_bar);
		TextView score = (TextView) popView
				.findViewById(R.id.mine_invitation_item_score);
		Button commit = (Button)popView.findViewById(R.id.retrievepwd_commit);
		// This uses the same view id as actionTxt, so the distance text ends up in that view.
		TextView distance = (TextView) popView
				.findViewById(R.id.nearpopviewaction_txt);
		// A score out of 100 is scaled to five stars; for example, a score of 80 gives 80 / 100 *
		// 5 = 4.0 stars.
		ratingBar.setRating(mCurrentSeller.getSellerScore() / 100.0f * 5);
		score.setText(mContext.getResources().getString(R.string.seller_score,
				mCurrentSeller.getSellerScore()));
		commit.setOnClickListener(this);
		llayout.setOnClickListener(this);
		// The button shows as checked when this seller is either the one picked on this screen or
		// the one preselected by the caller.
		if(mSelectSeller != null && mSelectSeller.getSellerId().equals(mCurrentSeller.getSellerId())) {
			commit.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_checked);
			commit.setText(R.string.seller_checked);
		} else if(TextUtils.equals(selectSellerId, mCurrentSeller.getSellerId())){
			commit.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_checked);
			commit.setText(R.string.seller_checked);
		} else {
			commit.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_normal);
			commit.setText(R.string.seller_select);
		}
		statusTxt.setVisibility(View.GONE);
		distance.setText(getResources().getString(R.string.seller_distance,
				formatDistance(mCurrentSeller.getDistance())));
		if (mCurrentSeller != null) {
			List<SellerImageBean> logoList = mCurrentSeller.getLogoImages();
			if (logoList != null && !logoList.isEmpty()) {
				SellerImageBean image = logoList.get(0);
				String logo = image.getImageName();
				if (!TextUtils.isEmpty(logo)) {
					String url2 = ImageUtils.getSellerPhotoUrl((Activity) mContext,
							logo, 0);
					YYImageLoader.displayImage(url2, 0, logoImg, R.drawable.sellerdefaulticon);
				}
			}
		}
		nickTxt.setText(mCurrentSeller.getSellerName());
		statusTxt.setText(mCurrentSeller.getBusinessHours());
		actionTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
			}
		});
		
		LatLng ll = new LatLng(mCurrentSeller.getLatitude(), mCurrentSeller
				.getLongitude());
		// The window is anchored at the seller's coordinates with a y offset of -47, which lifts
		// it above the marker.
		mInfoWindow = new InfoWindow(popView, ll, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
		
		
	}
	
	public void makeMapIconData() {
		// For each entry, the user's coordinates are used when the id is null, and the seller's
		// coordinates otherwise.
		for (InviteBean b : mNearBys) {
			double lat;
			if (b.getId() == null) {
				lat = b.getUser().getLatitude();
			} else {
				lat = b.getSeller().getLatitude();
			}
			double d;
			if (b.getId() == null) {
				d = b.getUser().getLongitude();
			} else {
				d = b.getSeller().getLongitude();
			}
			LatLng ll = new LatLng(lat, d);
			OverlayOptions mOverlay = new MarkerOptions()
					.position(ll)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.otherlocationmarkicon))
					.zIndex(9);

			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(mOverlay);
		}
	}
	private void makeMapIconForMeetPlace() {
		for (int i = 0; i < mSellers.size();i++) {
			SellerBean sb = mSellers.get(i);
			LatLng ll = new LatLng(sb.getLatitude(), sb.getLongitude());
			OverlayOptions mOverlay = new MarkerOptions()
					.position(ll)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.otherlocationmarkicon))
					.zIndex(9);

			// 在地图上添加Marker，并显示
			makers.add((Marker) mBaiduMap.addOverlay(mOverlay));
			// The map is centred on the first seller loaded, at the zoom set when the map was
			// created.
			if(i==0) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			}
		}
	}
	
	private String formatDistance(final double distance) {
		// Below 1000 the raw value is shown in metres, for example 850.5 gives "850.5米". At 1000
		// or above, whole kilometres are shown with the remainder dropped, so 2500 gives "2千米".
		return distance < 1000 ? distance + "米" : (int) (distance / 1000) + "千米";
	}
	@Override
	public void callReveiveLocation(LocationBean locationBean) {
		// When no fix arrives, the last cached location is used instead. Its coordinates are
		// stored as strings and parsed here. With neither, the city and position stay as they
		// are, and the list is built anyway so that a city can be picked by hand.
		if(locationBean==null) {
			locationBean = (LocationBean) SharedPreferenceUtils.getObject(mContext, "locationbean");
		}
		if(locationBean!=null) {
			cityName = locationBean.getCityName();
			latitude = Double.valueOf(locationBean.getLatitude());
			longitude = Double.valueOf(locationBean.getLongtitude());
		}
		YYLog.d("tracer", "222222222222222");
		initListUI();
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A search key on the keyboard triggers the same reset and reload as tapping the search
		// icon.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			strSearch = etSearch.getText().toString();
			mSellers.clear();
			mAdapter.notifyDataSetChanged();
			if(mBaiduMap!=null) {
				mBaiduMap.clear();
			}
			currentPage = 1;
			LoadData(false);
        }
        // Returns true for every action, so the editor never falls back to its default handling.
        return true;
	}
	private GeoCoder mSearch = null;
	 private MapView mMapView;
	 
	 private InfoWindow mInfoWindow;
	private String mInvitiID;
	/**
	 * The city name is passed as both the city and the address. The answer arrives in
	 * onGetGeoCodeResult, which recentres the map.
	 */
	private void getLocationFromCity(String cityname) {
		mSearch.geocode(new GeoCodeOption()
				.city(cityname)
				.address(cityname));
	}
	@Override
	public void onInfoWindowClick() {
		mBaiduMap.hideInfoWindow();
		Intent guideintent = new Intent(mContext,
				ShopDetailActivity.class);
		guideintent.putExtra("seller_id",
				mCurrentSeller.getSellerId());
		startActivity(guideintent);
		
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers are matched by identity against makers. A marker that is not in the list shows
		// no window, but the click is still consumed.
		for(int i=0;i<makers.size();i++) {
			Marker makeInfo = makers.get(i);
			if(marker == makeInfo) {
				MaponTapforMeetPlace(i);
				break;
			}
		}
		return true;
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Moves the map centre to the point geocoded from the city name and keeps the current
		// zoom.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}

}
