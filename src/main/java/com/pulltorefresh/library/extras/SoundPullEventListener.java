/*
 * A pull-event listener whose constructor and all three methods have empty bodies, so registering
 * it or adding sounds plays nothing and changes no state.
 */
package com.pulltorefresh.library.extras;

import android.content.Context;
import android.view.View;

import com.pulltorefresh.library.PullToRefreshBase;

public class SoundPullEventListener<V extends View> implements
		PullToRefreshBase.OnPullEventListener<V> {
	public SoundPullEventListener(Context context) {

	}

	public void addSoundEvent(PullToRefreshBase.State state, int soundResourceId) {
	}

	public void clearSounds() {
	}

	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView,
			PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
	}
}
