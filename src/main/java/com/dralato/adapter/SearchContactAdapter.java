/*
 * Shows contact search results: an avatar, the user's name, a sex icon, and a row of colored tags
 * for each verification the user has, or a no-auth text when there are none. getView binds each
 * user and calls setAuth. setAuth collects the label strings and passes them to createTagList,
 * which turns each label into a tag colored from R.array.colors.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.widget.TagView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchContactAdapter extends BaseAdapter {

    /**
     * Search results, held by reference.
     */
    private List<User> datas;
    private Context mContext;

    public SearchContactAdapter(List<User> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class Holder {
        public ImageView headIcon;
        public TextView nameText;
        public TagView tagView;
        public TextView noTag;
        public ImageView sexImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row caches its child views in a Holder tag; recycled rows reuse that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_contact_item, null);
            holder = new Holder();
            holder.headIcon = (ImageView) convertView.findViewById(R.id.contact_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.contact_item_text);
            holder.tagView = (TagView) convertView.findViewById(R.id.invite_detail_tagview);
            holder.sexImg = (ImageView) convertView.findViewById(R.id.img_sex);
            holder.noTag = (TextView) convertView.findViewById(R.id.no_tag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        User u = datas.get(position);
        // Only a null portrait shows the default icon directly. Any other value, including an
        // empty one, goes through the album URL with the default icon as placeholder, and the
        // Activity cast requires an Activity context.
        if (u.getPortrait() == null) {
            holder.headIcon.setImageResource(R.drawable.icon_male_default);
        } else {
            String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, u.getPortrait(), -1);
            YYImageLoader.displayImage(url, 360, holder.headIcon, R.drawable.icon_male_default);
        }
        holder.nameText.setText(u.getUserName());

        // setAuth below decides the final visibility of both the tag view and the no-tag text, so
        // a recycled row is reset whichever case applies.
        holder.tagView.setVisibility(View.VISIBLE);

        setAuth(u, holder.tagView, holder.noTag);
        // Sex is matched against the Chinese labels exactly and against the English words without
        // regard to case. Any other value hides the icon, so a recycled row never keeps the
        // previous user's icon.
        if (u.getSex().equals("男") || u.getSex().equalsIgnoreCase("male")) {
            holder.sexImg.setVisibility(View.VISIBLE);
            holder.sexImg.setImageResource(R.drawable.male);
        } else if (u.getSex().equals("女") || u.getSex().equalsIgnoreCase("female")) {
            holder.sexImg.setVisibility(View.VISIBLE);
            holder.sexImg.setImageResource(R.drawable.female);
        } else {
            holder.sexImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds one tag per list element, using the element's toString() as the tag text. A null or
     * empty list returns an empty list before any resources are read.
     */
    public <T> LinkedList<TagView.Tag> createTagList(List<T> datas) {
        LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();
        if (datas == null || datas.isEmpty()) {
            return tags;
        }
        // The color array is copied into a plain int array, with a missing color entry read as 0.
        // The TypedArray is recycled once all entries have been copied.
        TypedArray ta = mContext.getResources().obtainTypedArray(R.array.colors);
        int length = ta.length();
        int[] colors = new int[length];
        for (int i = 0; i < ta.length(); i++) {
            colors[i] = ta.getColor(i, 0);
        }

        ta.recycle();

        for (int i = 0; !datas.isEmpty() && i < datas.size(); i++) {
            String text = datas.get(i).toString();
            // Colors repeat in turn; for example, with 3 colors the fourth and fifth tags reuse
            // colors 0 and 1.
            TagView.Tag tag = new TagView.Tag(text, colors[i % colors.length]);
            tags.add(tag);
        }

        return tags;
    }

    /**
     * Labels are added in a fixed order (real name, education, estate, car, referrer), so tag
     * order is the same for every user who has the same verifications.
     */
    public void setAuth(User u, TagView tagViewOwner,
            TextView noTag) {
        //授权标签
        if (u.isRealName() || u.isRealEducation() || u.isRealEstate() || u.isRealCar() || u.isReferrer()) {
            List<String> authList = new ArrayList<String>();

            if (u.isRealName()) {
                authList.add("实名");
            }
            if (u.isRealEducation()) {
                authList.add("学历");
            }
            if (u.isRealEstate()) {
                authList.add("房产");
            }
            if (u.isRealCar()) {
                authList.add("汽车");
            }
            if (u.isReferrer()) {
                authList.add("协助人");
            }

            tagViewOwner.setTags(createTagList(authList), " ");
            tagViewOwner.setVisibility(View.VISIBLE);
            noTag.setVisibility(View.GONE);
        } else {
            tagViewOwner.setVisibility(View.GONE);
            noTag.setVisibility(View.VISIBLE);
            noTag.setText(R.string.no_auth);
        }
    }

}
