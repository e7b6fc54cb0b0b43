/*
 * Shows users as square avatars with their names. The avatar size is worked out once in the
 * constructor from the screen width and shared by every row. Each portrait is loaded from its
 * album URL, or the default icon is shown when the user has no portrait.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;

import java.util.List;

public class SalonPeopleAdapter extends BaseAdapter{

    private Context mContext;
    private List<User> mList;
    private RelativeLayout.LayoutParams mParams;
    private double mItemWidth;
    
    public SalonPeopleAdapter(Context context,List<User> list) {
        mContext = context;
        mList = list;
        int width = WindowUtils.getDisplayWidth(mContext);
        // The side length is one sixth of the display width (integer division) minus five 2-dip
        // gaps. For example, a width of 1080 px with dip2px returning 6 gives 180 − 30 = 150 px.
        mItemWidth = width/6 - 5 * WindowUtils.dip2px(mContext, 2f);
        // A single LayoutParams instance, built here, is applied to the image of every row.
        mParams = new RelativeLayout.LayoutParams((int)mItemWidth , (int)mItemWidth);
        
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public User getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolde holder = null;
        // A new row caches its image and name views in a ViewHolde tag; recycled rows reuse that
        // tag.
        if(convertView == null){
            holder = new ViewHolde();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_be_sure_appoint, null);
            holder.image = (ImageView) convertView.findViewById(R.id.item_be_sure_appoint_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_be_sure_appoint_tv_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolde) convertView.getTag();
        }
        User user = mList.get(position);
        String logo = user.getPortrait();
        // An empty or null portrait name falls back to the default icon. Otherwise the context is
        // cast to Activity, so this adapter must be built with an Activity context.
        if (!TextUtils.isEmpty(logo)) {
            String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo,
                    -1);
            YYImageLoader.displayImage(url, 360, holder.image,
                    R.drawable.icon_male_default);
        } else {
            holder.image.setImageResource(R.drawable.icon_male_default);
        }
        holder.tvName.setText(user.getUserName());
        // Set on every bind so that each inflated row's image takes the computed square size.
        holder.image.setLayoutParams(mParams);
        return convertView;
    }

    /**
     * Cached image and name views of one row.
     */
    class ViewHolde{
        ImageView image;
        TextView tvName;
    }
}
