/*
 * Shows a city picker: a header with the located city, recently chosen cities and a fixed set of
 * hot cities, then every city grouped by sort letter with a letter sidebar that jumps the list,
 * plus a search box that shows matching suggestions while the user types. Every way of choosing a
 * city ends in selectCity, which returns the name as the "city" extra with result code 2, records
 * it in the history table and closes. Unless the "model" extra is "MeetPlaceList", it also writes
 * the city name and code into the saved location and sends the code to the server in the
 * background.
 */
package com.dralato.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.SelectCityAdapter;
import com.dralato.adapter.SelectCityAllCityAdapter;
import com.dralato.adapter.SelectThinkAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.city.CityModel;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.db.DBUtils;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.widget.LetterListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity implements IBaseView.InitUI, LetterListView.OnTouchingLetterChangedListener, SelectCityAdapter.onSelectCityItemOnclick, BizLocationImpSession.ReceiveLocationCallBack, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
    TextView.OnEditorActionListener{

	private GridView mCommonCityGridview, mHotCityGridview;// 常用城市Gridview,热门城市Gridview
	private LinearLayout llCommonCity;//
	private LetterListView mLetterListview;// 字母List
	private ListView mAllCityListView;// full of city list
	private TextView mLocationTextview;// 当前位置
	private Button mSelectLetter;// 选择字母
	/**
	 * Sort keys of the full city list, one per adapter row; adapter row i sits at list position i
	 * + 1 because the header view takes position 0.
	 */
	private List<String> allNameSorts;//
	/**
	 * Last list position reached by the letter bar or by search; the first and last letters step
	 * one row from it.
	 */
	private int listviewPosition;
	private ImageView mSearchImageView;//搜索图片
	private EditText etSearch;
	/**
	 * Value of the "model" intent extra; only "MeetPlaceList", compared ignoring case, changes
	 * what selectCity does.
	 */
	private String MODEL;
	private SelectCityAllCityAdapter mallCityAdapter;
	private String mLoginUserId;
	private BizUserServiceSession mBizUserServiceSession;
	
	private ListView lvThink ;
	private SelectThinkAdapter mSelectThinkAdapter ;
	private View viewThink ;
	@Override
	public void initUi() {		
		mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		mBizUserServiceSession = new BizUserServiceSession(mContext);
		View hearView = LayoutInflater.from(mContext).inflate(R.layout.select_city_list_hearview, null);
		mCommonCityGridview = (GridView) hearView.findViewById(R.id.commoncity_gridview);
		mHotCityGridview = (GridView) hearView.findViewById(R.id.hotcity_gridview);
		llCommonCity = (LinearLayout) hearView.findViewById(R.id.used_city_layout);
		// Divider shown or hidden together with the recent-cities block.
		View CommonCityView = hearView.findViewById(R.id.common_city_view);//1px横线
		mAllCityListView = (ListView) findViewById(R.id.all_citys);
		mSelectLetter = (Button) findViewById(R.id.select_letter);
		mLetterListview = (LetterListView) findViewById(R.id.search_city_letterlistview);
		mLocationTextview = (TextView) hearView.findViewById(R.id.search_city_location);

		mSearchImageView = (ImageView) findViewById(R.id.search_city_img);
		etSearch = (EditText) findViewById(R.id.search_city_edit);
		mLocationTextview.setOnClickListener(this);
		mLetterListview.setOnTouchingLetterChangedListener(this);
		
		mSearchImageView.setOnClickListener(this);
		//生成常用城市列表
		List<CityModel> commonCities = DBUtils.getSelectCityHistory();
		// Recent cities come from the history table; with none, both the block and its divider are
		// hidden.
		if(commonCities!= null && commonCities.size()!= 0){//如果有历史城市，显示，否则隐藏
			llCommonCity.setVisibility(View.VISIBLE);
			CommonCityView.setVisibility(View.VISIBLE);
			SelectCityAdapter sca = new SelectCityAdapter(commonCities, mContext);
			sca.setOnSelectCityItemOnclick(this);
			mCommonCityGridview.setAdapter(sca);
		}else{
			llCommonCity.setVisibility(View.GONE);
			CommonCityView.setVisibility(View.GONE);
		}
		
		// 生成热门城市列表
		List<CityModel> testData2 = new ArrayList<CityModel>(); 
		CityModel city = new CityModel();
		CityModel cm = new CityModel();
		cm.setCityName("天津市");
		testData2.add(cm);
		CityModel cm1 = new CityModel();
		cm1.setCityName("北京市");
		testData2.add(cm1);
		CityModel cm2 = new CityModel();
		cm2.setCityName("上海市");
		testData2.add(cm2);
		CityModel cm3 = new CityModel();
		cm3.setCityName("广州市");
		testData2.add(cm3);
		CityModel cm4 = new CityModel();
		cm4.setCityName("南京市");
		testData2.add(cm4);
		CityModel cm5 = new CityModel();
		cm5.setCityName("武汉市");
		testData2.add(cm5);
		SelectCityAdapter sca2 = new SelectCityAdapter(testData2, mContext);
		sca2.setOnSelectCityItemOnclick(this);
		mHotCityGridview.setAdapter(sca2);

		// 生成all citys
		allNameSorts = DBUtils.getAllCityNameSort();
		mallCityAdapter = new SelectCityAllCityAdapter(mContext, allNameSorts);
		mallCityAdapter.setOnSelectCityItemOnclick(this);
		// The header takes list position 0, which is why every jump below adds 1 to the sort-key
		// index.
		mAllCityListView.addHeaderView(hearView);		
		mAllCityListView.setAdapter(mallCityAdapter);
		
		etSearch.addTextChangedListener(this);
		etSearch.setOnEditorActionListener(this);
		lvThink = (ListView) findViewById(R.id.search_think);
		viewThink = findViewById(R.id.think_bkg);
		// The suggestion adapter starts empty and is refilled by afterTextChanged.
		mSelectThinkAdapter = new SelectThinkAdapter(mContext, new ArrayList<CityModel>());
		lvThink.setAdapter(mSelectThinkAdapter);
		lvThink.setOnItemClickListener(this);
		viewThink.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the only event this screen handles is
		// EVENT_FINISH.
		EventBus.getDefault().register(this);
		showContentView(R.layout.select_city, this);
		setTitleVisiable(View.VISIBLE);
		setTitleText(R.string.select_city);
		// Location results arrive through callReveiveLocation, which fills the header's location
		// text.
		startLocationWithDialog(this);
		MODEL = getIntent().getStringExtra("model");
	}

	/**
	 * 字母按钮
	 */
	@Override
	public void onTouchingLetterChanged(String s, boolean isFirst,boolean isLast) {
		mSelectLetter.setVisibility(View.VISIBLE);
		mSelectLetter.setText(s);
		// Finds the first sort key equal to the touched letter, ignoring case; if none matches,
		// listviewPosition keeps its previous value.
		for (int i = 0; i < allNameSorts.size(); i++) {
			if (allNameSorts.get(i).equalsIgnoreCase(s)) {
				mAllCityListView.setSelection(i + 1);
				listviewPosition = i+1;
				break;
			}
		}
		// The first and last letters step one row past the match: from position 4, the first
		// letter moves to 3 and the last to 5, and the first letter never goes below 0.
		if(isFirst){
			listviewPosition = listviewPosition>0?listviewPosition-1:0;
			mAllCityListView.setSelection(listviewPosition);
		}else if(isLast){
			listviewPosition = listviewPosition<allNameSorts.size()?listviewPosition+1:allNameSorts.size()-1;
			mAllCityListView.setSelection(listviewPosition);
		}
	}

	@Override
	public void onTouchLetterUp() {
		// The letter bubble stays up for one second after the finger lifts, then DISMISS_LETTER
		// hides it.
		mHandler.sendEmptyMessageDelayed(DISMISS_LETTER,1000);
	}

	/**
	 * 注册handler
	 */
	private final int DISMISS_LETTER = 0x001;
	/**
	 * Built while the activity is constructed on the main thread, so its messages run on the main
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_LETTER:
				mSelectLetter.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 点击城市
	 */
	@Override
	public void onCitySelected(String city) {
		selectCity(city);
	}
	/**
	 * 当前城市定位
	 */
	@Override
	public void callReveiveLocation(LocationBean locationBean) {
		if(locationBean != null){
			mLocationTextview.setText(locationBean.getCityName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_city_img:
			// Hides the keyboard, then searches with the current text, the same steps
			// onEditorAction takes.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); 
			String editString = etSearch.getText().toString();
			select(editString);
			break;
		case R.id.think_bkg:
			// Tapping the background view behind the suggestions closes them without choosing a
			// city.
			lvThink.setVisibility(View.GONE);
			viewThink.setVisibility(View.GONE);
			break;
		case R.id.search_city_location://当前城市
			// Picks whatever the location text shows, which is the located city once
			// callReveiveLocation has run.
			selectCity(mLocationTextview.getText().toString());
			break;
		default:
			break;
		}
	}
	/**
	 * 选择城市
	 * @param city
	 */
	private void selectCity(String city){
		// Both branches return the city with result code 2; only the second also updates the saved
		// location and the server.
		if("MeetPlaceList".equalsIgnoreCase(MODEL)){
			Intent intent = new Intent();
			intent.putExtra("city", city);
			setResult(2, intent);
		}else{
			Intent data = new Intent();
			data.putExtra("city", city);
			setResult(2, data);
			// A LocationBean must already be saved under "locationbean", or the setCityName call
			// throws.
			LocationBean lb =  (LocationBean) SharedPreferenceUtils.getObject(this, "locationbean");
			lb.setCityName(city);
			String code = DBUtils.getCodeByCityName(city);
			lb.setCode(code);
			SharedPreferenceUtils.saveObjectByKey(this, "locationbean", lb);
			// The city code from the database is sent to the server without waiting for or
			// checking the reply.
			saveUserCityCode(code);
		}	
		// Every choice is added to the history that fills the recent-cities block next time.
		DBUtils.insertSelectCityForHistory(city);
		finish();
	}
	/**
	 * 点击搜索重定位listview
	 * @param value 要搜索的字符串
	 */
	private void select(String value) {
		//字母定位
		for (int i = 0; i < allNameSorts.size(); i++) {
			// Input equal to a sort key, such as the letter "b", jumps straight to that letter's
			// section and skips the database search.
			if (value.equalsIgnoreCase(allNameSorts.get(i))) {
				mAllCityListView.setSelection(i + 1);
				listviewPosition = i+1;
				return;
			}
		}
		
		// Otherwise only the first database match is used: the adapter marks it and the list jumps
		// to its letter section, while no match leaves the list where it is.
		List<CityModel> cities = DBUtils.search(value);
		if(cities != null && cities.size() != 0){
			mallCityAdapter.setSearchCity(cities.get(0));
			mallCityAdapter.notifyDataSetChanged();
			ListViewChange(cities.get(0).getNameSort());
		}
	}
	private void ListViewChange(String value) {
		for (int i = 0; i < allNameSorts.size(); i++) {
			if (value.equalsIgnoreCase(allNameSorts.get(i))) {
				mAllCityListView.setSelection(i + 1);
				listviewPosition = i+1;
				break;
			}
		}
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if(event.getEventType() == YYEvent.EVENT_FINISH){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {//搜索条件改变
		// Each change either hides the suggestions when the box is empty or runs a database search
		// and replaces all suggestions with its results.
		if(TextUtils.isEmpty(s.toString())){
			lvThink.setVisibility(View.GONE);
			viewThink.setVisibility(View.GONE);
		}else{
			List<CityModel> list = DBUtils.search(s.toString());
			lvThink.setVisibility(View.VISIBLE);
			viewThink.setVisibility(View.VISIBLE);
			mSelectThinkAdapter.removeAll();
			mSelectThinkAdapter.addAll(list);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The suggestion list has no header, so position indexes the suggestion adapter directly.
		selectCity(mSelectThinkAdapter.getItem(position).getCityName());
	}
	/**
	 * 保存当前位置的城市编码
	 * @param code 城市编码
	 */
	private void saveUserCityCode(final String code){
		AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			 
			@Override
			public RspStringEntity run() {
				// Sends the code with the signed-in user id read in initUi; finishedCallback
				// ignores the reply.
				return mBizUserServiceSession.saveUserCityCode(code, mLoginUserId);
			}
			
			@Override
			public void finishedCallback(RspStringEntity t) {
			}
		};
		AsynTaskExcutor.executeTask(runnable);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			lvThink.setVisibility(View.GONE);
			viewThink.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); 
			String editString = etSearch.getText().toString();
			select(editString);
		}
		// Returning true consumes every editor action, not just search, so default handling of the
		// other actions does not run.
		return true;
	}
}
