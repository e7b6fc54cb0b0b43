package com.dralato.widget.pullview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.dralato.widget.pullview.listener.YyOnListViewListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YyPullListViewTest {

	private YyPullListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new YyPullListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "一", "二", "三" }));
		list.setAbOnListViewListener(new YyOnListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		activity.setContentView(list);
		shadowOf(getMainLooper()).idle();
	}

	/** 手指从 fromY 滑到 toY 再松开 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		float mid = (fromY + toY) / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, mid, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void pullingDownPastTheHeaderRefreshesOnceUntilStopped() {
		drag(50, 350);
		assertEquals(1, refreshes);
		assertEquals(0, loads);

		// 刷新未结束时再拉不会再次回调
		drag(50, 350);
		assertEquals(1, refreshes);

		list.stopRefresh();
		drag(50, 350);
		assertEquals(2, refreshes);
	}

	@Test
	public void aShortPullDownDoesNotRefresh() {
		drag(50, 100);
		assertEquals(0, refreshes);
	}

	@Test
	public void pullingUpAtTheBottomLoadsMoreOnlyWhenEnabled() {
		drag(350, 50);
		assertEquals(0, loads);

		list.setPullLoadEnable(true);
		drag(350, 50);
		assertEquals(1, loads);
		assertEquals(0, refreshes);

		// 加载未结束时再拉不会再次回调，stopLoadMore 后可以再加载
		drag(350, 50);
		assertEquals(1, loads);
		list.stopLoadMore();
		drag(350, 50);
		assertEquals(2, loads);
	}

	@Test
	public void refreshCanBeTurnedOff() {
		list.setPullRefreshEnable(false);
		drag(50, 350);
		assertEquals(0, refreshes);
	}
}
