/*
 * A quantity picker drawn as a circle that expands on tap to show plus and minus buttons and
 * shrinks back after a period without use. A tap on the collapsed view runs onAddEvent, which
 * animates the circle radius, button and text alpha, text size and two child margins; the collapse
 * runnable plays the same changes in reverse. One Handler carries both the auto-collapse timer and
 * the long-press repeat, and each interaction clears all its pending posts and schedules collapse
 * again DELAY ms later, so the widget stays open while in use. The plus, minus and repeat paths
 * keep the value within 0..150 and report it to the BasketListener, and onDraw copies it into both
 * text views.
 */
package pl.com.jaldetra.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.com.jaldetra.tservices_core.R;

public class TBasket extends LinearLayout implements View.OnTouchListener {

    public static final String TAG = TBasket.class.getSimpleName();

    /**
     * Milliseconds after a plus/minus touch before the repeat runnable first runs.
     */
    public static final int LONG_PRESS_CHECK = 1000;
    /**
     * Milliseconds between repeated steps once the repeat is running.
     */
    public static final int LONG_PRESS_DELAY = 100;
    /**
     * Extra radius in dp that the circle gains when fully expanded; also the dp base for the
     * center1 margin.
     */
    public static final int RAD = 25;
    /**
     * Radius in dp of the collapsed circle.
     */
    public static final int START_RAD = 30;
    /**
     * Full bottom margin in dp given to the center view when expanded.
     */
    public static final int MARGIN_BASKET = 8;
    /**
     * Milliseconds of no interaction before the expanded basket collapses itself.
     */
    public static final int DELAY = 3000;

    public interface BasketListener {

        void onBasketValueChanged(int value);

        void onBasketExpand();

        void onBasketCollapsed();
    }

    RelativeLayout tBasket;
    ImageView image;
    ImageView plus;
    ImageView minus;
    TextView tv1;
    TextView tv2;
    View center;
    View center1;
    int initialPadding = 0;
    int expandPadding = initialPadding * 4;
    /**
     * Chooses whether the repeat runnable increments or decrements; set by the last plus or minus
     * touch.
     */
    boolean lastOperationPlus = true;
    boolean isPressed = false;

    /**
     * Display density, used to turn the dp constants into pixels.
     */
    final float scale;
    Paint bluePaint;
    Paint blue65Paint;
    Paint whitePaint;
    Paint white50Paint;
    /**
     * Rebuilt on every animation frame and on setCollapsed, then wrapped as the image drawable.
     */
    Bitmap bitmap;
    Canvas canvas;

    BasketListener listener = null;

    /**
     * Time of the last plus/minus touch; onTouchEvent compares against it to send a change only
     * for releases more than 200 ms later.
     */
    long touchTime = 0;
    boolean expand = false;

    public boolean isExpand() {
        return expand;
    }

    boolean valueSet = false;
    int value = 0;

    Handler handler;

    public BasketListener getListener() {
        return listener;
    }

    public void setListener(BasketListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    /**
     * A positive value marks valueSet, so the next onDraw makes tv1 visible; zero or a negative
     * value leaves it hidden. The listener is told before redrawing.
     */
    public void setValue(int value) {
        this.value = value;
        if (value > 0)
            valueSet = true;
        else
            valueSet = false;
        if (listener != null) {
            listener.onBasketValueChanged(value);
        }
        invalidate();
    }


    public TBasket(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a LinearLayout skips onDraw, and onDraw is where the circle bitmap is first
        // built and the texts are updated.
        setWillNotDraw(false);
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tbasket, this);
        scale = getContext().getResources().getDisplayMetrics().density;
        // Must run before anything reads the child views; createPaints only needs scale, which is
        // assigned just above.
        initView();
        createPaints();
    }

