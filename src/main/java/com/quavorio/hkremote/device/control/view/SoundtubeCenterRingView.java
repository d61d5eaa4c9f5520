/*
 * Draws a circular two-ring control on a transparent surface and turns drags along it into bass
 * and volume levels from 0 to 100. A render thread started in surfaceCreated redraws a background
 * ring, two rotated indicators and either a center EQ image or the current number in a loop. It
 * reads angle and visibility fields that the UI thread writes from touches, setters and refreshUI.
 * A touch that starts in the ring band picks bass or volume by its angle, and each move maps the
 * angle to a clamped indicator angle and value. While the finger is down a runnable reports the
 * value to the listener every 100 ms, with one more report on release; showing the number hides
 * the EQ image until a delayed handler message restores it two seconds later if no drag is active.
 */
package com.quavorio.hkremote.device.control.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.soundtube.listener.SoundtubeAnimationListener;
import com.quavorio.hkremote.device.control.soundtube.listener.SoundtubeCenterRingListener;

/**
 * SurfaceHolder.Callback ties the render thread to the surface's life, and
 * SoundtubeAnimationListener lets outside animation set indicator angles directly.
 */
public class SoundtubeCenterRingView extends SurfaceView implements SoundtubeAnimationListener, SurfaceHolder.Callback {

    private static final String TAG = SoundtubeCenterRingView.class.getSimpleName();
    /**
     * Results of isMoveBassORVolume, kept in moveVal for the whole gesture so ACTION_MOVE and
     * ACTION_UP keep driving the ring picked on ACTION_DOWN.
     */
    private static final int MOVE_NULL = 0;
    private static final int MOVE_BASS = 1;
    private static final int MOVE_VOLUME = 2;

    private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private SoundtubeCenterRingListener mRingListener;

    private Bitmap mBGBitmap;
    private Bitmap mBassBitmap;
    private Bitmap mVolumeBitmap;
    private Bitmap mRingWhiteBitmap;
    private Bitmap mSoundtubeEQBitmap;

    private Paint paints[] = new Paint[5];
    private int mCenterX, mCenterY, mCenterRingRadius;
    private int mIndicatorRadius;
    /**
     * Rest angles of the indicators, each the value-0 position; bass turns clockwise from 5 to 85
     * degrees and volume counterclockwise from -95 to -175, 0.8 degrees per step of a 0 to 100
     * value.
     */
    private final float mBassAngle = 5.0f;
    private final float mVolumeAngle = -95.0f;

    /**
     * Rotations applied to the indicators on every frame; written on the UI thread and read by the
     * render thread.
     */
    private float mCurrentBassAngle = 5.0f;
    private float mCurrentVoluemAngle = -95.0f;

    private int mCurrentBassVal;
    private int mCurrentVolumeVal;
    /**
     * True while a touch that began inside the ring band is down; the handler reads it to keep the
     * number shown during a drag.
     */
    private boolean isMove = false;
    private int moveVal = 0;
    /**
     * Half the pixel width of mCurrentVal's text in paints[4], subtracted from mCenterX to center
     * the number.
     */
    private int fontWhite = 0;
    /**
     * Chooses in onDrawView between the center EQ image and the number with its white ring.
     */
    private boolean isVisibleEQ = true;
    /**
     * Whether ACTION_DOWN landed inside the center image's box; consumed on ACTION_UP.
     */
    private boolean isEQClick = false;
    /**
     * Number shown as text, set by whichever of bass or volume changed last.
     */
    private int mCurrentVal;

    /**
     * False selects bass and true selects volume in resultRefreshUI; it only changes when a touch
     * picks a ring, so a touch outside both rings reports the last chosen ring again.
     */
    private boolean isMoveBassOrVolume = false;
    private SurfaceHolder mSurfaceHolder;
    private UpdateUIThread mUpdateUIThread;
    /**
     * Display density above which the EQ and white ring images are drawn at double size.
     */
    private float density = 2;
    private Message messageEQ;

