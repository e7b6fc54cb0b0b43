/*
 * Binds each evaluation bean into a list row showing a logo, name, content, score and time, using
 * the inflater and the item lookup that the YYBaseAdapter parent class provides.
 */
package com.dralato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.YYEvaluateBean;

import java.util.List;

public class PersonalEvaluteAdapter extends YYBaseAdapter<YYEvaluateBean> {

    public PersonalEvaluteAdapter(Context context, List<YYEvaluateBean> data) {
        super(context, data);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row looks up its child views once and stores them in a ViewHolder set as the
        // view's tag. A recycled row reads that tag back, so every row built here must carry a
        // ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.personalevalutelist_item,
                    null);
            holder.logoImg = (ImageView) convertView
                    .findViewById(R.id.personal_logo_img);
            holder.nameTxt = (TextView) convertView
                    .findViewById(R.id.personal_name_txt);
            holder.contentTxt = (TextView) convertView
                    .findViewById(R.id.personal_content_txt);
            holder.scoreTxt = (TextView) convertView
                    .findViewById(R.id.personal_score_txt);
            holder.timeTxt = (TextView) convertView
                    .findViewById(R.id.personal_time_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set again on each call, including for recycled rows, so no value from an
        // earlier position stays on screen.
        YYEvaluateBean bean = getItem(position);
        holder.logoImg.setImageResource(bean.getLogoRes());
        holder.nameTxt.setText(bean.getName());
        holder.contentTxt.setText(bean.getContent());
        holder.timeTxt.setText(bean.getTime());
        // The leading empty string turns the numeric score into text before the suffix is added;
        // for example, a score of 90 shows as "90分".
        holder.scoreTxt.setText("" + bean.getScore() + "分");
        return convertView;
    }

    /**
     * Child views of one row, cached as the row's tag so they are looked up only when the row is
     * first inflated.
     */
    static class ViewHolder {
        public ImageView logoImg;
        public TextView nameTxt;
        public TextView contentTxt;
        public TextView scoreTxt;
        public TextView timeTxt;
    }

}
