/*
 * Second variant of the home screen fragment, with the same banner sizing, slideshow loading and
 * city label handling, plus entries that open search, city selection, a salon list, the
 * appointment screen and invitation publishing. Publishing depends on the logged-in user's
 * real-name flag. A user already marked goes straight to PublishInvitationActivity; otherwise
 * validatePublishInvite asks the server first and, on success, sets and saves the flag. The user
 * and the invite session are both created at the start of initUi, and the click handler and
 * validation task depend on them being set.
 */
package com.dralato.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.imageinfo.RspGetHomePageImage;
import com.dralato.biz.session.BizImageInfoSession;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.ForMeettingActivity;
import com.dralato.ui.LineActivity;
import com.dralato.ui.PublishInvitationActivity;
import com.dralato.ui.SearchActivity;
import com.dralato.ui.SelectCityActivity;
import com.dralato.ui.base.BaseFragment;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.widget.SlideShowView;

import java.util.List;

public class IndexFragment2 extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
        BizLocationImpSession.ReceiveLocationCallBack {

    public static final String TAG = IndexFragment2.class.getSimpleName();
    ProgressBar progressBar;
    TextView tvloading;

    //选择城市
    public static final int START_SELECTCITY_REQ = 2;

    private RelativeLayout rlSearch;
    private SlideShowView advView;
    private LinearLayout linAdvLoading;
    private TextView tvWantInvite; // 发布邀约
    private ScrollView indexScrollView;
    private RelativeLayout relAdv;
    private TextView tvGoAppointment;
    private TextView tvKeynoteSalon;
    private LinearLayout.LayoutParams params = null;
    /**
     * Logged-in user read once in initUi; its real-name flag decides whether publishing needs a
     * server check, and validatePublishInvite updates and saves it.
     */
    private User mCurrentUser;
    /**
     * Session used by validatePublishInvite; created in initUi.
     */
    private BizInviteSession mInviteSession;
    private ImageView indexSearchImg;
    private TextView indexLocateTxt;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        this.setTitleVisiable(View.GONE);
        // Installs fragment_index2 with this fragment as the InitUI, which leads to initUi.
        this.showContentView(R.layout.fragment_index2, this);
    }

    public IndexFragment2() {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // While the fragment is not menu-visible its root view is set to GONE; nothing happens
        // before the view exists.
        if (this.getView() != null) {
            this.getView().setVisibility(
                    menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the position under "position" in the arguments of a fresh instance built with the
     * no-argument constructor.
     */
    public static IndexFragment2 instantiation(int position) {
        IndexFragment2 contentFragment = new IndexFragment2();
        Bundle args = new Bundle();
        args.putInt("position", position);
        contentFragment.setArguments(args);
        return contentFragment;
    }

    /**
     * <p>
     * Title : initLocationText
     * <p/>
     * <p>
     * Description: 初始化定位城市
     */
    private void initLocationText() {
        // The shared-preference key "locationbean" is the one callReveiveLocation saves to, so a
        // previously located city is shown without a new lookup.
        LocationBean lb = (LocationBean) SharedPreferenceUtils.getObject(mContext, "locationbean");
        if (lb != null && lb.getCityName() != null) {
            indexLocateTxt.setText(lb.getCityName());
        } else {
            indexLocateTxt.setText(R.string.positioning);
            startLocationWithoutDialog(this);
        }
    }

    @Override
    public void initUi() {
        // The user and invite session are obtained before any view is bound, so they are ready by
        // the time a click can arrive.
        mCurrentUser = new BizUserServiceSession(mContext).getLoginUesr();
        mInviteSession = new BizInviteSession(mContext);
        progressBar = (ProgressBar) this.findViewById(R.id.app_loading_tip);
        tvloading = (TextView) this.findViewById(R.id.tip_dialog_msg);
        linAdvLoading = (LinearLayout) this.findViewById(R.id.index_lin_adv_loading);
        advView = (SlideShowView) this.findViewById(R.id.slideshowView);
        tvGoAppointment = (TextView) findViewById(R.id.index2_tv_go_appoint);
        tvWantInvite = (TextView) findViewById(R.id.index2_tv_want_to_invite);
        tvKeynoteSalon = (TextView) findViewById(R.id.keynote_salon);
        relAdv = (RelativeLayout) findViewById(R.id.fragmentindex_title_lay);
        int width = WindowUtils.getDisplayWidth(mContext);
        // Banner height is three quarters of the display width, computed in integers: a
        // 720-pixel-wide display gives 540.
        double advHeight = (width * 3) / 4;
        //设置高度
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) advHeight);
        relAdv.setLayoutParams(params);
        // Bound before initLocationText, which writes the city or the placeholder into it.
        indexLocateTxt = (TextView) findViewById(R.id.index_tv_position);
        initLocationText();
        indexSearchImg = (ImageView) findViewById(R.id.fragmentindex_search_img);
        indexScrollView = (ScrollView) findViewById(R.id.fragmentindex_scroller);
        rlSearch = (RelativeLayout) this.findViewById(R.id.search_layout);
        rlSearch.setOnClickListener(this);
        tvloading.setOnClickListener(this);
        tvGoAppointment.setOnClickListener(this);
        tvWantInvite.setOnClickListener(this);
        tvKeynoteSalon.setOnClickListener(this);
        indexLocateTxt.setOnClickListener(this);
        indexSearchImg.setOnClickListener(this);
        // Any tap on the slideshow opens the search screen.
        advView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });
        getHomePageImage();	//获取广告数据
    }

    /**
     * 获取首页广告数据
     */
    private void getHomePageImage() {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetHomePageImage>() {

            @Override
            public RspGetHomePageImage run() {
                BizImageInfoSession imaSession = new BizImageInfoSession(mContext);
                RspGetHomePageImage rsp = imaSession.getHomePageImage();
                return rsp;
            }

            @Override
            public void finishedCallback(RspGetHomePageImage rsp) {
                // The spinner is hidden on both paths. A null response leaves the loading
                // container up and turns its message into a reload prompt, which onClick maps back
                // to getHomePageImage. A null or empty list hides the container without touching
                // the slideshow.
                progressBar.setVisibility(View.GONE);
                if (rsp != null) {
                    linAdvLoading.setVisibility(View.GONE);
                    List<RspGetHomePageImage.HomeImage> list = rsp.getResult();
                    if (list != null && !list.isEmpty()) {
                        if (advView != null) {
                            advView.notifyAdapterSetChanged(mContext, list);
                        }
                    }
                } else {
                    tvloading.setText(R.string.load_failure_click_reload);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:	//搜索
            case R.id.fragmentindex_search_img:
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.index_tv_position: //定位城市
                Intent intent1 = new Intent(mContext, SelectCityActivity.class);
                // The chosen city comes back through onActivityResult.
                startActivityForResult(intent1, START_SELECTCITY_REQ);
                break;
            case R.id.tip_dialog_msg: //重新加载
                getHomePageImage();
                break;
            case R.id.keynote_salon:
                startActivity(new Intent(mContext, LineActivity.class));
                break;
            case R.id.index2_tv_want_to_invite:
                // The stored real-name flag lets verified users skip the server round trip;
                // unverified users go through validatePublishInvite.
                boolean isAuth = mCurrentUser.isRealName();
                if (isAuth) {
                    startActivity(new Intent(mContext, PublishInvitationActivity.class));
                } else {
                    validatePublishInvite();
                }
                break;
            case R.id.index2_tv_go_appoint:
                // Opens the appointment screen with no "yy_type" extra.
                startActivity(new Intent(mContext, ForMeettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The label is updated from the "city" extra only when the result code equals
        // START_SELECTCITY_REQ; super is called in every case.
        if (resultCode == START_SELECTCITY_REQ) {
            String city = data.getStringExtra("city");
            indexLocateTxt.setText(city);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void callReveiveLocation(LocationBean locationBean) {
        // A found location is shown and cached for initLocationText; a null one shows the error
        // text and leaves the cache as it was.
        if (locationBean != null) {
            //保存用户当前位置
            indexLocateTxt.setText(locationBean.getCityName());
            SharedPreferenceUtils.saveObjectByKey(mContext, "locationbean", locationBean);
        } else {
            indexLocateTxt.setText(R.string.get_city_error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a loading dialog, then asks the invite session whether the user stored under
     * "currentuserid" may publish. The callback dismisses the dialog first and reads the result
     * only when responseFiter returns false. True opens the publish screen and saves the real-name
     * flag on the user, so later taps skip this check; false shows the user authentication dialog.
     */
    private void validatePublishInvite() {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {

            @Override
            public RspBooleanEntity run() {
                return mInviteSession.validatePublishInvite(SharedPreferenceUtils.getValueByKey(mContext, "currentuserid"));
            }

            @Override
            public void finishedCallback(RspBooleanEntity t) {
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    if (t.getResult()) {
                        startActivity(new Intent(mContext, PublishInvitationActivity.class));
                        mCurrentUser.setRealName(true);
                        mCurrentUser.save();
                    } else {
                        BaseDialog.showUserAuthDialog(mContext).show();
                    }
                }
            }
        });
    }
}