    /**
     * Message 1 brings back the EQ image; the setters replace any pending copy and ACTION_UP adds
     * one, each with a 2000 ms delay.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Skipped while a drag is active; ACTION_UP then schedules a new message.
                if (!isMove) {
                    isVisibleEQ = true;
                    HarmanLog.e(TAG, "-----------------handleMessage--------->" + isVisibleEQ);
                }
            }
        }

    };
    /**
     * The first value given to each setter only positions the indicator and does not hide the EQ
     * image.
     */
    private boolean isFirstEnterBass = true;
    private boolean isFirstEnterVolume = true;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; clearing it ends the repeating
     * runnable below.
     */
    private boolean isResult;
    private Handler mUIHandler = new Handler();
    /**
     * Reports the current value and reposts itself every 100 ms as long as isResult holds; its
     * first run is posted on ACTION_DOWN.
     */
    private Runnable mUIUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResult) {
                resultRefreshUI();
                mUIHandler.postDelayed(mUIUpdateRunnable, 100L);
            }
        }

    };

    public SoundtubeCenterRingView(Context context) {
        this(context, null);
    }

    public SoundtubeCenterRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Drawing above the window with a transparent format lets pixels cleared by the render thread
     * show what lies beneath.
     */
    public SoundtubeCenterRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmap();
        init();
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    /**
     * Rescales the bitmaps and derives the geometry used by drawing and hit tests; targets are
     * fixed sizes, so repeated calls from onMeasure give the same results.
     */
    public void setViewSize(int width, int height) {
        // bg
        mBGBitmap = revisionImageSize(mBGBitmap, mBGBitmap.getWidth(), mBGBitmap.getHeight(), width
                - AppConfig.dip2px(getContext(), 30), height - AppConfig.dip2px(getContext(), 30));

        mBassBitmap = revisionImageSize(mBassBitmap, mBassBitmap.getWidth(), mBassBitmap.getHeight(),
                AppConfig.dip2px(getContext(), 45), AppConfig.dip2px(getContext(), 45));
        mVolumeBitmap = revisionImageSize(mVolumeBitmap, mVolumeBitmap.getWidth(), mVolumeBitmap.getHeight(),
                AppConfig.dip2px(getContext(), 45), AppConfig.dip2px(getContext(), 45));

        mCenterX = width / 2;
        mCenterY = height / 2;
        // Negative half of the background width, used as the offset of its top-left corner from
        // the center so the background sits centered.
        mCenterRingRadius = -mBGBitmap.getWidth() / 2;

        // Offset of each indicator's top-left corner before rotation. For example, a 520-pixel
        // view with a 460-pixel background gives mCenterX 260, mCenterRingRadius -230 and -230 +
        // (260 - 230) - 2 = -202, placing the indicator up and left of the center;
        // checkValuablePointXY uses 202 as the band radius.
        mIndicatorRadius = mCenterRingRadius + (mCenterX - mBGBitmap.getWidth() / 2) - 2;

        // The measure specs are ignored, so the view takes exactly the size passed from onMeasure.
        setMeasuredDimension(width, height);

    }

    public void setListener(SoundtubeCenterRingListener ringListener) {
        mRingListener = ringListener;
    }

    /**
     * Maps a 0 to 100 level to the indicator angle without clamping, e.g. 50 gives 5 + 40 = 45
     * degrees, which is straight above the center.
     */
    public void setBassValue(int value) {
        mCurrentBassAngle = mBassAngle + value * 0.8f;
        initFontWidth(value);
        mCurrentBassVal = value;
        if (!isFirstEnterBass) {
            mHandler.removeMessages(1);
            isVisibleEQ = false;
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
        isFirstEnterBass = false;

    }

    /**
     * Same as setBassValue turning the other way: 50 gives -95 - 40 = -135 degrees.
     */
    public void setVolumeValue(int value) {
        mCurrentVoluemAngle = mVolumeAngle - value * 0.8f;
        initFontWidth(value);
        mCurrentVolumeVal = value;

        if (!isFirstEnterVolume) {
            mHandler.removeMessages(1);
            isVisibleEQ = false;
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
        isFirstEnterVolume = false;
        HarmanLog.e(TAG, "-----------------setVolumeValue--------->" + value);
    }

    private void initFontWidth(int value) {
        mCurrentVal = value;
        // Integer half width of the value's text in the number paint.
        fontWhite = (int) paints[4].measureText(mCurrentVal + "") / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always a square view, which turnAngle relies on to make its reference direction the
        // up-left diagonal.
        setViewSize(AppConfig.dip2px(getContext(), 260), AppConfig.dip2px(getContext(), 260));
    }

    /**
     * Runs on the render thread for each frame. Each layer translates to the center so bitmaps can
     * be placed at negative offsets, and save/restore keeps one layer's rotation from reaching the
     * next.
     */
    protected void onDrawView(Canvas canvas) {
        // 绘制底部环
        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        canvas.rotate(0.0f);
        canvas.drawBitmap(mBGBitmap, mCenterRingRadius, mCenterRingRadius, paints[0]);
        canvas.restore();

        // 绘制bass指示
        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        // Positive degrees turn clockwise on screen, the same sense as angles from turnAngle, so
        // the indicator follows the finger.
        canvas.rotate(mCurrentBassAngle);
        canvas.drawBitmap(mBassBitmap, mIndicatorRadius, mIndicatorRadius, paints[0]);
        canvas.restore();

        // 绘制volume指示
        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        canvas.rotate(mCurrentVoluemAngle);
        canvas.drawBitmap(mVolumeBitmap, mIndicatorRadius, mIndicatorRadius, paints[0]);
        canvas.restore();

        if (isVisibleEQ) {
            // 绘制基本EQ
            canvas.save();
            canvas.translate(mCenterX, mCenterY);
            canvas.rotate(0.0f);
            canvas.drawBitmap(mSoundtubeEQBitmap, -mSoundtubeEQBitmap.getWidth() / 2, -mSoundtubeEQBitmap.getHeight()
                    / 2, paints[0]);
            canvas.restore();

        } else {
            canvas.save();

            // Values below 100 are drawn as one string centered by fontWhite, with the baseline 14
            // pixels below the center.
            if (mCurrentVal < 100) {
                canvas.drawText(mCurrentVal + "", mCenterX - fontWhite, mCenterY + 14, paints[4]);

            } else {
                // Any value of 100 or more is shown as 100, drawn digit by digit: the second '0'
                // sits 2 pixels closer than one digit width, the third two digit widths from the
                // start.
                canvas.drawText("1", mCenterX - fontWhite, mCenterY + 14, paints[4]);
                canvas.drawText("0", mCenterX - fontWhite + (int) paints[4].measureText("0") - 2, mCenterY + 14,
                        paints[4]);
                canvas.drawText("0", mCenterX - fontWhite + (int) paints[4].measureText("0") * 2, mCenterY + 14,
                        paints[4]);
            }

            canvas.restore();

            // 绘制白色环
            canvas.save();
            canvas.translate(mCenterX, mCenterY);
            canvas.rotate(0.0f);
            canvas.drawBitmap(mRingWhiteBitmap, -mRingWhiteBitmap.getWidth() / 2, -mRingWhiteBitmap.getHeight() / 2,
                    paints[0]);
            canvas.restore();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Order matters: isMoveBassORVolume reads isMove, so the band test must run first; a
            // touch outside the band yields MOVE_NULL and moves nothing for the whole gesture.
            isMove = checkValuablePointXY(x, y);
            moveVal = isMoveBassORVolume(x, y);
            moveAngle(x, y, moveVal);

            // Whether the tap hits the EQ image is decided from the down position only; the
            // listener hears of it on ACTION_UP.
            isEQClick = checkCenterSoundtubeEQ(x, y);
            isResult = true;
            // Removing before posting keeps a single reporting loop if an earlier one was still
            // queued.
            mUIHandler.removeCallbacks(mUIUpdateRunnable);
            mUIHandler.postDelayed(mUIUpdateRunnable, 100);
            break;

        case MotionEvent.ACTION_MOVE:
            moveAngle(x, y, moveVal);
            break;

        // A cancelled gesture stops reporting with no final report and no EQ click.
        case MotionEvent.ACTION_CANCEL:
            isResult = false;
            isMove = false;
            break;

        case MotionEvent.ACTION_UP:
            HarmanLog.e(TAG, "-----------MotionEvent.ACTION_UP------->");

            // The release position is applied, reporting stopped, then the final value sent once.
            moveAngle(x, y, moveVal);
            isResult = false;
            isMove = false;
            onCenterSoundtubeEQClick();
            resultRefreshUI();
            // When the number is showing and the tap was not on the EQ image, the EQ image returns
            // two seconds later.
            if (!isVisibleEQ && !isEQClick) {
                mHandler.sendEmptyMessageDelayed(1, 2000);
            }
            break;
        default:
            break;
        }

        return true;
    }

    /**
     * Swaps the center image and doubles it above the density threshold as initBitmap does;
     * checkCenterSoundtubeEQ uses the new size for its hit box.
     */
    public void setSoundtubeEQ(boolean enabled) {
        if (enabled) {
            HarmanLog.e(TAG, "---1--------------setSoundtubeEQ------------------>" + enabled);
            mSoundtubeEQBitmap = decodeRawBitmap(R.drawable.soundtube48_eq);
            if (getResources().getDisplayMetrics().density > density) {
                mSoundtubeEQBitmap = Bitmap.createScaledBitmap(mSoundtubeEQBitmap, mSoundtubeEQBitmap.getWidth() * 2,
                        mSoundtubeEQBitmap.getHeight() * 2, false);
            }
        } else {
            HarmanLog.e(TAG, "---1--------------setSoundtubeEQ------------------>" + enabled);
            mSoundtubeEQBitmap = decodeRawBitmap(R.drawable.soundtube48_mute_off);
            if (getResources().getDisplayMetrics().density > density) {
                mSoundtubeEQBitmap = Bitmap.createScaledBitmap(mSoundtubeEQBitmap, mSoundtubeEQBitmap.getWidth() * 2,
                        mSoundtubeEQBitmap.getHeight() * 2, false);
            }
        }
    }

    /**
     * Decodes a raw resource, closing the stream in finally whether decoding returns or throws.
     */
    private Bitmap decodeRawBitmap(int resId) {
        InputStream is = getContext().getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both indicators load the same drawable; the EQ and white ring images are resized only by the
     * density rule, never by setViewSize.
     */
    private void initBitmap() {
        mBassBitmap = decodeRawBitmap(R.drawable.volume_indicator_s1);

        mVolumeBitmap = decodeRawBitmap(R.drawable.volume_indicator_s1);

        // bg
        mBGBitmap = decodeRawBitmap(R.drawable.soundtube_center_ring_s1);
        mSoundtubeEQBitmap = decodeRawBitmap(R.drawable.soundtube48_mute_off);
        if (getResources().getDisplayMetrics().density > density) {
            mSoundtubeEQBitmap = Bitmap.createScaledBitmap(mSoundtubeEQBitmap, mSoundtubeEQBitmap.getWidth() * 2,
                    mSoundtubeEQBitmap.getHeight() * 2, false);
        }

        mRingWhiteBitmap = decodeRawBitmap(R.drawable.soundtube48_ring_white_s1);
        if (getResources().getDisplayMetrics().density > density) {
            mRingWhiteBitmap = Bitmap.createScaledBitmap(mRingWhiteBitmap, mRingWhiteBitmap.getWidth() * 2,
                    mRingWhiteBitmap.getHeight() * 2, false);
        }

    }

    /**
     * 初始化画笔
     */
    private void init() {
        // paints[0] draws every bitmap and paints[4] draws the number, with text size in pixels.
        paints[0] = new Paint();
        paints[0].setStyle(Paint.Style.STROKE);
        paints[0].setAntiAlias(true);
        paints[0].setColor(Color.GRAY);// 划痕颜色
        paints[0].setStrokeWidth(10);

        paints[1] = new Paint();
        paints[1].setStyle(Paint.Style.STROKE);
        paints[1].setAntiAlias(true);
        paints[1].setColor(Color.rgb(50, 109, 183));// 划痕颜色
        paints[1].setStrokeWidth(6);

        paints[2] = new Paint();
        paints[2].setStyle(Paint.Style.STROKE);
        paints[2].setAntiAlias(true);
        paints[2].setColor(Color.YELLOW);// 划痕颜色
        paints[2].setStrokeWidth(1);

        paints[3] = new Paint();
        paints[3].setStyle(Paint.Style.STROKE);
        paints[3].setAntiAlias(true);
        paints[3].setColor(Color.WHITE);// 划痕颜色
        paints[3].setStrokeWidth(1);

        paints[4] = new Paint();
        paints[4].setTypeface(Typeface.DEFAULT);
        paints[4].setAntiAlias(true);
        paints[4].setColor(Color.WHITE);// 白色
        paints[4].setTextSize(35);// 字大小

    }

    /**
     * Applies the touch angle to the ring chosen on ACTION_DOWN; MOVE_NULL leaves both rings
     * unchanged.
     */
    private void moveAngle(float x, float y, int moveVal) {
        double moveAngle = initMoveAnagle(x, y);
        switch (moveVal) {
        case MOVE_BASS:
            moveBass(moveAngle);
            break;
        case MOVE_VOLUME:
            moveVolume(moveAngle);
            break;
        default:
            break;
        }
    }

    /**
     * Picks a ring by angle, with gaps between zones: (0, 100) or above 350 is bass, (170, 280) is
     * volume, anything else or a touch outside the band is neither. Picking a ring hides the EQ
     * image so the number appears at once.
     */
    private int isMoveBassORVolume(float x, float y) {
        double moveAngle;
        if (isMove) {
            moveAngle = turnAngle(0f, 0f, mCenterX, mCenterY, x, y);
            if ((moveAngle > 0 && moveAngle < 100) || (moveAngle > 350)) {
                isVisibleEQ = false;
                isMoveBassOrVolume = false;
                return MOVE_BASS;

            } else if (moveAngle > 170 && moveAngle < 280) {
                isVisibleEQ = false;
                isMoveBassOrVolume = true;
                return MOVE_VOLUME;
            }
        }

        return MOVE_NULL;

    }

    /**
     * 判断当前触按的角度
     */
    private double initMoveAnagle(float px, float py) {
        double angle = turnAngle(0f, 0f, mCenterX, mCenterY, px, py);

        return angle;
    }

    /**
     * Clamps to the bass arc and converts to 0 to 100: angles up to 5 or from 225 snap to 5, those
     * from 85 to below 225 snap to 85. For example 45 gives (45 - 5) / 80 * 100 = 50, and 90 snaps
     * to 85 for 100.
     */
    private void moveBass(double moveAngle) {
        if (moveAngle <= 5 || moveAngle >= 225) {
            mCurrentBassAngle = 5;
        } else {
            if (moveAngle >= 85 && moveAngle < 300) {
                mCurrentBassAngle = 85;

            } else {
                mCurrentBassAngle = (float) moveAngle;
            }

        }

        int value = (int) (((mCurrentBassAngle - 5) / 80) * 100);
        initFontWidth(value);
        mCurrentBassVal = value;

    }

    /**
     * Volume uses touch angles 185 to 265, stored minus 360. Angles from 265 or up to 45 snap to
     * -95 (value 0), those above 45 up to 185 snap to -175 (value 100). For example 225 becomes
     * -135 and (135 - 95) / 80 * 100 = 50.
     */
    private void moveVolume(double moveAngle) {
        if (moveAngle >= 265 || moveAngle <= 45) {
            mCurrentVoluemAngle = -95;
        } else {
            if (moveAngle <= 185) {
                mCurrentVoluemAngle = -175;
            } else {
                mCurrentVoluemAngle = (float) (moveAngle - 360);
            }
        }

        int value = (int) (((-mCurrentVoluemAngle - 95) / 80) * 100);
        initFontWidth(value);
        mCurrentVolumeVal = value;
    }

    /**
     * Sends the value of the ring last chosen; onMoreAngle follows whenever that value is 0, which
     * includes a finger clamped at the rest end.
     */
    private void resultRefreshUI() {
        if (mRingListener != null && !isMoveBassOrVolume) {
            mRingListener.getBassValue(mCurrentBassVal);
            if (mCurrentBassVal == 0) {
                mRingListener.onMoreAngle();
            }
        }
        if (mRingListener != null && isMoveBassOrVolume) {
            mRingListener.getVolumeValue(mCurrentVolumeVal);
            if (mCurrentVolumeVal == 0) {
                mRingListener.onMoreAngle();// 移动超出范围
            }
        }
    }

    /**
     * @param px1
     *            点1坐标
     * @param py1
     *            点1坐标
     * @param px2
     *            中心点坐标
     * @param py2
     *            中心点坐标
     * @param px3
     *            点3坐标
     * @param py3
     *            点3坐标
     * @return 坐标3相对于坐标1的角度
     */
    private static double turnAngle(float px1, float py1, float px2, float py2, float px3, float py3) {
        // With point 1 at the top-left corner of the square view, angle1 is -135, so the result is
        // the touch direction measured clockwise from the up-left diagonal. A touch straight above
        // the center has angle2 -90 and gives 45; straight left gives 180 + 135 = 315.
        double angle1 = Math.atan2(py1 - py2, px1 - px2) * 180 / Math.PI;
        double angle2 = Math.atan2(py3 - py2, px3 - px2) * 180 / Math.PI;
        double angle = angle2 - angle1;

        HarmanLog.e("eric2", "x3>>> " + px3 + "  y3>>>" + py3 + "  angle>>" + angle);
        // Adding 360 before the remainder keeps Java's % from returning a negative angle.
        angle = (angle + 360) % 360;
        HarmanLog.e("eric2", "angle1>>> " + angle1 + "  angle2>>>" + angle2 + "  angle>>" + angle);
        return angle;
    }

    /**
     * 判断x,y是否为有效触屏区域
     */
    private boolean checkValuablePointXY(float x, float y) {
        // Gap between the touch's distance from the center and the band radius; the touch counts
        // when the gap is under 50 pixels, e.g. 152 to 252 pixels out for a radius of 202.
        float distance = (float) (-mIndicatorRadius - Math.sqrt((mCenterX - x) * (mCenterX - x) + (mCenterY - y)
                * (mCenterY - y)));

        return (Math.abs(distance) > -50.0f && Math.abs(distance) < 50.0f);
    }

    private boolean checkCenterSoundtubeEQ(float px, float py) {
        // Box of the center image around the view center, edges included, from the bitmap's
        // current size.
        int minX = mCenterX - mSoundtubeEQBitmap.getWidth() / 2 + 0;
        int maxX = mCenterX + mSoundtubeEQBitmap.getWidth() / 2 - 0;
        int minY = mCenterY - mSoundtubeEQBitmap.getHeight() / 2 + 0;
        int maxY = mCenterY + mSoundtubeEQBitmap.getHeight() / 2 - 0;
        return (px >= minX && px <= maxX && py >= minY && py <= maxY);
    }

    private void onCenterSoundtubeEQClick() {
        // Fires the callback for a qualifying tap, then clears the flag so only a new down can
        // fire it again.
        if (isEQClick && mRingListener != null) {
            mRingListener.onSoundtubeEQClick();
        }

        isEQClick = false;
    }

    private Bitmap revisionImageSize(Bitmap bitmap, int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Scales the whole bitmap to the new size with filtering, returning a new bitmap; the old
        // sizes must match the bitmap so all of it is used.
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / oldWidth, (float) newHeight / oldHeight);
        matrix.postRotate(0);
        return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
    }

    @Override
    public void refreshUI(double angle) {
        // Angles use the turnAngle frame: 5 to 85 sets bass, 185 to 265 sets volume after
        // subtracting 360, others are ignored; values and the listener are not touched.
        if (angle >= 5 && angle <= 85) {
            mCurrentBassAngle = (float) angle;
        } else if (angle >= 185 && angle <= 265) {
            mCurrentVoluemAngle = (float) (angle - 360);
        }
        invalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Render loop run from surfaceCreated until surfaceDestroyed clears isRun, drawing frames back
     * to back with no pause.
     */
    class UpdateUIThread extends Thread {
        private SurfaceHolder surfaceHolder;
        /**
         * volatile so the stop flag written on the UI thread is seen by the loop.
         */
        public volatile boolean isRun;

        public UpdateUIThread(SurfaceHolder surfaceHolder) {
            super();
            this.surfaceHolder = surfaceHolder;
            isRun = true;
        }

        @Override
        public void run() {
            while (isRun) {
                Canvas canvas = null;
                // 防止意外引发的异常
                try {
                    // Clearing with CLEAR mode makes the previous frame transparent before
                    // drawing. If lockCanvas returns null, the clear throws, the catch logs it and
                    // finally skips the unlock.
                    synchronized (this.surfaceHolder) {
                        // 动画的核心内容
                        canvas = mSurfaceHolder.lockCanvas();
                        // 清屏
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // 绘图模式
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        // 绘图
                        onDrawView(canvas);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 保证完整性
                    if (canvas != null) {
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread per surface, since a finished Thread cannot be started again.
        mUpdateUIThread = new UpdateUIThread(mSurfaceHolder);
        mUpdateUIThread.isRun = true;
        mUpdateUIThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop and waits for it so no frame touches the surface after this callback
        // returns; an interrupt during the wait is restored on the calling thread.
        mUpdateUIThread.isRun = false;
        mUpdateUIThread.interrupt();
        try {
            mUpdateUIThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
