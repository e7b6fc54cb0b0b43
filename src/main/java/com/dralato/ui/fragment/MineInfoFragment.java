/*
 * Shows the fragment_mine_info layout with the title bar hidden. Its initUi callback is empty, so
 * the layout is displayed without any listeners or data.
 */
package com.dralato.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralato.R;
import com.dralato.ui.base.BaseFragment;
import com.dralato.ui.base.IBaseView;

public class MineInfoFragment extends BaseFragment implements IBaseView.InitUI {
	private RelativeLayout evaluateLay;
	@Override
	public void onCreateView(Bundle savedInstanceState) {
		setTitleVisiable(View.GONE);
		showContentView(R.layout.fragment_mine_info, this);
	}
	@Override
	public void initUi() {
	}

}
