/*
 * Shows a draggable floating icon over the host activity through WindowManager, docks it to a
 * screen edge on release, and remembers where it was docked in SharedPreferences. Touch events
 * move the window with the finger once a distance threshold or a one-second hold is reached.
 * Release picks a dock edge from the icon's screen location and starts a timer that slides it
 * there in 15 ms steps. After the slide the position is saved and a second timer, after a delay,
 * plays a one-second edge animation on the inner icon. Both Timers run on background threads and
 * post layout and animation work to the UI thread; the volatile isMoving and isAnimating flags let
 * a touch or dismiss stop them.
 */
package com.calrivo.sdk.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrivo.sdk.Javabean.WebInfo;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Dock codes chosen by show and snapToEdge and switched on in slideToEdge and
     * scheduleAnimation; those switches handle only left, right and top.
     */
    private static final int DOCK_LEFT = 0;
    private static final int DOCK_RIGHT = 1;
    private static final int DOCK_TOP = 3;
    private static final int DOCK_BOTTOM = 4;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private Activity activity = null;

    private String name = "";


    /**
     * Latest raw pointer position during a drag, and the pointer position inside the view at
     * ACTION_DOWN; moveToTouch subtracts the second from the first.
     */
    private float rawX, rawY;
    private float touchOffsetX, touchOffsetY;
    /**
     * Raw screen positions at press and release; their Manhattan distance is compared with a third
     * of the view's width plus height to tell a drag from a tap.
     */
    private float downRawX, downRawY, upRawX, upRawY;
    /**
     * Read once in the constructor; every edge decision and the right-edge target use these
     * values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Start position from getStartPosition, copied into layoutParams before the window is added.
     */
    private int layoutX;
    private int layoutY;
    private int iconSize;

    /**
     * Scratch array filled by getLocationOnScreen; slideToEdge reads it to get the slide distance,
     * so it must be filled just before slideToEdge is called.
     */
    private int[] location = new int[2];
    /**
     * One view per activity, kept by getInstance and cleared by dismiss.
     */
    private static FloatView instance;

    /**
     * Shared by the touch handler and the delayed edge animations; before a new set starts, the
     * running one is ended and cancelled so two sets never drive the icon at once.
     */
    private volatile AnimatorSet animatorSet = null;
    /**
     * isTouching gates MOVE and UP handling to gestures that began with a DOWN here; isDragging
     * stays set until release, so later moves keep following the finger even if it comes back
     * inside the threshold.
     */
    private volatile boolean isTouching;
    private volatile boolean isDragging;
    private volatile boolean isLongPress;

    private SDKInterfaceExitListener exitListener;
    /**
     * moveTimer drives the slide; stepSize is the pixels moved per tick and stepCount the ticks
     * left, both reset on each slideToEdge call.
     */
    private Timer moveTimer;
    private int stepSize = 10;
    private int stepCount = 0;
    /**
     * Cleared to stop the slide; checked both on the timer thread and again in the posted UI
     * runnable.
     */
    private volatile boolean isMoving = false;
    /**
     * Cleared by a touch-down or dismiss so a pending edge animation cancels itself instead of
     * running.
     */
    private volatile boolean isAnimating = true;
    private Timer animTimer = null;

    private ImageView iconView;

    private Toast toast = null;

    View rootView = null;

    String title = "";

    /**
     * Builds the window parameters and the content but does not attach the window; show does that.
     * FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL keeps key focus with the activity and lets
     * touches outside the icon reach the windows behind it.
     */
    public FloatView(Activity activity, WebInfo webInfo, SDKInterfaceExitListener exitListener) {
        super(activity);
        this.activity = activity;
        this.exitListener = exitListener;
        windowManager = (WindowManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Density bucket size, see iconSizeForDensity.
        iconSize = iconSizeForDensity(metrics.densityDpi);
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getScreenHeight(activity);
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, which moveToTouch
        // and slideToEdge rely on when they write screen coordinates into them.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        // Wrap content, so the window takes the size of the 58 dp icon set in inflateView.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        //设置开始位置
        getStartPosition();
        // Restored or default position; show adds the window here.
        layoutParams.x = layoutX;
        layoutParams.y = layoutY;

        addView(inflateView(activity));
        // onTouch returns false, so the view's own touch handling still runs after it and click
        // delivery reaches the empty onClick.
        setOnTouchListener(this);
        setOnClickListener(this);

    }

    /**
     * Reads a saved string of x, a separator and y, as written by slideToEdge, falling back to the
     * left edge at half screen height. A number that fails to parse resets both to the default; a
     * string with no separator parses x, then the missing second part throws
     * ArrayIndexOutOfBoundsException into the outer catch, leaving the parsed x with the default
     * y.
     */
    private void getStartPosition() {
        try {
            SharedPreferences prefs = activity.getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
            String saved = prefs.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            layoutX = 0;
            layoutY = screenHeight / 2;
            if (!saved.equals("")) {
                String[] parts = saved.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                try {
                    layoutX = Integer.parseInt(parts[0]);
                    layoutY = Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    layoutX = 0;
                    layoutY = screenHeight / 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Triggered when touching the icon
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {

            // A new press stops any slide and pending edge animation so the finger takes over from
            // the timers.
            case MotionEvent.ACTION_DOWN:
                isTouching = true;

                if (moveTimer != null) {
                    isMoving = false;
                    moveTimer.cancel();
                    moveTimer = null;
                }

                if (animTimer != null) {
                    isAnimating = false;
                    animTimer.cancel();
                    animTimer = null;
                }

                // Offset of the finger inside the view, kept so the icon does not jump under the
                // finger while dragged.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                // Ends any running edge animation and restores full opacity before the icon is
                // reset.
                if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                    animatorSet.end();
                    animatorSet.cancel();
                    animatorSet = null;
                }
                iconView.setAlpha(1f);

                // Zero-duration animator that moves the icon at once from two-thirds of its width
                // off centre back to 0, with the sign taken from the same edge rule as snapToEdge.
                // In landscape the condition is true only for snapToEdge's right region, so the
                // left and top regions both get the negative start.
                ObjectAnimator animator1 = null;
                v.getLocationOnScreen(location);
                int width = screenWidth;
                int height = screenHeight;
                if (width < height) {
                    if (location[0] < width / 2 - getMeasuredWidth() / 2) {
                        animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), -v.getMeasuredWidth() * 2 / 3, 0);
                    } else {
                        animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), v.getMeasuredWidth() * 2 / 3, 0);
                    }
                } else {
                    if (location[0] > width / 4 && (location[1] < height / 2 || location[0] > width / 2) && !(location[0] < width * 3 / 4 && (location[1] < height / 2 || location[0] <= width / 2))) {
                        animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), v.getMeasuredWidth() * 2 / 3, 0);
                    } else {
                        animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), -v.getMeasuredWidth() * 2 / 3, 0);
                    }
                }

                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator1);
                animatorSet.setDuration(0);
                animatorSet.start();

                break;
            // Dragging starts when the Manhattan distance from the press reaches a third of width
            // plus height, or after a 1000 ms hold. Example: a 150 by 150 view gives a threshold
            // of 100 px, so moving 60 right and 50 down (110) starts the drag. The hold is only
            // checked when a move event arrives.
            case MotionEvent.ACTION_MOVE:
                if (!isTouching) {
                    return false;
                }

                rawX = event.getRawX();
                rawY = event.getRawY();

                if (!isLongPress) {
                    isLongPress = isHeldLongEnough(event.getDownTime(), event.getEventTime(),
                            1000);
                }

                if (isDragging || isLongPress
                        || Math.abs(rawX - downRawX) + Math.abs(rawY - downRawY) >= (v.getMeasuredWidth()
                        + v.getMeasuredHeight()
                ) / 3) {
                    isDragging = true;
                    moveToTouch();
                }

                break;
            // Both branches snap with a 10 s delay before the edge animation, so a tap without
            // movement also re-docks the icon and saves its position.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isTouching) {
                    return false;
                }

                upRawX = event.getRawX();
                upRawY = event.getRawY();
                v.getLocationOnScreen(location);
                if (isDragging || Math.abs(upRawX - downRawX) + Math.abs(upRawY - downRawY) >= (v.getMeasuredWidth() + v.getMeasuredHeight()) / 3) {
                    snapToEdge(v, 10000);
                } else {
                    v.getLocationOnScreen(location);
                    snapToEdge(v, 10000);
                }

                isDragging = false;
                isLongPress = false;
                isTouching = false;
            default:
                break;
        }
        // Returning false leaves the event to the view's own handling as well.
        return false;
    }

    /**
     * Puts the window's top-left at the raw pointer minus the offset inside the view. Example: raw
     * (500, 800) with offset (30, 40) places the window at (470, 760).
     */
    private void moveToTouch() {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }




    /**
     * Cancels both timers and clears both flags so any task already queued exits at its next
     * check. The window is removed only if shown, and the singleton is cleared so the next
     * getInstance builds a fresh view.
     */
    public void dismiss() {
        if (moveTimer != null) {
            moveTimer.cancel();
            moveTimer = null;
        }
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
        isMoving = false;
        isAnimating = false;
        if (isShown()) {
            if (null != windowManager) {
                windowManager.removeViewImmediate(this);
            }
        }
        instance = null;
    }

    /**
     * Adds the window once, then schedules the edge animation 10 s later. It uses the same edge
     * rule as snapToEdge, but applied to the layoutParams position rather than the measured screen
     * location.
     */
    public void show() {
        if (!canShow()) {
            return;
        }
        if (isShown()) {
            return;
        }

        if (null != windowManager) {
            windowManager.addView(this, layoutParams);
        }
        int width = screenWidth;
        int height = screenHeight;
        if (width < height) {
            if (layoutParams.x < width / 2 - getMeasuredWidth() / 2) {
                scheduleAnimation(DOCK_LEFT, 10000);
            } else {
                scheduleAnimation(DOCK_RIGHT, 10000);
            }
        } else {
            if (layoutParams.x > width / 4 && (layoutParams.y < height / 2 || layoutParams.x > width / 2)) {
                if (layoutParams.x < width * 3 / 4 && (layoutParams.y < height / 2 || layoutParams.x <= width / 2)) {
                    scheduleAnimation(DOCK_TOP, 10000);
                } else {
                    scheduleAnimation(DOCK_RIGHT, 10000);
                }
            } else {
                scheduleAnimation(DOCK_LEFT, 10000);
            }
        }
    }

    /**
     * One-shot task after the given delay. The timer thread cancels itself if isAnimating was
     * cleared; otherwise it posts to the UI thread, which checks the flag again because a touch
     * may clear it in between. The icon is shifted a third of its width toward the edge and given
     * a 0 to ±360 animation over 1000 ms.
     */
    private void scheduleAnimation(int dock, int showFloatViewDelayTime) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!isAnimating) {
                    if (animTimer != null) {
                        animTimer.cancel();
                        animTimer = null;
                    }
                    cancel();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAnimating) {
                            return;
                        }
                        iconView.setAlpha(1f);
                        if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                            animatorSet.end();
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        ObjectAnimator animator1 = null;
                        ObjectAnimator animator2 = null;
                        switch (dock) {
                            case DOCK_LEFT:
                                animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, -iconView.getMeasuredWidth() * 1 / 3);
                                animator2 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, -360);
                                break;
                            case DOCK_RIGHT:
                                animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, iconView.getMeasuredWidth() * 1 / 3);
                                animator2 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, 360);
                                break;
                            case DOCK_TOP:
                                animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, -iconView.getMeasuredWidth() * 1 / 3);
                                animator2 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, -360);
                                break;
                        }
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animator1, animator2);
                        animatorSet.setDuration(1000);
                        animatorSet.start();
                    }
                });

            }
        };
        // Set before scheduling because a previous touch-down may have cleared it.
        isAnimating = true;
        animTimer = new Timer();
        animTimer.schedule(task, showFloatViewDelayTime);
    }

    /**
     * Returns the stored view when it belongs to the same activity and otherwise builds a new one,
     * with double-checked locking on the class. webInfo and exitListener take effect only when a
     * new instance is built.
     */
    public static FloatView getInstance(Activity activity, WebInfo webInfo, SDKInterfaceExitListener exitListener) {
        if (instance == null || instance.activity != activity) {
            synchronized (FloatView.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new FloatView(activity, webInfo, exitListener);
                }
            }
        }
        return instance;
    }

    /**
     * Fixes the icon at 58 dp square and removes state-driven animations from the root. It
     * measures the root with unspecified specs so a measured size exists before the window lays it
     * out.
     */
    private View inflateView(Context activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.float_view, null);
         iconView = rootView.findViewById(R.id.iv_floatview);
        iconView.setImageResource(R.drawable.pj_image_float_logo);
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = DensityUtil.dpToPx(activity, 58.0F);
        params.height = DensityUtil.dpToPx(activity, 58.0F);
        iconView.setLayoutParams(params);

        rootView.setStateListAnimator(null);
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return rootView;
    }


    /**
     * Dock the view to the nearest screen edge
     */
    private void snapToEdge(View view, int showFloatViewDelayTime) {
        if (view == null) {
            return;
        }

        view.getLocationOnScreen(location);
        int width = screenWidth;
        int height = screenHeight;
        if (width < height) {
            if (location[0] < width / 2 - view.getMeasuredWidth() / 2) {
                slideToEdge(DOCK_LEFT, showFloatViewDelayTime);
            } else {
                slideToEdge(DOCK_RIGHT, showFloatViewDelayTime);
            }
        } else {
            if (location[0] > width / 4 && (location[1] < height / 2 || location[0] > width / 2)) {
                if (location[0] < width * 3 / 4 && (location[1] < height / 2 || location[0] <= width / 2)) {
                    slideToEdge(DOCK_TOP, showFloatViewDelayTime);
                } else {
                    slideToEdge(DOCK_RIGHT, showFloatViewDelayTime);
                }
            } else {
                slideToEdge(DOCK_LEFT, showFloatViewDelayTime);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Slide the view to the specified edge, save the position and schedule the edge animation
     *
     * @param dock Dock direction: left / right / top
     * @param showFloatViewDelayTime Delay in milliseconds before the edge animation starts
     */
    public void slideToEdge(int dock, int showFloatViewDelayTime) {
        // 10 px per tick for top or portrait, 15 px for horizontal moves in landscape.
        if (dock == DOCK_TOP || screenWidth <= screenHeight) {
            stepSize = 10;
        } else {
            stepSize = 15;
        }
        // Distance comes from location, so the caller must have filled it; right measures from the
        // view's left x to the screen width.
        int distance = 0;
        switch (dock) {
            case DOCK_LEFT:
                distance = location[0];
                break;
            case DOCK_RIGHT:
                distance = screenWidth - location[0];
                break;
            case DOCK_TOP:
                distance = location[1];
                break;
        }
        // Example: portrait left from x 305 gives 30 ticks, placing x at 290, 280 and so on down
        // to 0 over about 450 ms, then the final tick.
        stepCount = distance / stepSize;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Stops here when a touch-down or dismiss cleared isMoving after this tick was
                // queued.
                if (!isMoving) {
                    if (moveTimer != null) {
                        moveTimer.cancel();
                        moveTimer = null;
                    }
                    cancel();
                    return;
                }
                stepCount--;
                if (stepCount >= 0) {
                    switch (dock) {
                        case DOCK_LEFT:
                            layoutParams.x = stepCount * stepSize;
                            break;
                        case DOCK_RIGHT:
                            layoutParams.x = screenWidth - stepCount * stepSize;
                            break;
                        case DOCK_TOP:
                            layoutParams.y = stepCount * stepSize;
                            break;
                    }

                    // Layout updates must run on the UI thread; the check is repeated because a
                    // press between posting and running must keep the finger's position.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isMoving) {
                                return;
                            }
                            windowManager.updateViewLayout(FloatView.this, layoutParams);
                        }
                    });
                } else {
                    // After the last step the edge is pinned exactly: left and top to 0, right to
                    // screen width minus the view's measured width so the whole icon stays on
                    // screen.
                    isMoving = false;
                    if (moveTimer != null) {
                        moveTimer.cancel();
                    }
                    switch (dock) {
                        case DOCK_LEFT:
                            layoutParams.x = 0;
                            break;
                        case DOCK_RIGHT:
                            layoutParams.x = screenWidth - getMeasuredWidth();
                            break;
                        case DOCK_TOP:
                            layoutParams.y = 0;
                            break;
                    }
                    // Skipped when the view was dismissed. Otherwise it applies the final position
                    // and saves it in the x, separator, y form that getStartPosition reads back;
                    // commit writes synchronously on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShown()) {
                                return;
                            }
                            windowManager.updateViewLayout(FloatView.this, layoutParams);
                            SharedPreferences prefs = activity.getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), layoutParams.x + StringDecoder.decode(new byte[]{}, new byte[]{}) + layoutParams.y);
                            edit.commit();
                        }
                    });
                    // Same delayed edge animation as scheduleAnimation, started from the end of
                    // the slide.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            if (!isAnimating) {
                                if (animTimer != null) {
                                    animTimer.cancel();
                                    animTimer = null;
                                }
                                cancel();
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAnimating) {
                                        return;
                                    }
                                    iconView.setAlpha(1f);
                                    if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                                        animatorSet.end();
                                        animatorSet.cancel();
                                    }
                                    ObjectAnimator animator1 = null;
                                    ObjectAnimator animator2 = null;
                                    switch (dock) {
                                        case DOCK_LEFT:
                                            animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, -iconView.getMeasuredWidth() * 1 / 3);
                                            animator2 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, -360);
                                            break;
                                        case DOCK_RIGHT:
                                            animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, iconView.getMeasuredWidth() * 1 / 3);
                                            animator2 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, 360);
                                            break;
                                        case DOCK_TOP:
                                            animator1 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, -iconView.getMeasuredWidth() * 1 / 3);
                                            animator2 = ObjectAnimator.ofFloat(iconView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, -360);
                                            break;
                                    }
                                    animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(animator1, animator2);
                                    animatorSet.setDuration(1000);
                                    animatorSet.start();
                                }
                            });
                        }
                    };
                    // Set before scheduling because the press that began this gesture cleared it.
                    isAnimating = true;
                    animTimer = new Timer();
                    animTimer.schedule(task, showFloatViewDelayTime);
                }

                // Trigger repaint
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postInvalidate();
                    }
                });
            }
        };

        // First tick runs at once and repeats every 15 ms until the final step cancels the timer.
        isMoving = true;
        moveTimer = new Timer();
        moveTimer.schedule(task, 0, 15);
    }

    private void close() {
        dismiss();
    }

    /**
     * Maps the display's density to a size by bucket: up to low gives 36, medium 48, high 72,
     * xhigh 96, anything above 108. Example: 320 dpi gives 96, and 480 dpi gives 108.
     */
    private int iconSizeForDensity(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return 36;
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 48;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return 72;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 96;
        }
        return 108;
    }

    /**
     * Both times come from the same MotionEvent clock, so their difference is the hold time: down
     * at 5000 and a move at 6200 gives 1200, which passes a 1000 interval.
     */
    private boolean isHeldLongEnough(long downTime, long eventTime, long longInterval) {
        long heldOntime = eventTime - downTime;
        return heldOntime >= longInterval;
    }

    /**
     * Always true, so show is limited only by whether the view is already shown.
     */
    public boolean canShow() {
        return true;
    }
}
