/*
 * Shows replies in a list, each as a single line of the form sender, 回复, recipient, colon,
 * content. Both names use one color and the rest uses a darker one. Each bind rebuilds the text
 * from the comment's from-user, to-user and content. A null user contributes no name, and missing
 * content becomes an empty string.
 */
package com.dralato.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.bean.invite.RspGetComment;

import java.util.List;

public class ReplyDetailAdapter extends BaseAdapter{

    /**
     * Comments to show, held by reference.
     */
    private List<RspGetComment.Comment> mList;
    private Context mContext;
    ForegroundColorSpan mSpanDark;
    
    public ReplyDetailAdapter(Context context,List<RspGetComment.Comment> list){
        mContext = context;
        mList = list;
        mSpanDark = new ForegroundColorSpan(context.getResources().getColor(R.color.dark_666666));
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh ;
        // A new row caches its text view in a ViewHolder tag; recycled rows reuse that tag.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_reply_layout,null);
            vh.tvContent = (TextView) convertView.findViewById(R.id.reply_detail_tv_content);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        
        RspGetComment.Comment c = mList.get(position);
        // Empty or null content becomes "" so its length can safely be used in the span offsets
        // below.
        String content = "";
        if(TextUtils.isEmpty(c.getContent())){
            content = "";
        }else{
            content = c.getContent();
        }
        User fromUser = c.getFromUser();
        User toUser = c.getToUser();
        String userName = "";
        String colon = ":";
        String result = "回复";
        String nameTo = "";
        // A null user leaves its name as "", which makes that name's span zero-length without
        // shifting the other ranges.
        if(fromUser != null){
            userName = fromUser.getUserName();
        }
        if(toUser != null){
            nameTo = toUser.getUserName();
        }
        
        // The four spans cover back-to-back ranges of this string. For example, sender "ab",
        // recipient "cd" and content "ok" give "ab回复cd:ok". The name color covers 0–2 and 4–6, and
        // the dark color covers 2–4 and 6–9, the last range taking in both the colon and the
        // content.
        SpannableString ss = new SpannableString(userName+result+nameTo+colon+content);  
        // Each range gets its own new span object, because setting the same span object again on a
        // Spannable moves it rather than adding a second range.
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), userName.length(), userName.length()+result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), userName.length()+result.length(), userName.length()+result.length()+nameTo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), userName.length()+result.length()+nameTo.length(), userName.length()+result.length()+nameTo.length()+colon.length()+content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        vh.tvContent.setText(ss);  
        return convertView;
    }
    
    /**
     * Cached text view of one reply row.
     */
    class ViewHolder{
        
        TextView tvContent;
                
    }

}