    private void createPaints() {

        // One dp in pixels, rounded; at density 2.0 this gives (int) 2.5 = 2.
        int strokeWidth = (int) (1 * scale + 0.5f);

        whitePaint = new Paint();
        whitePaint.setColor(getContext().getResources().getColor(R.color.white));
        whitePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(strokeWidth);

        bluePaint = new Paint();
        bluePaint.setColor(getContext().getResources().getColor(R.color.blue_main));
        bluePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setStyle(Paint.Style.STROKE);
        bluePaint.setStrokeWidth(strokeWidth);

        white50Paint = new Paint();
        white50Paint.setColor(getContext().getResources().getColor(R.color.white_50));
        white50Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        white50Paint.setStyle(Paint.Style.FILL);

        blue65Paint = new Paint();
        blue65Paint.setColor(getContext().getResources().getColor(R.color.blue_65));
        blue65Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        blue65Paint.setStyle(Paint.Style.FILL);
    }

    private void initView() {
        tBasket = (RelativeLayout) findViewById(R.id.layout);
        image = (ImageView) findViewById(R.id.image_view);
        plus = (ImageView) findViewById(R.id.img_plus);
        plus.setOnTouchListener(this);
        minus = (ImageView) findViewById(R.id.img_minus);
        minus.setOnTouchListener(this);
        center = findViewById(R.id.center);
        center1 = findViewById(R.id.center1);
        tv1 = (TextView) findViewById(R.id.tv_quantity);
        tv2 = (TextView) findViewById(R.id.tv_quantity2);
        initialPadding = tBasket.getPaddingBottom();
        expandPadding = initialPadding * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isPressed = true;
        boolean handled = true;
        Log.d(TAG, "DOWN");
        Log.d(TAG, "down0");
        Log.d(TAG, "cancel3");
        Log.d(TAG, "outside4");
        Log.d(TAG, "hoverexit10");
        Log.d(TAG, "scroll8");
        Log.d(TAG, event.getAction() + "");
        // Only the end of a gesture acts; for DOWN and MOVE the method still returns true, which
        // keeps later events of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.d(TAG, "UPPPP");
            isPressed = false;
            // Sends the current value again unless a plus/minus touch happened in the last 200 ms.
            if (System.currentTimeMillis() - touchTime > 200) {
                if (listener != null) {
                    listener.onBasketValueChanged(value);
                }
            }
            // An expanded basket only has its collapse timer restarted; a collapsed one plays a
            // click and expands.
            if (expand) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(collapse, DELAY);
                handled = gestureDetector.onTouchEvent(event);
            } else {
                tBasket.playSoundEffect(SoundEffectConstants.CLICK);
                handled = onAddEvent();
            }
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int radpx = (int) (START_RAD * scale + 0.5f);
        int paddingPx = (int) (10 * scale + 0.5f);

