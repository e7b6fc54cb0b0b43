/*
 * Shows a seller's detail page: header data, a product strip, a static map image and the three
 * newest site comments, with a footer leading to the full comment list. initUi reads the seller id
 * from the intent and starts two background requests. The seller request goes through
 * getConferenceRoom when a title was passed and through getSeller otherwise; both callbacks feed
 * setSellerDataToUi and then fill the products and images. The comment request appends to the list
 * behind the reply adapter and decides whether the footer stays. Tapping a comment opens its
 * detail, and tapping the footer opens ShopMoreReplyListActivity with the stored score and seller
 * id.
 */
package com.dralato.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.context.AppContext;
import com.dralato.adapter.ShopDetailProduceAdapter;
import com.dralato.adapter.ShopReplyMessageAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.ProduceBean;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.bean.seller.RspGetSeller;
import com.dralato.biz.session.BizCommentService;
import com.dralato.biz.session.BizSellerSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.ChildListView;
import com.dralato.widget.ColoredRatingBar;
import com.dralato.widget.HorizontalListView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopDetailActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys; SELLER_ID is also read by ShopMoreReplyListActivity and sent to
	 * ShopReplyDetailActivity, so its value must stay in step with those readers.
	 */
	public static final String SELLER_ID = "seller_id";
	public static final String TITLE_NAME = "title_name";
	private String sellerId;
	private ColoredRatingBar bar;
	private TextView tvScore;
	private TextView tvTotalEvaluate;
	/**
	 * Full-width params with a fixed 170dp height, applied to the product strip only once products
	 * arrive.
	 */
	private LinearLayout.LayoutParams params;
	private ImageView ivEnviroment;
	private ImageView ivShopBrand;
	private TextView tvShopName;
	private TextView tvShopAddress;
	private TextView tvShopTelephone;
	private TextView tvMinConsume;
	private TextView tvFreeService;
	private TextView tvServiceTime;
	private HorizontalListView listViewProduct;
	private ShopDetailProduceAdapter produceAdapter;
	private ImageView mapView;
	/**
	 * Full-width map params whose height is 0.6 of the display width.
	 */
	private RelativeLayout.LayoutParams relParams;
	private TextView tvPosition;
	private TextView tvNoProduct;
	private ChildListView childListView;
	private TextView tvSeeMore;
	/**
	 * Comments shown in the reply list; the adapter holds this same list, so it is changed in
	 * place and followed by notifyDataSetChanged.
	 */
	private ArrayList<RspGetComment.Comment> list;
	private ShopReplyMessageAdapter mReplyAdapter;
	/**
	 * Raw value from getScore(), which setSellerDataToUi scales by 5/100 for the rating bar.
	 */
	private float mScore;
	private ImageView ivPreProduce;
	private RelativeLayout relMapParent;
	private View footView;
	/**
	 * Value from getSellerScore(), forwarded on a footer click to the full comment list, which
	 * shows it with the same scaling.
	 */
	private float score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; while registered, a finish event closes
		// this screen.
		EventBus.getDefault().register(this);
		setTitleText(R.string.shop_detail);
		showContentView(R.layout.activity_shopdetail_layout, this);
	}

	@Override
	public void initUi() {
		bar = (ColoredRatingBar) findViewById(R.id.shop_detail_ratbar);
		tvScore = (TextView) findViewById(R.id.shop_detail_tv_score);
		tvTotalEvaluate = (TextView) findViewById(R.id.shop_detail_tv_see_more);
		// Footer for the comment list, inflated with no parent; it carries no data item, and
		// onItemClick relies on that.
		footView = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		TextView tv = (TextView) footView.findViewById(R.id.foot_tv);
		tv.setText(R.string.more_comment);
		tv.setTextColor(getResources().getColor(R.color.hasobandtxtcolor));
		ivEnviroment = (ImageView) findViewById(R.id.shop_detail_iv_enviroment);
		ivShopBrand = (ImageView) findViewById(R.id.shop_detail_iv_shop_brand);
		tvShopName = (TextView) findViewById(R.id.shop_detail_tv_shop_name);
		tvShopAddress = (TextView) findViewById(R.id.shop_detail_tv_address);
		tvShopTelephone = (TextView) findViewById(R.id.shop_detail_tv_telephone);
		tvMinConsume = (TextView) findViewById(R.id.shop_detail_tv_minest_consume);
		tvFreeService = (TextView) findViewById(R.id.shop_detail_tv_free_service);
		tvServiceTime = (TextView) findViewById(R.id.shop_detail_tv_service_time);
		listViewProduct = (HorizontalListView) findViewById(R.id.shop_detail_lv_produce);
		mapView = (ImageView) findViewById(R.id.shop_detail_map_view);
		// The product strip height is 170dp in pixels, and the map height is 0.6 of the display
		// width, e.g. 1080 px wide gives 648 px.
		int width = WindowUtils.getDisplayWidth(mContext);
		int height = WindowUtils.dip2px(mContext, 170);
		int mapHeight = (int) (width * 0.6);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		relParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mapHeight);
		mapView.setLayoutParams(relParams);
		tvPosition = (TextView) findViewById(R.id.shop_detail_tv_position);
		tvNoProduct = (TextView) findViewById(R.id.shop_detail_tv_no_product);
		childListView = (ChildListView) findViewById(R.id.shop_detail_list_reply);
		tvSeeMore = (TextView) findViewById(R.id.shop_detail_tv_see_more);
		ivPreProduce = (ImageView) findViewById(R.id.shop_iv_pre_produce);
		relMapParent = (RelativeLayout) findViewById(R.id.shopdetail_rel_map_parent);
		tvSeeMore.setOnClickListener(this);
		list = new ArrayList<>();
		mReplyAdapter = new ShopReplyMessageAdapter(mContext, list);
		// produceList is created by its field initializer, so it already exists here; the adapter
		// shares it and the seller callbacks refill it in place.
		produceAdapter = new ShopDetailProduceAdapter(mContext, produceList);
		// The footer is added before setAdapter, which older platform versions require for a
		// footer to appear.
		childListView.addFooterView(footView);
		childListView.setAdapter(mReplyAdapter);
		childListView.setOnItemClickListener(this);
		listViewProduct.setAdapter(produceAdapter);
		// A missing extra gives null, which is passed unchanged to the requests and to the next
		// screens.
		sellerId = getIntent().getStringExtra(SELLER_ID);
		String titleName = getIntent().getStringExtra(TITLE_NAME);
		// A non-empty title replaces the default title and selects the conference-room request;
		// otherwise the plain seller request runs.
		if (!TextUtils.isEmpty(titleName)) {
			setTitleText(titleName);
			getConferenceRoom(sellerId);
		} else {
			getSeller(sellerId);
		}
		// Fetches page 1 with a page size of 3, sorted "desc", of site-type comments for this
		// seller; it runs alongside the seller request, and the two callbacks update different
		// views.
		getInviteMessageList(sellerId,
				YYTools.GetReplyType.SITE.getType(), 3, 1, "desc");
	}

	/**
	 * Loads the seller in the background behind a loading dialog; finishedCallback receives the
	 * response, which may be null, and fills the whole page from it.
	 */
	private void getSeller(final String sellerId) {
		showLoadingDialog(R.string.toast_get_shop_detail);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetSeller>() {

			@Override
			public RspGetSeller run() {
				BizSellerSession sellerSession = new BizSellerSession(mContext);
				RspGetSeller seller = sellerSession.getSeller(sellerId);
				return seller;
			}

			@Override
			public void finishedCallback(RspGetSeller seller) {
				// The dialog is closed first, so the screen is released even when the response is
				// null.
				dismissLoadingDialog();
				setSellerDataToUi(seller);
				// Clearing before refilling keeps a repeated load from appending duplicate
				// products.
				produceList.clear();
				// A null response, a null result or no products hides the products indicator and
				// leaves the strip empty.
				if (seller == null || seller.getResult() == null
						|| seller.getResult().getProduces().isEmpty()) {
					ivPreProduce.setVisibility(View.GONE);
				} else {
					// The fixed 170dp height is applied only when there is something to show.
					listViewProduct.setLayoutParams(params);
					List<ProduceBean> list = seller.getResult().getProduces();
					produceList.addAll(list);
					produceAdapter.notifyDataSetChanged();
					ivPreProduce.setVisibility(View.VISIBLE);
				}
				// Evaluated after the branch, so the empty-products text also shows for a null
				// response.
				tvNoProduct.setVisibility(produceList.isEmpty() ? View.VISIBLE : View.GONE);
				if (seller != null && seller.getResult() != null) {
					SellerBean sellerInfo = seller.getResult();
					if (sellerInfo != null) {
						// Stored for the footer click, which forwards it to the full comment list.
						score = sellerInfo.getSellerScore();
						List<SellerImageBean> logoList = sellerInfo
								.getLogoImages();
						if (logoList != null && !logoList.isEmpty()) {
							// Only the first logo image is used, and only when its name is
							// non-empty; otherwise the view keeps its current image.
							SellerImageBean image = logoList.get(0);
							String logo = image.getImageName();
							if (!TextUtils.isEmpty(logo)) {
								String url = ImageUtils.getSellerPhotoUrl(
										(Activity) mContext, logo, 0);
								YYImageLoader.displayImage(url, 0, ivShopBrand,
										R.drawable.sellerdefaulticon);
							}
						}
						List<SellerImageBean> majorImages = sellerInfo
								.getMajorImages();
						// Same lookup as the logo, but from the major images list with 5 instead
						// of 0 as the last argument, shown in the environment view with its own
						// placeholder.
						if (majorImages != null && !majorImages.isEmpty()) {
							SellerImageBean image = majorImages.get(0);
							String logo = image.getImageName();
							if (!TextUtils.isEmpty(logo)) {
								String url = ImageUtils.getSellerPhotoUrl(
										(Activity) mContext, logo, 5);
								YYImageLoader.displayImage(url, 0, ivEnviroment,
										R.drawable.sellerphotodefault);
							}
						}
						// The comment count is turned into text by concatenation and inserted into
						// the total_evaluate_count format.
						tvTotalEvaluate.setText(getResources().getString(
								R.string.total_evaluate_count,
								sellerInfo.getCommentCount() + ""));
					}
				}
			}
		});
	}

	/**
	 * Same flow as getSeller, but the data comes from getConferenceRoom; the callback bodies are
	 * identical, so a change to one has to be made in both.
	 */
	private void getConferenceRoom(final String sellerId) {
		showLoadingDialog(R.string.toast_get_shop_detail);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetSeller>() {

			@Override
			public RspGetSeller run() {
				BizSellerSession sellerSession = new BizSellerSession(mContext);
				RspGetSeller seller = sellerSession
						.getConferenceRoom(sellerId);
				return seller;
			}

			@Override
			public void finishedCallback(RspGetSeller seller) {
				dismissLoadingDialog();
				setSellerDataToUi(seller);
				produceList.clear();
				if (seller == null || seller.getResult() == null
						|| seller.getResult().getProduces().isEmpty()) {
					ivPreProduce.setVisibility(View.GONE);
				} else {
					listViewProduct.setLayoutParams(params);
					List<ProduceBean> list = seller.getResult().getProduces();
					produceList.addAll(list);
					produceAdapter.notifyDataSetChanged();
					ivPreProduce.setVisibility(View.VISIBLE);
				}
				tvNoProduct.setVisibility(produceList.isEmpty() ? View.VISIBLE : View.GONE);
				if (seller != null && seller.getResult() != null) {
					SellerBean sellerInfo = seller.getResult();
					if (sellerInfo != null) {
						score = sellerInfo.getSellerScore();
						List<SellerImageBean> logoList = sellerInfo
								.getLogoImages();
						if (logoList != null && !logoList.isEmpty()) {
							SellerImageBean image = logoList.get(0);
							String logo = image.getImageName();
							if (!TextUtils.isEmpty(logo)) {
								String url = ImageUtils.getSellerPhotoUrl(
										(Activity) mContext, logo, 0);
								YYImageLoader.displayImage(url, 0, ivShopBrand,
										R.drawable.sellerdefaulticon);
							}
						}
						List<SellerImageBean> majorImages = sellerInfo
								.getMajorImages();
						if (majorImages != null && !majorImages.isEmpty()) {
							SellerImageBean image = majorImages.get(0);
							String logo = image.getImageName();
							if (!TextUtils.isEmpty(logo)) {
								String url = ImageUtils.getSellerPhotoUrl(
										(Activity) mContext, logo, 5);
								YYImageLoader.displayImage(url, 0, ivEnviroment,
										R.drawable.sellerphotodefault);
							}
						}
						tvTotalEvaluate.setText(getResources().getString(
								R.string.total_evaluate_count,
								sellerInfo.getCommentCount() + ""));
					}
				}
			}
		});
	}

	/**
	 * Loads one page of comments for parentId and appends it to the shared list without clearing
	 * it first, so each call adds to what is already shown.
	 */
	private void getInviteMessageList(final String parentId, final String type,
			final int pageSize, final int pageNo, final String sort) {
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetComment.GetComment>() {

					@Override
					public RspGetComment.GetComment run() {
						BizCommentService bizInviteService = new BizCommentService(
								mContext);
						RspGetComment.GetComment inviteMessage = bizInviteService.getComment(
								parentId, type, pageSize, pageNo, sort);
						if (inviteMessage != null) {
							PageModelBean page = inviteMessage.getPageModel();
						}
						return inviteMessage;
					}

					@Override
					public void finishedCallback(RspGetComment.GetComment inviteInfoBean) {
						// Only a non-empty page is appended.
						if (inviteInfoBean != null
								&& inviteInfoBean.getList() != null
								&& !inviteInfoBean.getList().isEmpty()) {
							list.addAll(inviteInfoBean.getList());
							mReplyAdapter.notifyDataSetChanged();
						}
						// With no comments at all, the footer is removed, so no path to the full
						// list remains.
						if (list.isEmpty()) {
							childListView.removeFooterView(footView);
							footView.setOnClickListener(null);
						} else {
							// The list is filled only by this callback, so reaching this branch
							// means inviteInfoBean is not null.
							PageModelBean page = inviteInfoBean.getPageModel();
							if (page != null) {
								// Show the "more comments" footer only when there are more than the three shown
								if (page.getTotalSize() > 3) {
									// Removing before adding keeps exactly one footer; e.g. a
									// totalSize of 7 keeps it, and a totalSize of 3 removes it.
									childListView.removeFooterView(footView);
									childListView.addFooterView(footView);
								} else {
									childListView.removeFooterView(footView);
									footView.setOnClickListener(null);
								}
							}
							mReplyAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Products shown in the horizontal strip; shared with produceAdapter and refilled in place by
	 * both seller callbacks.
	 */
	List<ProduceBean> produceList = new ArrayList<>();

	/**
	 * Writes the header fields from the response; a null response or a null result leaves every
	 * view as it was.
	 */
	private void setSellerDataToUi(RspGetSeller rspSeller) {
		if (rspSeller != null) {
			SellerBean seller = rspSeller.getResult();
			float ftScore = 0.0f;
			if (seller != null) {
				mScore = seller.getScore();
				// Scales the score by 5/100 for the star bar, e.g. 80 gives 80 * 5 / 100 = 4.0.
				ftScore = mScore * 5 / 100;
				bar.setRating(ftScore);
				tvScore.setText(mScore + "分");
				tvShopName
						.setText(TextUtils.isEmpty(seller.getSellerName()) ? ""
								: seller.getSellerName());
				tvShopAddress.setText(getResources().getString(R.string.address)
						+ getResources().getString(R.string.dotor)
						+ seller.getSellerAddress());
				tvMinConsume.setText(seller.getMinConsume() + "");
				String freeService = seller.getFreeService();
				if (TextUtils.isEmpty(freeService)) {
					freeService = getResources().getString(
							R.string.no_free_service);
				}
				tvFreeService.setText(freeService);
				String businessHour = seller.getBusinessHours();
				if (TextUtils.isEmpty(businessHour)) {
					businessHour = getResources().getString(
							R.string.no_business_hour);
				}
				tvServiceTime.setText(businessHour);
				// Phone preference: the landline if non-empty, else the cellphone, else the
				// no_phone text.
				String phone = "";
				String landLine = seller.getLandlineNumber();
				if (!TextUtils.isEmpty(landLine)) {
					phone = landLine;
				} else {
					String cellPhone = seller.getCellphone();
					if (!TextUtils.isEmpty(cellPhone)) {
						phone = cellPhone;
					} else {
						phone = getResources().getString(R.string.no_phone);
					}
				}
				tvShopTelephone.setText(getResources().getString(
						R.string.telephone)
						+ getResources().getString(R.string.dotor)
						+ phone);
				// The coordinates go through String and back to double before the check; only
				// latitude decides the branch, and a value of 0 or below selects the fixed center.
				String latitude = String.valueOf(seller.getLatitude());
				String longitude = String.valueOf(seller.getLongitude());
				double sellerLatitude = Double.valueOf(latitude);
				double sellerLongitude = Double.valueOf(longitude);
				BigDecimal latitudeDecimal = new BigDecimal(sellerLatitude);
				String url;
				if (latitudeDecimal.compareTo(BigDecimal.valueOf(0)) <= 0) {
					// No usable position: show the map around a fixed default center
					relMapParent.setVisibility(View.VISIBLE);
					tvPosition.setVisibility(View.VISIBLE);
					// Map image size is the display width / 1.3, capped at 1000, with a height of
					// 0.6 of that; e.g. 1080 px gives 830 x 498, and 1440 px gives 1107, capped to
					// 1000 x 600.
					int width = (int) (WindowUtils
							.getDisplayWidth(mContext) / 1.3);
					if (width > 1000) {
						width = 1000;
					}
					int height = (int) (0.6 * width);
					// The query is built by plain concatenation onto the address configured under
					// MAP_STATIC_IMAGE, with zoom fixed at 13.
					url = AppContext.getInstance().getHttpServerAddr("MAP_STATIC_IMAGE") + "?width=" + width
							+ "&height=" + height + "&center=" + 116.403874
							+ "," + 39.914888 + "&zoom=" + 13;
					YYImageLoader.displayImage(url, 0, mapView,
							R.drawable.default_error);
				} else {
					relMapParent.setVisibility(View.VISIBLE);
					tvPosition.setVisibility(View.VISIBLE);
					int width = (int) (WindowUtils
							.getDisplayWidth(mContext) / 1.3);
					if (width > 1000) {
						width = 1000;
					}
					int height = (int) (0.6 * width);
					// The map service expects the center as longitude,latitude
					url = AppContext.getInstance().getHttpServerAddr("MAP_STATIC_IMAGE") + "?width=" + width
							+ "&height=" + height + "&center=" + sellerLongitude
							+ "," + sellerLatitude + "&zoom=" + 13;
					YYImageLoader.displayImage(url, 0, mapView,
							R.drawable.default_error);
				}
			}
		}
	}

	@Override
	public void onEventMainThread(YYEvent event) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include the footer, so the item comes from the list's own adapter rather than
		// mReplyAdapter, whose indexes stop before the footer.
		RspGetComment.Comment comment = (RspGetComment.Comment) parent.getAdapter().getItem(position);
		if (comment != null) {
			Intent intent = new Intent(this, ShopReplyDetailActivity.class);
			intent.putExtra(ShopDetailActivity.SELLER_ID, sellerId);
			// The comment object itself travels in the intent, so its type must be one an Intent
			// extra accepts.
			intent.putExtra("comment", comment);
			startActivity(intent);
		} else {
			// The footer has no item: open the full comment list
			Intent intent = new Intent(this,
					ShopMoreReplyListActivity.class);
			intent.putExtra(ShopMoreReplyListActivity.INTENT_SCORE, score);
			intent.putExtra(ShopDetailActivity.SELLER_ID, sellerId);
			startActivity(intent);
		}
	}
}
