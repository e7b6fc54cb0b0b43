/*
 * Shows a pull-to-refresh list of bid-price rankings for the city code passed in the intent, ten
 * entries per page. initUi binds the adapter to mDatas and loads the first page. getBidPriceTop
 * fetches page pageNo in the background, appends the rows to mDatas and uses the reported total
 * size to decide whether pull-up paging stays on. Pulling down resets to page 1 and clears the
 * list, and pulling up fetches the next page. Tapping a row opens either the logged-in user's own
 * screen or the tapped user's info screen.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.dralato.R;
import com.dralato.adapter.BiddingRankingAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.BiddingRanking;
import com.dralato.bean.User;
import com.dralato.bean.invite.RspGetBidPriceTop;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.YYTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞价排行
 *
 * @ClassName: BiddingRankingActivity
 */
public class BiddingRankingActivity extends BaseActivity implements IBaseView.InitUI,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView listviewBidding;
    /**
     * The adapter is built on this same list, so changing it and then calling notifyDataSetChanged
     * updates the view.
     */
    private List<BiddingRanking> mDatas = new ArrayList<BiddingRanking>();
    private BiddingRankingAdapter mAdapter;
    private View view_foot;
    private final int pageSize = 10;
    /**
     * The next page to request, starting at 1. It advances only after a response shows more
     * entries remain.
     */
    private int pageNo = 1;
    private String cityCode = "";

    @Override
    public void initUi() {
        listviewBidding = (PullToRefreshListView) findViewById(R.id.bidding_listview);
        mAdapter = new BiddingRankingAdapter(mContext, mDatas);
        listviewBidding.setAdapter(mAdapter);
        cityCode = getIntent().getStringExtra("citycode");
        listviewBidding.setOnRefreshListener(this);
        view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
        view_foot.setVisibility(View.GONE);
        listviewBidding.setOnItemClickListener(this);
        // Pull-up paging starts off and is switched to BOTH only after a response reports more
        // entries.
        listviewBidding.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        showLoadingDialog();
        getBidPriceTop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_bidding_ranking, this);
        setTitleText(R.string.bidding_ranking);
    }

    private void getBidPriceTop() {
        AsynTaskExcutor.AsynTaskRunnable<RspGetBidPriceTop> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspGetBidPriceTop>() {
            @Override
            public RspGetBidPriceTop run() {
                return new BizInviteSession(BiddingRankingActivity.this).getBidPriceTop(cityCode, pageNo, pageSize);
            }

            @Override
            public void finishedCallback(RspGetBidPriceTop t) {
                // The refresh indicator and the dialog are cleared before the response check, so
                // they also stop when the request fails.
                listviewBidding.onRefreshComplete();
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    // With a total of 25, page 1 gives 25 > 10, so pageNo becomes 2 and mode
                    // becomes BOTH. Page 2 gives 25 > 20, so pageNo becomes 3. Page 3 gives 25 <=
                    // 30, so only pull-down remains.
                    if (t.getResult().getPageModel().getTotalSize() <= pageNo * pageSize) {
                        listviewBidding.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    } else {
                        pageNo++;
                        listviewBidding.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mDatas.addAll(t.getResult().getList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        AsynTaskExcutor.executeTask(runnable);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts from page 1 and empties the list first; otherwise the fetched rows would be
        // appended after the old ones.
        pageNo = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        showLoadingDialog();
        getBidPriceTop();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo was already advanced by the previous callback, so this fetches the following
        // page.
        showLoadingDialog();
        getBidPriceTop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is taken from the parent's adapter, which the click position indexes. Rows
        // without a user do nothing.
        BiddingRanking r = (BiddingRanking) parent.getAdapter().getItem(position);
        User user = r.getUser();
        if (user == null) {
            return;
        }
        // The logged-in user's own row opens MineActivity. Any other user opens UserInfoActivity
        // with the User and an empty "permission" extra.
        if (YYTools.IsLoginUser(user.getUserId(), mContext)) {
            Intent intent = new Intent(mContext, MineActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.putExtra("user", user);
            intent.putExtra("permission", "");
            startActivity(intent);
        }
    }
}
