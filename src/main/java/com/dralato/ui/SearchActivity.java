/*
 * Shows a combined search page with a short preview of matching contacts and invites for one
 * keyword, each with a way into its full list screen. A search starts from the search icon or the
 * keyboard search action; the icon path first needs latitude and longitude, either from the
 * location saved in preferences during initUi or from a fresh fix delivered to
 * callReveiveLocation, which saves it and then searches. search() fills the shared result lists
 * and totals on a worker thread, and its callback decides which sections, links, footer and
 * adapters to show. Tapping a password-protected salon opens a dialog whose entry
 * validateSalonPassword checks against the invite id remembered from that tap.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.KeynoteSalonAdapter;
import com.dralato.adapter.SearchContactAdapter;
import com.dralato.adapter.SearchMessageAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.SalonPwd;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.search.RspSearchInvite;
import com.dralato.bean.search.RspSearchUser;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.litepal.tablemanager.Connector;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.widget.pullview.YyPullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, BizLocationImpSession.ReceiveLocationCallBack,
        LogoImageClickListener, KeynoteSalonAdapter.onSalonPwdLayoutClickListener, BaseDialog.OnSalonPwdCommitListener {

    /**
     * Both lists show only the first page of two items from search(); taps on either list go to
     * onItemClick, which tells them apart by view id.
     */
    private YyPullListView mContactListView, mMsgListView;
    private EditText etSearch;
    private ImageView ivSearch;
    private LinearLayout linSearchContact, linSearchInvite, llContact, llMessage;
    /**
     * Extra key for the keyword passed to the full-list screens; SearchContactActivity reads the
     * same literal "key_word", so the two values must stay equal.
     */
    public static final String KEY_WORD = "key_word";
    /**
     * Keyword of the latest search; it is forwarded under KEY_WORD, so the full-list screens
     * repeat the same query.
     */
    private String searchString = "";
    /**
     * Both lists are replaced wholesale on the worker thread in search() and read by its callback
     * and onItemClick; a server reply with no list can leave them null, which the callback checks
     * for.
     */
    private List<User> userResults;
    private List<InviteBean> msgResults;
    private ScrollView svResultLayout;
    private LinearLayout llNoResult;
    /**
     * Server-side match totals, compared against the preview page size of 2 to decide whether a
     * "more" entry is shown.
     */
    private int contactTotalSize;
    private int msgTotalSize;
    private LinearLayout mMoreContact;
    private BizUserServiceSession mSession;
    private BizInviteSession mInviteSession;
    /**
     * Inflated once and reused across searches; the callback always removes it before adding it,
     * so at most one copy is attached.
     */
    private View foot_view;
    /**
     * Read once in initUi and compared in onItemClick so the user's own entry opens MineActivity
     * instead of a profile page.
     */
    private String mLoginUserId;

    private String latitude;
    private String longitude;
    private LinearLayout linSearchCatParent;
    /**
     * Set when a salon password row is tapped, then read by validateSalonPassword both for the
     * request and for the saved record; a later tap replaces it.
     */
    private String mSelectPwdInviteID = "";//薪言ID
    /**
     * Request code for the salon detail screen opened after a correct password.
     */
    private final int OPEN_SALON_DETAIL = 3;

    /**
     * The lists exist before the first search so nothing reads a null list before search() runs.
     */
    public SearchActivity() {
        super();
        userResults = new ArrayList<>();
        msgResults = new ArrayList<>();
    }

    @Override
    public void initUi() {
        mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext,
                "currentuserid");
        mMoreContact = (LinearLayout) findViewById(R.id.search_more_contact);
        mContactListView = (YyPullListView) findViewById(R.id.contact_listview);
        mMsgListView = (YyPullListView) findViewById(R.id.message_listview);

        llContact = (LinearLayout) findViewById(R.id.contact_result_layout);
        llMessage = (LinearLayout) findViewById(R.id.message_result_layout);
        llNoResult = (LinearLayout) findViewById(R.id.no_all_result);
        svResultLayout = (ScrollView) findViewById(R.id.search_result_layout);
        linSearchContact = (LinearLayout) findViewById(R.id.search_result_lin_contact);
        linSearchInvite = (LinearLayout) findViewById(R.id.search_result_lin_invite);
        linSearchCatParent = (LinearLayout) findViewById(R.id.search_lin_category_parent);

        // Inflated without a parent so it can later be attached as a list footer.
        foot_view = LayoutInflater.from(this).inflate(R.layout.msg_result_footview, null);
        etSearch = (EditText) findViewById(R.id.mine_invitation_search_edit);
        ivSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);
        etSearch.setHint(R.string.follow_add_hint1);
        // The lists only preview two results, so pull-to-refresh and pull-to-load are turned off
        // on both.
        mContactListView.setPullLoadEnable(false);
        mContactListView.setPullRefreshEnable(false);
        mContactListView.setOnItemClickListener(this);
        etSearch.setOnEditorActionListener(this);

        // 限制最大长度为11
        etSearch.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(11)});

        mMsgListView.setPullLoadEnable(false);
        mMsgListView.setPullRefreshEnable(false);
        mMsgListView.setOnItemClickListener(this);

        mMoreContact.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        linSearchContact.setOnClickListener(this);
        linSearchInvite.setOnClickListener(this);
        mSession = new BizUserServiceSession(mContext);
        mInviteSession = new BizInviteSession(mContext);

        // A "data" extra only prefills the keyword and the field; no search starts until the user
        // triggers one.
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            searchString = data;
            etSearch.setText(searchString);
        }

        // Coordinates saved by an earlier callReveiveLocation are reused so the icon path can
        // search at once.
        LocationBean lb = (LocationBean) SharedPreferenceUtils.getObject(this, "locationbean");
        // without a saved location, a location request is started on search instead
        if (lb != null) {
            latitude = lb.getLatitude();
            longitude = lb.getLongtitude();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here is paired with the unregister in onDestroy; while registered,
        // an EVENT_FINISH closes this screen.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitleText(R.string.search);
        showContentView(R.layout.search_allresult, this);
    }

    /**
     * Runs both queries off the UI thread and rebuilds both lists in the callback. If the user
     * query throws, the invite query is skipped too. Any failure clears both result lists and
     * totals.
     */
    private void search() {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<String>() {

            @Override
            public String run() {
                try {
                    // Asks for page 1 with two items per page; the argument order (query, page
                    // size, page number) matches the call in SearchContactActivity.
                    RspSearchUser rsu = mSession.searchUser(searchString, 2, 1);
                    userResults = rsu.getResult().getList();
                    contactTotalSize = rsu.getResult().getPageModel().getTotalSize();

                    // The invite query also sends the held coordinates; the icon path in onClick
                    // makes sure they are set before reaching this.
                    RspSearchInvite rsi = mInviteSession.searchInvite(searchString, 2, 1,
                            latitude, longitude);
                    msgResults = rsi.getResult().getList();
                    msgTotalSize = rsi.getResult().getPageModel().getTotalSize();
                } catch (Exception e) {
                    e.printStackTrace();
                    userResults = new ArrayList<>();
                    contactTotalSize = 0;
                    msgResults = new ArrayList<>();
                    msgTotalSize = 0;
                }
                // The return value is unused: the callback reads the fields this thread just
                // wrote.
                return null;
            }

            @Override
            public void finishedCallback(String t) {

                // The category strip is hidden once any search finishes, even one with no results.
                linSearchCatParent.setVisibility(View.GONE);
                // 判断加载更多通讯录按钮是否显示
                if (contactTotalSize > 2) {
                    mMoreContact.setVisibility(View.VISIBLE);
                } else {
                    mMoreContact.setVisibility(View.GONE);
                }
                // 判断加载更多消息动态按钮是否显示
                if (msgTotalSize > 2) {
                    foot_view.setVisibility(View.VISIBLE);
                    mMsgListView.removeFooterView(foot_view);
                    mMsgListView.addFooterView(foot_view);
                } else {
                    foot_view.setVisibility(View.GONE);
                    mMsgListView.removeFooterView(foot_view);
                }
                // The no-result panel replaces the whole result area only when both lists are
                // empty; otherwise each section is hidden on its own.
                if ((userResults == null || userResults.size() == 0)
                        && (msgResults == null || msgResults.size() == 0)) {
                    llNoResult.setVisibility(View.VISIBLE);
                    svResultLayout.setVisibility(View.GONE);
                } else {
                    if (userResults == null || userResults.size() == 0) {
                        llContact.setVisibility(View.GONE);
                    } else {
                        llContact.setVisibility(View.VISIBLE);
                    }

                    if (msgResults == null || msgResults.size() == 0) {
                        llMessage.setVisibility(View.GONE);
                    } else {
                        llMessage.setVisibility(View.VISIBLE);
                    }

                    llNoResult.setVisibility(View.GONE);
                    svResultLayout.setVisibility(View.VISIBLE);
                    // Fresh adapters are built on each search, and the logo and salon-password
                    // listeners are attached again to the new message adapter.
                    SearchContactAdapter sca = new SearchContactAdapter(userResults, mContext);
                    mContactListView.setAdapter(sca);
                    SearchMessageAdapter sma = new SearchMessageAdapter(mContext, msgResults);
                    sma.setLogoImageClickListener(SearchActivity.this);
                    sma.setOnSalonPwdLayoutClickListener(SearchActivity.this);
                    mMsgListView.setAdapter(sma);
                }
                // The loading dialog is dismissed on every path, since failures in run() are
                // caught and turned into empty results.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_more_msg:
                Intent intent = new Intent();
                intent.setClass(mContext, SearchMessageActivity.class);
                intent.putExtra(KEY_WORD, searchString);
                startActivity(intent);
                break;
            case R.id.search_more_contact:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, SearchContactActivity.class);
                intent1.putExtra(KEY_WORD, searchString);
                startActivity(intent1);
                break;
            case R.id.mine_invitation_search_img:
                showLoadingDialog();
                // The keyword is captured before the location branch so a search started later by
                // callReveiveLocation uses it.
                searchString = etSearch.getText().toString();
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    showLoadingDialog();
                    // The location result comes back through callReveiveLocation, which either
                    // searches or dismisses the loading dialog.
                    startLocationWithoutDialog(this);
                } else {
                    showLoadingDialog("\u6b63\u5728\u641c\u7d22");
                    search();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        // Any screen can post EVENT_FINISH to close this one.
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.contact_listview:
                // List positions are one ahead of userResults indexes: position 1 reads index 0.
                User user = userResults.get(position - 1);

                // A match on the logged-in user's own id opens MineActivity instead of the public
                // profile page.
                if (user.getUserId().equals(mLoginUserId)) {
                    Intent intent = new Intent(mContext, MineActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext,
                            UserInfoActivity.class);
                    intent.putExtra("user", user);
                    intent.putExtra("permission", "");
                    startActivity(intent);
                }
                break;
            case R.id.message_listview:

                // Positions beyond the last invite belong to the footer: with two invites at
                // positions 1 and 2, position 3 opens the full message list.
                if (position > msgResults.size()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SearchMessageActivity.class);
                    intent.putExtra(KEY_WORD, searchString);
                    startActivity(intent);
                } else {
                    InviteBean ib = msgResults.get(position - 1);
                    // Salons pick their detail screen by isAllowBidding; other invites open the
                    // appointment detail screen unless the logged-in user owns the invite.
                    if (TextUtils.equals(ib.getInviteType(), "salon")) {
                        Intent intent = new Intent();
                        if (ib.isAllowBidding()) {
                            intent.setClass(mContext, SalonDetailActivity.class);
                        } else {
                            intent.setClass(mContext, SalonDetailNoSpeakerActivity.class);
                        }
                        intent.putExtra("salon_intent_key", ib.getId());
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(mContext, AppointmentDetailActivity.class);
                        if (ib.getUser() != null && ib.getUser().getUserId().equals(mLoginUserId)) {
                            intent = new Intent(mContext, InvitDetailActivity.class);
                        }
                        intent.putExtra("invit", ib);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Searches at once with whatever coordinates are held, without a location request; it returns
     * true for every action id, so the editor event is always consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: // 直接点击了软键盘右下角的回车/搜索/GO键

                showLoadingDialog();
                searchString = etSearch.getText().toString();
                search();

                break;
        }
        return true;
    }

    @Override
    public void callReveiveLocation(LocationBean locationBean) {
        if (locationBean != null) {
            SharedPreferenceUtils.saveObjectByKey(this, "locationbean", locationBean);

            latitude = locationBean.getLatitude();
            longitude = locationBean.getLongtitude();
            search();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onLogoImageClickListener(User user) {
        String userId = user.getUserId();
        String loginUserId = SharedPreferenceUtils.getValueByKey(mContext,
                "currentuserid");
        if (!TextUtils.isEmpty(userId)) {
            if (loginUserId.equalsIgnoreCase(userId)) {
                Intent intent = new Intent(mContext, MineActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("permission", "");
                intent.putExtra("user", user);
                startActivity(intent);
            }
        }
    }

    @Override
    public void salonPwdCommit(String pwd) {
        validateSalonPassword(pwd);
    }

    @Override
    public void onSalonPwdlayoutClick(String inviteId) {
        // The id is stored right after the dialog opens; the commit comes only after user input,
        // so it is set by then.
        BaseDialog.ShowSalonPwdDialog(this, this);
        mSelectPwdInviteID = inviteId;
    }

    private void validateSalonPassword(final String pwd) {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {

            @Override
            public RspBooleanEntity run() {
                // A new BizInviteSession is created for this call instead of reusing
                // mInviteSession.
                return new BizInviteSession(mContext).validateSalonPassword(mSelectPwdInviteID, pwd);
            }

            @Override
            public void finishedCallback(RspBooleanEntity t) {
                dismissLoadingDialog();
                // When responseFiter returns true it has handled the reply, so only the false
                // branch looks at the result.
                if (responseFiter(t)) {
                } else {
                    if (t.getResult()) {

                        //保存薪言密码
                        Connector.getDatabase();
                        // Records this user and invite pair in the LitePal store;
                        // Connector.getDatabase() above opens that database before save().
                        SalonPwd sp = new SalonPwd();
                        sp.setUserId(SharedPreferenceUtils
                                .getValueByKey(mContext, "currentuserid"));
                        sp.setInviteId(mSelectPwdInviteID);
                        sp.save();

                        BaseToast.showCenterToast(R.string.salon_pwd_ok, 1);

                        Intent intent = new Intent();
                        intent.setClass(mContext, SalonDetailActivity.class);
                        intent.putExtra("salon_intent_key", mSelectPwdInviteID);
                        // A correct password always opens SalonDetailActivity, whatever the
                        // invite's bidding flag.
                        startActivityForResult(intent, OPEN_SALON_DETAIL);

                    } else {
                        // A wrong password leaves the dialog flow finished; the user must tap the
                        // row again to retry.
                        BaseToast.showCenterToast(R.string.pwderrortxt, 0);
                    }
                }
            }
        });
    }
}
