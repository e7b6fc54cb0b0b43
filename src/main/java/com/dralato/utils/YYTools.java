/*
 * Static helpers for an Android app cover several jobs: checking connectivity, packing bytes,
 * building request URLs with encoded query strings, masking emails and numbers, downloading an
 * image into a Bitmap, converting gender labels, posting YYEvent objects on the default EventBus,
 * and formatting numbers and dates. Nested enums pair each constant with the string or int code it
 * stands for. Both URL builders pass their parameter map to appendParmas, which does all the
 * encoding. The only shared state is the static DecimalFormat, so the methods have no required
 * call order.
 */
package com.dralato.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.dralato.bean.event.YYEvent;
import com.dralato.context.YYLog;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class YYTools {
	public final static String TAG = "ObandTools";
	/**
	 * Pattern gives two fixed decimals and at least one integer digit, e.g. 3.14159 becomes "3.14"
	 * and 0.5 becomes "0.50".
	 */
	static DecimalFormat df = new DecimalFormat("######0.00");

	public static String getDB(Context mContext) {
		return "";
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when no network is active, so null counts as offline.
		if ((info != null) && (info.isConnected())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new array holding data1 followed by data2, e.g. {1,2} and {3} give {1,2,3};
	 * neither argument may be null.
	 */
	public static byte[] getMergeArray(byte[] data1, byte[] data2) {
		byte[] data3 = new byte[data1.length + data2.length];
		System.arraycopy(data1, 0, data3, 0, data1.length);
		System.arraycopy(data2, 0, data3, data1.length, data2.length);
		return data3;
	}

	/**
	 * Little-endian packing: the lowest byte goes first, so 0x01020304 becomes
	 * {0x04,0x03,0x02,0x01}.
	 */
	public static byte[] intToByteArray1(int data) {
		byte[] result = new byte[4];
		result[3] = (byte) ((data >> 24) & 0xFF);
		result[2] = (byte) ((data >> 16) & 0xFF);
		result[1] = (byte) ((data >> 8) & 0xFF);
		result[0] = (byte) (data & 0xFF);
		return result;
	}

	/**
	 * Builds "?k1=v1&k2=v2&" with a trailing '&' kept; an empty map yields just "?". The order
	 * follows the map's iteration order, which a HashMap does not fix.
	 */
	public static String appendParmas(Map<String, Object> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			encodedParams.append("?");
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Keys and values are cast to String, so a non-String value throws
				// ClassCastException. A null value cannot be passed to URLEncoder.encode, which is
				// why callers skip absent entries.
				encodedParams.append(URLEncoder.encode((String)entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode((String)entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString();
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	public static String appendUrlWithOutToken(String baseUrl,
			String serviceName, String methodName, String jsonParamsStr) {
		String mFullUrl = baseUrl;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("service", serviceName);
		paramsMap.put("method", methodName);
		// The params entry is added only when present, so appendParmas never receives a null value
		// to encode.
		if (jsonParamsStr != null)
			paramsMap.put("params", jsonParamsStr);
		mFullUrl = mFullUrl + appendParmas(paramsMap, "UTF-8");
		return mFullUrl;
	}

	public static String appendUrlWithToken(String baseUrl, String serviceName,
			String methodName, String jsonParamsStr, String token) {
		String mFullUrl = baseUrl;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("service", serviceName);
		paramsMap.put("method", methodName);
		if (jsonParamsStr != null)
			paramsMap.put("params", jsonParamsStr);
		mFullUrl = mFullUrl + appendParmas(paramsMap, "UTF-8");
		// The full URL, including the encoded JSON params, is written to the verbose log on every
		// call.
		YYLog.v(TAG, "url======" + mFullUrl);
		return mFullUrl;
	}

	public static String getSpecialStr(String str, boolean isEmail) {
		String tString;
		if (isEmail) {
			tString = str.replaceAll("(^.)|(.(?=[@]))", "*");
		} else {
			// The lookbehind anchors at exactly three leading characters and replaces the next
			// five, so "13812345678" becomes "138*****678". A string shorter than eight characters
			// is returned unchanged.
			tString = str.replaceAll("(?<=(^.{3}))(.{5})", "*****");
		}
		// Only an empty input produces an empty result here, and it is turned into the placeholder
		// "未知"; a null str fails earlier in replaceAll.
		if (TextUtils.isEmpty(tString)) {
			tString = "未知";
		}
		return tString;
	}

	/**
	 * Returns null on a non-200 status, a missing entity, or any exception. BitmapFactory also
	 * returns null when the bytes are not a decodable image.
	 */
	public static Bitmap downloadImage(String url) {
		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				YYLog.w("content", "from---" + url + "load image error "
						+ "errorCode==" + statusCode);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					inputStream = entity.getContent();
					final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					outputStream = new BufferedOutputStream(dataStream);
					final byte[] data = new byte[1024];
					int len = 0;
					// read returns -1 at end of stream, so the loop stops there.
					while ((len = inputStream.read(data)) > 0) {
						outputStream.write(data, 0, len);
					}
					// Flushing pushes the buffered tail into dataStream; without it, toByteArray
					// could miss the last bytes.
					outputStream.flush();

					final byte[] dd = dataStream.toByteArray();
					Bitmap bitmap = BitmapFactory.decodeByteArray(dd, 0,
							dd.length);
					return bitmap;
				} finally {
					// Closes both streams and consumes the entity even after a return or an
					// exception. An IOException thrown here reaches the outer catch, which aborts
					// the request.
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
					entity.consumeContent(); // release
				}
			}
		} catch (IOException e) {
			// Aborting releases the connection instead of leaving the request half-read.
			getRequest.abort();
		} catch (IllegalStateException e) {
			getRequest.abort();
		} catch (Exception e) {
			getRequest.abort();
		}
		return null;
	}

	/**
	 * Matching ignores case, and an unrecognised value is returned as given. Null or empty input
	 * maps to "未知".
	 */
	public static String getChineseGender(String gen) {
		String gender = gen;
		if (!TextUtils.isEmpty(gen)) {
			if (gen.equalsIgnoreCase("SECRET")) {
				gender = "未知";
			}
			if (gen.equalsIgnoreCase("male")) {
				gender = "男";
			}
			if (gen.equalsIgnoreCase("female")) {
				gender = "女";
			}
		} else {
			gender = "未知";
		}
		return gender;
	}

	/**
	 * The reverse of getChineseGender, producing upper-case codes that match the Gender enum's
	 * MALE and FEMALE values. Null or empty input gives "SECRET".
	 */
	public static String getEnglishGender(String gen) {
		String gender = gen;
		if (!TextUtils.isEmpty(gen)) {
			if (gen.equalsIgnoreCase("未知")) {
				gender = "SECRET";
			}
			if (gen.equalsIgnoreCase("男")) {
				gender = "MALE";
			}
			if (gen.equalsIgnoreCase("女")) {
				gender = "FEMALE";
			}
		} else {
			gender = "SECRET";
		}
		return gender;
	}

	/**
	 * Loads the font from assets on every call, and createFromAsset fails if fonts/font.ttf is
	 * absent.
	 */
	public static void setTypeFace(Context mContext, TextView tv) {
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/font.ttf");
		tv.setTypeface(typeFace);
	}

	/**
	 * Returns null when the telephony service is unavailable; otherwise it returns whatever
	 * getDeviceId reports, which is then written to the debug log.
	 */
	public static String getMobileImei(Context context) {
		String imei = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			imei = tm.getDeviceId();
			tm.getDeviceId();
			tm.getSubscriberId();
			String model = Build.MODEL;
			tm.getLine1Number();
		}

		YYLog.d("jason_log", imei);

		return imei;
	}

	/**
	 * Every subscriber registered on the default EventBus for YYEvent receives the posted event,
	 * which carries only the type.
	 */
	public static void sendEventMessage(int eventType) {
		YYEvent event = new YYEvent();
		event.setEventType(eventType);
		EventBus.getDefault().post(event);
	}

	/**
	 * Wraps eventBean as the payload of a fresh event rather than posting eventBean itself.
	 */
	public static void sendEventMessage(int eventType, YYEvent eventBean) {
		YYEvent event = new YYEvent();
		event.setEventBean(eventBean);
		event.setEventType(eventType);
		EventBus.getDefault().post(event);

	}

	public static String getFormat1Point(double cur) {
		// Exactly zero, including -0.0, short-circuits to "0" instead of the pattern's "0.00".
		if (cur == 0) {
			return "0";
		}
		return df.format(cur);
	}

	/**
	 * Compares with the id saved under "currentuserid". A null status throws, while a missing
	 * stored id simply yields false.
	 */
	public static boolean IsLoginUser(String status, Context mContext) {
		String mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		if (status.equals(mLoginUserId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 时间改格式
	 * 
	 * @param mTime
	 * @param informat
	 * @param outformat
	 * @return
	 */
	public static String getDateFormat(String mTime, String informat,
			String outformat) {
		String times = mTime;
		SimpleDateFormat sdf = new SimpleDateFormat(informat);
		SimpleDateFormat sdf2 = new SimpleDateFormat(outformat);
		// Any parse failure is swallowed and mTime is returned unchanged, so callers cannot tell a
		// converted value from an unconverted one. Both formats use the default locale.
		try {
			Date date = sdf.parse(mTime);
			times = sdf2.format(date);
		} catch (Exception e) {
		}
		return times;
	}

	/**
	 * Each constant holds an int code from 0 to 3 in declaration order.
	 */
	public enum OrderType {
		NEWEST(0), CLOSEST(1), MOST_POPULAR(2), HIGEST_SCORE(3);
		private int type;

		private OrderType(int type) {
			this.type = type;
		}

	}

	/**
	 * <ul>
	 * <li>AA("AA"：AA制</li>
	 * <li>MYTREAT "MyTreat"：我请客</li>
	 * <li>HESHETREAT "He(She)Treat"：TA请客</li>
	 * </ul>
	 */

	public enum ConsumeType {
		AA("AA"), MYTREAT("MyTreat"), HESHETREAT("He(She)Treat");
		private String type;

		public String getType() {
			return type;
		}

		private ConsumeType(String type) {
			this.type = type;
		}

		/**
		 * Maps the code to its display label and returns an empty string if the code matches none.
		 */
		public String getChineseType() {
			String ct = "";
			if (type.equals("AA")) {
				ct = "AA制";
			}
			if (type.equals("MyTreat")) {
				ct = "我请客";
			}
			if (type.equals("He(She)Treat")) {
				ct = "TA请客";
			}
			return ct;
		}
	}

	/**
	 * <ul>
	 * <li>ALL("all"：全部</li>
	 * <li>CONDITIONS "conditions"：符合条件即可查看</li>
	 * <li>APPLY "apply"：申请或是否同意</li>
	 * <li>QUESTION "question"：回答问题</li>
	 * </ul>
	 */

	public enum Permission {
		/**
		 * Each constant carries the lower-case code listed in the Javadoc above, read through
		 * getType.
		 */
		ALL("all"), CONDITIONS("conditions"), APPLY("apply"), QUESTION(
				"question");
		private String type;

		public String getType() {
			return type;
		}

		private Permission(String type) {
			this.type = type;
		}
	}

	/**
	 * <ul>
	 * <li>PROPERTY("PROPERTY"：房产</li>
	 * <li>FIXEDASSETS("FIXEDASSETS"：固定资产</li>
	 * <li>SEX("SEX"：性别</li>
	 * <li>AGE("AGE"：年龄</li>
	 * <li>EDUCATION("EDUCATION：学历</li>
	 * </ul>
	 */

	public enum Requirement {
		/**
		 * The code string sits in the package-visible field req, read through getReq rather than
		 * getType.
		 */
		FIXEDASSETS("FIXEDASSETS"), PROPERTY("PROPERTY"), SEX("SEX"), AGE("AGE"), EDUCATION(
				"EDUCATION");

		public String getReq() {
			return req;
		}

		String req;

		private Requirement(String type) {
			this.req = type;
		}
	}

	/**
	 * <ul>
	 * <li>MALE("MALE"：男</li>
	 * <li>FEMALE "FEMALE"：女</li>
	 * </ul>
	 */

	public enum Gender {
		MALE("MALE"), FEMALE("FEMALE");
		String type;

		public String getType() {
			return type;
		}

		/**
		 * Enum constants are singletons, so this setter changes the code seen by every user of
		 * that constant for the rest of the process.
		 */
		public void setType(String type) {
			this.type = type;
		}

		private Gender(String type) {
			this.type = type;
		}

	}

	/**
	 * <ul>
	 * AUDIT("audit")：待接受 ACCEPTED("accepted")：待付款
	 * ACHIEVE("achieve")：成行 WITHDRAWAUDIT("withdrawAudit")： 待取现
	 * WITHDRAWACHIEVE("withdrawAchieve")：已取现 FAILURE("failure")：失败
	 * </ul>
	 */
	public enum BillStatus {
		/**
		 * getType returns the mixed-case string codes, e.g. WITHDRAWAUDIT gives "withdrawAudit".
		 */
		AUDIT("audit"), ACCEPTED("accepted"), ACHIEVE("achieve"), WITHDRAWAUDIT(
				"withdrawAudit"), WITHDRAWACHIEVE("withdrawAchieve"), FAILURE(
				"failure");
		private String type;

		public String getType() {
			return type;
		}

		private BillStatus(String type) {
			this.type = type;
		}
	}

	/**
	 * <ul>
	 * <li>RECHARGE("Recharge"：充值</li> WITHDRAW("Withdraw")：取款
	 * DEDUCTIONSYSTEM("DeductionSystem")：系统扣款信息 */
	public enum BillType {
		/**
		 * Codes differ in case from constant to constant, e.g. "alipay" versus "WXPay", so
		 * comparisons must use getType exactly.
		 */
		RECHARGE("Recharge"), WITHDRAW("Withdraw"), DEDUCTIONSYSTEM(
				"DeductionSystem"), POUNDAGE("Poundage"), RESTITUTION(
				"Restitution"), AUDIENCE("Audience"), ALIPAY("alipay"), WXPAY(
				"WXPay"), SALONCHARGEBACK("SalonChargeback"), LEAVEEARLY(
				"leaveEarly");
		private String type;

		public String getType() {
			return type;
		}

		private BillType(String type) {
			this.type = type;
		}
	}

	/**
	 * Shares some codes with other enums here, e.g. "audit" and "accepted" with BillStatus and
	 * "leaveEarly" with BillType, so a bare code does not tell which enum it came from.
	 */
	public enum InviteType {
		RELEASED("released"), AUDIT("audit"), ACCEPTED("accepted"), EVALUATE(
				"evaluate"), ACHIEVE("achieve"), FAILS("fails"), OVERDUE(
				"overdue"), REJECT("reject"), YOURFAILS("youFails"), FAILURE(
				"failure"), SPECIAL("special"), CANCEL("cancel"), INVALID(
				"invalid"), AUCTION("Auction"), HAVEACCEPTED("haveAccepted"), ENDSIGN(
				"endSign"), LEAVEEARLY("leaveEarly"), AUCTIONEND("AuctionEnd");
		private String type;

		public String getType() {
			return type;
		}

		private InviteType(String type) {
			this.type = type;
		}
	}

	public enum GetReplyType {
		SALON("SALON"), USER("USER"), SITE("SITE");
		String type;

		public String getType() {
			return type;
		}

		/**
		 * Like Gender.setType, this changes the shared constant globally.
		 */
		public void setType(String type) {
			this.type = type;
		}

		private GetReplyType(String type) {
			this.type = type;
		}
	}

	/**
	 * Each constant maps to a lower-case code through getType.
	 */
	public enum VersionType {
		DEMO("demo"), FORMALLY("formally");
		private String type;

		public String getType() {
			return type;
		}

		private VersionType(String type) {
			this.type = type;
		}
	}

	/**
	 * Each code matches its constant's upper-case name.
	 */
	public enum LoginType {
		USER("USER"), SELLER("SELLER");
		private String type;

		public String getType() {
			return type;
		}

		private LoginType(String type) {
			this.type = type;
		}
	}

	/**
	 * Each code is the constant's name in camel case, e.g. CANCELSALON gives "CancelSalon".
	 */
	public enum MessageType {
		REQUESTAPPOINTMENT("RequestAppointment"), REQUESTLOOKINFORMATION(
				"RequestLookInformation"), INVITATION("Invitation"), CANCEL(
				"Cancel"), AUTHENTICATION("Authentication"), REQUESTSALONAPPOINTMENT(
				"RequestSalonAppointment"), AUCTION("Auction"), SYSTEM("System"), MONEY(
				"Money"), CANCELSALON("CancelSalon"), INVITATIONSALON("InvitationSalon");
		private String type;

		public String getType() {
			return type;
		}

		private MessageType(String type) {
			this.type = type;
		}
	}

	/**
	 * Mixes upper-case target codes with camel-case score field codes. Its setType, like the other
	 * setters here, changes the constant for all callers.
	 */
	public enum AddCommentType {
		USER("USER"), SITE("SITE"), INVITE("INVITE"), ATTITUDESCORE(
				"attitudeScore"), PUNCTUALSCORE("punctualScore"), CONTENTSCORE(
				"contentScore");
		String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		private AddCommentType(String type) {
			this.type = type;
		}
	}
}
