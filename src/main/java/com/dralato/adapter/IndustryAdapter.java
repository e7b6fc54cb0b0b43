/*
 * Shows every Profession as a toggle button and records the chosen ones in the list the caller
 * passes in, allowing at most five. getView inflates a new button for each row and marks it
 * selected when the selection holds an entry with the same id. The selected flag and the
 * Profession are stored as view tags, and tapping flips the flag and adds the Profession to, or
 * removes it from, that same list, which getmSelectIndustrys returns.
 */
package com.dralato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dralato.R;
import com.dralato.bean.user.Profession;
import com.dralato.utils.BaseToast;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {
	private List<Profession> mProfessions;
	private Context mContext;
	private List<Profession> mSelectIndustrys;

	public IndustryAdapter(Context con, List<Profession> selectIndustrys,List<Profession> profession) {
		this.mContext = con;
		this.mSelectIndustrys = selectIndustrys;
		this.mProfessions = profession;
	}

	@Override
	public int getCount() {
		return mProfessions.size();
	}

	@Override
	public Object getItem(int position) {
		return mProfessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.industry_item, null);
		final Button btn = (Button) view.findViewById(R.id.industry_btn);
		btn.setText(mProfessions.get(position).getName());
		// The plain tag holds the selected flag and tag_first holds the Profession, so the click
		// handler needs no position lookup.
		btn.setTag(false);
		btn.setTag(R.id.tag_first, mProfessions.get(position));
		// Selection is matched by id with TextUtils.equals, so a null id matches only another null
		// id.
		for (int i = 0; i < mSelectIndustrys.size(); i++) {
			if (TextUtils.equals(mSelectIndustrys.get(i).getId(),mProfessions.get(position).getId())) {
				btn.setBackgroundResource(R.drawable.industry_selected);
				btn.setTextColor(mContext.getResources().getColor(
						R.color.followtitletxt_checked_color));
				btn.setTag(true);
				break;
			}
		}
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean select = (boolean) v.getTag();
				Profession pf = (Profession) v.getTag(R.id.tag_first);
				if (select) {//已选
					v.setBackgroundResource(R.drawable.industry_normal);
					((Button) v).setTextColor(mContext.getResources().getColor(
							R.color.industry_normal));
					v.setTag(false);
					mSelectIndustrys.remove(pf);
				} else {
					// The cap uses the list size at tap time: with five already chosen, a sixth
					// tap only shows a toast and leaves the button unselected.
					if(mSelectIndustrys.size() < 5){//未选
						v.setBackgroundResource(R.drawable.industry_selected);
						((Button) v).setTextColor(mContext.getResources().getColor(
								R.color.followtitletxt_checked_color));
						v.setTag(true);
						mSelectIndustrys.add(pf);
					} else {
						BaseToast.showCenterToast("感兴趣的行业最多选择5个", 2); 
					}
					
				}
			}
		});
		return view;
	}

	public List<Profession> getmSelectIndustrys() {
		return mSelectIndustrys;
	}

}
