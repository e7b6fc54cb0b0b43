/*
 * Lists users with avatar, name, an optional sex icon and authentication tags, using the inflater,
 * context and items of the YYBaseAdapter base. Rows have no click handling here. setAuth shows
 * either the tags built by createTagList, coloured in turn from the colors array, or the no_auth
 * text when the user has no authentication flag set.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class FollowSearchAdapter extends YYBaseAdapter<User> {

    public FollowSearchAdapter(Context context, List<User> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_see_some_one_layout, null);
            vh.startLogoImage = (ImageView) convertView.findViewById(R.id.startLogoImage);
            vh.startNameTv = (TextView) convertView.findViewById(R.id.startNameTv);
            vh.sex = (ImageView) convertView.findViewById(R.id.sex);
            vh.starDistanceTxt = (TextView) convertView.findViewById(R.id.distance);
            vh.tagView = (TagView) convertView.findViewById(R.id.invite_detail_tagview);
            vh.noTag = (TextView) convertView.findViewById(R.id.no_tag);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Every bind resets the avatar, name, sex icon, tags and hidden distance view, so nothing
        // from a recycled row shows through.
        final User user = mItems.get(position);
        if (TextUtils.isEmpty(user.getPortrait())) {
            // 释义： 如果没有头像
            vh.startLogoImage.setImageResource(R.drawable.icon_male_default);
        } else {
            // 释义： 如果有头像
            String logo = user.getPortrait();
            // mContext is cast to Activity to build the URL, so the adapter must be created with
            // an Activity context.
            String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
            YYImageLoader.displayImage(url, 360, vh.startLogoImage, R.drawable.icon_male_default);
        }
        vh.startNameTv.setText(user.getUserName() == null ? "" : user.getUserName());
        // There are three cases: the male literal or "male", the female literal or "female"
        // (English words matched in any letter case), and anything else, which hides the icon;
        // getSex must be non-null.
        if ((user.getSex().equals("男") || user.getSex().equalsIgnoreCase("male"))) {
            vh.sex.setVisibility(View.VISIBLE);
            vh.sex.setImageResource(R.drawable.male);
        } else if (user.getSex().equals("女") || user.getSex().equalsIgnoreCase("female")) {
            vh.sex.setVisibility(View.VISIBLE);
            vh.sex.setImageResource(R.drawable.female);
        } else {
            vh.sex.setVisibility(View.GONE);
        }

        vh.tagView.setVisibility(View.VISIBLE);
        // 设置显示认证信息
        setAuth(user, vh.tagView, vh.noTag);

        // Distance is never shown in this list; the view is hidden without any text being set.
        vh.starDistanceTxt.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        public ImageView startLogoImage;
        public TextView startNameTv;
        public TextView starDistanceTxt;
        public ImageView sex;
        public TagView tagView;
        public TextView noTag;
    }

    /**
     * 创建标签列表
     *
     * @param <T>
     *
     * @return
     */
    public <T> LinkedList<TagView.Tag> createTagList(List<T> list) {
        LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();
        if (list == null || list.isEmpty()) {// 如果String为空， 直接返回
            return tags;
        }
        // The colours are read into an int array, and the TypedArray is recycled before the tags
        // are built.
        TypedArray typedArray = mContext.getResources().obtainTypedArray(
                R.array.colors);
        int[] colors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            colors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();

        for (int i = 0; !list.isEmpty() && i < list.size(); i++) {
            String name = (String) list.get(i);
            // Each element is cast to String; the colour index cycles, so with 3 colours the
            // fourth tag reuses colour 0.
            tags.add(new TagView.Tag(name, colors[i % colors.length]));
        }
        return tags;
    }

    /**
     * 设置认证标签
     */
    public void setAuth(User u, TagView tagViewOwner, TextView noTag) {
        // 设置认证信息
        if (!u.isRealName() && !u.isRealEducation() && !u.isRealEstate() && !u.isRealCar() && !u.isReferrer()) {
            // Shown when every authentication flag is false.
            tagViewOwner.setVisibility(View.GONE);
            noTag.setVisibility(View.VISIBLE);
            noTag.setText(R.string.no_auth);
        } else {
            // Tags are added in a fixed order (real name, education, estate, car, referrer), one
            // per true flag, and passed to setTags with a single-space separator argument.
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
            // Showing the tag view and hiding noTag here reverses the no-auth branch, which a
            // recycled row that last showed no_auth needs.
            tagViewOwner.setTags(createTagList(authList), " ");
            tagViewOwner.setVisibility(View.VISIBLE);
            noTag.setVisibility(View.GONE);
        }
    }

}
