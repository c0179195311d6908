package com.tool.commonlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garbemex.chargingpile.R;

/**
 * {@link View} that draws a simple circle that will rotate and change colors in a specified time.
 * Customizable width, colors, period and thickness.
 * <p/>
 * Sample XML Usage:
 * <pre> {@code
 * <com.tool.commonlist.CircularView
 *      android:layout_width="@dimen/circularview_width"
 *      android:layout_height="@dimen/circularview_height"
 *      android:background="#aaa"
 *      app:startColor="#fff"
 *      app:endColor="#999"
 *      app:period="1000"
 *      app:thickness="2dip">
 * </com.tool.commonlist.CircularView> }
 * </pre>
 */
public class CircularView extends View implements ValueAnimator.AnimatorUpdateListener {
    private Paint mPaint;
    private Paint mBgPaint;
    private RectF mBoundF;

    //The fill color
    private int mStartColor;
    private int mEndColor;
    //color of background
    private int mBgColor;

    //Animation period. measured in milliseconds
    private int mPeriod;
    //a width of line
    private float mThickness;
    //width of background
    private int mBgThickness;

    private int mSize;
    private int mDefProgress;
    private boolean mProgressGrow;

    private float mStart;
    private float mProgress;

    //a animator
    private ValueAnimator startAnim;
    private ValueAnimator pgAnim;

    public CircularView(Context context) {
        this(context,null);
    }
    public CircularView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        //Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularView);
        mStartColor = a.getColor(R.styleable.CircularView_startColor, Color.WHITE);
        mEndColor = a.getColor(R.styleable.CircularView_endColor, Color.WHITE);
        mPeriod = a.getInteger(R.styleable.CircularView_period, 2000);

        // Thickness is in pixels. The default 6 is pixels, not dp.
        mThickness = a.getDimensionPixelSize(R.styleable.CircularView_thickness, 6);

        mBgColor = a.getColor(R.styleable.CircularView_bgColor, Color.LTGRAY);
        mBgThickness = a.getDimensionPixelSize(R.styleable.CircularView_bgThickness,6);
        mProgressGrow = a.getBoolean(R.styleable.CircularView_progressGrow,false);
        mDefProgress = a.getInt(R.styleable.CircularView_defProgress,45);

        a.recycle();

        // Init paint
        mPaint = new Paint();

        mBgPaint = new Paint();
        mBgPaint.setColor(mBgColor);
        mBgPaint.setStrokeWidth(mBgThickness);
        mBgPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Show the View and restart the animation.
     */
    public void start() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        resetAnimator();
    }

    /**
     * Set this View to GONE and cancel the animation.
     */
    public void stop() {
        // The last angles are kept. The next start() builds new animators.
        if(startAnim != null && startAnim.isRunning()){
            startAnim.cancel();
        }
        if(pgAnim != null && pgAnim.isRunning()){
            pgAnim.cancel();
        }

        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }

    }

    /**
     * Set thickness
     *
     * @param thickness the thickness in pixels
     */
    public void setThickness(int thickness) {
        this.mThickness = thickness;
        updateBounds();

        invalidate();
    }

    /**
     * set the circular color
     * @param startColor
     * @param endColor
     */
    public void setColor(int startColor,int endColor){
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    /**
     * @return the time to animate one rotation, in milliseconds.
     */
    public int getPeriod() {
        return mPeriod;
    }

    /**
     * Set the time in milliseconds to complete a rotation
     *
     * @param period the period of the circular View
     */
    public void setPeriod(int period) {
        this.mPeriod = period;

        // This also starts the animation when the view was stopped.
        resetAnimator();

        invalidate();
    }

    private void resetAnimator() {

        // Old animators are cancelled so they stop running. Once replaced, their updates no longer
        // match startAnim or pgAnim and would be ignored anyway.
        if(startAnim != null && startAnim.isRunning()){
            startAnim.cancel();
        }

        if (pgAnim != null && pgAnim.isRunning()) {
            pgAnim.cancel();
        }

        // The start angle turns a full circle per period. Canvas angles run clockwise from 3
        // o'clock, so -90 is the top.
        startAnim = ValueAnimator.ofFloat(-90, 270);
        startAnim.setDuration(mPeriod);
        startAnim.setInterpolator(new LinearInterpolator());

        // The sweep grows from mDefProgress to a full circle each period. It only runs when
        // mProgressGrow is set; otherwise the arc stays at mDefProgress degrees.
        pgAnim = ValueAnimator.ofFloat(mDefProgress,360);
        pgAnim.setDuration(mPeriod);
        pgAnim.setInterpolator(new LinearInterpolator());
        pgAnim.setRepeatCount(ValueAnimator.INFINITE);

        startAnim.setRepeatCount(ValueAnimator.INFINITE);
        startAnim.addUpdateListener(this);
        pgAnim.addUpdateListener(this);

        if(mProgressGrow) {
            pgAnim.start();
        }
        startAnim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs again when shown anew after a detach, unless stop() was called.
        if (startAnim != null && getVisibility() == VISIBLE) {
            resetAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animators would otherwise run on and hold this view and its screen.
        if (startAnim != null) startAnim.cancel();
        if (pgAnim != null) pgAnim.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Calculate remaining size
        int pdX = getPaddingLeft() + getPaddingRight();
        int pdY = getPaddingBottom() + getPaddingTop();

        // Keeps the view square. The content side is the smaller measured side without padding,
        // and the padding is added back. For example, 100x80 with padding 10 on every side gives
        // mSize 60 and an 80x80 view.
        int sizeX = getMeasuredWidth() - pdX;
        int sizeY = getMeasuredHeight() - pdY;
        mSize = Math.min(sizeX, sizeY);

        setMeasuredDimension(mSize + pdX, mSize + pdY);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePaint();
        // Background ring centred in the content square, inset by half the arc thickness.
        canvas.drawCircle(getPaddingLeft() + mSize/2, getPaddingTop() + mSize/2,
                mSize/2 - mThickness/2,mBgPaint);
        canvas.drawArc(mBoundF, mStart, mProgressGrow? mProgress : mDefProgress, false, mPaint);
    }

    private void updateBounds(){
        // The rectangle is inset by half the stroke because a stroke is centred on its path, which
        // keeps the arc inside the view. For example, padding 10, mSize 60 and thickness 6 give
        // edges at 13 and 67.
        mBoundF = new RectF(
                getPaddingLeft() + mThickness / 2,
                getPaddingTop() + mThickness / 2,
                getPaddingLeft() + mSize - mThickness / 2,
                getPaddingTop() + mSize - mThickness / 2
        );
    }

    private void updatePaint() {
        // The gradient runs vertically from the top to the bottom of the content square, so the
        // arc's colours shift as it rotates.
        float start = getPaddingLeft() + mSize / 2;
        float top = getPaddingTop();
        float bottom = getPaddingTop() + mSize;


        // Init shader
        mPaint.setShader(new LinearGradient(start,top,start, bottom, mStartColor,mEndColor,
                Shader.TileMode.REPEAT));

        // Init color and alpha and thickness
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mThickness);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {

        if(anim == startAnim){//animate the start
            mStart = (Float) anim.getAnimatedValue();
            invalidate();
        }else if(anim == pgAnim && mProgressGrow){//animate the progress
            mProgress = (Float) anim.getAnimatedValue();
            invalidate();
        }
    }


}
