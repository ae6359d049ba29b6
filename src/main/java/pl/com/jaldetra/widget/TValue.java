/*
 * Shows an integer value with a suffix in an inflated text view and animates it. Each setValue
 * briefly enlarges the text, and the view can be expanded (fading in and growing the text) or
 * collapsed (fading out and shrinking it). All timing runs through one Handler created on the
 * constructing thread. The highlight, highlightCancel, collapse and expander runnables are posted
 * to it, and each starts its own ValueAnimator that drives tv1's alpha and text size. The expand
 * flag is shared: setValue reads it to re-arm the timed collapse, while expand(), collapse(),
 * setCollapsed() and the runnables write it. onDraw rebuilds the text from value, suffix and
 * itemAvailable on every draw.
 */
package pl.com.jaldetra.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.com.jaldetra.tservices.R;

public class TValue extends LinearLayout {

    public static final String TAG = TValue.class.getSimpleName();

    /**
     * Milliseconds an expanded view waits after the latest setValue before the collapse runnable
     * runs.
     */
    public static final int DELAY = 3000;
    /**
     * Text sizes in sp, the unit TextView.setTextSize(float) uses; collapse and expand animate
     * between them, and the highlight adds MIN_TEXT_SIZE on top of MAX_TEXT_SIZE, peaking at 45.
     */
    public static final float MIN_TEXT_SIZE = 10F;
    public static final float MAX_TEXT_SIZE = 35F;

    private Paint whiteStroke;
    private Paint blueStroke;
    private Paint whiteFill;
    private Paint blueFill;

    private int initialPadding = 0;
    private int expandPadding = initialPadding * 4;

    /**
     * True while expanded; setValue re-arms the timed collapse only when this is set.
     */
    private boolean expand = false;
    /**
     * Cleared after the first onDraw, which hides tv1 until an animation makes it visible.
     */
    private boolean firstTime = true;
    /**
     * Wall-clock milliseconds of the latest setValue call.
     */
    private long lastTime = 0;
    private boolean itemAvailable = true;
    private String suffix = "";
    int value = 0;
    /**
     * Display density, used to turn 1 dp into a stroke width in pixels.
     */
    private final float scale;
    private RelativeLayout tValue;
    private TextView tv1;
    private TextView tv2;
    private Canvas canvas;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the view; every animation runnable runs there.
     */
    private Handler handler;

