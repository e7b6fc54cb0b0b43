/*
 * Feeds an expandable list where each group row shows one seller's name and address with an up or
 * down arrow, and the group's single child row holds a grid of that seller's time slots. The grid
 * is filled by the inner AddressTimeAdapter. It reads the outer adapter's mTimeSort, date and
 * checkDate to decide which slot button is drawn as selected. Tapping a usable slot reports the
 * slot id and group position to the registered OnPublishDateSelectedListener and then redraws that
 * grid. The click itself stores nothing here, so the highlight moves only when those fields are
 * changed through the setters.
 */
package com.dralato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.DateMap;
import com.dralato.bean.SellerBean;
import com.dralato.widget.CityGridview;

import java.util.List;

public class SpeakerAddressAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<SellerBean> mSellerBeans;
	/**
	 * Id of the chosen slot, compared against each DateMap id when a grid cell is drawn.
	 */
	private String mTimeSort;
	/**
	 * A slot is highlighted only while date and checkDate are equal by TextUtils.equals, which
	 * also treats two nulls as equal.
	 */
	private String date, checkDate;
	private int mGroup;
	private OnPublishDateSelectedListener onPublishDateSelectedListener;

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getmGroup() {
		return mGroup;
	}

	public void setmGroup(int mGroup) {
		this.mGroup = mGroup;
	}

	public String getmTimeSort() {
		return mTimeSort;
	}

	public void setmTimeSort(String mTimeSort) {
		this.mTimeSort = mTimeSort;
	}

	public OnPublishDateSelectedListener getOnPublishDateSelectedListener() {
		return onPublishDateSelectedListener;
	}

	public void setOnPublishDateSelectedListener(
			OnPublishDateSelectedListener onPublishDateSelectedListener) {
		this.onPublishDateSelectedListener = onPublishDateSelectedListener;
	}

	public SpeakerAddressAdapter(List<SellerBean> datas, Context con) {
		mSellerBeans = datas;
		mContext = con;
	}

	@Override
	public int getGroupCount() {
		// One group per seller, so a null list fails here.
		return mSellerBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each seller has exactly one child, the whole slot grid, which is why getChild just
		// echoes the child position.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mSellerBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are always 0, which is consistent only because hasStableIds reports false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SellerBean sb = mSellerBeans.get(groupPosition);
		// A fresh row is inflated on every call and convertView is ignored, so nothing carries
		// over from a reused view.
		View group = LayoutInflater.from(mContext).inflate(
				R.layout.speaker_address_group_item, null);
		ImageView iv = (ImageView) group.findViewById(R.id.shop_arrow);
		TextView tvShopName = (TextView) group.findViewById(R.id.shop_name);
		TextView tvShopAddress = (TextView) group.findViewById(R.id.shop_address);

		tvShopName.setText(sb.getSellerName());
		tvShopAddress.setText(sb.getSellerAddress());

		if (isExpanded) {
			iv.setImageResource(R.drawable.icon_arrow_up_dark);
		} else {
			iv.setImageResource(R.drawable.icon_arrow_down_dark);
		}

		return group;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SellerBean sb = mSellerBeans.get(groupPosition);
		List<DateMap> dm = sb.getConferenceTimes();

		View child = LayoutInflater.from(mContext).inflate(
				R.layout.speaker_address_child_item, null);

		CityGridview gridview = (CityGridview) child
				.findViewById(R.id.speaker_gridview);
		// A new grid adapter is built for each child view and captures groupPosition, so a slot
		// tap can report which seller it belongs to.
		gridview.setAdapter(new AddressTimeAdapter(dm, groupPosition));

		return child;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; all interaction goes through the slot buttons inside the
		// grid.
		return false;
	}

	private class AddressTimeAdapter extends BaseAdapter {

		private List<DateMap> datas;
		private int groupPosition;

		public AddressTimeAdapter(List<DateMap> dm, int gp) {
			datas = dm;
			groupPosition = gp;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.address_child_item, null);
			Button btn1 = (Button) view.findViewById(R.id.button1);
			final DateMap dm = datas.get(position);
			btn1.setText(dm.getTimeStr());
			boolean bl = dm.isCanBeUsed();
			// Unusable slots get the created-style background and a cleared click listener, so
			// tapping them does nothing.
			if (!bl) {
				btn1.setBackgroundResource(R.drawable.speaker_time_created);
				btn1.setOnClickListener(null);
			} else {

				// Both conditions must hold. For example, with mTimeSort "3" and a slot id of "3",
				// the slot still draws normal if date differs from checkDate. groupPosition is not
				// checked, so a matching id is highlighted in every seller's grid.
				if (TextUtils.equals(mTimeSort, dm.getId())
						&& TextUtils.equals(date, checkDate)) {
					btn1.setBackgroundResource(R.drawable.speaker_time_selected);
					btn1.setTextColor(mContext.getResources().getColor(
							R.color.hasobandtxtcolor));
				} else {
					btn1.setBackgroundResource(R.drawable.speaker_time_normal);
					btn1.setTextColor(mContext.getResources().getColor(
							R.color.black_333333));
				}

				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String id = dm.getId();
						// The listener is called without a null check, so it has to be set before
						// any usable slot can be tapped.
						onPublishDateSelectedListener.dateSelected(id,
								groupPosition);
						// Only this grid adapter is notified, so other sellers' grids keep their
						// old look until the list redraws them.
						notifyDataSetChanged();

					}
				});

			}

			return view;
		}
	}

	/**
	 * dateTime receives the slot id rather than a formatted time, and addressPosition receives the
	 * seller's group index.
	 */
	public interface OnPublishDateSelectedListener {
		public void dateSelected(String dateTime, int addressPosition);
	}

}
