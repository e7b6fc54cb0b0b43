/*
 * Lists bid-ranking entries with a rank marker, bidder portrait, name, sex icon and bid amount.
 * getView reuses row views through a holder and picks an image badge for the first three positions
 * and a plain number for the rest. Bidder details are filled only when an entry has a user.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.BiddingRanking;
import com.dralato.bean.User;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import java.util.List;

/**竞价排名适配器*/
public class BiddingRankingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; each rank comes from list order, so the caller's ordering decides who is
     * shown first.
     */
    private List<BiddingRanking> mItems;

    public BiddingRankingAdapter(Context con, List<BiddingRanking> list) {
        this.mContext = con;
        this.mItems = list;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bidding_ranking_item,
                    null);
            vh.tvSerialNum = (TextView) convertView.findViewById(R.id.serial_number_text);
            vh.ivSerialNum = (ImageView) convertView.findViewById(R.id.serial_number_img);
            vh.ivHead = (ImageView) convertView.findViewById(R.id.user_head);
            vh.tvUsername = (TextView) convertView.findViewById(R.id.user_name);
            vh.ivGender = (ImageView) convertView.findViewById(R.id.user_gender);
            vh.tvMoney = (TextView) convertView.findViewById(R.id.bid_money);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Rank is position + 1; both marker views get their visibility set in every case because
        // rows are recycled, e.g. position 5 hides the badge and shows 6.
        switch (position) {
            case 0:
                vh.ivSerialNum.setVisibility(View.VISIBLE);
                vh.tvSerialNum.setVisibility(View.GONE);
                vh.ivSerialNum.setImageResource(R.drawable.serial_one);
                break;
            case 1:
                vh.ivSerialNum.setVisibility(View.VISIBLE);
                vh.tvSerialNum.setVisibility(View.GONE);
                vh.ivSerialNum.setImageResource(R.drawable.serial_two);
                break;
            case 2:
                vh.ivSerialNum.setVisibility(View.VISIBLE);
                vh.tvSerialNum.setVisibility(View.GONE);
                vh.ivSerialNum.setImageResource(R.drawable.serial_three);
                break;
            default:
                vh.ivSerialNum.setVisibility(View.GONE);
                vh.tvSerialNum.setVisibility(View.VISIBLE);
                vh.tvSerialNum.setText(String.valueOf(position + 1));
                break;
        }

        // 设置数据
        User user = mItems.get(position).getUser();
        // Portrait, name, sex icon and amount are all set only for entries that have a user.
        if(user != null){
            String logo = user.getPortrait();
            // The portrait path is passed to the URL builder as is; mContext must be an Activity
            // for the cast.
            String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
            YYImageLoader.displayImage(url, 360, vh.ivHead,
                    R.drawable.icon_male_default);
            vh.tvUsername.setText(user.getUserName());
            // getSex must not return null; Chinese or English labels pick the icon and any other
            // value hides it.
            if (user.getSex().equals("男")
                    || user.getSex().equalsIgnoreCase("male")) {
                vh.ivGender.setVisibility(View.VISIBLE);
                vh.ivGender.setImageResource(R.drawable.male);
            } else if (user.getSex().equals("女")
                    || user.getSex().equalsIgnoreCase("female")) {
                vh.ivGender.setVisibility(View.VISIBLE);
                vh.ivGender.setImageResource(R.drawable.female);
            } else {
                vh.ivGender.setVisibility(View.GONE);
            }
            // The cast to int drops any fractional part of the price, e.g. 99.9 is shown as 99.
            vh.tvMoney.setText(String.valueOf((int) mItems.get(position).getBidPrice()));
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView tvSerialNum;
        public ImageView ivSerialNum;
        public ImageView ivHead;
        public TextView tvUsername;
        public ImageView ivGender;
        public TextView tvMoney;
    }
}
