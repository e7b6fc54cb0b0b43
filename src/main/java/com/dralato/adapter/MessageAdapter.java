/*
 * Binds a list of messages to list rows, keeping per-row buttons, status labels and selection
 * checkboxes in step with each message's type and status. getView reuses inflated rows through
 * ViewHolder and resets every varying view, so a recycled row never shows the previous message's
 * state. Accept and refuse taps go out through AcceptClick and RefuseClick with the row position
 * and the message type string, and portrait taps go to LogoImageClickListener. In edit mode,
 * checkboxes and the select-all, cancel-all and toggle methods share checkMap, keyed by message
 * id. Every method that changes what rows show calls notifyDataSetChanged so the list redraws.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.bean.message.RspGetMessageList;
import com.dralato.bean.message.RspGetMessageList.Message;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools.InviteType;
import com.dralato.utils.YYTools.MessageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter{

	/**
	 * Used for inflation, resources and image URLs. When a sender has a portrait, getView casts it
	 * to Activity, so it must be an Activity in that case.
	 */
	private Context mContext;

	/**
	 * Held by reference and read live by getCount and getView, so a caller that changes this list
	 * must then call notifyDataSetChanged.
	 */
	private List<Message> mList;

	/**
	 * Message ids mapped to true once change2ReadedStatus has run for them. ClearMap empties it.
	 */
	private Map<String, Boolean> map;// 保存已读状态

	/**
	 * Selected messages keyed by id, so selecting the same message twice keeps a single entry.
	 * Both the adapter methods and the checkbox listener in getView write to it.
	 */
	private Map<String, Message> checkMap;//放置选中项

	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * When true, getView shows each row's checkbox; setEditMode redraws the list so the change
	 * takes effect at once.
	 */
	private boolean isEditMode;

	// 根据messageID做判断
	public void change2ReadedStatus(String msgId) {

		// A repeated id simply overwrites the same true entry.
		map.put(msgId, true);
		notifyDataSetChanged();
	}

	//消息接受监听
	public interface AcceptClick{
		/**
		 * position is the adapter position of the tapped row, and type is the MessageType string
		 * of the branch that built the button.
		 */
		public void onAcceptClick(int position, String type);
	}

	public void setmAcceptClick(AcceptClick mAcceptClick) {
		this.mAcceptClick = mAcceptClick;
	}

	/**
	 * Read when the button is tapped, not when the row is built, so setting it later still reaches
	 * rows already on screen. Taps are dropped while it is null.
	 */
	private AcceptClick mAcceptClick;

	//消息拒绝监听
	public interface RefuseClick{
		/**
		 * Only the branches that show tvRefuse fire this: REQUESTLOOKINFORMATION, INVITATION and
		 * CANCEL.
		 */
		public void onRefuseClick(int position, String type);
	}

	public void setmRefuseClick(RefuseClick mRefuseClick) {
		this.mRefuseClick = mRefuseClick;
	}

	private RefuseClick mRefuseClick;

	public MessageAdapter(Context context, List<Message> list) {
		this.mContext = context;
		this.mList = list;
		map = new HashMap<>();
		checkMap = new HashMap<String, RspGetMessageList.Message>();
		// Decoded once here so rows do not decode the default male icon again.
		bitmapHeadDefault = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_male_default);
		// Display width in pixels, read once. getView subtracts 140dp from it to cap the message
		// text width.
		width = WindowUtils.getDisplayWidth(mContext);

	}

	public void ClearMap() {
		map.clear();
	}

	/**
	 * Toggles one message: a first call with id "7" adds it, and a second call with "7" removes
	 * it. Entries are matched by id, not by object.
	 */
	public void addOrRemoveInCheckMap(Message msg){
		if(checkMap.containsKey(msg.getId())){
			checkMap.remove(msg.getId());
		}else{
			checkMap.put(msg.getId(), msg);
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds every message by id, so a message that is already selected keeps one entry, and
	 * messages with equal ids collapse to the last one.
	 */
	public void selectAll(){
		for (int i = 0; i < mList.size(); i++) {
			Message itemPlot = mList.get(i);
			checkMap.put(itemPlot.getId(), itemPlot);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller also change which rows
	 * getView shows as checked.
	 */
	public Map<String, Message> getCheckMap() {
		return checkMap;
	}

	public void cancelAll(){
		checkMap.clear();
		notifyDataSetChanged();
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		notifyDataSetChanged();
	}

	public void setLogoImageClickListener(LogoImageClickListener l) {
		this.mLogoImageClickListener = l;
	}

	private LogoImageClickListener mLogoImageClickListener;

	private int width;
	private Bitmap bitmapHeadDefault;

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Message getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes and are not stable
		// per message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Rows are inflated only when the list offers no recycled view. Otherwise the ViewHolder
		// stored in the tag skips the findViewById lookups.
		if (convertView == null) {

			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.messagelist_item, null);
			vh.logoImg = (ImageView) convertView.findViewById(R.id.msg_logo_img);
			vh.nameTxt = (TextView) convertView.findViewById(R.id.msg_name_txt);
			vh.contentTxt = (TextView) convertView.findViewById(R.id.msg_content_txt);
			vh.actionTxt = (TextView) convertView.findViewById(R.id.msg_action_txt);
			vh.timeTxt = (TextView) convertView.findViewById(R.id.msg_time_txt);
			vh.tvRefuse = (TextView) convertView.findViewById(R.id.messagelist_itm_tv_refuse);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.messagelist_itm_tv_status);

			vh.relRight = (RelativeLayout) convertView.findViewById(R.id.item_message_rel_right);

			vh.checkBox = (CheckBox) convertView.findViewById(R.id.message_checkbox);

			convertView.setTag(vh);
		} else {

			vh = (ViewHolder) convertView.getTag();
		}

		//最大距左右边距140
		vh.contentTxt.setMaxWidth(width - WindowUtils.dip2px(mContext,140));

		final Message item = mList.get(position);

		final User fromUser = item.getFromUser();
		// Without a sender, the name is cleared and the default icon is shown, so a recycled row
		// keeps neither the previous sender's name nor their portrait.
		if (fromUser != null) {

			vh.nameTxt.setText(fromUser.getUserName());

			if (!TextUtils.isEmpty(fromUser.getPortrait())) {

				// 动态加载图片
				String logo = fromUser.getPortrait();
				String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
				YYImageLoader.displayImage(url, 360, vh.logoImg, R.drawable.icon_male_default);

			}else {
				// An empty URL with the default icon resets the ImageView, because a recycled row
				// may still hold another sender's portrait.
				YYImageLoader.displayImage("", 0, vh.logoImg, R.drawable.icon_male_default);
			}

		}else {
			vh.nameTxt.setText("");
			YYImageLoader.displayImage("", 0, vh.logoImg, R.drawable.icon_male_default);
		}


		vh.contentTxt.setText(item.getContent());
		// The time is formatted by BaseTimes before it is shown.
		vh.timeTxt.setText(BaseTimes.getFormatTime3(item.getTime()));

		// 消息类型是请求预约
		if (item.getType().equals(MessageType.REQUESTAPPOINTMENT.getType())) {
			// Appointment requests that are still pending show only a centred accept button with
			// white text and no refuse button.
			if (item.getStatus().equals(InviteType.AUDIT.getType())) {

				vh.actionTxt.setVisibility(View.VISIBLE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.GONE);
				vh.actionTxt.setText(R.string.accept);
				vh.actionTxt.setGravity(Gravity.CENTER);
				vh.actionTxt.setTextColor(mContext.getResources().getColor(R.color.white));
				vh.actionTxt.setBackgroundColor(mContext.getResources().getColor(R.color.bg_message_agree_color));
				// The listener captures this row's position and is replaced on every bind, so a
				// tap reports the message currently shown.
				vh.actionTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mAcceptClick != null) {

							mAcceptClick.onAcceptClick(position, MessageType.REQUESTAPPOINTMENT.getType());
						}

					}
				});
			}else if (item.getStatus().equals(InviteType.ACCEPTED.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.accepted);
			}else if (item.getStatus().equals(InviteType.FAILS.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.refused);
			}else {
				vh.actionTxt.setVisibility(View.INVISIBLE);
				vh.tvRefuse.setVisibility(View.INVISIBLE);
				vh.tvStatus.setVisibility(View.INVISIBLE);
			}
		}
		// 查看私信
		else if(item.getType().equals(MessageType.REQUESTLOOKINFORMATION.getType())) {

			// Pending private-information requests show both agree and refuse. The agree label is
			// used here, while the other types show accept.
			if (item.getStatus().equals(InviteType.AUDIT.getType())) {

				vh.actionTxt.setVisibility(View.VISIBLE);
				vh.tvRefuse.setVisibility(View.VISIBLE);
				vh.tvStatus.setVisibility(View.GONE);
				vh.actionTxt.setBackgroundColor(mContext.getResources().getColor(R.color.bg_message_agree_color));
				vh.actionTxt.setText(R.string.agree);
				vh.actionTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mAcceptClick != null) {
							mAcceptClick.onAcceptClick(position, MessageType.REQUESTLOOKINFORMATION.getType());
						}

					}
				});
				vh.tvRefuse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mRefuseClick != null) {
							mRefuseClick.onRefuseClick(position, MessageType.REQUESTLOOKINFORMATION.getType());
						}

					}
				});
			}else if (item.getStatus().equals(InviteType.ACCEPTED.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.accepted);
			}else if (item.getStatus().equals(InviteType.FAILS.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.refused);
			}else {
				vh.actionTxt.setVisibility(View.INVISIBLE);
				vh.tvRefuse.setVisibility(View.INVISIBLE);
				vh.tvStatus.setVisibility(View.INVISIBLE);
			}
		}
		//约Ta
		else if(item.getType().equals(MessageType.INVITATION.getType())){
			// Pending invitations offer accept and refuse, and each reports the INVITATION type.
			if (item.getStatus().equals(InviteType.AUDIT.getType())) {

				vh.actionTxt.setVisibility(View.VISIBLE);
				vh.tvRefuse.setVisibility(View.VISIBLE);
				vh.tvStatus.setVisibility(View.GONE);
				vh.actionTxt.setBackgroundColor(mContext.getResources().getColor(R.color.bg_message_agree_color));
				vh.actionTxt.setText(R.string.accept);
				vh.actionTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mAcceptClick != null) {
							mAcceptClick.onAcceptClick(position, MessageType.INVITATION.getType());
						}

					}
				});
				vh.tvRefuse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mRefuseClick != null) {
							mRefuseClick.onRefuseClick(position, MessageType.INVITATION.getType());
						}

					}
				});
			}else if (item.getStatus().equals(InviteType.ACCEPTED.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.accepted);
			}else if (item.getStatus().equals(InviteType.FAILS.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.refused);
			}else {
				vh.actionTxt.setVisibility(View.INVISIBLE);
				vh.tvRefuse.setVisibility(View.INVISIBLE);
				vh.tvStatus.setVisibility(View.INVISIBLE);
			}
		}else if(item.getType().equals(MessageType.CANCEL.getType())){
			// Pending cancellations work like invitations but report the CANCEL type, so the
			// receiver can tell them apart.
			if (item.getStatus().equals(InviteType.AUDIT.getType())) {

				vh.actionTxt.setVisibility(View.VISIBLE);
				vh.tvRefuse.setVisibility(View.VISIBLE);
				vh.tvStatus.setVisibility(View.GONE);
				vh.actionTxt.setBackgroundColor(mContext.getResources().getColor(R.color.bg_message_agree_color));
				vh.actionTxt.setText(R.string.accept);
				vh.actionTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mAcceptClick != null) {
							mAcceptClick.onAcceptClick(position, MessageType.CANCEL.getType());
						}

					}
				});
				vh.tvRefuse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mRefuseClick != null) {
							mRefuseClick.onRefuseClick(position, MessageType.CANCEL.getType());
						}

					}
				});
			}else if (item.getStatus().equals(InviteType.ACCEPTED.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.accepted);
			}else if (item.getStatus().equals(InviteType.FAILS.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.refused);
			}else {
				vh.actionTxt.setVisibility(View.INVISIBLE);
				vh.tvRefuse.setVisibility(View.INVISIBLE);
				vh.tvStatus.setVisibility(View.INVISIBLE);
			}
		}
		else if (item.getType().equals(MessageType.AUTHENTICATION.getType())) {
			// Authentication messages always show the accepted label, whatever their status.
			vh.actionTxt.setVisibility(View.GONE);
			vh.tvRefuse.setVisibility(View.GONE);
			vh.tvStatus.setVisibility(View.VISIBLE);
			vh.tvStatus.setText(R.string.accepted);
		}
		else if (item.getType().equals(MessageType.REQUESTSALONAPPOINTMENT.getType())) {
			// Salon appointment requests mirror REQUESTAPPOINTMENT: a single centred accept button
			// with white text while pending.
			if (item.getStatus().equals(InviteType.AUDIT.getType())) {

				vh.actionTxt.setVisibility(View.VISIBLE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.GONE);
				vh.actionTxt.setText(R.string.accept);
				vh.actionTxt.setGravity(Gravity.CENTER);
				vh.actionTxt.setTextColor(mContext.getResources().getColor(R.color.white));
				vh.actionTxt.setBackgroundColor(mContext.getResources().getColor(R.color.bg_message_agree_color));
				vh.actionTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mAcceptClick != null) {

							mAcceptClick.onAcceptClick(position, MessageType.REQUESTSALONAPPOINTMENT.getType());
						}

					}
				});
			}else if (item.getStatus().equals(InviteType.ACCEPTED.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.accepted);
			}else if (item.getStatus().equals(InviteType.FAILS.getType())) {
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.refused);
			}else {
				vh.actionTxt.setVisibility(View.INVISIBLE);
				vh.tvRefuse.setVisibility(View.INVISIBLE);
				vh.tvStatus.setVisibility(View.INVISIBLE);
			}

		}
		else if (item.getType().equals(MessageType.AUCTION.getType())) {
			vh.tvStatus.setVisibility(View.INVISIBLE);
			vh.tvRefuse.setVisibility(View.GONE);
			vh.actionTxt.setVisibility(View.GONE);
			// Auction rows replace the sender portrait loaded earlier with the system icon.
			// Because this call runs after the portrait load, the system icon is what stays.
			YYImageLoader.displayImage("", 360, vh.logoImg, R.drawable.icon_system);
		}
		else if (item.getType().equals(MessageType.SYSTEM.getType())) { //系统
			vh.actionTxt.setVisibility(View.INVISIBLE);
			vh.tvRefuse.setVisibility(View.INVISIBLE);
			vh.tvStatus.setVisibility(View.INVISIBLE);
			// System rows hide all actions but keep their space, and, like auction rows, show the
			// system icon in place of a portrait.
			YYImageLoader.displayImage("", 360, vh.logoImg, R.drawable.icon_system);
		}
		else if (item.getType().equals(MessageType.MONEY.getType())) {
			vh.actionTxt.setVisibility(View.INVISIBLE);
			vh.tvRefuse.setVisibility(View.INVISIBLE);
			vh.tvStatus.setVisibility(View.INVISIBLE);
			// Money rows are laid out the same way as system rows.
			YYImageLoader.displayImage("", 360, vh.logoImg, R.drawable.icon_system);
		}
		else if (item.getType().equals(MessageType.INVITATIONSALON.getType())) {
			// Pending salon invitations offer only accept, and report the INVITATIONSALON type.
			if(item.getStatus().equals(InviteType.AUDIT.getType())){

				vh.actionTxt.setVisibility(View.VISIBLE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.GONE);
				vh.actionTxt.setBackgroundColor(mContext.getResources().getColor(R.color.bg_message_agree_color));
				vh.actionTxt.setText(R.string.accept);
				vh.actionTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(mAcceptClick != null) {
							mAcceptClick.onAcceptClick(position, MessageType.INVITATIONSALON.getType());
						}
					}
				});
			}else if(item.getStatus().equals(InviteType.ACCEPTED.getType())){
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.accepted);
			}else if(item.getStatus().equals(InviteType.FAILS.getType())){
				vh.actionTxt.setVisibility(View.GONE);
				vh.tvRefuse.setVisibility(View.GONE);
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.refused);
			}
		}else if(item.getType().equals(MessageType.CANCELSALON.getType())){ //解约
			// Salon cancellation rows hide all actions and keep their space.
			vh.actionTxt.setVisibility(View.INVISIBLE);
			vh.tvRefuse.setVisibility(View.INVISIBLE);
			vh.tvStatus.setVisibility(View.INVISIBLE);
		}

		item.getIsRead();

		// The id stored as the tag is what the checkbox listener below uses as the key in
		// checkMap.
		vh.checkBox.setTag(item.getId());// 用于区别
		map.containsKey(item.getId());

		if (isEditMode) {
			vh.checkBox.setVisibility(View.VISIBLE);
		}else {
			vh.checkBox.setVisibility(View.GONE);
		}

		// 复用的视图上旧的监听器不能再响应下面的状态设置
		vh.checkBox.setOnCheckedChangeListener(null);
		// The checked state comes only from checkMap, so selection survives row recycling and
		// follows selectAll and cancelAll.
		if (checkMap.containsKey(item.getId())) {
			vh.checkBox.setChecked(true);
		} else {
			vh.checkBox.setChecked(false);
		}

		// The listener is rebuilt on every bind so it holds this row's item and sender.
		vh.logoImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// System and auction rows show the system icon, so tapping it does nothing.
				if (item.getType().equals(MessageType.SYSTEM.getType())
						|| item.getType().equals(MessageType.AUCTION.getType())) {
					return;
				}
				if (mLogoImageClickListener != null) {
					// fromUser can be null here for message types other than system and auction
					// that have no sender.
					mLogoImageClickListener.onLogoImageClickListener(fromUser);
				}

			}
		});

		// Set only after setChecked, so binding the row does not write to checkMap. Taps by the
		// user change the map directly and do not redraw the list.
		vh.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				String tag = buttonView.getTag().toString();
				if (isChecked) {

					// Stores the item captured for this bind under the tag id, which matches the
					// key that addOrRemoveInCheckMap and selectAll use.
					checkMap.put(tag, item);

				} else {
					checkMap.remove(tag);
				}

				System.out.println(checkMap.size());
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views, stored as the row's tag, so a recycled row is bound without
	 * looking up its views again.
	 */
	class ViewHolder {

		public TextView nameTxt;
		public TextView contentTxt;
		public TextView actionTxt;
		public TextView timeTxt;
		public ImageView logoImg;
		public TextView tvRefuse;
		public TextView tvStatus;
		public RelativeLayout relRight;
		public CheckBox checkBox;
	}
}
