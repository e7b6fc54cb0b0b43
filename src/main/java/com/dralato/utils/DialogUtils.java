/*
 * Builds a bottom-sheet dialog with three wheels for picking a day, an hour and a minute, and
 * reports the picked values through BaseDialog.onDialogSaveOnClickListener. The constructor builds
 * the three option lists once from a "yyyy-MM-dd HH:mm:ss" system time. showChoiceTime then
 * preselects the wheel positions from a start time, depending on the dialog type. The listener is
 * called each time any wheel stops scrolling, and again when the dialog is dismissed.
 * Index_day_start is stored when a BEGIN_TIME dialog is dismissed and read by a later END_TIME
 * dialog on the same instance, so the order of those calls matters.
 */
package com.dralato.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dralato.R;
import com.dralato.context.YYLog;
import com.dralato.widget.wheel.StringWheelAdapter;
import com.dralato.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 时间选择 Dialog Utils
 **/
public class DialogUtils {

    private Context mContext;
    /**
     * Date labels made of year, month and day joined with Chinese unit characters. Index 0 is the
     * day of the constructor's system time, and the list always holds 90 consecutive days.
     */
    private List<String> Dates;
    private List<String> Hours;
    private List<String> Minutes;
    /**
     * Date-wheel index preselected by an END_TIME dialog: Index_day_start, or one more when adding
     * five minutes to the start time changes the day.
     */
    private int Index_day_end;
    /**
     * Date-wheel index the user had selected when the last BEGIN_TIME dialog was dismissed; it
     * stays 0 until that happens.
     */
    private int Index_day_start;

    /**
     * systemtime must parse as yyyy-MM-dd HH:mm:ss because getDayList builds the date labels from
     * it; the hour and minute lists do not depend on it.
     */
    public DialogUtils(Context con, String systemtime) {
        this.mContext = con;
        Dates = getDayList(systemtime);
        Hours = getHoursList();
        Minutes = getMinutesList();
    }