    public TValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; this enables it so the text refresh in onDraw
        // runs.
        setWillNotDraw(false);
        handler = new Handler();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.l_tvalue, this);
        scale = getContext().getResources().getDisplayMetrics().density;
        // Inflation must come first because initView looks up the inflated children by id, and
        // scale must be set before createPaints uses it.
        initView();
        createPaints();
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Null becomes an empty string so the text never reads "null"; the new suffix appears on the
     * next setValue or draw, since this setter does not invalidate.
     */
    public void setSuffix(String suffix) {
        if (suffix != null) {
            this.suffix = suffix;
        } else {
            this.suffix = "";
        }

    }

    public boolean isItemAvailable() {
        return itemAvailable;
    }

   /**
    * Turning availability off replaces the text at once; turning it back on leaves the old text
    * until the next setValue or draw.
    */
   public void setItemAvailable(boolean itemActive) {
        this.itemAvailable = itemActive;
        if (!itemAvailable) tv1.setText(R.string.service_unavailable_);
    }

    public boolean isExpand() {
        return expand;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;

        // While expanded, each new value restarts the collapse countdown; a queued expand stays.
        // The view collapses DELAY ms after the last update.
        if (expand) {
            handler.removeCallbacks(collapse);
            handler.postDelayed(collapse, DELAY);
        }

        if (itemAvailable) {
            // Html.fromHtml parses value and suffix as markup, so tags in the suffix are rendered
            // rather than shown literally.
            tv1.setText(Html.fromHtml(value + " " + suffix));
        }

        // The text shrinks back once the 100 ms highlight has run.
        handler.removeCallbacks(highlightCancel);
        // A pending shrink from an earlier update is dropped first, so rapid updates leave only
        // one highlightCancel queued, 100 ms after this highlight.
        handler.post(highlight);
        handler.postDelayed(highlightCancel, 100);

        lastTime = System.currentTimeMillis();

        invalidate();
    }

    /**
     * Create paint objects
     */
    private void createPaints() {
        // 1 dp rounded to pixels: density 2.0 gives (int)(2.0 + 0.5) = 2, and density 0.75 gives
        // (int)1.25 = 1.
        int strokeWidth = (int) (1 * scale + 0.5f);
        whiteStroke = new Paint();
        whiteStroke.setColor(getContext().getResources().getColor(R.color.white));
        whiteStroke.setFlags(Paint.ANTI_ALIAS_FLAG);
        whiteStroke.setStyle(Paint.Style.STROKE);
        whiteStroke.setStrokeWidth(strokeWidth);

        blueStroke = new Paint();
        blueStroke.setColor(getContext().getResources().getColor(R.color.blue_main));
        blueStroke.setFlags(Paint.ANTI_ALIAS_FLAG);
        blueStroke.setStyle(Paint.Style.STROKE);
        blueStroke.setStrokeWidth(strokeWidth);

        whiteFill = new Paint();
        whiteFill.setColor(getContext().getResources().getColor(R.color.white_50));
        whiteFill.setFlags(Paint.ANTI_ALIAS_FLAG);
        whiteFill.setStyle(Paint.Style.FILL);

        blueFill = new Paint();
        blueFill.setColor(getContext().getResources().getColor(R.color.blue_65));
        blueFill.setFlags(Paint.ANTI_ALIAS_FLAG);
        blueFill.setStyle(Paint.Style.FILL);
    }

    /**
     * Initialize view components
     */
    private void initView() {
        tValue = (RelativeLayout) findViewById(R.id.layout);
        tv1 = (TextView) findViewById(R.id.tv_quantity);
        // The bottom padding is read only after inflation, and expandPadding is twice it (8 px
        // gives 16), replacing the zero from the field initializers.
        initialPadding = tValue.getPaddingBottom();
        expandPadding = initialPadding * 2;
    }

    /**
     * Refreshes the displayed text; the value starts hidden on the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw makes the text transparent, so it stays hidden until highlight sets alpha
        // to 1 or expander fades it in.
        if (firstTime) {
            tv1.setAlpha(0);
        }
        if (isItemAvailable()) tv1.setText(Html.fromHtml(value + " " + suffix));
        else tv1.setText(R.string.service_unavailable_);
        firstTime = false;
    }

    /**
     * Drops every pending post on the handler (a queued timed collapse, highlight, highlight
     * shrink or expand), then queues the collapse animation; expand is set false here and again
     * when the runnable runs.
     */
    public void collapse() {
        this.expand = false;
        Log.d(TAG, "collapse");
        Log.d(TAG, "" + expand);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(collapse);
        }
    }

    /**
     * Works like collapse() but queues expander; no timed collapse is armed here, only by a later
     * setValue while expanded.
     */
    public void expand() {
        this.expand = true;
        Log.d(TAG, "expand");
        Log.d(TAG, "" + expand);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(expander);
        }
    }

    /**
     * Delegates to collapse() or expand(), which set expand and clear the handler again
     * themselves.
     */
    public void setCollapsed(boolean isCollapsed) {
        this.expand = !isCollapsed;
        handler.removeCallbacksAndMessages(null);
        if (isCollapsed) collapse();
        else expand();
    }

    Runnable highlight = new Runnable() {
        @Override
        public void run() {
            // Makes the text visible, then grows it: at val 0 the size is 35, at 50 it is 40 and
            // at 100 it is 45.
            tv1.setAlpha(1);
            ValueAnimator highlightAnimation = ValueAnimator.ofInt(100);
            highlightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    if (val <= 100) {
                        tv1.setTextSize(MAX_TEXT_SIZE + MIN_TEXT_SIZE * val / 100f);
                    }
                }
            });
            highlightAnimation.setDuration(100);
            highlightAnimation.start();
        }
    };

    Runnable highlightCancel = new Runnable() {
        @Override
        public void run() {
            ValueAnimator highlightCancelAnimation = ValueAnimator.ofInt(100);
            highlightCancelAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    if (val <= 100) {
                        // Mirrors the highlight: val 0 gives 45, val 50 gives 40 and val 100
                        // returns to 35.
                        tv1.setTextSize(MAX_TEXT_SIZE + MIN_TEXT_SIZE - MIN_TEXT_SIZE * val / 100f);
                    }
                }
            });
            highlightCancelAnimation.setDuration(100);
            highlightCancelAnimation.start();
        }
    };

    Runnable collapse = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "collapse");
            // Starts from full size, and with no setDuration the animator runs for its default
            // duration; alpha goes from 1 to 0 and size from 35 to 10, so val 50 gives alpha 0.5
            // and size 35 − 25·0.5 = 22.5.
            tv1.setTextSize(MAX_TEXT_SIZE);
            expand = false;
            ValueAnimator collapseAnimation = ValueAnimator.ofInt(100);
            collapseAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();

                    float alpha = 1f - val / 100f;
                    tv1.setAlpha(alpha);

                    tv1.setTextSize(MAX_TEXT_SIZE - (MAX_TEXT_SIZE - MIN_TEXT_SIZE) * val / 100f);
                }
            });
            collapseAnimation.start();
        }
    };

    Runnable expander = new Runnable() {
        @Override
        public void run() {

            // Starts small and fades in: val 40 gives alpha 0.4 and size 10 + 25·0.4 = 20; expand
            // is set true right after start, not when the animation ends.
            tv1.setTextSize(MIN_TEXT_SIZE);
            ValueAnimator expandAnimation = ValueAnimator.ofInt(100);
            expandAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    tv1.setAlpha(val / 100f);
                    tv1.setTextSize(MIN_TEXT_SIZE + (MAX_TEXT_SIZE - MIN_TEXT_SIZE) * val / 100f);
                }

            });
            expandAnimation.start();
            expand = true;
        }
    };
}
