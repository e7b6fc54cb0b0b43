/*
 * A checkbox drawn as a sliding toggle built from five bitmaps. setImageResource decodes them and
 * derives the view size and the knob's two end positions, and onDraw composites them in an
 * offscreen layer. Dragging moves the knob centre (mBtnPos), release snaps it to the nearer end,
 * and a tap toggles. Drags, snaps and setChecked go through startAnimation, which redraws and sets
 * isChecked when the knob sits exactly at an end. setImageResource must run before measuring or
 * drawing, since both read fields only it sets.
 */
package com.dralato.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.dralato.context.YYLog;

public class SlidingButton extends CheckBox {
  private String TAG = SlidingButton.class.getSimpleName();

  private Context context;

  private Paint mPaint;

  private RectF mSaveLayerRectF;

  private PorterDuffXfermode mXfermode;

  private float mMaskWidth;
  private float mMaskHeight;

  // 用于描绘Button外边缘
  private Bitmap btnFrame;
  // 用于描绘底部背景
  private Bitmap btnBottom;
  // 用于遮罩底部背景
  private Bitmap btnMask;

  private Bitmap mBtnNormal;
  private Bitmap mBtnPressed;

  /**
   * Knob image drawn by onDraw, switched to the pressed bitmap on touch down and back to normal
   * after a drag.
   */
  private Bitmap mCurBtnPic;

  private float mBtnWidth;
  /**
   * Knob centre positions; the checked end is the left one. For a 100-wide mask and 40-wide knob,
   * on is 20 and off is 80.
   */
  private float mBtnOnPos;
  private float mBtnOffPos;
  private float mBtnPos;
  /**
   * Left edge of the knob, the centre minus half the knob width, so 0 or 60 in the example above.
   */
  private float mRealPos;

  private int mAlpha;

  // 当前的选中状态
  private boolean isChecked;

  private OnCheckedChangeListener onCheckedChangeListener;

  private boolean mMoveEvent;

  private float mFirstDownX;

  private float mExtendOffsetY; // used for extend the wrapper view height

  public SlidingButton(Context context) {
    super(context);
    init(context);
  }

  public SlidingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    mAlpha = 255;
    isChecked = false;

    mPaint = new Paint();
    mPaint.setColor(Color.WHITE);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The layer keeps SRC_IN from combining with anything outside this view, and restore
    // composites it at mAlpha.
    canvas.saveLayerAlpha(mSaveLayerRectF, mAlpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

    canvas.drawBitmap(btnMask, 0, mExtendOffsetY, mPaint);

    // SRC_IN keeps the sliding background only where the mask is opaque, clipping it to the mask's
    // shape; clearing the mode afterwards lets the frame and knob draw normally.
    mPaint.setXfermode(mXfermode);
    canvas.drawBitmap(btnBottom, mRealPos, mExtendOffsetY, mPaint);
    mPaint.setXfermode(null);

    canvas.drawBitmap(btnFrame, 0, mExtendOffsetY, mPaint);

    canvas.drawBitmap(mCurBtnPic, mRealPos, 0.4f + mExtendOffsetY, mPaint);
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the measure specs and sizes to the mask bitmap plus mExtendOffsetY above and below,
    // which is zero here because deltaY is zero.
    setMeasuredDimension((int) mMaskWidth, (int) (mMaskHeight + 2 * mExtendOffsetY));
  }

  public void setImageResource(int btnBottom_resId, int btnFrame_resId, int btnMask_resId, int btnNormal_resId, int btnPressed_resId) {
    btnBottom = BitmapFactory.decodeResource(context.getResources(), btnBottom_resId);
    btnFrame = BitmapFactory.decodeResource(context.getResources(), btnFrame_resId);
    btnMask = BitmapFactory.decodeResource(context.getResources(), btnMask_resId);

    mBtnNormal = BitmapFactory.decodeResource(context.getResources(), btnNormal_resId);
    mBtnPressed = BitmapFactory.decodeResource(context.getResources(), btnPressed_resId);

    mMaskWidth = (float) btnMask.getWidth();
    mMaskHeight = (float) btnMask.getHeight();

    float deltaY = 0.0f;

    float density = getResources().getDisplayMetrics().density;
    mExtendOffsetY = (int) (0.5f + deltaY * density);
    // save layer rect
    mSaveLayerRectF = new RectF(0 + -20, mExtendOffsetY - 0, mMaskWidth + 20, mMaskHeight + mExtendOffsetY);

    mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    mCurBtnPic = mBtnNormal;

    mBtnWidth = (float) mBtnPressed.getWidth();
    mBtnOnPos = mBtnWidth / 2;
    mBtnOffPos = mMaskWidth - mBtnWidth / 2;

    // Places the knob to match a state set before the images were loaded.
    if (isChecked) {
      mBtnPos = mBtnOnPos;
    } else {
      mBtnPos = mBtnOffPos;
    }

    mRealPos = getRealPos(mBtnPos);
  }

