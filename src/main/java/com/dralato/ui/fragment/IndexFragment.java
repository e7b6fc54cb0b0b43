/*
 * Home screen fragment that inflates the index layout and sizes a banner area to three quarters of
 * the screen width. It fills a slideshow with home-page images loaded by an async task. The city
 * label comes from a cached LocationBean, or, when none is cached, from a location request whose
 * callback both shows and caches the result. Clicks route the search bar, city label, reload text
 * and a set of feature tiles to their activities. initUi must run after the layout is shown,
 * because every later method reads the views it looks up.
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
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.imageinfo.RspGetHomePageImage;
import com.dralato.biz.session.BizImageInfoSession;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.ui.ForMeettingActivity;
import com.dralato.ui.LBSActivity;
import com.dralato.ui.PublishInvitationActivity;
import com.dralato.ui.SearchActivity;
import com.dralato.ui.SeeSomeOneActivity;
import com.dralato.ui.SelectCityActivity;
import com.dralato.ui.YYStartActivity;
import com.dralato.ui.base.BaseFragment;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.widget.SlideShowView;

import java.util.List;

/**
 * Acts as its own click listener and as the receiver of location results, so
 * startLocationWithoutDialog(this) reports back to callReveiveLocation.
 */
public class IndexFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
        BizLocationImpSession.ReceiveLocationCallBack {

    public static final String TAG = IndexFragment.class.getSimpleName();
    /**
     * Loading spinner and its message text; once the banner request fails, the message also serves
     * as the reload button.
     */
    ProgressBar progressBar;
    TextView tvloading;

    //选择城市
    public static final int START_SELECTCITY_REQ = 2;

    private RelativeLayout rlSearch;
    private SlideShowView advView;
    private LinearLayout linAdvLoading;
    private ImageView ivFindProject;
    private ImageView ivFindMoney;
    private ImageView ivFindTalent;
    private ImageView ivFindFriend;
    private RelativeLayout relPublish;
    private RelativeLayout relNearMe;
    private RelativeLayout relStar;
    private RelativeLayout relSeeCustom;
    private ScrollView indexScrollView;
    private RelativeLayout relAdv;
    /**
     * Layout params built in initUi to give the banner container its computed height.
     */
    private LinearLayout.LayoutParams params = null;

    private ImageView indexSearchImg;
    private TextView indexLocateTxt;
    private ImageView indexPublishImg;
    private ImageView indexNearImg;
    private ImageView indexSuperStarImg;
    private ImageView indexMeetImg;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // The header title is hidden before the content view is installed; showContentView is
        // given this fragment as its InitUI, which leads to initUi.
        this.setTitleVisiable(View.GONE);
        this.showContentView(R.layout.fragment_index, this);
    }

    public IndexFragment() {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the whole root view while the fragment is not the menu-visible one, for example an
        // off-screen page of a pager; before the view exists there is nothing to change.
        if (this.getView() != null) {
            this.getView().setVisibility(
                    menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Factory that stores the page position in the arguments under the key "position"; the
     * instance is built through the public no-argument constructor.
     */
    public static IndexFragment instantiation(int position) {
        IndexFragment contentFragment = new IndexFragment();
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
        // Reads the cached location from shared preferences under the same "locationbean" key that
        // callReveiveLocation writes, so a city found once is shown directly on later launches.
        LocationBean lb = (LocationBean) SharedPreferenceUtils.getObject(mContext, "locationbean");
        if (lb != null && lb.getCityName() != null) {
            indexLocateTxt.setText(lb.getCityName());
        } else {
            // With no cached city, or one without a name, the label shows the positioning
            // placeholder and a location lookup starts; its result arrives in callReveiveLocation.
            indexLocateTxt.setText(R.string.positioning);
            startLocationWithoutDialog(this);
        }
    }

    @Override
    public void initUi() {
        progressBar = (ProgressBar) this.findViewById(R.id.app_loading_tip);
        tvloading = (TextView) this.findViewById(R.id.tip_dialog_msg);
        linAdvLoading = (LinearLayout) this.findViewById(R.id.index_lin_adv_loading);
        advView = (SlideShowView) this.findViewById(R.id.slideshowView);
        ivFindProject = (ImageView) findViewById(R.id.index_iv_find_project);
        ivFindMoney = (ImageView) findViewById(R.id.index_iv_find_money);
        ivFindTalent = (ImageView) findViewById(R.id.index_iv_find_talent);
        ivFindFriend = (ImageView) findViewById(R.id.index_iv_find_friend);
        relPublish = (RelativeLayout) findViewById(R.id.fragmentindex_rel_publish);
        relNearMe = (RelativeLayout) findViewById(R.id.fragmentindex_rel_near_me);
        relStar = (RelativeLayout) findViewById(R.id.fragmentindex_rel_star);
        relSeeCustom = (RelativeLayout) findViewById(R.id.fragmentindex_rel_see_custom);
        relAdv = (RelativeLayout) findViewById(R.id.fragmentindex_title_lay);
        // The arithmetic is done in integers before the double conversion, so the height is
        // truncated: a 1080-pixel-wide display gives 1080 * 3 / 4 = 810, and 1081 also gives 810.
        int width = WindowUtils.getDisplayWidth(mContext);
        double advHeight = (width * 3) / 4;
        //设置高度
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) advHeight);
        relAdv.setLayoutParams(params);
        // The city label has to be looked up before initLocationText runs, since that method and
        // the location callback both write to it.
        indexLocateTxt = (TextView) findViewById(R.id.index_tv_position);
        initLocationText();
        indexSearchImg = (ImageView) findViewById(R.id.fragmentindex_search_img);
        indexMeetImg = (ImageView) findViewById(R.id.fragmentindex_qiujianmian_img);
        indexPublishImg = (ImageView) findViewById(R.id.fragmentindex_fabuyaoyue_img);
        indexNearImg = (ImageView) findViewById(R.id.fragmentindex_fujin_img);
        indexSuperStarImg = (ImageView) findViewById(R.id.fragmentindex_yaoyuemingxing_img);
        indexScrollView = (ScrollView) findViewById(R.id.fragmentindex_scroller);
        rlSearch = (RelativeLayout) this.findViewById(R.id.search_layout);
        rlSearch.setOnClickListener(this);
        // The loading message is clickable so that, after a failure, tapping it reruns
        // getHomePageImage.
        tvloading.setOnClickListener(this);
        ivFindProject.setOnClickListener(this);
        ivFindMoney.setOnClickListener(this);
        ivFindTalent.setOnClickListener(this);
        ivFindFriend.setOnClickListener(this);
        relPublish.setOnClickListener(this);
        relNearMe.setOnClickListener(this);
        relStar.setOnClickListener(this);
        relSeeCustom.setOnClickListener(this);
        indexLocateTxt.setOnClickListener(this);
        indexSearchImg.setOnClickListener(this);
        indexMeetImg.setOnClickListener(this);
        indexPublishImg.setOnClickListener(this);
        indexNearImg.setOnClickListener(this);
        indexSuperStarImg.setOnClickListener(this);
        // Tapping anywhere on the slideshow opens the search screen rather than a per-image
        // target.
        advView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });
        // Banner loading starts only after every view is bound, because the completion callback
        // touches the spinner, loading container, message and slideshow.
        getHomePageImage();	//获取广告数据
    }

    /**
     * 获取首页广告数据
     */
    private void getHomePageImage() {
        // run asks BizImageInfoSession for the home-page images; finishedCallback then receives
        // that response and updates the views.
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetHomePageImage>() {

            @Override
            public RspGetHomePageImage run() {
                BizImageInfoSession imaSession = new BizImageInfoSession(mContext);
                RspGetHomePageImage rsp = imaSession.getHomePageImage();
                return rsp;
            }

            @Override
            public void finishedCallback(RspGetHomePageImage rsp) {
                // The spinner is hidden whether the request succeeded or not.
                progressBar.setVisibility(View.GONE);
                // A null response counts as failure: the loading container stays visible and its
                // message switches to a tap-to-reload prompt. A non-null response with a null or
                // empty list hides the loading container but leaves the slideshow unchanged.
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
        // Each feature has two clickable ids, its container and its icon, that fall through to the
        // same case and open the same screen.
        switch (v.getId()) {
            case R.id.search_layout:	//搜索
            case R.id.fragmentindex_search_img:
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.index_tv_position: //定位城市
                Intent intent1 = new Intent(mContext, SelectCityActivity.class);
                // Started for a result so that onActivityResult can put the selected city on the
                // label.
                startActivityForResult(intent1, START_SELECTCITY_REQ);
                break;
            case R.id.tip_dialog_msg: //重新加载
                getHomePageImage();
                break;
            case R.id.fragmentindex_rel_publish:
            case R.id.fragmentindex_fabuyaoyue_img: // 发布邀约
                startActivity(new Intent(mContext, PublishInvitationActivity.class));
                break;
            case R.id.fragmentindex_rel_near_me:
            case R.id.fragmentindex_fujin_img:  // 附近的人
                Intent toNear = new Intent(getActivity(), LBSActivity.class);
                startActivity(toNear);
                break;
            case R.id.fragmentindex_rel_star:
            case R.id.fragmentindex_yaoyuemingxing_img: //邀约明星
                startActivity(new Intent(mContext, YYStartActivity.class));
                break;
            case R.id.fragmentindex_rel_see_custom:
            case R.id.fragmentindex_qiujianmian_img: //求见面
                startActivity(new Intent(mContext, SeeSomeOneActivity.class));
                break;
            // The four find tiles all open ForMeettingActivity and differ only in the "yy_type"
            // extra, taken from the matching PublishInvitaionBean.Theme constant.
            case R.id.index_iv_find_project:
                Intent intent2 = new Intent(getActivity(), ForMeettingActivity.class);
                intent2.putExtra("yy_type", PublishInvitaionBean.Theme.FINDPROJECT.getType());
                startActivity(intent2);
                break;
            case R.id.index_iv_find_money:
                Intent intent3 = new Intent(getActivity(), ForMeettingActivity.class);
                intent3.putExtra("yy_type", PublishInvitaionBean.Theme.FINDFUND.getType());
                startActivity(intent3);
                break;
            case R.id.index_iv_find_talent:
                Intent intent4 = new Intent(getActivity(), ForMeettingActivity.class);
                intent4.putExtra("yy_type", PublishInvitaionBean.Theme.FINDTALENT.getType());
                startActivity(intent4);
                break;
            case R.id.index_iv_find_friend:
                Intent intent5 = new Intent(getActivity(), ForMeettingActivity.class);
                intent5.putExtra("yy_type", PublishInvitaionBean.Theme.MAKEFRIENDS.getType());
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selection is read from the "city" extra of the returned intent; the base class still
        // receives every result afterwards.
        if (resultCode == START_SELECTCITY_REQ) {
            String city = data.getStringExtra("city");
            indexLocateTxt.setText(city);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void callReveiveLocation(LocationBean locationBean) {
        // A non-null location is both displayed and cached under "locationbean", which makes
        // initLocationText skip the lookup next time; a null result shows the error string and
        // caches nothing.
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
}
