/*
 * Lets the user pick a start and end time for a meeting, starting from defaults built from the
 * server clock. The server clock is fetched first; if that fails, the device clock is used. The
 * defaults are one hour ahead for the start and five minutes after that for the end. The
 * time-picker dialogs can only open once that step has created `mDialogUtils`. Picked values are
 * kept both as display text and as "yyyy-MM-dd HH:mm:ss"-style strings. The bottom button
 * validates the pair, then either opens the place list, opens the appointment request screen, or
 * posts the times as an event and closes.
 */
package com.dralato.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.AppointHimEvent;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.DialogUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class HeTreatTimeActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, AdapterView.OnItemClickListener, BaseDialog.onDialogSaveOnClickListener {
	private LinearLayout llBeginTime, llEndTime;
	private TextView tvBeginDate, tvBeginDateTime, tvEndDate, tvEndDateTime;
	/**
	 * Created on first tap and reused afterwards, so each picker keeps its own state between
	 * openings.
	 */
	private Dialog dlBeginTime, dlEndTime;
	private String startTime_date, startTime_time, startTime, endTime_date,
			endTime_time, endTime;
	private DialogUtils mDialogUtils;
	/**
	 * Current time as a "yyyy-MM-dd HH:mm:ss" string, from the server or the device. It is the
	 * lower bound the start time must exceed.
	 */
	private String systemTime;
	private TextView tvHeTreat, tvNext;
	public static final String SELLER_KEY = "seller_key";
	private String mSellerId;
	private boolean isAppointHimType = false;
	private String mInvitiID;
	private BizInviteSession mInviteSession;
	

	@Override
	public void initUi() {
		mInviteSession = new BizInviteSession(mContext);
		
		mSellerId = getIntent().getStringExtra(SELLER_KEY);
		mInvitiID = getIntent().getStringExtra("invite_id");
		tvHeTreat = (TextView) findViewById(R.id.publish_times_other_btn);
		tvNext = (TextView) findViewById(R.id.publish_times_next_btn);
		tvHeTreat.setVisibility(View.GONE);
		// The button label chosen here decides which branch `onClick` runs for the next button.
		if (mSellerId == null) {
			tvNext.setText(R.string.next);
		} else {
			tvNext.setText(R.string.confirm);
		}
		llBeginTime = (LinearLayout) findViewById(R.id.begin_time_layout);
		llEndTime = (LinearLayout) findViewById(R.id.end_time_layout);
		tvBeginDate = (TextView) findViewById(R.id.publish_start_date);
		tvBeginDateTime = (TextView) findViewById(R.id.publish_start_time);
		tvEndDate = (TextView) findViewById(R.id.publish_end_date);
		tvEndDateTime = (TextView) findViewById(R.id.publish_end_time);

		llBeginTime.setOnClickListener(this);
		llEndTime.setOnClickListener(this);
		tvNext.setOnClickListener(this);

		isAppointHimType = getIntent().getBooleanExtra("push_appoint_him_type", false);
		if (isAppointHimType == true) {
			tvHeTreat.setVisibility(View.GONE);
		}

		// Fills the date views and sets up the pickers only when the asynchronous result arrives.
		getSysdateTime();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.meet_time);
		showContentView(R.layout.publish_time_layout, HeTreatTimeActivity.this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		switch (event.getEventType()) {
		case YYEvent.EVENT_CLOSE_HE_TREATTIME_ACTIVITY:
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.begin_time_layout:
			// Stays null until the server-time callback runs, so taps before then do nothing.
			if (mDialogUtils == null) {
				break;
			}
			if (dlBeginTime == null) {
				dlBeginTime = mDialogUtils.showChoiceTime(this,
						BaseDialog.EDITDIALOG.BEGIN_TIME, systemTime, 1);
			}
			if (!dlBeginTime.isShowing()) {
				dlBeginTime.show();
			}
			break;
		case R.id.end_time_layout:
			if (mDialogUtils == null) {
				break;
			}
			if (dlEndTime == null) {
				// Built with the start time current at the first tap; later start changes do not
				// rebuild this dialog.
				dlEndTime = mDialogUtils.showChoiceTime(this,
						BaseDialog.EDITDIALOG.END_TIME, startTime, 1);
			}
			if (!dlEndTime.isShowing()) {
				dlEndTime.show();
			}
			break;
		case R.id.publish_times_next_btn:
			// The mode is read back from the label text set in `initUi`, not from `mSellerId`
			// directly.
			if (tvNext.getText().toString()
					.equals(getResources().getString(R.string.next))) {
				// The start must be later than the clock time, and the end must come after the
				// start. Either failure shows a toast and stops.
				if (!StringUtils.laterThanCurrentTime(startTime, systemTime)) {
					BaseToast.showCenterToast(R.string.start_time_error,
							Toast.LENGTH_SHORT);
					return;
				}
				if (StringUtils.timeDifference(startTime, endTime) <= 0.0) {
					BaseToast.showCenterToast(R.string.start_time_difference,
							Toast.LENGTH_SHORT);
					return;
				}
				YYLog.d("husong", "--------->>>mInvitiID=" + mInvitiID
						+ "  startTime=" + startTime + "   endTime=" + endTime);
				Intent intent = new Intent();
				intent.setClass(mContext, MeetPlaceListActivity.class);
				intent.putExtra("invite_id", mInvitiID);
				intent.putExtra("start_time", startTime);
				intent.putExtra("end_time", endTime);
				intent.putExtra("push_appoint_him_type",
						isAppointHimType);
				startActivity(intent);
			} else if (tvNext.getText().toString()
					.equals(getResources().getString(R.string.confirm))) {
				if (!StringUtils.laterThanCurrentTime(startTime, systemTime)) {
					BaseToast.showCenterToast(R.string.start_time_error,
							Toast.LENGTH_SHORT);
					return;
				}
				if (StringUtils.timeDifference(startTime, endTime) <= 0.0) {
					BaseToast.showCenterToast(R.string.start_time_difference,
							Toast.LENGTH_SHORT);
					return;
				}
				// In appoint-him mode the times and seller id are posted as an event and the
				// screen closes instead of opening another screen.
				if (isAppointHimType == true) {
					AppointHimEvent event = new AppointHimEvent();
					event.setStartTime(startTime);
					event.setEndTime(endTime);
					event.setSellerId(mSellerId);
					YYTools.sendEventMessage(YYEvent.EVENT_SELECT_TIME_OR_PLACE_OK,
							event);
					finish();
				} else {
					Intent intent = new Intent(mContext,
							RequestAppointActivity.class);
					intent.putExtra("invite_id", mInvitiID);
					intent.putExtra("start_time", startTime);
					intent.putExtra("end_time", endTime);
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void saveClick(BaseDialog.EDITDIALOG edit, String date, String hour,
			String minute) {
		String beginClock, endClock;
		// The picker's date text uses the 年/月/日 markers. For example, "Y年M月D日" becomes "Y-M-D".
		// Hour and minute are joined as given, with ":00" added for seconds.
		if (edit == BaseDialog.EDITDIALOG.BEGIN_TIME) {
			tvBeginDate.setText(date);
			beginClock = hour + ":" + minute;
			tvBeginDateTime.setText(beginClock);

			startTime_date = date.replace("年", "-").replace("月", "-")
					.replace("日", "");
			startTime_time = beginClock + ":00";
			startTime = startTime_date + " " + startTime_time;
		} else if (edit == BaseDialog.EDITDIALOG.END_TIME) {
			tvEndDate.setText(date);
			endClock = hour + ":" + minute;
			tvEndDateTime.setText(endClock);

			endTime_date = date.replace("年", "-").replace("月", "-")
					.replace("日", "");
			endTime_time = endClock + ":00";
			endTime = endTime_date + " " + endTime_time;
		}
	}

	private void getDefaultStartTime(Calendar calen) {
		// calen is the caller's calendar, not a copy, so it ends up shifted by one hour and five
		// minutes.
		calen.add(Calendar.HOUR_OF_DAY, 1);// 开始时间默认加一小时
		String date, time;
		// Minutes are zero-padded and hours are not; for example, 9 h and 5 min becomes "9:05" and
		// then "9:05:00" in `startTime`.
		int hour = calen.get(Calendar.HOUR_OF_DAY);
		int minute = calen.get(Calendar.MINUTE);
		int day = calen.get(Calendar.DATE);
		// One is added to MONTH because Calendar months start at zero.
		date = new StringBuilder().append(calen.get(Calendar.YEAR)).append("年")
				.toString()
				+ new StringBuilder().append((calen.get(Calendar.MONTH) + 1))
						.append("月").toString()
				+ new StringBuilder().append(day).append("日").toString();
		tvBeginDate.setText(date);
		startTime_date = date.replace("年", "-").replace("月", "-")
				.replace("日", "");
		if (minute < 10) {
			time = new StringBuilder().append(hour).append(":0").append(minute)
					.toString();
		} else {
			time = new StringBuilder().append(hour).append(":").append(minute)
					.toString();
		}
		tvBeginDateTime.setText(time);
		startTime_time = time + ":00";
		startTime = startTime_date + " " + startTime_time;

		// `Calendar.add` carries into the date. For example, a start of 23:58 gives an end of 0:03
		// on the next day, which is why the date is rebuilt here.
		calen.add(Calendar.MINUTE, 5);// 结束时间默认加5分钟
		date = new StringBuilder().append(calen.get(Calendar.YEAR)).append("年")
				.toString()
				+ new StringBuilder().append((calen.get(Calendar.MONTH) + 1))
						.append("月").toString()
				+ new StringBuilder().append(calen.get(Calendar.DATE))
						.append("日").toString();
		hour = calen.get(Calendar.HOUR_OF_DAY);
		minute = calen.get(Calendar.MINUTE);
		tvEndDate.setText(date);
		if (minute < 10) {
			time = new StringBuilder().append(hour).append(":0").append(minute)
					.toString();
		} else {
			time = new StringBuilder().append(hour).append(":").append(minute)
					.toString();
		}
		tvEndDateTime.setText(time);
		endTime_date = date.replace("年", "-").replace("月", "-").replace("日", "");
		endTime_time = time + ":00";
		endTime = endTime_date + " " + endTime_time;
	}

	private void getSysdateTime() {
		// Placeholder text shown while the server time is requested.
		tvBeginDate.setText(R.string.get_server_time);
		tvBeginDateTime.setText("");
		tvEndDate.setText(R.string.get_server_time);
		tvEndDateTime.setText("");
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
					@Override
					public RspStringEntity run() {
						return mInviteSession.getSysdateTime();

					}

					@Override
					public void finishedCallback(RspStringEntity rspEntity) {
						// A false result means the response is usable, so its string becomes the
						// reference time and the source of the defaults.
						if (!responseFiterWithOutToast(rspEntity)) {
							systemTime = rspEntity.getResult();
							
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date date = null;
							try {
								date = simpleDateFormat.parse(systemTime);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GregorianCalendar calendar = new GregorianCalendar();
							calendar.setTime(date);									
							getDefaultStartTime(calendar);
						} else {
							// Fallback: the device clock, formatted the same way, supplies both
							// `systemTime` and the defaults.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date curDate = new Date(System.currentTimeMillis());
							systemTime = sdf.format(curDate);
							Calendar calendar = Calendar.getInstance(Locale
									.getDefault());
							getDefaultStartTime(calendar);
						}
						// Created last, after the defaults are set, which is what enables the
						// picker taps in `onClick`.
						mDialogUtils = new DialogUtils(mContext, systemTime);
					}

				});
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in `onCreate`, so events stop reaching a closed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
