/*
 * Shows seller images in a grid of fixed-size square cells. Each cell first looks for a file with
 * the image's name in the public Pictures directory and loads it through Picasso. If there is no
 * such file, it loads a remote album URL built from the same name. freshData swaps in a new list
 * and refreshes the grid.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.dralato.R;
import com.dralato.bean.SellerImageBean;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.WindowUtils;

import java.io.File;
import java.util.List;

public class InvitesImageAdapter extends BaseAdapter {
    /**
     * The public Pictures directory, resolved once per adapter, where local copies of images are
     * looked for by file name.
     */
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);  
    private Context mContext;
	private List<SellerImageBean> mList;
	
    private RelativeLayout.LayoutParams mParams;
    private double mItemWidth;
	public InvitesImageAdapter(Context context,List<SellerImageBean> list)
	{
		mContext=context;
		mList=list;
        int width = WindowUtils.getDisplayWidth(mContext);
        // Integer quarter of the screen width, minus three times a 2dp gap; for a 1080px screen
        // where dip2px returns 6, this gives 270 - 18 = 252px.
        mItemWidth = width / 4 - WindowUtils.dip2px(mContext, 2.0F) * 3;
        // A single square params object is shared by every cell, so all cells get the same size.
        mParams = new RelativeLayout.LayoutParams((int)mItemWidth, (int)mItemWidth);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SellerImageBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolde holder;
		if(convertView==null){
			holder=new ViewHolde();			
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_netphotolist, null);
			holder.image=(ImageView) convertView.findViewById(R.id.item_netphoto_iv_photo);
			holder.indicator=(ImageView) convertView.findViewById(R.id.item_netphoto_iv_flag);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolde) convertView.getTag();
		}
		SellerImageBean photo = mList.get(position);
        String logo = photo.getImageName();
        // A local file takes priority over the network, and both paths are resized to the cell
        // size.
        String path = dir + "/" + logo;
        File file = new File(path);
        if (file.exists()) {
        	Picasso.with(mContext)
                    .load(file)
                    .placeholder(R.drawable.default_error) // 默认图
                    .error(R.drawable.default_error) // 错误图
                    .resize((int)mItemWidth, (int)mItemWidth)
                    .into(holder.image);
        } else if (!TextUtils.isEmpty(logo)) {
            // Requires an Activity context; any other context type throws ClassCastException here.
            String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, logo, 3);
            Picasso.with(mContext)
            .load(url)
            .placeholder(R.drawable.default_error)
            .error(R.drawable.default_error)
            .resize((int)mItemWidth, (int)mItemWidth)
            .into(holder.image);
        }
        // The flag overlay is hidden on every bind, including recycled rows.
        holder.indicator.setVisibility(View.INVISIBLE);
		holder.image.setLayoutParams(mParams);
		return convertView;
	}
	
	class ViewHolde{
		ImageView image;
		ImageView indicator;
	}
	
	 /**
	  * Replaces the list reference rather than copying it, then asks the grid to rebind.
	  */
	 public void freshData(List<SellerImageBean> images) {
		 this.mList = images;
		 this.notifyDataSetChanged();
	 }
}
