/*
 * A display-only form of the basket: it inflates its own layout, shows the value in two text views
 * and has no touch handling, listener or animation. The size helpers use the same dp-to-pixel
 * rounding as the interactive basket, but RAD is 30 here while getMargin still uses 25 dp.
 */
package pl.com.jaldetra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.com.jaldetra.tservices_core.R;

public class TBasketMain extends LinearLayout {

    public static final String TAG = TBasketMain.class.getSimpleName();
    public static final int RAD = 30;
    public static final int START_RAD = 30;
    public static final int MARGIN_BASKET = 8;
    public static final int DELAY = 3000;




    RelativeLayout tBasket;

    TextView tv1;
    TextView tv2;
    View center;
    int initialPadding = 0;
    int expandPadding = initialPadding * 4;


    final float scale;
    Paint bluePaint;
    Paint blue65Paint;
    Paint whitePaint;
    Paint white50Paint;
    Bitmap bitmap;




    boolean valueSet = false;
    int value = 0;

    Handler handler;


    public int getValue() {
        return value;
    }

    /**
     * Marks valueSet for a positive value and requests a redraw; no listener is notified.
     */
    public void setValue(int value) {
        this.value = value;
        if (value > 0)
            valueSet = true;
        else
            valueSet = false;

        invalidate();
    }


    public TBasketMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so the LinearLayout calls onDraw, which fills in the text views.
        setWillNotDraw(false);
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tbasket_main, this);
        scale = getContext().getResources().getDisplayMetrics().density;
        // Reads the child views of the inflated layout, so it must follow the inflate call.
        initView();
        createPaints();
    }

    private void createPaints() {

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

        center = findViewById(R.id.center);
        tv1 = (TextView) findViewById(R.id.tv_quantity);
        tv2 = (TextView) findViewById(R.id.tv_quantity2);
        // Stores the layout's bottom padding and doubles it for the expanded value.
        initialPadding = tBasket.getPaddingBottom();
        expandPadding = initialPadding * 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int radpx = (int) (START_RAD * scale + 0.5f);
        int paddingPx = (int) (10 * scale + 0.5f);



        // Both texts start hidden on the first draw.
        if (firstTime) {
            tv1.setAlpha(0f);
            tv2.setAlpha(0f);
        }

        tv1.setText(value + "");
        tv2.setText(value + "");

        // valueSet is forced true here, so every draw shows tv1 whatever the value, while tv2
        // keeps its alpha.
        valueSet = true;

        if (valueSet) {
            valueSet = false;
            tv1.setAlpha(1f);
        }

        firstTime = false;
    }

    boolean firstTime = true;

    /**
     * val percent of RAD in pixels; at density 2.0, getDP(30) is 60 and getRad(50) = 30.
     */
    public int getRad(int val) {
        return (int) (Math.round(getDP(RAD) * val / 100.0));
    }

    public int getDP(int val) {
        return (int) (val * scale + 0.5f);
    }

    public int getMargin(int val) {
        // Uses 25 dp as its base rather than RAD; at density 2.0, mrg = 50.5 and getMargin(100) =
        // 51.
        float mrg = 25 * scale + 0.5f;
        return (int) (Math.round(mrg * val / 100.0));
    }

    /**
     * Percentage of MARGIN_BASKET in pixels; at density 2.0, getBasketMargin(100) = round(16.5) =
     * 17.
     */
    public int getBasketMargin(int val) {
        float mrg = MARGIN_BASKET * scale + 0.5f;
        return (int) (Math.round(mrg * val / 100.0));
    }

}
