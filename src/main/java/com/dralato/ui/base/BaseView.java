/*
 * Composite screen layout that inflates a template holding a title bar, an empty view, a network
 * error view, a background overlay, and two ViewStubs for the page content and a technical-error
 * page. It carries out the IBaseView calls on these parts. The content stub inflates only once, so
 * its layout must be set before the first showContentView, and later calls do nothing. The empty
 * and network error views replace each other, and both error states hide the right title button. A
 * gesture detector closes the host activity on a long rightward fling.
 */
package com.dralato.ui.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;

public class BaseView extends LinearLayout implements IBaseView {

	private BaseTitleView mBaseTitleView;
	private View mBaseViewSubEmpty;
	private View mBaseViewSubNetError;
	private ViewStub mBaseViewSubContent;
	private ViewStub mBaseViewSubTechError;
	private GestureDetector mDetector;
	private View mIvBackGround;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflated without a parent and then added at full size, so the template becomes the
		// single child of this layout.
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.baseview, null);
		mBaseTitleView = (BaseTitleView) layout.findViewById(R.id.baseTitleView);
		mBaseViewSubEmpty = layout.findViewById(R.id.baseViewSubEmpty);
		mBaseViewSubContent = (ViewStub) layout.findViewById(R.id.baseViewSubContent);
		mBaseViewSubNetError = layout.findViewById(R.id.baseViewSubNetError);
		mBaseViewSubTechError = (ViewStub) layout.findViewById(R.id.baseViewSubTechError);
		mIvBackGround = (ImageView) layout.findViewById(R.id.iv_background);
		addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This view does not feed events to the detector itself; it acts only on events passed to
		// the instance returned by getmDetector.
		mDetector = new GestureDetector(getContext(), new BaseViewGestureListener(getContext()));
	}

	public BaseView(Context context) {
		super(context);
		initView();
	}

	public GestureDetector getmDetector() {
		return mDetector;
	}

	public View getmBaseViewSubNetError() {
		// Returns the retry button inside the network error view, looked up by id across the whole
		// tree.
		return findViewById(R.id.buttonError);
	}

	@Override
	public void showNetErrorView(onRetryListener onRetryListener) {
		mBaseViewSubNetError.setVisibility(View.VISIBLE);
		mBaseViewSubEmpty.setVisibility(View.GONE);
		showRight(GONE);
	}

	public void hideNetErrorView() {
		mBaseViewSubNetError.setVisibility(View.GONE);
	}

	@Override
	public void showEmptyView() {
		mBaseViewSubEmpty.setVisibility(View.VISIBLE);
		mBaseViewSubNetError.setVisibility(View.GONE);
	}

	public void showEmptyView(int visible) {
		mBaseViewSubEmpty.setVisibility(View.VISIBLE);
		mBaseViewSubNetError.setVisibility(View.GONE);
		showRight(visible);
	}

	public View getEmptyView() {
		return mBaseViewSubEmpty;
	}

	public void hideEmptyView() {
		mBaseViewSubEmpty.setVisibility(View.GONE);
	}

	@Override
	public void showSubTechErrorView() {
		// A ViewStub leaves its parent once inflated, so a null parent means the technical-error
		// page already exists and is not inflated twice.
		if (mBaseViewSubTechError.getParent() != null) {
			mBaseViewSubTechError.inflate();
		}
		showRight(GONE);
	}

	@Override
	public void addContentView(int resid) {
		mBaseViewSubContent.setLayoutResource(resid);
	}

	@Override
	public void showContentView(InitUI init) {
		// The same once-only rule applies here: on a second call the stub has no parent, so
		// neither inflation nor initUi runs again.
		if (mBaseViewSubContent.getParent() != null) {
			mBaseViewSubContent.inflate();
			if (init != null) {
				init.initUi();
			}
		}
	}

	@Override
	public void showContentView(int resId, InitUI init) {
		if (mBaseViewSubContent.getParent() != null) {
			// The resource is set only while the stub is still uninflated; after that, resId is
			// ignored.
			addContentView(resId);
			mBaseViewSubContent.inflate();
			if (init != null) {
				init.initUi();
			}
		}
	}

	@Override
	public void setTitleVisiable(int visiable) {
		mBaseTitleView.setVisibility(visiable);
	}

	@Override
	public void setTitleText(int resId) {
		mBaseTitleView.setTitle(resId);
	}

	@Override
	public void setTitleText(String title) {
		mBaseTitleView.setTitle(title);
	}

	@Override
	public void showLeft(int visiable) {
		mBaseTitleView.showLeft(visiable);
	}

	@Override
	public void showRight(int visiable) {
		mBaseTitleView.showRight(visiable);
	}

	@Override
	public void setLeftClickListener(OnClickListener onClickListener) {
		mBaseTitleView.addLeftClickListener(onClickListener);
	}

	@Override
	public void setRightClickListener(OnClickListener onClickListener) {
		mBaseTitleView.addRightClickListener(onClickListener);
	}

	@Override
	public ImageView getRightView() {
		return (ImageView) mBaseTitleView.findViewById(R.id.titleRight);
	}

	public ImageView getLeftView() {
		return (ImageView) mBaseTitleView.findViewById(R.id.titleBack);
	}

	@Override
	public TextView getRightTextView() {
		return (TextView) mBaseTitleView.findViewById(R.id.titleRight_txt);
	}

	@Override
	public void addVerticalView(View view) {
		mBaseTitleView.addVerticalView(view);
	}

	private class BaseViewGestureListener implements GestureDetector.OnGestureListener {

		private static final float VELOCITY_X = 500f;
		private Context mContext;
		private int mFlingWidth;

		public BaseViewGestureListener(Context context) {
			mContext = context;
			// The fling distance threshold is a third of the display width, for example 360 px on
			// a 1080 px screen; the context must be an Activity or this cast fails.
			mFlingWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() / 3;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only a left-to-right move counts. On that screen, a fling from x 100 to x 500 gives
			// 400 > 360, and with a horizontal speed above 500 px per second the activity
			// finishes. Returning false leaves the event reported as not consumed.
			if (e2.getX() - e1.getX() > mFlingWidth && Math.abs(velocityX) > VELOCITY_X) {
				((Activity) getContext()).finish();
			}
			return false;
		}
	}

	public void showBackgroundDark() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.activity_alpha_in);
		mIvBackGround.setAnimation(anim);
		anim.start();
		mIvBackGround.setVisibility(View.VISIBLE);
	}

	public void HideBackground() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.activity_alpha_out);
		mIvBackGround.setAnimation(anim);
		anim.start();
		mIvBackGround.setVisibility(View.GONE);
	}

}
