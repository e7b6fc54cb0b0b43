// Stand-in for the JPush SDK's TagAliasCallback: the real SDK can't be had here.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	public void gotResult(int code, String alias, Set<String> tags);
}