    /**
     * Inflates the picker, preselects the wheels from startTime (shifted by addtime_hour hours, or
     * by five minutes for END_TIME) and returns the dialog without showing it. Despite the
     * variable names, the year wheel shows Dates, month shows Hours and day shows Minutes, and
     * every callback reads them in that order.
     */
    public Dialog showChoiceTime(final BaseDialog.onDialogSaveOnClickListener listener, final BaseDialog.EDITDIALOG dialogType, String startTime, int addtime_hour) {
        View mActionSheetView = LayoutInflater.from(mContext).inflate(R.layout.base_msg_edit_publishtime, null);
        final WheelView day = (WheelView) mActionSheetView.findViewById(R.id.base_msg_edit_wheel_day);
        final WheelView year = (WheelView) mActionSheetView.findViewById(R.id.base_msg_edit_wheel_year);
        final WheelView month = (WheelView) mActionSheetView.findViewById(R.id.base_msg_edit_wheel_month);

        // Reporting on every scroll stop gives the caller the current choice before the dialog
        // closes. All three listeners send the full date, hour and minute triple, whichever wheel
        // moved.
        year.addScrollingListener(new WheelView.AbOnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.saveClick(dialogType, Dates.get(year.getCurrentItem()), Hours.get(month.getCurrentItem()), Minutes.get(day.getCurrentItem()));
            }
        });
        month.addScrollingListener(new WheelView.AbOnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.saveClick(dialogType, Dates.get(year.getCurrentItem()), Hours.get(month.getCurrentItem()), Minutes.get(day.getCurrentItem()));
            }
        });
        day.addScrollingListener(new WheelView.AbOnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.saveClick(dialogType, Dates.get(year.getCurrentItem()), Hours.get(month.getCurrentItem()), Minutes.get(day.getCurrentItem()));
            }
        });

        // These stay 0 for a dialog type not handled below, which puts the hour and minute wheels
        // at 00.
        int hour = 0, minute = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date1);

        // Date index 0 is the first day in Dates, so this branch treats startTime as falling on
        // that day. If adding addtime_hour changes the day of month, index 1 is chosen; for
        // example, 22:30 plus 2 hours gives 00:30, so index 1, hour 0 and minute 30.
        if (dialogType == BaseDialog.EDITDIALOG.BEGIN_TIME) {
            int day_1 = cal.get(Calendar.DATE);
            cal.add(Calendar.HOUR_OF_DAY, addtime_hour);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            int day_2 = cal.get(Calendar.DATE);
            if (day_2 != day_1) {
                initWheelView(mContext, year, Dates, "", false, 1);
            } else {
                initWheelView(mContext, year, Dates, "", false, 0);
            }
        } else if (dialogType == BaseDialog.EDITDIALOG.BID_END_TIME) {
            cal.add(Calendar.HOUR_OF_DAY, addtime_hour);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            // The label is built the same way getDayList builds its entries (month plus one, no
            // zero padding), so the exact string match below finds the index of the shifted day.
            String date = new StringBuilder().append(cal.get(Calendar.YEAR)).append("年").append(cal.get(Calendar.MONTH) + 1)
                    .append("月").append(cal.get(Calendar.DATE)).append("日").toString();
            for (int it = 0; it < Dates.size(); it++) {
                YYLog.d("devuser","------->>date="+date+"   Dates="+Dates.get(it));
                // Only a matching label sets the date wheel's adapter and position in this branch.
                if (TextUtils.equals(date, Dates.get(it))) {
                    initWheelView(mContext, year, Dates, "", false, it);
                    break;
                }
            }
        } else if (dialogType == BaseDialog.EDITDIALOG.END_TIME) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {
                date = format.parse(startTime);
                cal.set(Calendar.YEAR, date.getYear());
                cal.set(Calendar.MONTH, date.getMonth());
                cal.set(Calendar.DATE, date.getDate());
                cal.set(Calendar.HOUR_OF_DAY, date.getHours());
                cal.set(Calendar.MINUTE, date.getMinutes());
                // The end time defaults to five minutes after startTime. If that step changes the
                // day of month, the end day is the wheel index after the one the begin dialog
                // stored; for example, 23:58 becomes 00:03 and Index_day_end = Index_day_start +
                // 1.
                cal.add(Calendar.MINUTE, 5);
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
                if (cal.get(Calendar.DATE) != date.getDate()) {
                    Index_day_end = Index_day_start + 1;
                } else {
                    Index_day_end = Index_day_start;
                }
            } catch (Exception e) {
                // On a parse failure the wheels fall back to the time already in cal from the
                // first parse, and Index_day_end keeps its previous value.
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
            }
            initWheelView(mContext, year, Dates, "", false, Index_day_end);
        }

        // Hours and Minutes are zero-padded and start at 00, so an item index equals the hour or
        // minute value itself; for example, hour 9 selects "09".
        initWheelView(mContext, month, Hours, "", true, hour);
        initWheelView(mContext, day, Minutes, "", true, minute);

        // The dialog is translucent with no title bar and slides up. Its window takes the measured
        // height of the content, has its y offset set to the display height, and dims the screen
        // behind it to half.
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimUp);
        dialog.setContentView(mActionSheetView);
        WindowManager.LayoutParams wl = window.getAttributes();
        int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
        wl.x = 0;
        wl.y = WindowUtils.getDisplayHeight(mContext);
        wl.dimAmount = 0.5f;
        wl.height = sizeInfo[1];
        wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        dialog.onWindowAttributesChanged(wl);
        // Touching outside dismisses the dialog, which runs the dismiss listener, so a tap outside
        // still saves the current selection.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Storing the begin day here lets a later END_TIME dialog pick the same day or the
                // following one.
                if (dialogType == BaseDialog.EDITDIALOG.BEGIN_TIME) {
                    Index_day_start = year.getCurrentItem();
                }
                listener.saveClick(dialogType, Dates.get(year.getCurrentItem()), Hours.get(month.getCurrentItem()), Minutes.get(day.getCurrentItem()));
            }
        });
        return dialog;
    }

    /* 向WheelView设置选项数据 */
    private void initWheelView(Context context, WheelView hourWheelView, List<String> list, String label, boolean cyclic, int currentItem) {
        hourWheelView.setAdapter(new StringWheelAdapter(list));
        hourWheelView.setCyclic(cyclic);
        hourWheelView.setLabel(label);
        hourWheelView.setCurrentItem(currentItem);
        hourWheelView.setValueTextSize(35);
        hourWheelView.setLabelTextSize(35);
        hourWheelView.setItemTextSize(35);
        hourWheelView.setLabelTextColor(context.getResources().getColor(R.color.black));
        hourWheelView.setValueTextColor(context.getResources().getColor(R.color.black));
        hourWheelView.setItemTextColor(context.getResources().getColor(R.color.note_text_disabled));
        hourWheelView.setCenterSelectDrawable(new ColorDrawable(0));
        hourWheelView.setVisibleItems(3);
    }

    /**
     * Lists the rest of systemTime's month from its day onward, then lets addDays fill the
     * following months until the list holds 90 entries.
     */
    private List<String> getDayList(String systemTime) {
        int count = 90;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(systemTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date1);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
        List<String> items = new ArrayList<String>();
        for (int i = 1; i <= dateOfMonth; i++) {
            if (i >= day) {
                String date = new StringBuilder().append(year).append("年").append(month + 1).append("月").append(i).append("日").toString();
                items.add(date);
            }
        }
        // count becomes the budget handed to addDays. For example, day 20 of a 31-day month adds
        // 12 labels (20 to 31); count = 90 - 11 = 79, and addDays adds 78 more, for 90 in total.
        count -= dateOfMonth - day;
        addDays(count, items, year, month, cal);

        return items;

    }

    /**
     * Recursively moves cal to the next month, rolling December into January of the next year, and
     * appends that month's labels. count is decremented before the check, so one call chain adds
     * count - 1 labels. getDayList allows for this by subtracting dateOfMonth - day rather than
     * the number of labels it already added.
     */
    private void addDays(int count, List<String> items, int year, int month, Calendar cal) {
        if (count > 0) {
            if (month == 11) {
                month = 0;
                year++;
            } else {
                month = month + 1;
            }

            // Setting day 1 keeps getActualMaximum on the intended month even when cal held a day
            // such as 31.
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);

            int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
            for (int i = 1; i <= dateOfMonth; i++) {
                count--;
                if (count <= 0) break;
                String date = new StringBuilder().append(year).append("年").append(month + 1).append("月").append(i).append("日").toString();
                items.add(date);
            }
            addDays(count, items, year, month, cal);
        }

    }

    /**
     * 24 entries, 00 to 23; zero padding keeps each label two digits long and each index equal to
     * its hour.
     */
    private List<String> getHoursList() {
        List<String> hours = new ArrayList<String>();
        for (int i = 0; i <= 23; i++) {
            hours.add(i < 10 ? ("0" + i) : String.valueOf(i));
        }
        return hours;
    }

    /**
     * 60 entries, 00 to 59, with each index equal to its minute value.
     */
    private List<String> getMinutesList() {
        List<String> minutes = new ArrayList<String>();
        for (int i = 0; i <= 59; i++) {
            minutes.add(i < 10 ? ("0" + i) : String.valueOf(i));
        }
        return minutes;
    }
}
