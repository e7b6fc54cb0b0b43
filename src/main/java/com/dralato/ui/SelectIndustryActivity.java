/*
 * Lists every profession, fetched once in a single page, and lets the user mark one; the row
 * matching the "currentProfessionId" extra starts marked through the adapter. Tapping a row moves
 * the mark and remembers that profession. finish always returns RESULT_OK with the remembered
 * profession under SELECT_PROFESSION, which is null if no row was tapped.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.dralato.R;
import com.dralato.adapter.SelectIndustryAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.user.Profession;
import com.dralato.bean.user.RspGetProfessionList;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业
 * 
 */
public class SelectIndustryActivity extends BaseActivity implements IBaseView.InitUI, AdapterView.OnItemClickListener {
	/**
	 * Extra key under which the chosen Profession is returned.
	 */
	public static final String SELECT_PROFESSION = "select_profession";
	private PullToRefreshListView mSelectIndustryListview;
	private List<Profession> mProfessions = new ArrayList<Profession>();
	private SelectIndustryAdapter mAdapter;
	private Profession mSelectProfession;

	private BizUserServiceSession mBizUserServiceSession;

	private String currentProfessionId;

	@Override
	public void initUi() {
		currentProfessionId = getIntent().getStringExtra("currentProfessionId");
		mSelectIndustryListview = (PullToRefreshListView) findViewById(R.id.si_listview);
		// Pull-to-refresh is turned off; the list is loaded only once, from initUi.
		mSelectIndustryListview.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new SelectIndustryAdapter(this, mProfessions, currentProfessionId);
		mSelectIndustryListview.setAdapter(mAdapter);
		mSelectIndustryListview.setOnItemClickListener(this);
		mBizUserServiceSession = new BizUserServiceSession(this);
		getProfessionList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.select_industry);
		showContentView(R.layout.select_industry_activity, this);
	}

	@Override
	public void finish() {
		// Because finish itself is overridden, every call to it, from this class or elsewhere,
		// sends the result.
		Intent data = new Intent();
		data.putExtra(SELECT_PROFESSION, mSelectProfession);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Profession pf = mProfessions.get(position);
		// The adapter's marked id and mSelectProfession are updated together, and
		// notifyDataSetChanged redraws the mark.
		mAdapter.setCurrentProfessionId(pf.getId());
		mAdapter.notifyDataSetChanged();
		mSelectProfession = mProfessions.get(position);
	}

	/**
	 * 得到职业列表（全部）
	 */
	private void getProfessionList() {
		showLoadingDialog();
		AsynTaskExcutor.AsynTaskRunnable<RspGetProfessionList> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspGetProfessionList>() {

			@Override
			public RspGetProfessionList run() {
				// Page 1 with a page size of Integer.MAX_VALUE asks for every profession in one
				// request.
				return mBizUserServiceSession.getProfessionList(1, Integer.MAX_VALUE);
			}

			@Override
			public void finishedCallback(RspGetProfessionList t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					// Results go into the same list the adapter was built with, so
					// notifyDataSetChanged is enough to show them.
					mProfessions.addAll(t.getResult().getList());
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		AsynTaskExcutor.executeTask(runnable);
	}
}