  private float getRealPos(float pos) {
    return pos - mBtnWidth / 2;
  }

  @Override
  public boolean isChecked() {
    return isChecked;
  }

  @Override
  public void setChecked(boolean checked) {

    isChecked = checked;

    if (isChecked) {
      mBtnPos = mBtnOnPos;
    } else {
      mBtnPos = mBtnOffPos;
    }

    // Redraws the knob at the chosen end; the listener is called even when the state did not
    // change.
    startAnimation();

    if (onCheckedChangeListener != null) {
      onCheckedChangeListener.onCheckedChanged(this, checked);
    }
  }

  @Override
  public void toggle() {
    setChecked(!isChecked);
  }

  @Override
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    onCheckedChangeListener = listener;
  }

  @Override
  public boolean performClick() {
    // Toggles straight away and reports the click as handled.
    toggle();
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A touch counts as a tap until a move is accepted.
        mMoveEvent = false; // enter UP event branch
        mFirstDownX = ev.getX();
        mCurBtnPic = mBtnPressed;
        if (isChecked) {
          mBtnPos = mBtnOnPos;
        } else {
          mBtnPos = mBtnOffPos;
        }
        YYLog.d(TAG, "原来的X位置：" + mBtnPos);
        break;
      case MotionEvent.ACTION_MOVE:
        float nowX = ev.getX();

        float xLen = nowX - mFirstDownX;
        YYLog.d(TAG, "X需要移动：" + xLen);

        // Only moves at least 5 pixels to the right of the last accepted point advance the knob;
        // smaller or leftward moves are ignored.
        if (xLen < 5) {
          break;
        }

        mMoveEvent = true;

        // Resetting the reference point makes each accepted move add only the distance since the
        // previous one.
        mFirstDownX = ev.getX();
        mBtnPos += xLen;

        Log.d(TAG, "现在的X位置：" + mBtnPos);

        // Clamps the knob centre between the two ends.
        if (mBtnPos < mBtnOnPos) {
          mBtnPos = mBtnOnPos;
        }
        if (mBtnPos > mBtnOffPos) {
          mBtnPos = mBtnOffPos;
        }

        startAnimation();
        break;
      default: // includes MotionEvent.ACTION_UP and
          // MotionEvent.ACTION_CANCEL
        if (mMoveEvent) {
          mCurBtnPic = mBtnNormal;

          // Snaps to the nearer end around the midpoint: with ends 20 and 80 the threshold is 50,
          // so 45 snaps on and 60 snaps off.
          if (mBtnPos < mBtnOffPos + (mBtnOnPos - mBtnOffPos) / 2) {
            mBtnPos = mBtnOnPos;
          } else {
            mBtnPos = mBtnOffPos;
          }

          startAnimation();
        } else {
          toggle();
        }
        break;
    }

    // Consumes every event, so taps are handled here rather than by the superclass.
    return true;
  }
  
  private void moveView(float realStartPos){
	  this.mBtnPos = realStartPos;
	    this.mRealPos = getRealPos(this.mBtnPos);

	    invalidate();
  }

  private void startAnimation() {

	  YYLog.d(TAG, "移动X：" + mBtnPos);
	  
	  moveView(this.mBtnPos);

    // Exact comparison works because clamping and snapping assign the end values themselves;
    // positions in between leave isChecked unchanged.
    if (mBtnPos == mBtnOnPos) { // set ON
      isChecked = true;
    } else if (mBtnPos == mBtnOffPos) { // set OFF
      isChecked = false;
    }
  }
}
