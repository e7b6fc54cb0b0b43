/*
 * Shows a user's album as a pull-to-refresh grid that loads the user's photos in pages of 50 and
 * appends each page to photoList, which the grid's adapter reads directly. Pulling down clears the
 * list and reloads page 1, and pulling up asks for the page after mCurrentPage until mTotalPage is
 * reached. getUserPhotos stores the requested page in mRequestPage so that callRetry can repeat it
 * after a network error. Tapping a photo opens PreViewActivity with every photo URL and the tapped
 * cell's position and screen bounds. A YYEvent of type EVENT_FINISH received through EventBus
 * closes the screen.
 */
package com.dralato.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;
import com.dralato.R;
import com.dralato.adapter.NetPhotoListAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.imageinfo.RspGetUserPhotos;
import com.dralato.bean.user.PhotoBean;
import com.dralato.biz.session.BizImageInfoSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片列表
 * @Package com.dralato.ui
 * @ClassName: UserAlbumPhotoActivity
 */
public class UserAlbumPhotoActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        IBaseView.onRetryListener, AdapterView.OnItemClickListener {

    private String mUserId;

    private BizImageInfoSession mBizimageSession;

    private PullToRefreshGridView photoGridView;

    private NetPhotoListAdapter mAdpater;

    /**
     * Last page number reported by the server's page model, not the last page requested.
     */
    private int mCurrentPage = 1;

    private final int mPageSize = 50;

    /**
     * Page of the most recent request, whether or not it succeeded. callRetry uses it.
     */
    private int mRequestPage = 1;

    /**
     * Stays 0 until a response carries a page model, so pull-up loads nothing before then.
     */
    private int mTotalPage;

    private List<PhotoBean> photoList = new ArrayList<PhotoBean>();

    protected TextView tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        setTitleText(R.string.album);

        showContentView(R.layout.activity_net_photo_list, this);
        showRight(View.INVISIBLE);
    }

    @Override
    public void initUi() {
        photoGridView = (PullToRefreshGridView) findViewById(R.id.album_photo_gridview);
        View view = LayoutInflater.from(mContext).inflate(R.layout.qrcode_popview, null);
        TextView tvTakeCamera = (TextView) view.findViewById(R.id.popview_shard);
        tvTakeCamera.setText(R.string.takepictxt);
        TextView tvSelectFromAlbum = (TextView) view.findViewById(R.id.popview_save);
        tvSelectFromAlbum.setText(R.string.localgallerytxt);
        TextView tvDelete = (TextView) view.findViewById(R.id.popview_sweep);
        tvDelete.setText(R.string.delete);
        tvTakeCamera.setOnClickListener(this);
        tvSelectFromAlbum.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // The adapter holds photoList itself, so every change to the list must be followed by
        // notifyDataSetChanged.
        mAdpater = new NetPhotoListAdapter(mContext, photoList, 4D);
        photoGridView.setAdapter(mAdpater);
        photoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 重新加载
                photoGridView.setMode(PullToRefreshBase.Mode.BOTH);
                // The list is cleared first because finishedCallback only appends, so page 1 would
                // otherwise be added twice.
                photoList.clear();
                mAdpater.notifyDataSetChanged();
                getUserPhotos(mUserId, mPageSize, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With 3 total pages and current page 2, page 3 is requested; at page 3 the
                // refresh ends and the grid goes to pull-down only.
                if (mCurrentPage < mTotalPage) {
                    getUserPhotos(mUserId, mPageSize, mCurrentPage + 1);
                } else {
                    photoGridView.onRefreshComplete();
                    photoGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
            }
        });
        photoGridView.setOnItemClickListener(this);

        // Read just before the first request, so all loads use this id; it is null if the extra is
        // missing.
        mUserId = getIntent().getStringExtra("userId");
        mBizimageSession = new BizImageInfoSession(mContext);
        getUserPhotos(mUserId, mPageSize, mCurrentPage);
    }

    @Override
    public void onClick(View v) {
        
    }

    private void getUserPhotos(final String userId, final int pageSize, final int pageNo) {
        // Recorded before the request starts so a retry can ask for the same page even if this
        // request fails.
        mRequestPage = pageNo;
        showLoadingDialog(R.string.toast_get_album_photo_list);
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetUserPhotos>() {

            @Override
            public RspGetUserPhotos run() {
                RspGetUserPhotos rsp = mBizimageSession.getUserPhotos(userId, pageSize, pageNo);
                return rsp;
            }

            @Override
            public void finishedCallback(RspGetUserPhotos rsp) {
                dismissLoadingDialog();
                photoGridView.onRefreshComplete();
                // The page is processed only when responseFiter returns false; otherwise the
                // network error view is shown.
                if (!responseFiter(rsp)) {
                    RspGetUserPhotos.GetUserPhotos UserPhotos = rsp.getResult();
                    
                    if(UserPhotos != null){
                    List<PhotoBean> list = UserPhotos.getList();
                    PageModelBean pageMode = UserPhotos.getPageModel();
                    if (pageMode != null) {
                        // Without a page model, both counters keep their previous values.
                        mTotalPage = pageMode.getTotalPage();
                        mCurrentPage = pageMode.getPageNo();
                    }
                    if (!list.isEmpty()) {
                        photoList.addAll(list);
                        mAdpater.notifyDataSetChanged();
                    }

                    // The empty message depends on the whole accumulated list, so an empty later
                    // page does not hide photos already shown.
                    if (photoList.isEmpty()) {
                        showEmptyView();
                        TextView tv = (TextView) getEmptyView().findViewById(R.id.textViewMessage);
                        tv.setText(R.string.no_photos);
                    } else {
                        hideEmptyView();
                    }
                }
                } else {
                    // Passing this makes callRetry the retry action for the error view.
                    showNetErrorView(UserAlbumPhotoActivity.this);
                }

            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only photos with a non-empty image name get a URL, so preList can be shorter than
        // photoList.
        ArrayList<String> preList = new ArrayList<String>();
        for (int i = 0; i < photoList.size(); i++) {
            PhotoBean photo = photoList.get(i);
            String logo = photo.getImage();
            if (!TextUtils.isEmpty(logo)) {
                String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
                preList.add(url);
            }

        }

        Intent intent = new Intent(this, PreViewActivity.class);

        Bundle b = new Bundle();
        b.putStringArrayList("imglist", preList);
        b.putInt("position", position);
        b.putBoolean("isFromNet", true);
        intent.putExtra("b", b);
        // The tapped cell's screen position and size, together with the orientation, are passed in
        // the extras with the ".left", ".top", ".width" and ".height" keys.
        final int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);
        int orientation = super.getResources().getConfiguration().orientation;
        intent.putExtra(".orientation", orientation)
                .putExtra(".left", screenLocation[0])
                .putExtra(".top", screenLocation[1])
                .putExtra(".width", view.getWidth())
                .putExtra(".height", view.getHeight());
        startActivity(intent);

    }

    @Override
    public void onEventMainThread(YYEvent event) {
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no finish event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void callRetry() {
        // Retries the last requested page number and appends the result to the photos already loaded.
        getUserPhotos(mUserId, mPageSize, mRequestPage);
        
    }
    
    

}
