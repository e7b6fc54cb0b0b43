/*
 * Lets the user pick industries of interest from a grid and hands the picks back to the calling
 * screen. initUi wires the views and starts a background load of every profession. The load's
 * callback preselects the professions whose ids arrived in the "interestedIndustryId" extra, then
 * fills the list shared with the adapter. The save button reads the selection from the adapter and
 * returns names and ids as two parallel string lists with result code 3.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.dralato.R;
import com.dralato.adapter.IndustryAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.user.Profession;
import com.dralato.bean.user.RspGetProfessionList;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;

import java.util.ArrayList;
import java.util.List;

public class InterestedIndustryActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener{

	private Button btnSave;
	private GridView gvIndustry;
	
	/**
	 * Both lists are handed to the adapter by reference, so filling them later and calling
	 * notifyDataSetChanged updates the grid without building a new adapter.
	 */
	private List<Profession> mProfessions = new ArrayList<Profession>();
	private List<Profession> mSelectIndustrys = new ArrayList<Profession>();
	private IndustryAdapter mAdapter;
	
	@Override
	public void initUi() {
		btnSave = (Button) findViewById(R.id.retrievepwd_commit);
		gvIndustry = (GridView) findViewById(R.id.industry_gridview);
		mAdapter = new IndustryAdapter(this, mSelectIndustrys, mProfessions);
		gvIndustry.setAdapter(mAdapter);
		
		btnSave.setOnClickListener(this);
		// The load is started only after mAdapter exists, because its callback calls
		// notifyDataSetChanged on it.
		getProfessionList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.interested_industry);
		showContentView(R.layout.activity_interested_industry, this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrievepwd_commit:
			// A null or empty selection only shows a toast, so the screen stays open and no result
			// is set.
			if (null == mAdapter.getmSelectIndustrys() || 0 == mAdapter.getmSelectIndustrys().size()) {
				BaseToast.showCenterToast("请选择感兴趣的行业", 2);
			} else {
				Intent data = new Intent();
				ArrayList<String> indName = new ArrayList<String>();
				ArrayList<String> indIds = new ArrayList<String>();
				// Names and ids are added in the same loop, so index i of "industry" always
				// matches index i of "industryIds".
				for (Profession pf : mAdapter.getmSelectIndustrys()) {
					indName.add(pf.getName());
					indIds.add(pf.getId());
				}
				data.putStringArrayListExtra("industry", indName);
				data.putStringArrayListExtra("industryIds", indIds);
				// Callers must check for result code 3 rather than RESULT_OK.
				setResult(3, data);
				finish();				
			}
			break;

		default:
			break;
		}
	}
	
	private void getProfessionList(){
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetProfessionList>() {
			@Override
			public RspGetProfessionList run() {
				BizUserServiceSession session = new BizUserServiceSession(mContext);
				// Page 1 with Integer.MAX_VALUE as the page size asks for the whole list in one
				// request.
				return session.getProfessionList(1, Integer.MAX_VALUE);
			}
			
			@Override
			public void finishedCallback(RspGetProfessionList t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					// Preselect the industries passed in as a ";"-separated id list
					String interestedIndustryId = getIntent().getStringExtra("interestedIndustryId");
					if (!TextUtils.isEmpty(interestedIndustryId)) {
						String[] induss = interestedIndustryId.split(";");
						// Each id is matched to the first profession with an equal id, and ids
						// with no match are skipped. For example, "3;7" preselects the professions
						// with ids 3 and 7, in that order.
						for (String str : induss) {
							for (Profession pf : t.getResult().getList()) {
								if (TextUtils.equals(str, pf.getId())) {
									mSelectIndustrys.add(pf);
									break;
								}
							}
						}
					}
					
					// The full list is appended after the preselection, so the adapter is notified
					// once with both lists filled.
					mProfessions.addAll(t.getResult().getList());
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
