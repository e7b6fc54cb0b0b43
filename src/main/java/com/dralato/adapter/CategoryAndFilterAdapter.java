/*
 * Lists strings as selectable rows, using the inflater, items and context of the YYBaseAdapter
 * base. The row at the selected position gets a highlight text colour and a checked background.
 * Every other row gets the default colour and a white background.
 */
package com.dralato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;

import java.util.List;

/**
 * 分类
 */
public class CategoryAndFilterAdapter extends YYBaseAdapter<String> {
    /**
     * -1 leaves every row unhighlighted until setSeclection is called.
     */
    private int clickTemp = -1;

    public CategoryAndFilterAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterHolder vh;
        if (convertView == null) {
            vh = new FilterHolder();
            convertView = mInflater.inflate(R.layout.item_category_and_filter_layout, null);
            vh.item_content_textView = (TextView) convertView.findViewById(R.id.item_content_textView);
            vh.linParent = (LinearLayout) convertView.findViewById(R.id.item_category_lin_parent);
            convertView.setTag(vh);
        } else {
            vh = (FilterHolder) convertView.getTag();
        }
        vh.item_content_textView.setText(mItems.get(position));
        // Both branches set text colour and background, so a recycled row never keeps an earlier
        // highlight.
        if (clickTemp == position) {
            vh.item_content_textView.setTextColor(mContext.getResources().getColor(R.color.hasobandtxtcolor));
            vh.item_content_textView.setBackgroundResource(R.drawable.bg_sort_item_checked);
        } else {
            vh.item_content_textView.setTextColor(mContext.getResources().getColor(R.color.dark_666666));
            vh.item_content_textView.setBackgroundResource(R.drawable.bg_white);
        }

        return convertView;
    }

    public void setSeclection(int position) {
        clickTemp = position;
        // Redraws at once, so the highlight follows the new position without the caller
        // refreshing.
        notifyDataSetChanged();
    }

    static class FilterHolder {
        public TextView item_content_textView;
        LinearLayout linParent;
    }
}
