/*
 * Shows a paged, pull-to-refresh list of salon invites: either the newest ones published for a
 * city or, when the intent extra isMineSalon is true, the current user's own. onCreate builds the
 * views from a location object kept in shared preferences and loads the first page. Search, city
 * selection, a publish result and a pull-down each reset pageNo and the adapter before calling one
 * of two loaders. Each loader runs its network call in a background task; its callback appends the
 * rows and either moves to the next page or, on the last page, locks the list to pull-down and
 * shows the footer. Tapping a password-protected item opens a dialog; a correct password saves a
 * SalonPwd record and opens the detail screen for a result.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.dralato.R;
import com.dralato.adapter.KeynoteSalonAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.SalonPwd;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetMyInviteInfoList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.db.DBUtils;
import com.dralato.litepal.tablemanager.Connector;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.widget.SlideShowView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class KeynoteSalonActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2, KeynoteSalonAdapter.onSalonPwdLayoutClickListener, BaseDialog.OnSalonPwdCommitListener, SlideShowView.OnSlidShowViewItemClickListener {

    /**
     * Page size sent with every list request; pageNo counts from 1 and is raised only after a
     * response whose total size goes beyond pageNo * pageSize.
     */
    private final int pageSize = 5;
    private int pageNo = 1;
    private String keyword = "";   // 搜索关键字
    /**
     * Request codes for startActivityForResult. A publish request counts as successful only when
     * the result code equals OPEN_SALON_DETAIL (3), and OPEN_SALON_DETAIL is also the request code
     * of the detail screen opened after a correct password.
     */
    private final int SELECT_CITY = 1;
    private final int PUBLISH_SALON = 2;
    private final int OPEN_SALON_DETAIL = 3;
    private User mCurrentUser;
    private LocationBean mLocationBean;
    /**
     * Seeded from the stored location's code and replaced by a name-to-code lookup after a city is
     * picked; it also goes to the bidding ranking screen.
     */
    private String mCityCode = "";
    private BizInviteSession mInviteSession;
    /**
     * Set when a password layout is tapped, then read by the validation task, the saved SalonPwd
     * record and the detail intent.
     */
    private String mSelectPwdInviteID = "";

    private boolean isMineSalon;// 已经报名的沙龙
    public static final String ISMINESALON_KEY = "isMineSalon";

    /**
     * Footer row, visible only once the last page has loaded.
     */
    private View view_foot;
    private KeynoteSalonAdapter mAdapter;
    private PullToRefreshListView mListView;
    private LinearLayout llBlank;
    private TextView mLocalCity;
    private ImageView ivSearch;
    private EditText etSearch;
    /**
     * Current city name, passed to the publish screen under "select_citye" and replaced by the
     * city chosen in SelectCityActivity.
     */
    private String city = "";

    @Override
    public void initUi() {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showContentView must run first so that the findViewById calls below find the inflated
        // layout; the EventBus registration is undone in onDestroy.
        showContentView(R.layout.activity_keynote_salon, this);
        setTitleText(R.string.speaker);
        TextView tvRight = getRightTextView();
        EventBus.getDefault().register(this);

        isMineSalon = getIntent().getBooleanExtra(ISMINESALON_KEY, false);
        mCurrentUser = new BizUserServiceSession(mContext).getLoginUesr();
        mInviteSession = new BizInviteSession(mContext);

        mListView = (PullToRefreshListView) findViewById(R.id.salon_main_listview);
        // The footer is inflated hidden and attached once, so the loaders can later remove it and
        // add it again without attaching it twice.
        view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
        view_foot.setVisibility(View.GONE);
        view_foot.setBackgroundColor(getResources().getColor(R.color.treegray));
        mListView.getRefreshableView().addFooterView(view_foot);

        // The stored location supplies the city label, city, mCityCode and the latitude and
        // longitude sent with newest-salon requests.
        mLocationBean = (LocationBean) SharedPreferenceUtils.getObject(this, "locationbean");

        // The adapter starts empty, and every loader callback appends to it.
        mAdapter = new KeynoteSalonAdapter(mContext, new ArrayList<InviteBean>());
        mAdapter.setOnSlidShowViewItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);

        llBlank = (LinearLayout) findViewById(R.id.salon_blank_layout);
        city = mLocationBean.getCityName();


        ivSearch = (ImageView) findViewById(R.id.salon_search_img);
        etSearch = (EditText) findViewById(R.id.salon_search_edit);
        etSearch.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(11)});
        mLocalCity = (TextView) findViewById(R.id.salon_locate_txt);
        etSearch.setOnEditorActionListener(this);
        ivSearch.setOnClickListener(this);
        mLocalCity.setText(mLocationBean.getCityName());
        mLocalCity.setOnClickListener(this);
        mCityCode = mLocationBean.getCode();

        // In mine mode the right title text and the city label are hidden, because the my-salon
        // request takes no city or location. The publish permission check only runs in the other
        // mode.
        if (isMineSalon) {
            tvRight.setVisibility(View.GONE);
            setTitleText(R.string.mine_salon);
            mLocalCity.setVisibility(View.GONE);
            getMySalonInvite();
        } else {
            validatePublishSalonInvite();
            getSalonNewestPublish();
        }
    }

    @Override
    public void onEventMainThread(YYEvent orderEvent) {
        // Any EVENT_FINISH posted on the bus closes this screen.
        if (orderEvent.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.salon_locate_txt:
                Intent intent = new Intent(mContext, SelectCityActivity.class);
                intent.putExtra("model", "MeetPlaceList");
                startActivityForResult(intent, SELECT_CITY);
                break;
            case R.id.salon_search_img:
                keyword = etSearch.getText().toString();
                // Mode.BOTH brings back pull-up, which the last-page branch of a loader switches
                // off, before the search starts again from page 1.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                mAdapter.clear();
                pageNo = 1;
                if (isMineSalon) {
                    getMySalonInvite();
                } else {
                    getSalonNewestPublish();
                }
                break;
            // This id only gets a click listener after validatePublishSalonInvite reports true.
            case R.id.titleRight_txt:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, PublishSalonActivity2.class);
                intent1.putExtra("intent_speaker", true);
                intent1.putExtra("select_citye", city);
                startActivityForResult(intent1, PUBLISH_SALON);
                break;
        }
    }

    /**
     * 获取最新发布的沙龙列表
     */
    private void getSalonNewestPublish() {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

            @Override
            public RspGetMyInviteInfoList run() {
                // A null or empty cellphone is sent as "".
                String number = TextUtils.isEmpty(mCurrentUser.getCellphone()) ? "" : mCurrentUser.getCellphone();
                return mInviteSession.getSalonNewestPublish(mLocationBean.getLatitude(), mLocationBean.getLongtitude(), mCityCode, keyword, pageSize, pageNo, number, "allowBidding");
            }

            @Override
            public void finishedCallback(final RspGetMyInviteInfoList t) {
                dismissLoadingDialog();
                // The refresh indicator is stopped before responseFiter, so it also stops when the
                // response is rejected.
                mListView.onRefreshComplete();

                if (responseFiter(t))
                    return;

                // A null or empty page shows the blank layout and leaves the adapter, pageNo and
                // the footer unchanged.
                if (null == t.getResult().getList() || t.getResult().getList().size() == 0) {
                    llBlank.setVisibility(View.VISIBLE);
                } else {
                    llBlank.setVisibility(View.GONE);
                    int MaxDateNum = t.getResult().getPageModel().getTotalSize();
                    // With a total of 12: page 1 gives 12 > 5, so pageNo becomes 2; page 2 gives
                    // 12 > 10, so pageNo becomes 3; page 3 gives 12 > 15, which is false, so
                    // pull-up is switched off and the footer is shown.
                    if (MaxDateNum > pageNo * pageSize) {
                        pageNo++;
                        view_foot.setVisibility(View.GONE);
                        ((ListView) mListView.getRefreshableView()).removeFooterView(view_foot);
                    } else {
                        // The footer is removed before it is added so that repeated last-page
                        // responses never attach it twice.
                        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        ((ListView) mListView.getRefreshableView()).removeFooterView(view_foot);
                        view_foot.setVisibility(View.VISIBLE);
                        ((ListView) mListView.getRefreshableView()).addFooterView(view_foot);
                    }
                    mAdapter.addAll(t.getResult().getList());
                    // Only this loader sets the password-layout listener, so in mine mode taps on
                    // a password layout reach no dialog.
                    mAdapter.setOnSalonPwdLayoutClickListener(KeynoteSalonActivity.this);
                }
            }
        });
    }

    /**
     * 获取我的沙龙
     */
    private void getMySalonInvite() {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

            @Override
            public RspGetMyInviteInfoList run() {
                // My salons are filtered by user id and keyword only, with no city or coordinates.
                return mInviteSession.getMySalonInvite(mCurrentUser.getUserId(), keyword, pageSize, pageNo);
            }

            @Override
            public void finishedCallback(final RspGetMyInviteInfoList t) {
                dismissLoadingDialog();
                mListView.onRefreshComplete();

                if (responseFiter(t))
                    return;

                if (null == t.getResult().getList() || t.getResult().getList().size() == 0) {
                    llBlank.setVisibility(View.VISIBLE);
                } else {
                    llBlank.setVisibility(View.GONE);
                    int MaxDateNum = t.getResult().getPageModel().getTotalSize();
                    if (MaxDateNum > pageNo * pageSize) {
                        pageNo++;
                        view_foot.setVisibility(View.GONE);
                        ((ListView) mListView.getRefreshableView()).removeFooterView(view_foot);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        ((ListView) mListView.getRefreshableView()).removeFooterView(view_foot);
                        view_foot.setVisibility(View.VISIBLE);
                        ((ListView) mListView.getRefreshableView()).addFooterView(view_foot);
                    }
                    mAdapter.addAll(t.getResult().getList());
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent's adapter, which covers the header and footer rows of the
        // wrapped list; a null item from those rows is skipped by the check below.
        InviteBean ib = (InviteBean) parent.getAdapter().getItem(position);
        if (ib != null) {
            Intent intent = new Intent();
            // Invites that allow bidding open SalonDetailActivity; all others open
            // SalonDetailNoSpeakerActivity.
            if (ib.isAllowBidding()) {
                intent.setClass(mContext, SalonDetailActivity.class);
            } else {
                intent.setClass(mContext, SalonDetailNoSpeakerActivity.class);
            }
            intent.putExtra("salon_intent_key", ib.getId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action starts a new search from page 1.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = etSearch.getText().toString();
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mAdapter.clear();
            pageNo = 1;
            if (isMineSalon) {
                getMySalonInvite();
            } else {
                getSalonNewestPublish();
            }
        }
        // Returns true for every action, so the event is consumed even when it is not a search.
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads the pageNo already advanced by the last successful response, with no
        // reset.
        if (isMineSalon) {
            getMySalonInvite();
        } else {
            getSalonNewestPublish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SelectCityActivity signals a choice with result code 2. The list then restarts for the
        // new city, with the keyword cleared and the code looked up from the city name.
        if (requestCode == SELECT_CITY && resultCode == 2) {//修改沙龙发布列表
            llBlank.setVisibility(View.GONE);
            city = data.getStringExtra("city");
            mLocalCity.setText(city);
            mAdapter.clear();
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            pageNo = 1;
            keyword = "";
            mCityCode = DBUtils.getCodeByCityName(city);
            getSalonNewestPublish();
        } else if (requestCode == PUBLISH_SALON && resultCode == OPEN_SALON_DETAIL) {//添加沙龙
            llBlank.setVisibility(View.GONE);
            mAdapter.removeAll();
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            pageNo = 1;
            keyword = "";
            getSalonNewestPublish();
        } else if (OPEN_SALON_DETAIL == requestCode) {//输入密码成功
            refresh();
        }
    }

    /**
     * 获取是否允许发布沙龙
     */
    private void validatePublishSalonInvite() {
        // Runs without a loading dialog. An exception in the request gives null, and the callback
        // only turns on the publish button for a non-null true result.
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {

            @Override
            public RspBooleanEntity run() {
                try {
                    String number = TextUtils.isEmpty(mCurrentUser.getCellphone()) ? "" : mCurrentUser.getCellphone();
                    return mInviteSession.validatePublishSalonInvite(number);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void finishedCallback(final RspBooleanEntity t) {
                if (t != null && t.getResult()) {
                    // The right image view is replaced by a text button that opens the publish
                    // screen through onClick.
                    getRightView().setVisibility(View.GONE);
                    TextView tvRight = getRightTextView();
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText(R.string.publishing_salon);
                    tvRight.setOnClickListener(KeynoteSalonActivity.this);
                }
            }
        });
    }

    @Override
    public void onSalonPwdlayoutClick(String inviteId) {
        // The dialog reports through salonPwdCommit, and the invite id is stored here for that
        // later callback.
        BaseDialog.ShowSalonPwdDialog(this, this);
        mSelectPwdInviteID = inviteId;
    }

    @Override
    public void salonPwdCommit(String pwd) {
        validateSalonPassword(pwd);
    }

    /**
     * 沙龙验证密码输入是否成功
     *
     * @param pwd
     */
    private void validateSalonPassword(final String pwd) {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {

            @Override
            public RspBooleanEntity run() {
                return mInviteSession.validateSalonPassword(mSelectPwdInviteID, pwd);
            }

            @Override
            public void finishedCallback(final RspBooleanEntity t) {
                dismissLoadingDialog();
                if (responseFiter(t))
                    return;

                // A true result records this user and invite in the database, shows a success
                // toast and opens the detail screen for a result; otherwise only an error toast
                // appears.
                if (t.getResult()) {
                    // Opens the database before the SalonPwd record is saved.
                    Connector.getDatabase();
                    SalonPwd sp = new SalonPwd();
                    sp.setUserId(SharedPreferenceUtils.getValueByKey(mContext, "currentuserid"));
                    sp.setInviteId(mSelectPwdInviteID);
                    sp.save();
                    BaseToast.showCenterToast(R.string.salon_pwd_ok, Toast.LENGTH_LONG);
                    Intent intent = new Intent();
                    intent.setClass(mContext, SalonDetailActivity.class);
                    intent.putExtra("salon_intent_key", mSelectPwdInviteID);
                    // Started for a result so that returning triggers refresh through
                    // onActivityResult.
                    startActivityForResult(intent, OPEN_SALON_DETAIL);
                } else {
                    BaseToast.showCenterToast(R.string.pwderrortxt, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Full reload shared by pull-down and password success: empties the adapter, allows both pull
     * directions, returns to page 1 and detaches the footer.
     */
    private void refresh() {
        mAdapter.removeAll();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        pageNo = 1;
        view_foot.setVisibility(View.GONE);
        mListView.getRefreshableView().removeFooterView(view_foot);
        if (isMineSalon) {
            getMySalonInvite();
        } else {
            getSalonNewestPublish();
        }
    }

    @Override
    public void onslideshowviewitemclick() {
        Intent intent = new Intent();
        intent.setClass(mContext, BiddingRankingActivity.class);
        intent.putExtra("citycode", mCityCode);
        startActivity(intent);
    }
}
