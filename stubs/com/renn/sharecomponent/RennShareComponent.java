// Stand-in for the Renren share component's RennShareComponent: the real SDK and the Renren client can't be had here.
package com.renn.sharecomponent;

import android.content.Context;
import android.os.Bundle;

import com.renn.sharecomponent.message.RennImgTextMessage;

/**
 * Renren share. No Renren client is here, so every share fails as with the client missing: the
 * listener hears onSendMessageFailed.
 */
public class RennShareComponent {
	private static RennShareComponent sInstance;
	private SendMessageListener mListener;

	public static synchronized RennShareComponent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RennShareComponent();
		}
		return sInstance;
	}

	public void init(String appId, String appKey, String secretKey) {
	}

	public void setSendMessageListener(SendMessageListener listener) {
		this.mListener = listener;
	}

	public void sendMessage(RennImgTextMessage message, MessageTarget target) {
		if (mListener != null) {
			// -1: the Renren client is not installed.
			mListener.onSendMessageFailed(String.valueOf(System.currentTimeMillis()),
					new ShareMessageError(-1));
		}
	}

	public interface SendMessageListener {
		public void onSendMessageSuccess(String messageKey, Bundle bundle);

		public void onSendMessageFailed(String messageKey, ShareMessageError e);

		public void onSendMessageCanceled(String messageKey);
	}
}
