// Stand-in for the Renren share component's MessageTarget: the real SDK can't be had here.
package com.renn.sharecomponent;

/**
 * Where a Renren share goes.
 */
public enum MessageTarget {
	TO_RENREN
}