        // On the first draw the image is already measured, so its size can set the bitmap size;
        // the collapsed circle is drawn and the buttons and both texts start hidden.
        if (firstTime) {
            bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_4444);
            this.canvas = new Canvas(bitmap);
            this.canvas.drawCircle(image.getWidth() / 2f + paddingPx, image.getHeight() / 2f, radpx, white50Paint);
            this.canvas.drawCircle(image.getWidth() / 2f + paddingPx, image.getHeight() / 2f, radpx, bluePaint);
            image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            plus.setAlpha(0f);
            minus.setAlpha(0f);
            tv1.setAlpha(0f);
            tv2.setAlpha(0f);
        }

        tv1.setText(value + "");
        tv2.setText(value + "");

        // valueSet is consumed here, so tv1 is shown once per setValue call with a positive value.
        if (valueSet) {
            valueSet = false;
            tv1.setAlpha(1f);
        }

        firstTime = false;
    }

    boolean firstTime = true;

    /**
     * Takes val percent of RAD in pixels. At density 2.0, getDP(25) is 50, so getRad(50) =
     * round(25.0) = 25 and getRad(100) = 50.
     */
    public int getRad(int val) {
        return (int) (Math.round(getDP(RAD) * val / 100.0));
    }

    public int getDP(int val) {
        return (int) (val * scale + 0.5f);
    }

    /**
     * Same percentage as getRad but rounded from the unrounded float; at density 2.0, mrg = 50.5
     * and getMargin(50) = round(25.25) = 25.
     */
    public int getMargin(int val) {
        float mrg = RAD * scale + 0.5f;
        return (int) (Math.round(mrg * val / 100.0));
    }

    /**
     * Percentage of MARGIN_BASKET in pixels; at density 2.0, mrg = 16.5 and getBasketMargin(100) =
     * round(16.5) = 17.
     */
    public int getBasketMargin(int val) {
        float mrg = MARGIN_BASKET * scale + 0.5f;
        return (int) (Math.round(mrg * val / 100.0));
    }

    /**
     * Listener for both plus and minus, called for every touch event they receive. Steps only
     * while expanded: minus stops at 0, plus at 150, and the direction is stored for the repeat
     * runnable.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (expand) {
            int id = view.getId();
            if (id == R.id.img_minus) {
                if (value > 0) {
                    value--;
                }
                minus.playSoundEffect(SoundEffectConstants.CLICK);
                touchTime = System.currentTimeMillis();
                lastOperationPlus = false;
            } else if (id == R.id.img_plus) {
                if (value < 150) {
                    value++;
                }
                plus.playSoundEffect(SoundEffectConstants.CLICK);
                touchTime = System.currentTimeMillis();
                lastOperationPlus = true;
            }
            if (listener != null) {
                listener.onBasketValueChanged(value);
            }
            invalidate();
        }
        // Each event posts another repeat check LONG_PRESS_CHECK ms later; the runnable does
        // nothing once isPressed is false.
        longPressListener();
        // The child's event is then handled by the base LinearLayout handling for this view, and
        // its result is returned.
        return super.onTouchEvent(event);
    }

    private void longPressListener() {
        handler.postDelayed(longPress, LONG_PRESS_CHECK);
    }

    /**
     * Receives only the release events that onTouchEvent passes while expanded; it logs a detected
     * long press.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            Log.e(TAG, "Longpress detected");
        }
    });


    // Repeats the last plus/minus operation while the button stays pressed
    Runnable longPress = new Runnable() {

        @Override
        public void run() {
            // isPressed is cleared by an UP or CANCEL in onTouchEvent, which ends the repeat
            // chain.
            if (isPressed) {
                if (lastOperationPlus) {
                    if (value < 150) {
                        value++;
                    }
                } else {
                    if (value > 0) {
                        value--;
                    }
                }
                if (listener != null) {
                    listener.onBasketValueChanged(value);
                }
                invalidate();
                // Clearing all callbacks also drops extra repeat checks queued by onTouch, so one
                // chain remains; collapse is pushed back DELAY ms and the next step comes
                // LONG_PRESS_DELAY ms later.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(collapse, DELAY);
                handler.postDelayed(longPress, LONG_PRESS_DELAY);
            }
        }
    };

    /**
     * Increments with no upper bound check, notifies, then either delays the pending collapse or
     * expands the basket.
     */
    public boolean notifyAndAdd() {
        value++;
        if (listener != null) {
            listener.onBasketValueChanged(value);
        }
        boolean handled = true;
        if (expand) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(collapse, DELAY);
        } else {
            handled = onAddEvent();
        }
        return handled;
    }

    /**
     * Same as notifyAndAdd but leaves the value unchanged.
     */
    public boolean notifyWithoudAdding() {
        if (listener != null) {
            listener.onBasketValueChanged(value);
        }
        boolean handled = true;
        if (expand) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(collapse, DELAY);
        } else {
            handled = onAddEvent();
        }
        return handled;
    }

    /**
     * Reverse of the expand animation, posted by the handler after DELAY ms or at once by
     * collapse().
     */
    Runnable collapse = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "collapse");
            tv1.setTextSize(14);
            tv2.setTextSize(14);
            // expand is cleared at the start, so touches during the animation already count as
            // collapsed.
            expand = false;
            if (listener != null) {
                listener.onBasketCollapsed();
            }
            // The animated value ends at 100 and serves as a percentage of progress.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (int) animation.getAnimatedValue();
                    int radpx = getDP(START_RAD);
                    int paddingPx = getDP(10);
                    bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_4444);
                    canvas = new Canvas(bitmap);
                    // The radius shrinks from START_RAD + RAD dp to START_RAD dp; at density 2.0
                    // and val 50 this is 60 + 50 - 25 = 85 px.
                    canvas.drawCircle(image.getWidth() / 2f + paddingPx, image.getHeight() / 2f, radpx + getDP(RAD) - getRad((int) animation.getAnimatedValue()), white50Paint);
                    canvas.drawCircle(image.getWidth() / 2f + paddingPx, image.getHeight() / 2f, radpx + getDP(RAD) - getRad((int) animation.getAnimatedValue()), bluePaint);
                    image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    plus.setAlpha(1f - (int) animation.getAnimatedValue() / 100f);
                    minus.setAlpha(1f - (int) animation.getAnimatedValue() / 100f);
                    tv2.setAlpha(1f - (int) animation.getAnimatedValue() / 100f);
                    // With a zero value tv1 stays at its current alpha, so an empty basket shows
                    // no number when collapsed.
                    if (value > 0) {
                        tv1.setAlpha((int) animation.getAnimatedValue() / 100f);
                    }
                    // Text shrinks from 14 to 10 as val runs to 100.
                    tv1.setTextSize(14 - 4f * val / 100f);
                    tv2.setTextSize(14 - 4f * val / 100f);


                    RelativeLayout.LayoutParams parampps = (RelativeLayout.LayoutParams) center1.getLayoutParams();
                    // center1 margins go from 0 to the full RAD in pixels on all four sides.
                    parampps.setMargins(getDP(RAD) - getMargin(val), getDP(RAD) - getMargin(val), getDP(RAD) - getMargin(val), getDP(RAD) - getMargin(val));
                    center1.setLayoutParams(parampps);


                    RelativeLayout.LayoutParams pams = (RelativeLayout.LayoutParams) center.getLayoutParams();
                    // The bottom margin of center falls from its full expanded size to 0.
                    pams.setMargins(0, 0, 0, getBasketMargin(100) - getBasketMargin(val));
                    center.setLayoutParams(pams);
                }
            });
            valueAnimator.start();
        }
    };

    /**
     * Expands the basket: starts the grow animation, schedules auto-collapse and notifies the
     * listener. Always returns true, which callers pass back as the event result.
     */
    public boolean onAddEvent() {

        // Half of the larger image dimension.
        initialPadding = image.getWidth() / 2;
        if (image.getHeight() / 2 > initialPadding) {
            initialPadding = image.getHeight() / 2;
        }
        expandPadding = initialPadding * 2;

        // Set smaller than the animation's starting size of 10 until the first frame arrives.
        tv1.setTextSize(8);
        tv2.setTextSize(8);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(100);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                int radpx = getDP(START_RAD);
                int paddingPx = getDP(10);
                bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);
                // The circle grows from START_RAD to START_RAD + RAD dp and switches to the blue
                // fill with a white outline.
                canvas.drawCircle(paddingPx + image.getWidth() / 2f, image.getHeight() / 2f, radpx + getRad((int) animation.getAnimatedValue()), blue65Paint);
                canvas.drawCircle(paddingPx + image.getWidth() / 2f, image.getHeight() / 2f, radpx + getRad((int) animation.getAnimatedValue()), whitePaint);
                image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                plus.setAlpha((int) animation.getAnimatedValue() / 100f);
                minus.setAlpha((int) animation.getAnimatedValue() / 100f);
                tv2.setAlpha((int) animation.getAnimatedValue() / 100f);
                // The plus, minus and tv2 fade in while tv1 fades out.
                tv1.setAlpha(1 - (int) animation.getAnimatedValue() / 100f);
                tv1.setTextSize(10 + 4f * val / 100f);
                tv2.setTextSize(10 + 4f * val / 100f);
                RelativeLayout.LayoutParams parampps = (RelativeLayout.LayoutParams) center1.getLayoutParams();
                // center1 margins grow from 0 to RAD in pixels as val reaches 100.
                parampps.setMargins(getMargin(val), getMargin(val), getMargin(val), getMargin(val));
                center1.setLayoutParams(parampps);

                RelativeLayout.LayoutParams pams = (RelativeLayout.LayoutParams) center.getLayoutParams();
                pams.setMargins(0, 0, 0, getBasketMargin(val));
                center.setLayoutParams(pams);
            }
        });
        valueAnimator.start();
        // Drops any pending collapse or repeat before the new DELAY ms timer starts.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(collapse, DELAY);
        // Set after the animation starts, so the expanded state is set immediately rather than at
        // the end of the animation.
        expand = true;
        if (listener != null) {
            listener.onBasketExpand();
        }
        return true;
    }

    /**
     * Collapses at once through the handler, dropping the pending timer; does nothing when already
     * collapsed.
     */
    public void collapse() {
        if (expand && handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(collapse);
        }
    }

    /**
     * Sets the state without animation or listener calls, drawing the last frame of the collapse
     * or expand animation directly (val fixed at 100). All pending handler posts are cleared, so
     * no auto-collapse follows.
     */
    public void setCollapsed(boolean collapsed) {
        expand = !collapsed;
        handler.removeCallbacksAndMessages(null);
        // Before layout the image has no size and a bitmap cannot be built; then only the flag
        // changes and the view keeps its current look.
        if (image.getWidth() > 0 && image.getHeight() > 0) {
            if (collapsed) {
                int val = 100;
                int radpx = getDP(START_RAD);
                int paddingPx = getDP(10);
                bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);
                canvas.drawCircle(image.getWidth() / 2f + paddingPx, image.getHeight() / 2f, radpx + getDP(RAD) - getRad(val), white50Paint);
                canvas.drawCircle(image.getWidth() / 2f + paddingPx, image.getHeight() / 2f, radpx + getDP(RAD) - getRad(val), bluePaint);
                image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                plus.setAlpha(1f - val / 100f);
                minus.setAlpha(1f - val / 100);
                tv2.setAlpha(1f - val / 100);
                // A zero value keeps the number hidden in the collapsed look.
                if (value > 0) {
                    tv1.setAlpha(val / 100f);
                } else {
                    tv1.setAlpha(0);
                }
                tv1.setTextSize(14 - 4f * val / 100f);
                tv2.setTextSize(14 - 4f * val / 100f);
                RelativeLayout.LayoutParams parampps = (RelativeLayout.LayoutParams) center1.getLayoutParams();
                parampps.setMargins(getDP(RAD) - getMargin(val), getDP(RAD) - getMargin(val), getDP(RAD) - getMargin(val), getDP(RAD) - getMargin(val));
                center1.setLayoutParams(parampps);

                RelativeLayout.LayoutParams pams = (RelativeLayout.LayoutParams) center.getLayoutParams();
                pams.setMargins(0, 0, 0, getBasketMargin(100) - getBasketMargin(val));
                center.setLayoutParams(pams);
            } else {
                int val = 100;
                int radpx = getDP(START_RAD);
                int paddingPx = getDP(10);
                bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);
                canvas.drawCircle(image.getWidth() / 2f + paddingPx, image.getHeight() / 2f, radpx + getRad(val), blue65Paint);
                canvas.drawCircle(image.getWidth() / 2f + paddingPx, image.getHeight() / 2f, radpx + getRad(val), whitePaint);
                image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                plus.setAlpha(val / 100);
                minus.setAlpha(val / 100);
                tv2.setAlpha(val / 100);
                tv1.setAlpha(1 - val / 100);
                tv1.setTextSize(10 + 4f * val / 100f);
                tv2.setTextSize(10 + 4f * val / 100f);
                RelativeLayout.LayoutParams parampps = (RelativeLayout.LayoutParams) center1.getLayoutParams();
                parampps.setMargins(getMargin(val), getMargin(val), getMargin(val), getMargin(val));
                center1.setLayoutParams(parampps);

                RelativeLayout.LayoutParams pams = (RelativeLayout.LayoutParams) center.getLayoutParams();
                pams.setMargins(0, 0, 0, getBasketMargin(val));
                center.setLayoutParams(pams);
            }
        }
    }
}
