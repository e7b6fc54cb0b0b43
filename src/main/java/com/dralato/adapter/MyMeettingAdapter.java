/*
 * Lists YYMettingBean items with an icon, name, content, an HTML-formatted time and an operating
 * button whose text or background is chosen from the row's position. getView reuses rows through
 * MeettingHolder, whose captured defaults let each binding start from the layout's original
 * button.
 */
package com.dralato.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.bean.YYMettingBean;

import java.util.List;

public class MyMeettingAdapter extends BaseAdapter {
	private List<YYMettingBean> datas;
	private Context mContext;

	public MyMeettingAdapter(List<YYMettingBean> datas,Context context) {
		this.datas = datas;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The count follows the list passed to the constructor, which the adapter keeps by
		// reference.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MeettingHolder mholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mymeetting_listview_item, null);
			mholder = new MeettingHolder();
			mholder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			mholder.name = (TextView) convertView.findViewById(R.id.item_name);
			mholder.content = (TextView) convertView
					.findViewById(R.id.item_msg);
			mholder.time = (TextView) convertView.findViewById(R.id.item_time);
			mholder.operating = (Button) convertView
					.findViewById(R.id.item_operating);
			// The layout's original background and text are captured once per inflated row, so
			// they can be restored whenever the row is recycled.
			mholder.defaultBackground = mholder.operating.getBackground();
			mholder.defaultText = mholder.operating.getText();
			convertView.setTag(mholder);
		} else {
			mholder = (MeettingHolder) convertView.getTag();
		}
		YYMettingBean yyb = datas.get(position);
		mholder.icon.setImageBitmap(yyb.getIcon());
		mholder.name.setText(yyb.getName());
		mholder.content.setText(yyb.getContent());
		if(yyb.getTime()!=null){
			// The time string is parsed as HTML, so markup in it becomes styled text.
			Spanned spanned = Html.fromHtml(yyb.getTime());
			mholder.time.setText(spanned);
		}
		
		// 按列表位置设置操作按钮的文字或背景
		mholder.operating.setBackgroundDrawable(mholder.defaultBackground);
		// Restoring both defaults first matters because each case changes only one of them; a row
		// recycled from position 3 would otherwise keep its ic_launcher background at position 2.
		mholder.operating.setText(mholder.defaultText);
		// Position alone decides: 2 changes the text, 3 to 5 change the background, and every
		// other position, including 0 and 1, gets the default case's text.
		switch (position) {
		case 2:
			mholder.operating.setText("爽约");
			break;
		case 3:
			mholder.operating.setBackgroundResource(R.drawable.ic_launcher);
			break;
		case 4:
			mholder.operating.setBackgroundResource(R.drawable.ic_launcher);
			break;
		case 5:
			mholder.operating.setBackgroundResource(R.drawable.ic_launcher);
			break;
		default:
			mholder.operating.setText("已完成");
			break;
		}
		mholder.operating.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "22", 0).show();
			}
		});
		return convertView;
	}

	public class MeettingHolder {
		public ImageView icon;
		public TextView name;
		public TextView content;
		public TextView time;
		public Button operating;
		private Drawable defaultBackground;
		private CharSequence defaultText;
	}
}
