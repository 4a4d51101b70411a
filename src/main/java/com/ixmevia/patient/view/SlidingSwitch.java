/*
 * Draws a two-state toggle from two bitmaps, a track and a knob, and flips its state on each
 * click. A click inverts the boolean, tells the listener, moves the knob to one end and requests a
 * redraw. onMeasure and onDraw read the bitmaps that initView decodes, and every constructor calls
 * initView.
 */
package com.ixmevia.patient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixmevia.patient.R;

public class SlidingSwitch extends View{

    private Bitmap mBackground;

    private Paint mPaint;
    private Bitmap mSlidingButton;
    /**
     * Knob x offset in pixels: 0 when off, track width minus knob width when on.
     */
    private float mSldingLeft;
    /**
     * Starts false, so a new switch is off with the knob at the left.
     */
    private boolean mCurrentState;
    OnSwitchStateChangeListener mOnSwitchStateChangeListener;

    public SlidingSwitch(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        initView();
    }


    public SlidingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        initView();
    }

    public SlidingSwitch(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        initView();


    }

    private void initView() {
        mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.kaiguan);
        mSlidingButton = BitmapFactory.decodeResource(getResources(), R.drawable.kaiguanyuan);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener sees the new state before the knob position is updated and redrawn.
                mCurrentState = !mCurrentState;
                if(mOnSwitchStateChangeListener != null) {
                    mOnSwitchStateChangeListener.onStateChanged(mCurrentState);
                }
                flushState();
                invalidate();
            }

            private void flushState() {
                if(mCurrentState) {
                    // For example, a 100 px track and a 40 px knob put the knob at x 60, its right
                    // edge flush with the track's.
                    mSldingLeft = mBackground.getWidth() - mSlidingButton.getWidth();
                }else {
                    mSldingLeft = 0;
                }
            }
        });
    }

    /**用来定义自定义View的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; width comes from the track and height from the knob.
        setMeasuredDimension(mBackground.getWidth(), mSlidingButton.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertically centres the track on the knob: a 40 px knob and a 30 px track give y = 20 -
        // 15 = 5.
        canvas.drawBitmap(mBackground, 0, mSlidingButton.getHeight()/2 - mBackground.getHeight()/2, mPaint);
        canvas.drawBitmap(mSlidingButton, mSldingLeft, 0, mPaint);

    }

    public void setmOnSwitchStateChangeListener(OnSwitchStateChangeListener onSwitchStateChangeListener) {
        mOnSwitchStateChangeListener = onSwitchStateChangeListener;
    }

    public interface OnSwitchStateChangeListener{
        void onStateChanged(boolean state);
    }
}
