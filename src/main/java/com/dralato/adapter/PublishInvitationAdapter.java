/*
 * Lists sellers so the user can pick one. Each row shows a logo, a name, the score as text and as
 * a five-star rating, the distance, and a choice button that marks the selected row. The selection
 * comes from two places: an index given to the constructor or to setSelectPosition, and a seller
 * id given to the constructor. When the id is set, it decides the button state for every row.
 * Tapping a button moves the selection to that index, clears the id, passes the seller to the
 * onSellerItemSelected listener and redraws the list.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import java.util.List;

public class PublishInvitationAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference; getCount, getItem and the click handler all read it
     * directly.
     */
    private List<SellerBean> mDatas;
    private Context mContext;
    /**
     * Index of the highlighted row, or -1 when no row is highlighted; getView compares it with
     * each row's position.
     */
    private int selectPosition = -1;
    //原先选择的商户 用于初始化选择
    private String selectSellerId;
    /**
     * Called from each row's choice-button click, so it has to be set before the user can tap a
     * row.
     */
    private onSellerItemSelected onSellerItemSelecter;

    public onSellerItemSelected getOnSellerItemSelecter() {
        return onSellerItemSelecter;
    }

    public void setOnSellerItemSelecter(
            onSellerItemSelected onSellerItemSelecter) {
        this.onSellerItemSelecter = onSellerItemSelecter;
    }

    /**
     * Only stores the index; it does not redraw the list itself.
     */
    public void setSelectPosition(int pos) {
        selectPosition = pos;
    }

    public PublishInvitationAdapter(List<SellerBean> datas, Context context, int position, String selectSellerId) {
        mDatas = datas;
        mContext = context;
        this.selectPosition = position;
        this.selectSellerId = selectSellerId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // New rows cache their child views in a Holder tag; recycled rows reuse that tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.publish_seller_item, null);
            holder.sellerIcon = (ImageView) convertView.findViewById(R.id.seller_item_icon);
            holder.sellerName = (TextView) convertView.findViewById(R.id.seller_item_name);
            holder.sellerRatingBar = (RatingBar) convertView.findViewById(R.id.seller_item_score_rating_bar);
            holder.sellerScoreText = (TextView) convertView.findViewById(R.id.seller_item_score_text);
            holder.sellerMinconsume = (TextView) convertView.findViewById(R.id.seller_item_minconsume);
            holder.sellerChoice = (TextView) convertView.findViewById(R.id.seller_item_choice);
            holder.sellerDistance = (TextView) convertView.findViewById(R.id.seller_item_distance);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SellerBean sb = mDatas.get(position);
        if (sb != null) {
            // The default icon is set first, so a recycled row never keeps the previous seller's
            // logo while a new one loads or when this seller has no logo. Only the first logo
            // image is loaded, and only if it has a name.
            holder.sellerIcon.setImageResource(R.drawable.sellerdefaulticon);
            List<SellerImageBean> logoList = sb.getLogoImages();
            if (logoList != null && !logoList.isEmpty()) {
                SellerImageBean image = logoList.get(0);
                String logo = image.getImageName();
                if (!TextUtils.isEmpty(logo)) {
                    // The context is cast to Activity here, so this adapter must be built with an
                    // Activity context.
                    String url = ImageUtils.getSellerPhotoUrl((Activity) mContext, logo, 0);
                    YYImageLoader.displayImage(url, 0, holder.sellerIcon, R.drawable.sellerdefaulticon);
                }
            }
        }
        holder.sellerName.setText(sb.getSellerName());
        // The raw score is shown as formatted text and, just below, as a rating scaled to five
        // stars by dividing by 100 and multiplying by 5; for example, 80 becomes a rating of 4.0.
        String score = mContext.getResources().getString(R.string.seller_score, sb.getSellerScore());
        holder.sellerScoreText.setText(score);
        //五分制
        holder.sellerRatingBar.setRating(sb.getSellerScore() / 100f * 5f);
        // The minimum-consumption field is hidden in every row of this list.
        holder.sellerMinconsume.setVisibility(View.GONE);
        holder.sellerDistance.setText(formatDistance(sb.getDistance()));
        // The position check comes first. For example, with selectPosition set to 2, only the
        // third row gets the checked background and text.
        if (selectPosition == position) {
            holder.sellerChoice.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_checked);
            holder.sellerChoice.setText(R.string.seller_checked);
        } else {
            holder.sellerChoice.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_normal);
            holder.sellerChoice.setText(R.string.seller_select);
        }
        // When a seller id is set, it overrides the position check above for every row, comparing
        // ids without regard to case. This keeps the previously chosen seller marked even if its
        // index differs from selectPosition.
        if (selectSellerId != null) {
            if (selectSellerId.equalsIgnoreCase(sb.getSellerId())) {
                holder.sellerChoice.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_checked);
                holder.sellerChoice.setText(R.string.seller_checked);
            } else {
                holder.sellerChoice.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_normal);
                holder.sellerChoice.setText(R.string.seller_select);
            }
        }
        // The listener is attached again on every bind, so the position it captures always matches
        // the row's current data.
        holder.sellerChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition = position;
                // Clearing the id hands control back to selectPosition, so after the redraw the
                // tapped row is the only checked one.
                selectSellerId = null;
                onSellerItemSelecter.onSellerClick(mDatas.get(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Distances below 1000 keep the raw double and append 米; for example, 850.0 gives "850.0米".
     * Larger values are divided by 1000 and cut to a whole number before 千米 is appended; for
     * example, 2500 gives "2千米".
     */
    private String formatDistance(double distance) {

        if (distance < 1000) {
            return distance + "米";
        }
        return (int) (distance / 1000) + "千米";
    }

    private class Holder {
        public TextView sellerMinconsume;
        public TextView sellerName;
        public ImageView sellerIcon;
        public RatingBar sellerRatingBar;
        public TextView sellerScoreText;
        public TextView sellerChoice;
        public TextView sellerDistance;
    }

    /**
     * Receives the seller whose choice button was tapped.
     */
    public interface onSellerItemSelected {
        void onSellerClick(SellerBean bean);
    }
}
