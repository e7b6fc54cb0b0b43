/*
 * Binds a list of reply comments to rows that show the sender's avatar, name, content, formatted
 * time and a coloured reply-count line. getView reuses recycled rows through a ViewHolder stored
 * in the row's tag, then fills every field from the comment at that position. Clicks on the avatar
 * go to the listener given by setLogoImageClickListener, which is looked up only when a click
 * happens.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import java.util.List;

/**
 * @Description: 有约回复他人列表适配器
 */
public class InviteMessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, and read directly by getCount and
     * getView, so it must be non-null and the caller has to call notifyDataSetChanged after
     * changing it.
     */
    private List<RspGetComment.Comment> list;
    private Bitmap bitmapHeadDefault;
    /**
     * Null until setLogoImageClickListener is called; while null, avatar clicks do nothing.
     */
    private LogoImageClickListener mLogoImageClickListener;

    public InviteMessageAdapter(Context context, List<RspGetComment.Comment> list) {
        this.mContext = context;
        this.list = list;
        bitmapHeadDefault = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_male_default);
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
        // The row id is simply the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A new row stores its holder with setTag, and the else branch reads it back with getTag,
        // so these two branches must stay paired.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_reply, null);
            vh.ivHead = (ImageView) convertView.findViewById(R.id.item_message_iv_user_head);
            vh.tvName = (TextView) convertView.findViewById(R.id.item_message_tv_user_name);
            vh.tvContent = (TextView) convertView.findViewById(R.id.item_message_tv_content);
            vh.tvDate = (TextView) convertView.findViewById(R.id.item_message_tv_date);
            vh.tvReplyCount = (TextView) convertView.findViewById(R.id.item_message_tv_sub_reply_count);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        RspGetComment.Comment message = list.get(position);
        // The sender may be null; in that case only the avatar is reset to the default and the
        // name text is not set.
        final User user = message.getFromUser();
        if (user != null) {
            vh.tvName.setText(user.getUserName());
            String logo = user.getPortrait();
            if (!TextUtils.isEmpty(logo)) {
                // Casting to Activity means the adapter must be built with an Activity context, or
                // this throws ClassCastException.
                String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, logo, -1);
                YYImageLoader.displayImage(url, 360, vh.ivHead, R.drawable.icon_male_default);
            }else {
                YYImageLoader.displayImage("", 360, vh.ivHead, R.drawable.icon_male_default);
            }
        }else {
            YYImageLoader.displayImage("", 360, vh.ivHead, R.drawable.icon_male_default);
        }

        vh.tvDate.setText(BaseTimes.getFormatTime3(message.getTime()));
        vh.tvContent.setText(message.getContent());

        // Builds "已有N条回复" with N in red between grey parts; with a count of 12 the text is 7
        // characters long, grey spans cover [0,2) and [4,7), and red covers [2,4).
        String content1 = "已有";
        String content2 = message.getCount() + "";
        String content3 = "条回复";
        SpannableString spanString = new SpannableString(content1 + content2 + content3);
        // Span ends are exclusive and computed from the actual string lengths, so a count of any
        // digit length stays correctly coloured.
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_999999)), 0, content1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), content1.length(), content1.length() + content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_999999)), content1.length() + content2.length(), content1.length() + content2.length() + content3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.tvReplyCount.setText(spanString);

        // A new listener is set on every bind, so a recycled row always reports the user of its
        // current position, which may be null.
        vh.ivHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLogoImageClickListener != null) {
                    mLogoImageClickListener.onLogoImageClickListener(user);
                }
            }
        });

        return convertView;
    }

    /**
     * Can be called before or after rows are bound, because the click handler reads the field at
     * click time.
     */
    public void setLogoImageClickListener(LogoImageClickListener logoImageClickListener) {
        this.mLogoImageClickListener = logoImageClickListener;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvContent;
        TextView tvDate;
        TextView tvReplyCount;
    }

}
