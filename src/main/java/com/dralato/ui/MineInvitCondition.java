/*
 * Lets the logged-in user view and edit invitation requirements in four groups: gender, age,
 * education and assets. initTabRequire binds one toggle button per choice and routes every toggle
 * to onCheckedChanged, which keeps each group's checked state and its id map (sexMap, ageMap,
 * eduMap, AssetsMap) in step. getInviteRequirement then fetches the user's saved ids on an
 * AsynTaskExcutor task and checks the matching toggles; those setChecked calls reach the maps
 * through the same listener as a tap. Tapping the confirm text joins every mapped id into one
 * semicolon-separated string, posts it in a second task, and closes the screen once the reply
 * passes responseFiter. An EVENT_FINISH event on EventBus also closes it.
 */
package com.dralato.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RequirementsBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.requirement.RspGetInviteRequirementList;
import com.dralato.biz.session.BizRequirementServiceSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 邀约筛选条件
 */
public class MineInvitCondition extends BaseActivity implements IBaseView.InitUI,View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	public static final String FILTER_RESULT="filter_result";
	private RelativeLayout relResources;
	/**
	 * Collapsible section containers, each shown or hidden by showViewOrNot when its header text
	 * is tapped.
	 */
	private LinearLayout linTips,LinResource,linGender,linAge,linDegree;
	private TextView tvGender,tvAge,tvDegree,tvResource;
	/**
	 * Arrow icons beside the section headers, swapped between down and up as their section is
	 * hidden or shown.
	 */
	private ImageView ivGenderArrow,ivAgeArrow,ivDegreeArrow,ivResourceArrow;

	private TextView authenNextTxt;

	private ArrayList<View> sexTxts=new ArrayList<>();
	private ArrayList<View> ageTxts=new ArrayList<>();
	private ArrayList<View> educateTxts=new ArrayList<>();
	private ArrayList<View> houseTxts=new ArrayList<>();

	/**
	 * One buffer per group; getPublishParam empties and refills each on every call, then joins
	 * them in the order gender, age, education, assets.
	 */
	private StringBuilder demandSex=new StringBuilder();
	private StringBuilder demandAge=new StringBuilder();
	private StringBuilder demanEducation=new StringBuilder();
	private StringBuilder demanAssets=new StringBuilder();

	/**
	 * Selected requirement ids per group, each stored with the id as both key and value, so a
	 * repeated put leaves one entry and remove needs only the id. Only onCheckedChanged changes
	 * these maps and only getPublishParam reads them.
	 */
	private HashMap<String,String> sexMap = new HashMap<>();
	private HashMap<String,String> ageMap = new HashMap<>();
	private HashMap<String,String> eduMap = new HashMap<>();
	private HashMap<String,String> AssetsMap=new HashMap<>();

	/**
	 * Created in initUi; both background tasks read them in run(), so they must exist before
	 * either task starts.
	 */
	private BizRequirementServiceSession mRequirementServiceSession;
	private BizUserServiceSession mUserServiceSession;
	/**
	 * Bound in initTabRequire, where each toggle is given this activity as its
	 * OnCheckedChangeListener; setSexItemTxtbg and onCheckedChanged both need them non-null.
	 */
	private ToggleButton toggleFemale;
	private ToggleButton toggleMale;
	private ToggleButton toggleHasHouse;
	private ToggleButton toggleHasCar;
	private ToggleButton toggleGenderNone;
	private ToggleButton toggleAgeUnder18;
	private ToggleButton toggleAge18_25;
	private ToggleButton toggleAge25_40;
	private ToggleButton toggleAge40_60;
	private ToggleButton toggleAgeAbove60;
	private ToggleButton toggleAgeNone;
	private ToggleButton toggleEduNone;
	private ToggleButton toggleEduSenior;
	private ToggleButton toggleEduSuoShi;
	private ToggleButton toggleEduBoShi;
	private ToggleButton toggleEduDaZuan;
	private ToggleButton toggleEduBenKe;
	private ToggleButton toggleResNone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		showContentView(R.layout.activity_invit_condition, this);
		setTitleText(R.string.mine_tiaojian);
	}

	@Override
	public void initUi() {
		// Sessions are created before initTabRequire and the fetch, since the fetch's run() uses
		// both; the toggles bound by initTabRequire must exist before its result is applied.
		mRequirementServiceSession = new BizRequirementServiceSession(mContext);
		mUserServiceSession = new BizUserServiceSession(mContext);
		initTabRequire();
		getInviteRequirement();
	}

	/**
	 * 获取邀约条件
	 */
	private void getInviteRequirement(){
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetInviteRequirementList>() {
			@Override
			public RspGetInviteRequirementList run() {
				RspGetInviteRequirementList rspEntity=null;
				// Any exception here, including a failure while reading the login user, is caught
				// and leaves rspEntity null, and that null is what finishedCallback is given.
				try {
					String userid= mUserServiceSession.getLoginUesr().getUserId();
					rspEntity = mRequirementServiceSession.getInviteRequirement(userid);
				}catch(Exception e){
				}
				return rspEntity;
			}
			@Override
			public void finishedCallback(RspGetInviteRequirementList t) {
				dismissLoadingDialog();
				// The returned list is applied only when responseFiter returns false for this
				// response.
				if (!responseFiter(t)) {
					initRequire(t.getResult().getList());
				}
			}
		});
	}

	/**
	 * Applies the fetched list to the toggles; the maps fill through the checked-change listener,
	 * not here.
	 */
	private void initRequire(List<RequirementsBean> requires){
		setSexItemTxtbg(requires);
	}

	/**
	 * 设置单选
	 */
	private void setSexItemTxtbg(List<RequirementsBean> requires) {

		for (int i = 0; i < requires.size(); i++) {
			RequirementsBean requireBean = requires.get(i);
			String id = requireBean.getRequirementId();
			// The gender branches also uncheck the other gender toggle and toggleGenderNone,
			// matching the single choice onCheckedChanged enforces for gender.
			if("f076f3d1-bdda-4a2f-ab34-9256d6a7804b".equals(id)){
				toggleMale.setChecked(true);
				toggleFemale.setChecked(false);
				toggleGenderNone.setChecked(false);
			}else if ("b86454f4-c186-42c8-8ea8-d82b26127cc7".equals(id)){
				toggleFemale.setChecked(true);
				toggleMale.setChecked(false);
				toggleGenderNone.setChecked(false);
			}else if ("76d65178-739e-420b-8486-d9cf2cd0119e".equals(id)){
				toggleHasHouse.setChecked(true);
				toggleResNone.setChecked(false);
			}else if ("178f3c85-abde-4a8d-a90d-57a21e43c88a".equals(id)){
				toggleHasCar.setChecked(true);
				toggleResNone.setChecked(false);
			}else if ("b3eecfa3-4b5a-46c1-9b7a-0f50cd542426".equals(id)){
				toggleAgeUnder18.setChecked(true);
			}else if ("1ef62c07-037b-45ef-9d37-59526458c41b".equals(id)){
				toggleAge18_25.setChecked(true);
				toggleAgeNone.setChecked(false);
			}else if ("fede112e-9598-425e-8545-c2f7871a0a4e".equals(id)){
				toggleAge25_40.setChecked(true);
				toggleAgeNone.setChecked(false);
			}else if ("36590ea1-f872-4e4d-a26c-b10b5c82fb0a".equals(id)){
				toggleAge40_60.setChecked(true);
				toggleAgeNone.setChecked(false);
			}else if ("1d50b7f3-e8d7-4179-9b78-a2738e1b88dd".equals(id)){
				toggleAgeAbove60.setChecked(true);
				toggleAgeNone.setChecked(false);
			}else if ("2a62d11d-0b17-49a4-8d2b-c3fdec4b275b".equals(id)){
				toggleEduSenior.setChecked(true);
				toggleEduNone.setChecked(false);
			}else if ("b5aab2ae-1b46-4689-9b23-d81cb20e5ae3".equals(id)){
				toggleEduDaZuan.setChecked(true);
				toggleEduNone.setChecked(false);
			}else if ("b53590c2-ab06-4d49-bade-5689f55f27ff".equals(id)){
				toggleEduBenKe.setChecked(true);
				toggleEduNone.setChecked(false);
			}else if ("0ebe3885-d40d-46e4-8c56-2715f2ead801".equals(id)){
				toggleEduSuoShi.setChecked(true);
				toggleEduNone.setChecked(false);
			}else if ("b6fd831c-8c0b-4a11-8201-e899b8160cf9".equals(id)){
				toggleEduBoShi.setChecked(true);
				toggleEduNone.setChecked(false);
			}
		}
	}

	/**
	 * 保存邀约条件
	 */
	private void saveInviteRequirement(){
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rspEntity=null;
				try {
					String userid= mUserServiceSession.getLoginUesr().getUserId();
					rspEntity = mRequirementServiceSession.saveInviteRequirement(getPublishParam(),userid);
				}catch(Exception e){
				}
				return rspEntity;
			}
			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					// Closing only after success keeps the user on this screen with the selections
					// intact when the save is rejected.
					BaseToast.showCenterToast("保存成功", Toast.LENGTH_LONG);
					finish();
				}
			}
		});
	}


	/**
	 * Binds every view of the form and wires the listeners. Each ToggleButton goes to
	 * onCheckedChanged; the four section headers, the confirm text and relResources go to onClick.
	 * Must run before any setChecked in this class, since the toggle fields stay null until
	 * assigned here.
	 */
	public void initTabRequire() {
		linTips=(LinearLayout)findViewById(R.id.publish_tabrequire_lin_tips);
		// The tips row is hidden for this screen.
		linTips.setVisibility(View.GONE);

		linGender=(LinearLayout)findViewById(R.id.publish_tab_require_lin_gender);
		linAge=(LinearLayout)findViewById(R.id.publish_tab_require_lin_age);
		linDegree=(LinearLayout)findViewById(R.id.publish_tab_require_lin_degree);
		LinResource=(LinearLayout)findViewById(R.id.publish_tab_require_lin_resource);

		ivGenderArrow=(ImageView)findViewById(R.id.publish_tabrequire_iv_gender_arrow);
		ivAgeArrow=(ImageView)findViewById(R.id.publish_tabrequire_iv_age_arrow);
		ivDegreeArrow=(ImageView)findViewById(R.id.publish_tabrequire_iv_degree_arrow);
		ivResourceArrow=(ImageView)findViewById(R.id.publish_tabrequire_iv_resource_arrow);

		tvGender=(TextView)findViewById(R.id.publish_tabrequire_tv_gender);
		tvAge=(TextView)findViewById(R.id.publish_tabrequire_tv_age);
		tvDegree=(TextView)findViewById(R.id.publish_tabrequire_tv_degree);
		tvResource=(TextView)findViewById(R.id.publish_tabrequire_tv_resource);

		tvGender.setOnClickListener(this);
		tvAge.setOnClickListener(this);
		tvDegree.setOnClickListener(this);
		tvResource.setOnClickListener(this);

		// Within each group, the toggles are also collected into a list, in the order they are
		// added here.
		toggleFemale = (ToggleButton)findViewById(R.id.publishrequireitemnv_txt);
		toggleMale = (ToggleButton)findViewById(R.id.publishrequireitemnan_txt);
		toggleGenderNone = (ToggleButton)findViewById(R.id.publishrequireitemsexall_txt);
		sexTxts.add(toggleFemale);
		sexTxts.add(toggleMale);
		sexTxts.add(toggleGenderNone);
		toggleFemale.setOnCheckedChangeListener(this);
		toggleMale.setOnCheckedChangeListener(this);
		toggleGenderNone.setOnCheckedChangeListener(this);

		toggleAgeUnder18 = (ToggleButton)findViewById(R.id.publishrequireitemageone_txt);
		toggleAge18_25 = (ToggleButton)findViewById(R.id.publishrequireitemagetwo_txt);
		toggleAge25_40 = (ToggleButton)findViewById(R.id.publishrequireitemagethree_txt);
		toggleAge40_60 = (ToggleButton)findViewById(R.id.publishrequireitemagefour_txt);
		toggleAgeAbove60 = (ToggleButton)findViewById(R.id.publishrequireitemagefive_txt);
		toggleAgeNone = (ToggleButton)findViewById(R.id.publishrequireitemageall_txt);

		ageTxts.add(toggleAgeUnder18);
		ageTxts.add(toggleAge18_25);
		ageTxts.add(toggleAge25_40);
		ageTxts.add(toggleAge40_60);
		ageTxts.add(toggleAgeAbove60);
		ageTxts.add(toggleAgeNone);
		toggleAgeUnder18.setOnCheckedChangeListener(this);
		toggleAge18_25.setOnCheckedChangeListener(this);
		toggleAge25_40.setOnCheckedChangeListener(this);
		toggleAge40_60.setOnCheckedChangeListener(this);
		toggleAgeAbove60.setOnCheckedChangeListener(this);
		toggleAgeNone.setOnCheckedChangeListener(this);

		toggleEduSenior = (ToggleButton)findViewById(R.id.publishrequireitemxulione_txt);
		toggleEduDaZuan = (ToggleButton)findViewById(R.id.publishrequireitemxulitwo_txt);
		toggleEduBenKe = (ToggleButton)findViewById(R.id.publishrequireitemxulithree_txt);
		toggleEduSuoShi = (ToggleButton)findViewById(R.id.publishrequireitemxulifour_txt);
		toggleEduBoShi = (ToggleButton)findViewById(R.id.publishrequireitemxulifive_txt);
		toggleEduNone = (ToggleButton)findViewById(R.id.publishrequireitemxuliall_txt);

		educateTxts.add(toggleEduSenior);
		educateTxts.add(toggleEduDaZuan);
		educateTxts.add(toggleEduBenKe);
		educateTxts.add(toggleEduSuoShi);
		educateTxts.add(toggleEduBoShi);
		educateTxts.add(toggleEduNone);
		toggleEduSenior.setOnCheckedChangeListener(this);
		toggleEduDaZuan.setOnCheckedChangeListener(this);
		toggleEduBenKe.setOnCheckedChangeListener(this);
		toggleEduSuoShi.setOnCheckedChangeListener(this);
		toggleEduBoShi.setOnCheckedChangeListener(this);
		toggleEduNone.setOnCheckedChangeListener(this);

		toggleHasHouse = (ToggleButton)findViewById(R.id.publishrequireitemcheone_txt);
		toggleHasCar = (ToggleButton)findViewById(R.id.publishrequireitechetwo_txt);
		toggleResNone = (ToggleButton)findViewById(R.id.publishrequireitemcheall_txt);

		houseTxts.add(toggleHasHouse);
		houseTxts.add(toggleHasCar);
		houseTxts.add(toggleResNone);
		toggleHasHouse.setOnCheckedChangeListener(this);
		toggleHasCar.setOnCheckedChangeListener(this);
		toggleResNone.setOnCheckedChangeListener(this);

		authenNextTxt=(TextView)findViewById(R.id.publish_require_next_txt);
		// The confirm text is relabelled with R.string.ok and saves when tapped.
		authenNextTxt.setText(R.string.ok);
		authenNextTxt.setOnClickListener(this);
		relResources = (RelativeLayout)findViewById(R.id.publish_tabrequire_rel_resources);
		relResources.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.publish_tabrequire_tv_gender:
				showViewOrNot(linGender,ivGenderArrow);
				break;
			case R.id.publish_tabrequire_tv_age:
				showViewOrNot(linAge,ivAgeArrow);
				break;
			case R.id.publish_tabrequire_tv_degree:
				showViewOrNot(linDegree,ivDegreeArrow);
				break;
			case R.id.publish_tabrequire_tv_resource:
				showViewOrNot(LinResource,ivResourceArrow);
				break;
			case R.id.publish_require_next_txt://保存邀约条件
				saveInviteRequirement();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the single parameter sent by saveInviteRequirement: every id from each map followed
	 * by ";", groups joined gender, age, education, assets, and the final ";" removed. Example:
	 * sexMap holds A and ageMap holds B and C, giving "A;" + "B;C;" = "A;B;C;", trimmed to
	 * "A;B;C". With all four maps empty the result is the empty string. Order within a group
	 * follows HashMap iteration, which is unspecified.
	 */
	private String getPublishParam() {
		StringBuilder deman = new StringBuilder();
		// start each build from empty buffers so repeated saves don't duplicate ids
		demandSex.setLength(0);
		demandAge.setLength(0);
		demanEducation.setLength(0);
		demanAssets.setLength(0);
		for (Iterator<String> it = sexMap.keySet().iterator(); it.hasNext();) {
			String key=it.next();
			String id = sexMap.get(key);
			demandSex.append(id).append(";");
		}
		for (Iterator<String> it = ageMap.keySet().iterator(); it.hasNext();) {
			String key=it.next();
			String id = ageMap.get(key);
			demandAge.append(id).append(";");
		}

		for (Iterator<String> it = eduMap.keySet().iterator(); it.hasNext();) {
			String key=it.next();
			String id = eduMap.get(key);
			demanEducation.append(id).append(";");
		}

		for (Iterator<String> it = AssetsMap.keySet().iterator(); it.hasNext();) {
			String key=it.next();
			String id = AssetsMap.get(key);
			demanAssets.append(id).append(";");
		}
		// The StringBuilder buffers are appended in this fixed order, so the group order in the
		// output does not depend on map contents.
		deman.append(demandSex).append(demandAge).append(demanEducation).append(demanAssets);
		String strDemand = deman.toString();
		// Only the last separator is cut, so interior separators between groups stay in place.
		if(!TextUtils.isEmpty(strDemand)){
			int index = strDemand.lastIndexOf(";");
			if(index > 0){
				strDemand = strDemand.substring(0,index);
			}
		}
		return strDemand;
	}

	/**
	 * View.isShown is true only when the view and all its ancestors are visible, so any section
	 * not currently on screen is made visible with the up arrow, and a shown one is hidden with
	 * the down arrow.
	 */
	private void showViewOrNot(View view,ImageView iv){
		boolean isShown=view.isShown();
		if(isShown){
			view.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.icon_arrow_down_dark);
		}else{
			view.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_arrow_up_dark);
		}
	}

	public void setItemTxtbg(ArrayList<TextView> txts,View v){
		if(txts==null||txts.size()==0){
			return;
		}
		for(int i=0;i<txts.size();i++){
			if(txts.get(i)==v){
				txts.get(i).setBackgroundResource(R.drawable.publishactionitembg_checked);
			}else{
				txts.get(i).setBackgroundResource(R.drawable.publishactionitembg_normal);
			}
		}
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps the bus from holding this activity once it is
		// torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()){
			// "None" for gender keeps sexMap empty whichever way it is set, so getPublishParam
			// sends no gender id; the toggle itself just keeps the new state.
			case R.id.publishrequireitemsexall_txt:
				sexMap.clear();
				toggleMale.setChecked(false);
				toggleFemale.setChecked(false);
				if(isChecked){
					toggleGenderNone.setChecked(true);
				}else {
					toggleGenderNone.setChecked(false);
				}
				break;
			case R.id.publishrequireitemnan_txt:
				// sexMap is cleared before the put, so only this one gender id can remain.
				sexMap.clear();
				toggleFemale.setChecked(false);
				toggleGenderNone.setChecked(false);
				if(isChecked){
				   toggleMale.setChecked(true);
					sexMap.put("f076f3d1-bdda-4a2f-ab34-9256d6a7804b","f076f3d1-bdda-4a2f-ab34-9256d6a7804b");
				}else {
					sexMap.remove("f076f3d1-bdda-4a2f-ab34-9256d6a7804b");
					toggleMale.setChecked(false);
				}
				break;
			case R.id.publishrequireitemnv_txt:
				sexMap.clear();
				toggleMale.setChecked(false);
				toggleGenderNone.setChecked(false);
				if(isChecked){
					toggleFemale.setChecked(true);
					sexMap.put("b86454f4-c186-42c8-8ea8-d82b26127cc7","b86454f4-c186-42c8-8ea8-d82b26127cc7");
				}else {
					sexMap.remove("b86454f4-c186-42c8-8ea8-d82b26127cc7");
					toggleFemale.setChecked(false);
				}
				break;
			case R.id.publishrequireitemageall_txt:
				// As with gender, the age "none" toggle leaves ageMap empty and unchecks every age
				// range.
				ageMap.clear();
				toggleAge18_25.setChecked(false);
				toggleAgeUnder18.setChecked(false);
				toggleAge25_40.setChecked(false);
				toggleAge40_60.setChecked(false);
				toggleAgeAbove60.setChecked(false);

				if(isChecked){
					toggleAgeNone.setChecked(true);
				}else {
					toggleAgeNone.setChecked(false);
				}
				break;

			case R.id.publishrequireitemageone_txt:
				// Any age range turns off the age "none" toggle first; the ranges themselves do
				// not exclude each other.
				toggleAgeNone.setChecked(false);
				if(isChecked){
					toggleAgeUnder18.setChecked(true);
					ageMap.put("b3eecfa3-4b5a-46c1-9b7a-0f50cd542426","b3eecfa3-4b5a-46c1-9b7a-0f50cd542426");
				}else {
					toggleAgeUnder18.setChecked(false);
					ageMap.remove("b3eecfa3-4b5a-46c1-9b7a-0f50cd542426");
				}
				break;
			case R.id.publishrequireitemagetwo_txt:
				toggleAgeNone.setChecked(false);
				if(isChecked){
					toggleAge18_25.setChecked(true);
					ageMap.put("1ef62c07-037b-45ef-9d37-59526458c41b","1ef62c07-037b-45ef-9d37-59526458c41b");
				}else {
					toggleAge18_25.setChecked(false);
					ageMap.remove("1ef62c07-037b-45ef-9d37-59526458c41b");
				}
				break;
			case R.id.publishrequireitemagethree_txt:
				toggleAgeNone.setChecked(false);
				if(isChecked){
					toggleAge25_40.setChecked(true);
					ageMap.put("fede112e-9598-425e-8545-c2f7871a0a4e","fede112e-9598-425e-8545-c2f7871a0a4e");
				}else {
					toggleAge25_40.setChecked(false);
					ageMap.remove("fede112e-9598-425e-8545-c2f7871a0a4e");
				}
				break;
			case R.id.publishrequireitemagefour_txt:
				toggleAgeNone.setChecked(false);
				if(isChecked){
					toggleAge40_60.setChecked(true);
					ageMap.put("36590ea1-f872-4e4d-a26c-b10b5c82fb0a","36590ea1-f872-4e4d-a26c-b10b5c82fb0a");
				}else {
					toggleAge40_60.setChecked(false);
					ageMap.remove("36590ea1-f872-4e4d-a26c-b10b5c82fb0a");
				}
				break;
			case R.id.publishrequireitemagefive_txt:
				toggleAgeNone.setChecked(false);
				if(isChecked){
					toggleAgeAbove60.setChecked(true);
					ageMap.put("1d50b7f3-e8d7-4179-9b78-a2738e1b88dd","1d50b7f3-e8d7-4179-9b78-a2738e1b88dd");
				}else {
					toggleAgeAbove60.setChecked(false);
					ageMap.remove("1d50b7f3-e8d7-4179-9b78-a2738e1b88dd");
				}
				break;

			case R.id.publishrequireitemxuliall_txt:
				// The education "none" toggle leaves eduMap empty and unchecks all five education
				// options.
				eduMap.clear();
				toggleEduSenior.setChecked(false);
				toggleEduDaZuan.setChecked(false);
				toggleEduBenKe.setChecked(false);
				toggleEduSuoShi.setChecked(false);
				toggleEduBoShi.setChecked(false);
				if(isChecked){
					toggleEduNone.setChecked(true);
				}else {
					toggleEduNone.setChecked(false);
				}
				break;
			case R.id.publishrequireitemxulione_txt:
				// Education options are multi-select; each one adds or removes only its own id.
				toggleEduNone.setChecked(false);
				if(isChecked){
					toggleEduSenior.setChecked(true);
					eduMap.put("2a62d11d-0b17-49a4-8d2b-c3fdec4b275b","2a62d11d-0b17-49a4-8d2b-c3fdec4b275b");
				}else {
					toggleEduSenior.setChecked(false);
					eduMap.remove("2a62d11d-0b17-49a4-8d2b-c3fdec4b275b");
				}
				break;
			case R.id.publishrequireitemxulitwo_txt:
				toggleEduNone.setChecked(false);
				if(isChecked){
					toggleEduDaZuan.setChecked(true);
					eduMap.put("b5aab2ae-1b46-4689-9b23-d81cb20e5ae3","b5aab2ae-1b46-4689-9b23-d81cb20e5ae3");
				}else {
					toggleEduDaZuan.setChecked(false);
					eduMap.remove("b5aab2ae-1b46-4689-9b23-d81cb20e5ae3");
				}
				break;
			case R.id.publishrequireitemxulithree_txt:
				toggleEduNone.setChecked(false);
				if(isChecked){
					toggleEduBenKe.setChecked(true);
					eduMap.put("b53590c2-ab06-4d49-bade-5689f55f27ff","b53590c2-ab06-4d49-bade-5689f55f27ff");
				}else {
					toggleEduBenKe.setChecked(false);
					eduMap.remove("b53590c2-ab06-4d49-bade-5689f55f27ff");
				}
				break;
			case R.id.publishrequireitemxulifour_txt:
				toggleEduNone.setChecked(false);
				if(isChecked){
					toggleEduSuoShi.setChecked(true);
					eduMap.put("0ebe3885-d40d-46e4-8c56-2715f2ead801","0ebe3885-d40d-46e4-8c56-2715f2ead801");
				}else {
					toggleEduSuoShi.setChecked(false);
					eduMap.remove("0ebe3885-d40d-46e4-8c56-2715f2ead801");
				}
				break;
			case R.id.publishrequireitemxulifive_txt:
				toggleEduNone.setChecked(false);
				if(isChecked){
					toggleEduBoShi.setChecked(true);
					eduMap.put("b6fd831c-8c0b-4a11-8201-e899b8160cf9","b6fd831c-8c0b-4a11-8201-e899b8160cf9");
				}else {
					toggleEduBoShi.setChecked(false);
					eduMap.remove("b6fd831c-8c0b-4a11-8201-e899b8160cf9");
				}
				break;
			case R.id.publishrequireitemcheall_txt:
				// The assets "none" toggle empties AssetsMap and unchecks both asset toggles.
				AssetsMap.clear();
				toggleHasCar.setChecked(false);
				toggleHasHouse.setChecked(false);
				if(isChecked){
					toggleResNone.setChecked(true);
				}else {
					toggleResNone.setChecked(false);
				}
				break;
			case R.id.publishrequireitemcheone_txt:
				// Both asset toggles may be checked together, each keeping only its own id in
				// AssetsMap.
				toggleResNone.setChecked(false);
				if(isChecked){
					toggleHasHouse.setChecked(true);
					AssetsMap.put("76d65178-739e-420b-8486-d9cf2cd0119e","76d65178-739e-420b-8486-d9cf2cd0119e");
				}else {
					toggleHasHouse.setChecked(false);
					AssetsMap.remove("76d65178-739e-420b-8486-d9cf2cd0119e");
				}
				break;
			case R.id.publishrequireitechetwo_txt:
				toggleResNone.setChecked(false);
				if(isChecked){
					toggleHasCar.setChecked(true);
					AssetsMap.put("178f3c85-abde-4a8d-a90d-57a21e43c88a","178f3c85-abde-4a8d-a90d-57a21e43c88a");
				}else {
					toggleHasCar.setChecked(false);
					AssetsMap.remove("178f3c85-abde-4a8d-a90d-57a21e43c88a");
				}
				break;
			// Buttons outside the four groups are not listened to here, so this branch changes
			// nothing.
			default:break;

		}
	}
}
