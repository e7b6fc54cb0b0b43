/*
 * Lists the appointment rows of one invitation and lets the user evaluate the applicants, either
 * one row at a time through the adapter's evaluation callback or several at once in a multiselect
 * mode. The isSalon flag, read once in initUi, splits every flow. Salon invitations fetch one list
 * that replaces the rows, and they submit a score straight from a rating dialog through
 * saveUserComment. Ordinary invitations page through results ten at a time and pass the chosen
 * users to AppralseTaActivity, reloading when it returns result code 6. mDatas mirrors the loaded
 * rows so the adapter can be refilled after multiselect filtering.
 */
package com.dralato.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.EvaluationHimAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.AppointmentBean;
import com.dralato.bean.EvaluationHimBeans;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspGetKeepAnAppointment;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizCommentService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名    称：评价客人（他）
 */
public class EvaluationHim extends	BaseActivity
                            implements IBaseView.InitUI, View.OnClickListener, EvaluationHimAdapter.onEvaluationListener,
                            YyOnListViewListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener{

    private YyPullListView lvEvaluationHim;// 可下拉刷新和上拉加载
    private EvaluationHimAdapter mAdapter;
    private BizCommentService mCommentService;

    private ImageView ivSearch;
    private EditText etSearch;
    /**
     * Copy of every loaded row, kept apart from the adapter; multiselect narrows the adapter's
     * rows, and cancel or confirm refills the adapter from this list.
     */
    private List<AppointmentBean> mDatas = new ArrayList<AppointmentBean>();
    /**
     * Filter sent with every fetch; only search and refresh reread it from the search box, so
     * load-more pages keep the filter of the last search.
     */
    private String keyword = "";// 关键字
    /**
     * Request code for AppralseTaActivity; onActivityResult reloads only when this code comes back
     * together with result code 6.
     */
    private final int REQUEST_CODE=5;
    private final int PAGE_SIZE=10;
    /**
     * One-based page number for the next ordinary fetch; getKeepAnAppointment advances it only
     * when the server total shows more rows remain.
     */
    private int mCurrentPage=1;
    /**
     * Total row count reported by the server, compared against mCurrentPage * PAGE_SIZE to decide
     * whether load-more stays enabled.
     */
    private int mMaxSize;//总条数
    /**
     * Footer that shows the end of the list; getKeepAnAppointment removes it while more pages
     * exist and re-adds it once the last page has arrived.
     */
    private View view_foot;// 列表底部视图的黑线和条数
    /**
     * Kept in a field so the rating listener can find the score label and saveUserComment's
     * callback can dismiss the dialog.
     */
    private Dialog evaluateDialog;//评价框
    private boolean isSalon = false;//判断是否为沙龙邀约
    private String inviteId;// 约会Id
    private InviteBean mCurrentIb;
    private Button btnMultiselect;
    private Button btnConfrim;
    private LinearLayout llConfrim;
    private Button btnCancle;
    /**
     * Score sent with salon comments, equal to the rating stars times 20; it stays 100 when the
     * user submits without touching the rating bar.
     */
    protected int mScore = 100;
    /**
     * Current user id, read from preferences in initUi and sent as the commenter by
     * saveUserComment.
     */
    private String  mUserId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multiselect:
                // Multiselect starts only while the confirm bar is hidden, so a second tap does
                // not filter the rows again or wipe the selection.
                if (llConfrim.getVisibility() == View.GONE) {
                    // 由于控件REL占全屏，所以必须设定以下条件才能确保真正的内容被推到弹出窗口上面
                    llConfrim.setVisibility(View.VISIBLE);

                    // The list fills the parent, so a 50dp bottom margin is needed to keep its
                    // last rows above the confirm bar that just appeared.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.bottomMargin = WindowUtils.dip2px(mContext, 50);
                    lvEvaluationHim.setLayoutParams(lp);

                    // In multiselect the adapter shows only rows whose isEvaluate() is true;
                    // mDatas stays whole so the full list can be restored later.
                    mAdapter.clear();
                    for (AppointmentBean ab : mDatas) {
                        if (ab.isEvaluate()) {
                            mAdapter.add(ab);
                        }
                    }
                    // Clears any earlier selection so that confirm acts only on users picked in
                    // this session.
                    mAdapter.getUsers().clear();
                    mAdapter.setMultiselect(true);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.mine_invitation_search_img:
                doSearch();
                break;
            case R.id.cancle_btn: {
                // Leaving multiselect hides the bar, sets the list margin back to 0 and refills
                // the adapter from mDatas.
                llConfrim.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp1.bottomMargin = WindowUtils.dip2px(mContext, 0);
                lvEvaluationHim.setLayoutParams(lp1);

                mAdapter.clear();
                mAdapter.addAll(mDatas);
                mAdapter.setMultiselect(false);
                break;
            }
            case R.id.confrim_btn: {
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp1.bottomMargin = WindowUtils.dip2px(mContext, 0);
                lvEvaluationHim.setLayoutParams(lp1);
                // Confirm needs at least one selected user; with none, only a toast is shown and
                // multiselect stays open.
                if (mAdapter.getUsers().size() >= 1) {
                    if (isSalon) {
                        // Salon path: OK submits every selected user with the current mScore, and
                        // cancel clears the selection and leaves multiselect.
                        evaluateDialog = BaseDialog.showEvaluate(mContext, 1,
                                new BaseDialog.IDoubleDialogClick() {

                                    @Override
                                    public void onOk() {
                                        saveUserComment(mAdapter.getUsers());
                                    }

                                    @Override
                                    public void onCancle() {
                                        mAdapter.getUsers().clear();
                                        mAdapter.notifyDataSetChanged();
                                        mAdapter.setMultiselect(false);
                                    }
                                }, new RatingBar.OnRatingBarChangeListener() {
                                    @Override
                                    public void onRatingChanged(RatingBar arg0,
                                            float arg1, boolean arg2) {
                                        // Only changes made by the user update the score; for
                                        // example 4 stars becomes 80 and the label reads "80 分".
                                        if (arg2) {
                                            mScore = (int) (arg1 * 20);
                                            TextView tvScore = (TextView) evaluateDialog
                                                    .findViewById(R.id.dialog_evaluate_tv_score);
                                            tvScore.setText(mScore + " 分");
                                        }
                                    }
                                });

                        ((TextView) evaluateDialog.findViewById(R.id.title))
                                .setText(R.string.evaluate3);

                        RadioGroup rb = (RadioGroup)evaluateDialog.findViewById(R.id.message_rg);
                        rb.setOnCheckedChangeListener(new RbCheckedChangeListener());

                        evaluateDialog.show();
                    }else{
                        // Ordinary path: the invitation id and the selected users go to
                        // AppralseTaActivity; right after the launch this screen clears the
                        // selection, restores the full list and hides the bar.
                        EvaluationHimBeans ehb = new EvaluationHimBeans(inviteId, mAdapter.getUsers());
                        ehb.setSalon(isSalon);
                        Intent intent = new Intent(mContext,	AppralseTaActivity.class);
                        intent.putExtra("users_map", ehb);
                        startActivityForResult(intent,REQUEST_CODE);
                        mAdapter.getUsers().clear();
                        mAdapter.clear();
                        mAdapter.addAll(mDatas);
                        mAdapter.setMultiselect(false);
                        llConfrim.setVisibility(View.GONE);
                    }
                }else{
                    BaseToast.showCenterToast(R.string.toast_select_a_people, 2);
                }
             break;
            }
        }
    }

    private void doSearch() {
        // 点击搜索按钮
        keyword = etSearch.getText().toString();
        // An empty keyword only shows a toast, and the current list and page stay as they were.
        if (TextUtils.isEmpty(keyword)) {
            BaseToast.showCenterToast(R.string.enter_keyword, 2);
        } else {
            hideSoftInput();
            // A new search always starts from page 1 with empty lists, so results from the old
            // filter are not mixed in.
            mAdapter.clear();
            mDatas.clear();
            mCurrentPage = 1;
            if(isSalon){//如果是沙龙邀约
                getSalonKeepAnAppointment();
            }else{
                // Only the ordinary path shows the loading dialog here, because
                // getSalonKeepAnAppointment shows its own.
                showLoadingDialog();//显示等待层
                getKeepAnAppointment();// 网络请求
            }

        }

    }

    @Override
    public void initUi() {
        mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
        // The extras must be read before the fetch at the end of this method, which needs
        // inviteId; if "intent_key" holds no InviteBean, getId() throws.
        isSalon = getIntent().getBooleanExtra("is_salon", false);
        mCurrentIb = (InviteBean) getIntent().getSerializableExtra("intent_key");
        inviteId = mCurrentIb.getId();
        btnMultiselect = (Button) findViewById(R.id.multiselect);
        btnMultiselect.setVisibility(View.VISIBLE);
        btnMultiselect.setOnClickListener(this);
        btnConfrim = (Button) findViewById(R.id.confrim_btn);
        lvEvaluationHim = (YyPullListView) findViewById(R.id.evaluation_him_list);
        llConfrim = (LinearLayout) findViewById(R.id.confrim_layout);
        btnCancle = (Button) findViewById(R.id.cancle_btn);
        btnCancle.setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.mine_invitation_search_edit);
        ivSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);
        etSearch.setOnEditorActionListener(this);
        // Search input rejects emoji and is limited to 11 characters.
        etSearch.setFilters(new InputFilter[] { new EmojiInputFilter(),
                new InputFilter.LengthFilter(11) });

        ivSearch.setOnClickListener(this);
        btnConfrim.setOnClickListener(this);
        // 分页列表底部条数
        view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
                null);
        view_foot.setVisibility(View.GONE);
        view_foot.setBackgroundColor(getResources().getColor(R.color.white));

        mCommentService = new BizCommentService(mContext);
        // The adapter starts with an empty list; rows arrive through the first fetch below.
        List<AppointmentBean> ibs = new ArrayList<AppointmentBean>();
        mAdapter = new EvaluationHimAdapter(mContext, ibs);
        mAdapter.setOnEvaluationListener(this);
        lvEvaluationHim.setAdapter(mAdapter);
        lvEvaluationHim.setAbOnListViewListener(this);
        lvEvaluationHim.setOnItemClickListener(this);
        lvEvaluationHim.addFooterView(view_foot);
        if(isSalon){//如果是沙龙邀约
            getSalonKeepAnAppointment();
        }else{
            showLoadingDialog();//显示等待层
            getKeepAnAppointment();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.evaluation_hime);
        showContentView(R.layout.evaluation_him_activity, this);
        // Registered for YYEvent so that an EVENT_FINISH broadcast closes this screen; onDestroy
        // unregisters it.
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
    /**
     * Evaluates one row's applicant. Both paths build a one-entry map keyed by that applicant's
     * user id, and the same map form is used for multiselect.
     */
    @Override
    public void onEvaluation(AppointmentBean ib) {
        // 评价-他
        if(isSalon){//如果是沙龙邀约
            // Salon path: the rating dialog posts the comment on OK through saveUserComment;
            // cancel does nothing.
            evaluateDialog = BaseDialog
                    .showEvaluate(
                            mContext,
                            1,
                            new BaseDialog.IDoubleDialogClick() {

                                @Override
                                public void onOk() {
                                    HashMap<String, User> maps = new HashMap<String, User>();
                                    maps.put(ib.getApplicantUser().getUserId(), ib.getApplicantUser());
                                    saveUserComment(maps);

                                }

                                @Override
                                public void onCancle() {

                                }
                            }, new RatingBar.OnRatingBarChangeListener() {

                                @Override
                                public void onRatingChanged(RatingBar arg0,
                                        float arg1, boolean arg2) {
                                    if (arg2) {
                                        mScore = (int) (arg1 * 20);
                                        TextView tvScore = (TextView) evaluateDialog
                                                .findViewById(R.id.dialog_evaluate_tv_score);
                                        tvScore.setText(mScore + " 分");
                                    }
                                }
                            });

            ((TextView) evaluateDialog.findViewById(R.id.title))
                    .setText(R.string.evaluate3);
            evaluateDialog.show();
        }else{//如果是普通邀约
            // Ordinary path: the detailed evaluation happens in AppralseTaActivity, and
            // onActivityResult reloads the list after it returns.
            Map<String, User> maps = new HashMap<String, User>();
            maps.put(ib.getApplicantUser().getUserId(), ib.getApplicantUser());
            EvaluationHimBeans ehb = new EvaluationHimBeans(inviteId, maps);
            ehb.setSalon(isSalon);
            Intent intent = new Intent(mContext,	AppralseTaActivity.class);
            intent.putExtra("users_map", ehb);
            startActivityForResult(intent,REQUEST_CODE);
        }

    }
   class RbCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId){
        }
    }

    /**
     * Shows the loading dialog, then sends the given users, mScore and a timestamp to the comment
     * service on a background task, marked as a salon comment under the current invitation id.
     */
    private void saveUserComment(final Map<String, User> users) {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                EvaluationHimBeans ehb = new EvaluationHimBeans(
                        mCurrentIb.getId(), users);
                ehb.setSalon(true);
                return new BizCommentService(mContext).saveUserComment(
                        mUserId, "USER", "", ehb.getUsers(), "0",
                        getCurrentTime(), "0", "0", String.valueOf(mScore),
                        mCurrentIb.getId(),false);
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                // The dialog is closed on both outcomes; the list is reset only when responseFiter
                // accepts the response.
                dismissLoadingDialog();
                evaluateDialog.dismiss();
                if (!responseFiter(t)) {
                    BaseToast.showCenterToast("评价成功", 1);
                    YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
                    // After a success the screen leaves multiselect and refetches the salon list,
                    // so evaluated rows show their new state.
                    mAdapter.clear();
                    mAdapter.getUsers().clear();
                    mAdapter.setMultiselect(false);
                    getSalonKeepAnAppointment();
                    llConfrim.setVisibility(View.GONE);
                }
            };
        });

    }

    /**
     * Builds a "year-month-day hour:minute:00" stamp without zero padding, so March 5th at 9:07
     * gives "<year>-3-5 9:7:00"; 1 is added to the month because Calendar.MONTH counts from 0.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);  // 获取年份
        int month = c.get(Calendar.MONTH) + 1;  // 获取月份
        int day = c.get(Calendar.DATE);  // 获取日期
        int hour = c.get(Calendar.HOUR_OF_DAY);  // 获取小时
        int minute = c.get(Calendar.MINUTE);  // 获取分钟

        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
    }

    @SuppressWarnings("unchecked")
    private void getKeepAnAppointment() {
        // Fetches page mCurrentPage of PAGE_SIZE rows for inviteId and keyword; the refresh and
        // load-more indicators stop whatever the outcome.
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetKeepAnAppointment>() {

            @Override
            public RspGetKeepAnAppointment run() {
                return mCommentService.getKeepAnAppointment(inviteId, keyword, PAGE_SIZE,
                        mCurrentPage);

            }

            @Override
            public void finishedCallback(RspGetKeepAnAppointment t) {
                dismissLoadingDialog();// 取消等待层
                lvEvaluationHim.stopRefresh();// 停止刷新
                lvEvaluationHim.stopLoadMore();
                if (!responseFiter(t)) {

                    mMaxSize = t.getResult().getPageModel().getTotalSize();
                    // Example: a total of 25 after page 2 gives 25 > 20, so load-more stays on and
                    // the page becomes 3; after page 3, 25 > 30 is false, so the end footer
                    // appears and load-more turns off.
                    if (mMaxSize > mCurrentPage*PAGE_SIZE) {
                        lvEvaluationHim.setPullLoadEnable(true);//设置可以上拉加载
                        mCurrentPage++;
                        // 设置底部视图不可见
                        view_foot.setVisibility(View.GONE);
                        lvEvaluationHim.removeFooterView(view_foot);
                    } else {
                        lvEvaluationHim.setPullLoadEnable(false);//设置不可上拉加载
                        // The footer is removed before it is added again, so repeated last-page
                        // responses do not attach it twice.
                        lvEvaluationHim.removeFooterView(view_foot);// 先移除在添加
                        // 设置底部视图可见
                        view_foot.setVisibility(View.VISIBLE);
                        lvEvaluationHim.addFooterView(view_foot);
                        lvEvaluationHim.setPullLoadEnable(false);//没有数据后解决多次数据请求问题
                    }


                    // New rows are appended to both the adapter and mDatas so the two lists stay
                    // in step.
                    mAdapter.addAll(t.getResult().getList());
                    mDatas.addAll(t.getResult().getList());

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh rereads the search box, so it applies any text typed since the last search, even
        // an empty one.
        keyword=etSearch.getText().toString();
        mAdapter.clear();
        mDatas.clear();
        mCurrentPage = 1;
        showLoadingDialog();//显示等待层
        if(isSalon){//如果是沙龙邀约
            getSalonKeepAnAppointment();
        }else{
            getKeepAnAppointment();
        }
    }

    @Override
    public void onLoadMore() {
        // Ordinary load-more uses the page number already advanced by the previous response; the
        // salon path refetches and replaces its whole list.
        if(isSalon){//如果是沙龙邀约
            getSalonKeepAnAppointment();
        }else{
            getKeepAnAppointment();
        }
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {


    }

    /**---------------------搜索-----------------------**/
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 获取搜索关键字，并且搜索
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
        }
        // Returns true for every action, so the editor treats each IME action as handled, not just
        // search.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the evaluation screen returns result 6 for REQUEST_CODE;
        // any other return leaves the list as it is.
        if(requestCode==REQUEST_CODE&&resultCode==6){
            // 评价返回后从第一页重新加载列表
            mAdapter.clear();
            mDatas.clear();
            mCurrentPage = 1;
           showLoadingDialog();//显示等待层
            if(isSalon){//如果是沙龙邀约
                getSalonKeepAnAppointment();
            }else{
                getKeepAnAppointment();
            }

        }
    }

    @Override
    public void finish() {
        // Every exit from this screen, including the one caused by EVENT_FINISH, reports result
        // code 6 to the activity that launched it.
        setResult(6);
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item is taken from the list's own adapter because positions also count extra rows
        // such as the footer, so the result can be null.
        AppointmentBean ab = (AppointmentBean) parent.getAdapter().getItem(position);
        if (ab != null) {
            // Profile viewing is blocked while the confirm bar is visible, so taps in multiselect
            // do not open another screen.
            if (llConfrim.getVisibility() != View.VISIBLE) {//多选状态时不能查看
                User user = ab.getApplicantUser();
                // The user's own entry opens MineActivity; any other user opens UserInfoActivity
                // with that user and an empty permission extra.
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
    }
    /**
     * 获取沙龙邀约的约会信息
     * */
    @SuppressWarnings("unchecked")
    private void getSalonKeepAnAppointment() {
        showLoadingDialog();
        // Salon results are treated as one complete list: the callback replaces the adapter rows
        // and mDatas instead of appending, shows the end footer and disables load-more.
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetKeepAnAppointment>() {

            @Override
            public RspGetKeepAnAppointment run() {
                // The user id is read again from preferences inside the background task, not taken
                // from mUserId.
                String userId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
                return mCommentService.getSalonKeepAnAppointment(inviteId, userId, keyword, PAGE_SIZE, mCurrentPage);
            }

            @Override
            public void finishedCallback(RspGetKeepAnAppointment t) {
                dismissLoadingDialog();//取消等待层
                lvEvaluationHim.stopRefresh();// 停止刷新
                lvEvaluationHim.stopLoadMore();// 停止加载
                if (!responseFiter(t)) {
                    // 设置底部视图可见
                    lvEvaluationHim.removeFooterView(view_foot);
                    view_foot.setVisibility(View.VISIBLE);
                    lvEvaluationHim.addFooterView(view_foot);
                    lvEvaluationHim.setPullLoadEnable(false);
                    mAdapter.clear();
                    mAdapter.addAll(t.getResult().getList());
                    mDatas.clear();
                    mDatas.addAll(t.getResult().getList());
                }
            }
        });
    }
}
