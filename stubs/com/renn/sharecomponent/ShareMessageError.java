// Stand-in for the Renren share component's ShareMessageError: the real SDK can't be had here.
package com.renn.sharecomponent;

/**
 * Why a Renren share failed, as a code.
 */
public class ShareMessageError {
	private final int mCode;

	public ShareMessageError(int code) {
		this.mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
