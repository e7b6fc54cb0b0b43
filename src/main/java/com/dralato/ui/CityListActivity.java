/*
 * Shows a city list grouped by the first letter of each name's sort key, with a letter bar for
 * jumping between groups. Cities load from DBUtils on a worker thread and are sorted with a
 * CityModel comparator. listHandler then builds the adapter on the main thread. The adapter fills
 * alphaIndexer and sections, which the letter bar uses to scroll and to show a floating letter in
 * a WindowManager overlay. Choosing a city stores it through BizLocationImpSession. A location
 * result from the title-bar icon updates the title. Either one closes the screen.
 */
package com.dralato.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.adapter.YYBaseAdapter;
import com.dralato.bean.city.CityModel;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.db.DBUtils;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.widget.LetterListView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		 BizLocationImpSession.ReceiveLocationCallBack,IBaseView.InitUI{
	public static final String TAG = "CityListActivity";
	private ListView mCityListView;
	/** 右关浮层字母 */
	private LetterListView letterListView;
	private BaseAdapter mAdapter;
	/** 城市列表*/
	private List<CityModel> mCityModels;
	/** 悬浮框字母 */
	private TextView overlayTxt;
	private OverlayThread overlayThread;
	/** 右关浮层，存储的是按字母排序的position 用于点击跳转*/
	private HashMap<String, Integer> alphaIndexer;
	/**右关浮层，字母*/
	private String[] sections;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This placeholder title is replaced right away when a saved location exists.
		setTitleText("正在定位...");
		EventBus.getDefault().register(this);
		showContentView(R.layout.city_list,this);
		alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        // The overlay must exist before the letter bar can be touched, because
        // onTouchingLetterChanged writes into overlayTxt.
        initOverlay();
        LocationBean locationBean = mDbManager.getLocationBean();
        if(locationBean != null){
        	setTitleText(locationBean.getLocalAddr());
        }
		ImageView rightView = getRightView();
		rightView.setOnClickListener(mLocationListener);
		showRight(View.VISIBLE);
		rightView.setBackgroundResource(R.drawable.icon_lbs_pressed);
		// The worker thread below fills mCityModels and then signals listHandler, which dismisses
		// this dialog.
		showLoadingDialog("正在导入数据");
		  new Thread(new Runnable() {
			@Override
			public void run() {
				CityListActivity.this.mCityModels = DBUtils.getCityNames();
				// A new CityModel serves as the Comparator, so the sort order comes from
				// CityModel's compare method.
				Comparator<CityModel> util = new CityModel();
				Collections.sort(mCityModels,util);
				listHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Runs on the main thread. It only builds the adapter and attaches click handling once the
	 * worker thread has set mCityModels, so item clicks before then have no list to use.
	 */
	private Handler listHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			mAdapter = new ListAdapter(CityListActivity.this, mCityModels);
			mCityListView.setAdapter(mAdapter);
			mCityListView.setOnItemClickListener(CityListActivity.this);
		}
	};
	
	@Override
	public void initUi() {
		mCityListView = (ListView) findViewById(R.id.city_list);
		letterListView = (LetterListView) findViewById(R.id.cityLetterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}
	
	private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener{
		@Override
		public void onTouchingLetterChanged(String s,boolean isFirst,boolean isLast) {
			// Letters with no matching group are ignored.
			if(alphaIndexer.get(s) != null){
				int position = alphaIndexer.get(s);
				mCityListView.setSelection(position);
				// The position comes from alphaIndexer, which only holds group starts, so sections
				// has a name at that index.
				overlayTxt.setText(sections[position]);
				overlayTxt.setVisibility(View.VISIBLE);
				// Cancelling the pending hide restarts the 1.5 second delay on every letter
				// change, so the overlay stays up while the finger moves.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
		@Override
		public void onTouchLetterUp() {
			
		}
		
	}
	
	 private void initOverlay() {
		 overlayTxt = (TextView) mInflater.inflate(R.layout.overlay, null);
		 overlayTxt.setVisibility(View.INVISIBLE);
		 // The overlay can neither take focus nor be touched, so touches pass through to the list
		 // and letter bar beneath it.
		 WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
		            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
		            WindowManager.LayoutParams.TYPE_APPLICATION,
		            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		 WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 windowManager.addView(overlayTxt, lp);
	 }
	 
	
	private class ListAdapter extends YYBaseAdapter<CityModel>{
		public ListAdapter(Context context, List<CityModel> list){
			super(context, list);
			// Example: sort names A, A, B give alphaIndexer {A:0, B:2} and sections [A, null, B].
			// Index 0 is compared with " ", so the first item starts a group unless its sort name
			// is a single space.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				String currentStr = list.get(i).getNameSort();
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort()
						: " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(((CityModel)mItems.get(position)).getCityName());
			String currentStr = ((CityModel)mItems.get(position)).getNameSort();
			String previewStr;
			if((position - 1) >= 0){
				previewStr = ((CityModel)mItems.get(position - 1)).getNameSort();
			}else{
				previewStr = " ";
			}
			// This uses the same previous-item rule as the constructor, so headers appear only at
			// the positions recorded in alphaIndexer.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			/** 分组字母 */
			TextView alpha;
			/** 城市名称*/
			TextView name;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long arg3) {
		// The click position indexes mCityModels directly; the adapter was built from that same
		// list.
		CityModel cityModel = mCityModels.get(position);
		BizLocationImpSession locationImpSession = new BizLocationImpSession(mContext);
		locationImpSession.setSelectLocation(cityModel);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        // Removes the overlay before finishing. onDestroy only removes overlayTxt while it still
        // has a parent.
        windowManager.removeView(overlayTxt);  
		finish();
	}
	
	@Override
	public void callReveiveLocation(LocationBean locationBean) {
		// A null location keeps the screen open so the user can pick a city by hand.
		if(locationBean == null){
			BaseToast.showCenterToast("获取位置失败，请选择当前城市", Toast.LENGTH_SHORT);
		}else{
			setTitleText(locationBean.getLocalAddr());
			finish();
		}
	}

	private  class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlayTxt.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener mLocationListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			startLocationWithDialog(CityListActivity.this);
			
		}
	};
	
	@Override
	public void onEventMainThread(YYEvent event) {
		if(event.getEventType() == YYEvent.EVENT_FINISH){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (overlayTxt != null && overlayTxt.getParent() != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlayTxt);
		}
		super.onDestroy();
	}
	
	
}
