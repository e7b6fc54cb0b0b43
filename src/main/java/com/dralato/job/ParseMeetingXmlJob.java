/*
 * Reads the bundled meeting.xml asset in the background, parses it into Meeting objects and stores
 * the entries with id 1 and id 2 in shared preferences under debug and release keys. On any
 * failure it shows a toast, posts EVENT_FINISH and returns null. onPostExecute ignores the result.
 */
package com.dralato.job;

import android.content.Context;
import android.os.AsyncTask;

import com.dralato.bean.Meeting;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SettingXmlParser;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import java.io.InputStream;
import java.util.ArrayList;
import com.dralato.bean.event.YYEvent;

public class ParseMeetingXmlJob extends AsyncTask<Void, Void, ArrayList<Meeting>> {

	private Context mContext;

	public ParseMeetingXmlJob(Context context) {
		this.mContext = context;
	}

	@Override
	protected ArrayList<Meeting> doInBackground(Void... arg0) {
		new SettingXmlParser();
		InputStream input;
		try {
			input = mContext.getResources().getAssets()
					.open("meeting.xml");
			ArrayList<Meeting> mettings = SettingXmlParser
					.getMettings(input);
			for (int i = 0; i < mettings.size(); i++) {
				Meeting meeting = mettings.get(i);
				// 把开发者版的保存到当前
				if (meeting.getId() == 1) {
					SharedPreferenceUtils.saveObjectByKey(mContext,
							"meeting_debug", meeting);
				}
				if (meeting.getId() == 2) {
					SharedPreferenceUtils
					.saveObjectByKey(
							mContext,
							"meeting_release",
							meeting);
				}
			}

			return mettings;
			
		} catch (Exception e) {
			// The nested try keeps a failure in the toast or the event post from escaping
			// doInBackground.
			try {
				e.printStackTrace();
				BaseToast.showCenterToast("parse xml error",
						2);
				YYTools.sendEventMessage(YYEvent.EVENT_FINISH);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<Meeting> result) {
	}

}
