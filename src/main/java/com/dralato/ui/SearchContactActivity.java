/*
 * Lists every contact that matches a keyword, sixteen per page, appending each page to one
 * adapter-backed list. The first query uses the "key_word" extra and starts from the empty list
 * made in the constructor; the search icon, keyboard action and pull refresh clear userResults and
 * reset currentPage to 1 before calling search(). Load-more calls search() alone and relies on the
 * previous callback having advanced currentPage. Each callback sets currentPage, pull-load and the
 * end-of-list footer from the server's total count.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.SearchContactAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.search.RspSearchUser;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        AdapterView.OnItemClickListener, YyOnListViewListener, TextView.OnEditorActionListener {
    private YyPullListView mResultListview;
    private LinearLayout mMoreContactTextView;
    private EditText etSearch;
    private ImageView ivSearch;
    private String searchString = "";
    private List<User> userResults;
    /**
     * pageNum is the page size sent to the server, not a page index; currentPage is the next page
     * to request.
     */
    private int pageNum = 16;
    private int currentPage = 1;
    private LinearLayout llResult, llNoResult;
    /**
     * Total match count from the last reply; together with pageNum and currentPage it decides
     * whether more pages remain.
     */
    private int MaxDateNum;

    private BizUserServiceSession mSession;
    private SearchContactAdapter mSearchContactAdapter;
    private View view_foot;

    public SearchContactActivity() {
        super();
        userResults = new ArrayList<>();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap on the last adapter position opens nothing; any other tap opens MineActivity for
        // the logged-in user and a profile page for others.
        User user = (User) parent.getAdapter().getItem(position);
        if (position != parent.getAdapter().getCount() - 1) {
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mine_invitation_search_img:
                userResults.clear();
                currentPage = 1;
                searchString = etSearch.getText().toString();
                showLoadingDialog(R.string.loading);
                search();
                break;
            default:
                break;
        }
    }

    @Override
    public void initUi() {
        llResult = (LinearLayout) findViewById(R.id.contact_result_layout);
        llNoResult = (LinearLayout) findViewById(R.id.no_all_result);
        View view = findViewById(R.id.contact_tip2);
        view.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.contact_tip);
        tv.setVisibility(View.GONE);
        mResultListview = (YyPullListView) findViewById(R.id.contact_listview);
        etSearch = (EditText) findViewById(R.id.mine_invitation_search_edit);
        ivSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);
        etSearch.setHint(R.string.follow_add_hint);
        etSearch.setOnEditorActionListener(this);
        ivSearch.setOnClickListener(this);
        // The footer starts hidden and attached; the search callback later detaches it or shows it
        // at the end of the list.
        view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
        view_foot.setVisibility(View.GONE);
        // The list is made to fill its parent with a white background and top padding, since it is
        // the only content here.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mResultListview.setLayoutParams(lp);
        mResultListview.setPadding(0, WindowUtils.dip2px(mContext, 9.5f), 0, 0);
        mResultListview.setBackgroundColor(getResources().getColor(R.color.white));
        mMoreContactTextView = (LinearLayout) findViewById(R.id.search_more_contact);
        // The "more contacts" entry is hidden because this screen already shows the full list.
        mMoreContactTextView.setVisibility(View.GONE);
        mSearchContactAdapter = new SearchContactAdapter(userResults, mContext);
        mResultListview.setAdapter(mSearchContactAdapter);
        mResultListview.setAbOnListViewListener(this);
        mResultListview.setOnItemClickListener(this);
        mResultListview.addFooterView(view_foot);
        mSession = new BizUserServiceSession(mContext);

        // Uses the same key as SearchActivity.KEY_WORD; a search runs on open even when the extra
        // is missing or empty.
        searchString = getIntent().getStringExtra("key_word");
        if (!TextUtils.isEmpty(searchString)) {
            etSearch.setText(searchString);
        }
        showLoadingDialog(R.string.loading);
        search();
    }

    private void search() {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspSearchUser>() {

            @Override
            public RspSearchUser run() {
                RspSearchUser user;
                try {
                    // Fetches page currentPage with pageNum items; any exception becomes a null
                    // reply, which responseFiter receives in the callback.
                    user = mSession.searchUser(searchString, pageNum, currentPage);
                } catch (Exception e) {
                    e.printStackTrace();
                    user = null;
                }
                return user;
            }

            @Override
            public void finishedCallback(RspSearchUser t) {
                // The loading dialog and both pull indicators are stopped first, so they end even
                // when the reply is rejected.
                dismissLoadingDialog();
                mResultListview.stopLoadMore();
                mResultListview.stopRefresh();
                if (responseFiter(t)) {
                } else {

                    // An empty page shows the no-result panel and resets currentPage to 1, even
                    // when it is a later page.
                    if (t.getResult().getList() == null || t.getResult().getList().size() == 0) {

                        llNoResult.setVisibility(View.VISIBLE);
                        llResult.setVisibility(View.GONE);
                        currentPage = 1;
                    } else {
                        llNoResult.setVisibility(View.GONE);
                        llResult.setVisibility(View.VISIBLE);
                        MaxDateNum = t.getResult().getPageModel().getTotalSize();
                        // For example, with a total of 40: after page 1, 40 > 16 enables load-more
                        // and moves to page 2; after page 2, 40 > 32 moves to page 3; after page
                        // 3, 40 > 48 fails, so load-more stops and the end footer shows.
                        if (MaxDateNum > pageNum * currentPage) {
                            mResultListview.setPullLoadEnable(true);
                            currentPage++;
                            view_foot.setVisibility(View.GONE);
                            mResultListview.removeFooterView(view_foot);
                        } else {
                            mResultListview.setPullLoadEnable(false);
                            mResultListview.removeFooterView(view_foot);
                            view_foot.setVisibility(View.VISIBLE);
                            mResultListview.addFooterView(view_foot);
                        }
                        // Pages are appended, so the list grows until a new query clears it.
                        userResults.addAll(t.getResult().getList());
                        mSearchContactAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.search_contact);
        showContentView(R.layout.search_contact_activity, this);
        // Registered for EVENT_FINISH; the unregister in onDestroy must match this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Starts over from page 1 with an empty list, the same reset as a new keyword.
        userResults.clear();
        currentPage = 1;
        showLoadingDialog(R.string.loading);
        search();
    }

    @Override
    public void onLoadMore() {
        // Requests currentPage, which the previous callback advanced only when more results
        // remained.
        search();
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: // 直接点击了软键盘右下角的回车/搜索/GO键
                userResults.clear();
                currentPage = 1;
                searchString = etSearch.getText().toString();
                showLoadingDialog(R.string.loading);
                search();
                break;
        }
        return true;
    }
}
