/*
 * Binds product records to rows that show an image, a name, a struck-through original price and
 * the current price. Rows are inflated once and reused through ViewHolder. The context must be an
 * Activity, because the image URL builder receives it cast to Activity.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.ProduceBean;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;

import java.util.List;

public class ShopDetailProduceAdapter extends BaseAdapter {

	private Context mContext;
	List<ProduceBean> list;
	LinearLayout.LayoutParams params;

	public ShopDetailProduceAdapter(Context context, List<ProduceBean> list) {

		mContext = context;
		this.list = list;

		WindowUtils.getScale(mContext);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_detail_produce_layout, null);

			vh.linParent = (LinearLayout) convertView
					.findViewById(R.id.item_shop_detail_lin_parent);
			vh.ivProduct = (ImageView) convertView
					.findViewById(R.id.item_shop_detail_iv_product);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.item_shop_detail_tv_product_name);
			vh.tvOriginalPrice = (TextView) convertView
					.findViewById(R.id.item_shop_detail_tv_original_price);
			vh.tvDralaToPrice = (TextView) convertView
					.findViewById(R.id.item_shop_detail_tv_dralato_price);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ProduceBean produce = list.get(position);

		// A null entry skips all binding and returns the row as it is.
		if (produce != null) {
			String name = TextUtils.isEmpty(produce.getProductName()) ? ""
					: produce.getProductName();
			vh.tvName.setText(name);

			String oldPrice = TextUtils.isEmpty(produce.getOriginalPrice() + "") ? ""
					: produce.getOriginalPrice() + "";
			// The original-price text is two string resources followed by the price value, joined
			// in that order.
			vh.tvOriginalPrice.setText(mContext.getResources().getString(
					R.string.original_price)
					+ mContext.getResources().getString(R.string.dotor)
					+ oldPrice);

			String presentPrice = TextUtils.isEmpty(produce.getPresentPrice()
					+ "") ? "" : produce.getPresentPrice() + "";
			vh.tvDralaToPrice.setText(presentPrice);

			// setFlags makes strike-through the paint's entire flag set instead of adding it to
			// the existing flags.
			vh.tvOriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			String imageName = produce.getProductImageName();
			// Without an image name, no image load is started for this row.
			if (!TextUtils.isEmpty(imageName)) {

				String url = ImageUtils.getSellerPhotoUrl((Activity) mContext,
						imageName, 3);

				YYImageLoader.displayImage(url,
						0, vh.ivProduct,
						R.drawable.default_error);

			}

		}

		return convertView;
	}

	/**
	 * Holds the row's child views found when the row was inflated.
	 */
	class ViewHolder {
		LinearLayout linParent;
		ImageView ivProduct;
		TextView tvName;
		TextView tvOriginalPrice;
		TextView tvDralaToPrice;
	}

}
