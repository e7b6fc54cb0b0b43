/*
 * Title bar that inflates a fixed-height header with a back control, a centred title and a right
 * button, and stacks any extra views below it in a vertical layout. Adding a click listener to
 * either side also makes that side visible.
 */
package com.dralato.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;

/***
 * 用户界面最上层TitleView
 * 
 */
public class BaseTitleView extends LinearLayout {

	private View mLayout;
	private View mLeftBack;
	private ImageView mRightButton;
	private TextView mCentreTitleText;
	private RelativeLayout mRightRel;

	public BaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		mLayout = LayoutInflater.from(getContext()).inflate(R.layout.basetitleview, null);
		mLeftBack = mLayout.findViewById(R.id.titleBack);
		mRightButton = (ImageView) mLayout.findViewById(R.id.titleRight);
		mRightRel = (RelativeLayout) mLayout.findViewById(R.id.title_rel_right);
		mCentreTitleText = (TextView) mLayout.findViewById(R.id.titleText);
		// The header row takes the titlelayout_height dimension, truncated to whole pixels; views
		// from addVerticalView follow it and keep their own size.
		int dimension = (int) getContext().getResources().getDimension(R.dimen.titlelayout_height);
		addView(mLayout, LayoutParams.MATCH_PARENT, dimension);
	}

	public BaseTitleView(Context context) {
		super(context);
		initView();
	}
	public void setTitle(int resId){
		String title = getContext().getResources().getString(resId);
		setTitle(title);
	}

	public void setTitle(String title){
		// A null title is shown as an empty string, so the previous text is cleared.
		if(title==null){
			title = "";
		}
		mCentreTitleText.setText(title);
	}
	public void showLeft(int visiable){
		mLeftBack.setVisibility(visiable);
	}
	public void showRight(int visiable){
		mRightButton.setVisibility(visiable);
	}
	public void addLeftClickListener(OnClickListener onClickListener){
		showLeft(View.VISIBLE);
		mLeftBack.setOnClickListener(onClickListener);
	}
	public void addRightClickListener(OnClickListener onClickListener){
		showRight(View.VISIBLE);
		// The listener goes on both the image and its enclosing layout, so a tap anywhere in that
		// area triggers it.
		mRightButton.setOnClickListener(onClickListener);
		mRightRel.setOnClickListener(onClickListener);
	}
	public void addVerticalView(View view){
		// Null views are ignored instead of being added.
		if(view!=null){
			addView(view);
		}
	}

}
