/*
 * A quantity counter that sits collapsed as a small circle and, when tapped, animates open to show
 * plus and minus buttons and larger quantity text. Taps and holds on plus and minus change value
 * within 0 to 150 and report each change to BasketListener. One Handler holds both the pending
 * collapse runnable and the long-press repeat runnable. Each interaction clears that Handler and
 * reposts collapse, so the widget closes itself DELAY ms after the last activity. Both animations
 * run an animated value up to 100 and use it to drive alphas, circle radius, text size and
 * margins, while setCollapsed jumps straight to the end frame.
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

import pl.com.jaldetra.tservices.R;

public class TCount extends LinearLayout implements View.OnTouchListener {

	public static final String TAG = TCount.class.getSimpleName();
	
	/**
	 * RAD is the extra circle radius in dp added to START_RAD when expanded, so at scale 1 the
	 * circle grows from 15 px to 55 px.
	 */
	public static final int RAD = 40;
	public static final int START_RAD = 15;
	
	/**
	 * DELAY is the idle time in ms before collapse runs, LONG_PRESS_CHECK is how long a hold lasts
	 * before repeating starts, and LONG_PRESS_DELAY is the interval between repeated steps.
	 */
	public static final int DELAY = 3000;
	public static final int LONG_PRESS_DELAY = 70;
	public static final int LONG_PRESS_CHECK = 1000;
	/**
	 * Bottom margin in dp given to the center view at full expansion.
	 */
	public static final int MARGIN_BASKET = 8;
	
	private RelativeLayout tCount;
	private ImageView image;
	private ImageView plus;
	private ImageView minus;
	View center;
	View center1;
	TextView tv1;
	TextView tv2;
	private Paint w;
	private Paint w50;
	private Paint b;
	private Paint b50;
	private Bitmap bitmap;
	private Canvas canvas;
	private int initialPadding = 0;
	private int expandPadding = initialPadding * 4;
	/**
	 * Direction of the most recent plus or minus touch, which longPress repeats.
	 */
	private boolean lastOperationPlus = true;
	/**
	 * Set by onTouchEvent on any event and cleared on up or cancel; longPress stops rescheduling
	 * itself once it is false.
	 */
	private boolean isPressed = false;
	private BasketListener listener = null;
	
	public BasketListener getListener() {
		return listener;
	}

	public void setListener(BasketListener listener) {
		this.listener = listener;
	}
		
	long touchTime = 0;
	boolean expand = false;
	boolean valueSet = false;
	int value = 0;
	/**
	 * Display density, read in the constructor before createPaints and every dp conversion use it.
	 */
	private final float scale;
	private Handler handler;
	boolean firstTime = true;
	
	public boolean isExpand() {
		return expand;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		if (value > 0) {
			valueSet = true;
		} else {
			valueSet = false;
		}
		
		valueSet = true;
		
		invalidate();
	}

	/**
	 * Reverses the expand animation: the circle shrinks from START_RAD + RAD back to START_RAD,
	 * the outline stroke is drawn again, tv1 fades in and plus, minus and tv2 fade out.
	 */
	Runnable collapse = new Runnable() {
		
		@Override
		public void run() {
			
			if(listener != null)
				listener.onBasketCollapsed();
			
			tv1.setTextSize(14);
			tv2.setTextSize(14);
			
			expand = false;
			ValueAnimator valueAnimator;
			valueAnimator = ValueAnimator.ofInt(100);
			valueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						public void onAnimationUpdate(ValueAnimator animation) {
							
							int value = (Integer) animation.getAnimatedValue();
							
							int startRad = getDP(START_RAD) ;
							int rad = getDP(RAD) ;
							
							int offset = 0;
							
							image.setAlpha(value / 100f);

							// A new bitmap is drawn on every frame because the radius changes on
							// every frame.
							bitmap = Bitmap.createBitmap(image.getWidth(),
									image.getHeight(), Bitmap.Config.ARGB_4444);
							canvas = new Canvas(bitmap);
							canvas.drawCircle(image.getWidth() / 2f + offset, image.getHeight() / 2f,  startRad + rad - getRad(value), w50);
							canvas.drawCircle(image.getWidth() / 2f + offset, image.getHeight() / 2f,  startRad + rad - getRad(value), w);
							image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
							
							
							plus.setAlpha(1 - value / 100f);
							minus.setAlpha(1 - value / 100f);
							tv2.setAlpha(1 - value / 100f);
							
							tv1.setAlpha(value / 100f);
							
							tv1.setTextSize(14 - 4 * value/100f);
							tv2.setTextSize(14 - 4 * value/100f);
							
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) center1
									.getLayoutParams();
							
							// Horizontal margins return from the expanded width toward zero; at
							// scale 1.5, getDP(25) is 38 and getMargin(100) is round(38 * 100 /
							// 100) = 38, so the final margin is 0.
							layoutParams.setMargins(getDP(25) - getMargin(value), 0, getDP(25) - getMargin(value), 0);
							
							center1.setLayoutParams(layoutParams);
							
							
							
							layoutParams = (RelativeLayout.LayoutParams) center
									.getLayoutParams();
							
							// Starts from the expanded bottom margin and subtracts more as the
							// animation advances, ending at 0 when value reaches 100.
							layoutParams.setMargins(0, 0, 0, getBasketMargin(100) - getBasketMargin(value));
							
							center.setLayoutParams(layoutParams);
							
						}
					});
			valueAnimator.start();
		}
	};
	
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        public void onLongPress(MotionEvent e) {
        	Log.e(TAG, "Longpress detected");
        }
    });
	
	// Repeats the last plus/minus step while the finger stays down
	Runnable longPress = new Runnable() {
		
		@Override
		public void run() {
			if(isPressed){
				if(lastOperationPlus){
					if(value < 150)
						value++;
				}
				else{
					if(value > 0)
						value--;
				}
				
				if(listener != null)
					listener.onBasketValueChanged(value);
				
				// Clearing with null also drops any duplicate longPress posts, so at most one
				// repeat chain continues.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(collapse ,  DELAY);
				
				handler.postDelayed(longPress, LONG_PRESS_DELAY);
			}
		}
	};

	public interface BasketListener {

		public void onBasketValueChanged(int value);
		
		public void onBasketExpand();
		
		public void onBasketCollapsed();
	}

	public TCount(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default, and onDraw here paints the first collapsed frame.
		setWillNotDraw(false);
		handler = new Handler();
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.tcount, this);
		// scale must be set before createPaints, which turns 1 dp into the stroke width.
		scale = getContext().getResources().getDisplayMetrics().density;
		initView();
		createPaints();
	
	}

	private void createPaints() {

		// Rounds 1 dp to whole pixels, for example 2.625 * 1 + 0.5 = 3.125, which truncates to 3.
		int strokeWidth = (int) (1f * scale + 0.5f);
		
		w = new Paint();
		w.setColor(getContext().getResources().getColor(R.color.white));
		w.setFlags(Paint.ANTI_ALIAS_FLAG);
		w.setStyle(Paint.Style.STROKE);
		w.setStrokeWidth(strokeWidth);
		
		b = new Paint();
		b.setColor(getContext().getResources().getColor(R.color.blue_main));
		b.setFlags(Paint.ANTI_ALIAS_FLAG);
		b.setStyle(Paint.Style.STROKE);
		b.setStrokeWidth(strokeWidth);

		w50 = new Paint();
		w50.setColor(getContext().getResources().getColor(R.color.white_50));
		w50.setFlags(Paint.ANTI_ALIAS_FLAG);
		w50.setStyle(Paint.Style.FILL);

		b50 = new Paint();
		b50.setColor(getContext().getResources().getColor(R.color.blue_65));
		b50.setFlags(Paint.ANTI_ALIAS_FLAG);
		b50.setStyle(Paint.Style.FILL);

	}

	private void initView() {
		tCount = (RelativeLayout) findViewById(R.id.layout);
		tCount.setOnTouchListener(this);
		image = (ImageView) findViewById(R.id.image_view);
		plus = (ImageView) findViewById(R.id.img_plus);
		plus.setOnTouchListener(this);
		minus = (ImageView) findViewById(R.id.img_minus);
		minus.setOnTouchListener(this);
		center = findViewById(R.id.center);
		center1 = findViewById(R.id.center1);
		tv1 = (TextView) findViewById(R.id.tv_quantity);
		tv2 = (TextView) findViewById(R.id.tv_quantity2);
		// Only the starting value, because onAddEvent recomputes both paddings from the image
		// size.
		initialPadding = tCount.getPaddingBottom();
		expandPadding = initialPadding * 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Log.e(TAG, "PRESSS");
		isPressed = true;

		Log.d(TAG, "DOWN");
		Log.d(TAG, "down0");
		Log.d(TAG, "cancel3");
		Log.d(TAG, "outside4");
		Log.d(TAG, "hoverexit10");
		Log.d(TAG, "scroll8");

		Log.d(TAG, "" + event.getAction());

		// Intermediate events fall through to return true, which keeps the gesture coming to this
		// view until it ends.
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			
			isPressed = false;
			
			Log.e(TAG, "UPPPPP");
			
			// A release more than 200 ms after the last plus or minus touch reports the current
			// value, which covers the end of a long-press run.
			if(System.currentTimeMillis() - touchTime > 200){
				if(listener != null)
					listener.onBasketValueChanged(value);
			}
			
			// When already expanded, a release only restarts the collapse timer; when collapsed,
			// it plays a click and expands.
			if (expand) {
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(collapse ,  DELAY);
				return gestureDetector.onTouchEvent(event);
			} else {
				tCount.playSoundEffect(SoundEffectConstants.CLICK);
				return onAddEvent();
			}

		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		
		int startRad = (int) (START_RAD * scale + 0.5f);
		
		int offset = 0;
		
		// The first draw paints the collapsed look: a START_RAD circle filled with w50 and
		// outlined with w, with buttons and both texts hidden.
		if (firstTime) {

			bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
					Bitmap.Config.ARGB_4444);
			this.canvas = new Canvas(bitmap);
			this.canvas.drawCircle(image.getWidth() / 2f + offset, image.getHeight() / 2f,
					startRad, w50);
			this.canvas.drawCircle(image.getWidth() / 2f + offset, image.getHeight() / 2f,
					startRad, w);
			image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
			plus.setAlpha(0f);
			minus.setAlpha(0f);
			tv1.setAlpha(0f);
			tv2.setAlpha(0f);
		}

		
		// Both labels are refreshed from value on every draw, so invalidate() is enough to show a
		// new count.
		tv1.setText("" + value);
		tv2.setText("" + value);
		

		// Consumed once, so tv1 is forced visible on the draw after setValue.
		if (valueSet) {
			valueSet = false;
			tv1.setAlpha(1f);
		} 

		firstTime = false;
	}

	
	/**
	 * Share of the RAD growth at animation progress value out of 100; at scale 2, getRad(50) =
	 * round(80 * 50 / 100) = 40.
	 */
	public int getRad(int value){
		
		return  (int) Math.round(getDP(RAD) * value / 100d);
	}
	
	/**
	 * Converts dp to pixels rounded to nearest; 15 dp at scale 1.5 gives (int)(22.5 + 0.5) = 23.
	 */
	public int getDP(int dp){
		
		return (int) (dp * scale + 0.5f);
	}
	
	public int getMargin(int value){
		return (int) Math.round((25 * scale + 0.5f) *  value / 100d);
	}

	/**
	 * At scale 1.5, MARGIN_BASKET gives 12.5, so value 100 yields 13 and value 50 yields
	 * round(6.25) = 6.
	 */
	public int getBasketMargin(int value){
		return (int) Math.round(( MARGIN_BASKET * scale + 0.5f) *  value / 100d);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touches on plus or minus change value only while expanded; when collapsed, the event
		// just goes to the default handling.
		if (expand) {
			switch (v.getId()) {
			case R.id.img_plus:
				// Clamps value to at most 150, the same limit longPress uses.
				if(value < 150)
					value++;
				
				lastOperationPlus = true;
				plus.playSoundEffect(SoundEffectConstants.CLICK);
			    // touchTime lets onTouchEvent tell a quick tap from a release at the end of a
			    // hold.
			    touchTime = System.currentTimeMillis();
				break;
			case R.id.img_minus:
				if(value > 0)
				value--;
				lastOperationPlus = false;

				minus.playSoundEffect(SoundEffectConstants.CLICK);
			    touchTime = System.currentTimeMillis();
				break;
			default:
				break;
			}
			
			// Schedules the repeat chain LONG_PRESS_CHECK ms later; it only takes effect if
			// isPressed is still true then.
			longPressListener();
			
			if(listener != null)
				listener.onBasketValueChanged(value);
		
		}

		return super.onTouchEvent(event);
	}

	private void longPressListener() {
		
		handler.postDelayed(longPress, LONG_PRESS_CHECK);
	}

	/**
	 * Adds one and reports it, then either restarts the collapse timer or expands, returning true
	 * in both cases.
	 */
	public boolean notifyAndAdd(){
		value++;
		
		if(listener != null)
			listener.onBasketValueChanged(value);
		
		if (expand) {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(collapse ,  DELAY);
			return true;
		} else {
			return  onAddEvent();
		}
	}
	
	
	/**
	 * Expands the widget: it starts the grow animation, schedules collapse after DELAY, sets
	 * expand and then notifies onBasketExpand.
	 */
	private boolean onAddEvent() {

		bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bitmap);

		// Paddings are derived from the larger half-dimension of the image, so a 40 by 60 image
		// gives 30 and 60.
		initialPadding = image.getWidth() / 2;
		if (image.getHeight() / 2 > initialPadding)
			initialPadding = image.getHeight() / 2;

		expandPadding = initialPadding * 2;

		tv1.setTextSize(8);
		tv2.setTextSize(8);
		
		ValueAnimator valueAnimator;
		valueAnimator = ValueAnimator.ofInt(100);
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					public void onAnimationUpdate(ValueAnimator animation) {
						
						int value = (Integer) animation.getAnimatedValue();
						
						
						int startRad = getDP(START_RAD) ;
						
						int offset = 0;
						
						
						image.setAlpha(1 - value / 100f);
						bitmap = Bitmap.createBitmap(image.getWidth(),
								image.getHeight(), Bitmap.Config.ARGB_4444);
						canvas = new Canvas(bitmap);
						// Only the w50 fill is drawn while expanding; the w outline appears only
						// in the collapsed frames.
						canvas.drawCircle( offset + image.getWidth() / 2f,image.getHeight() / 2f,
								startRad + getRad((Integer) animation.getAnimatedValue()), w50);
						image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
						
						
						plus.setAlpha(value / 100f);
						minus.setAlpha(value / 100f);
						tv2.setAlpha(value / 100f);
						tv1.setAlpha(1 - value / 100f);
						
						tv1.setTextSize(10 + 4 * value/100f);
						tv2.setTextSize(10 + 4 * value/100f);
						
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) center1
								.getLayoutParams();
						// Horizontal margins grow from 0 to roughly 25 dp, the mirror of what
						// collapse does.
						layoutParams.setMargins(getMargin(value) , 0, getMargin(value), 0);
						center1.setLayoutParams(layoutParams);
						
						
						layoutParams = (RelativeLayout.LayoutParams) center
								.getLayoutParams();
						layoutParams.setMargins(0, 0, 0, getBasketMargin(value));
						center.setLayoutParams(layoutParams);
						
						
					}
				});
		valueAnimator.start();

		// Clears any earlier collapse or repeat before starting a fresh DELAY countdown.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(collapse ,  DELAY);
		
		
		expand = true;
		
		if(listener != null)
			listener.onBasketExpand();

		return true;

	}
	
	/**
	 * Collapses right away by dropping pending callbacks and posting collapse, and only acts when
	 * expanded.
	 */
	public void collapse(){
		
		if(expand && handler != null){
			handler.removeCallbacksAndMessages(null);
			handler.post(collapse);
		}
	}

	/**
	 * Applies the final frame of either animation at once, with no animation, and clears all
	 * pending callbacks.
	 */
	public void setCollapsed(boolean collapsed) {
		
		expand = !collapsed;

		handler.removeCallbacksAndMessages(null);
		
			
		int startRad = getDP(START_RAD) ;
		
		int offset = 0;
		
		// Drawing needs a laid-out image; before layout only expand is updated and the Handler
		// cleared.
		if (image.getWidth() > 0 && image.getHeight() > 0) {

			if (collapsed) {

				// A local value of 100 stands for the finished animation and hides the field, so
				// the field is reached as this.value.
				int value = 100;

				int rad = getDP(RAD);

				image.setAlpha(value / 100f);

				bitmap = Bitmap.createBitmap(image.getWidth(),
						image.getHeight(), Bitmap.Config.ARGB_4444);

				canvas = new Canvas(bitmap);

				canvas.drawCircle(image.getWidth() / 2f + offset,
						image.getHeight() / 2f,  startRad + rad
								- getRad(value), w50);
				canvas.drawCircle(image.getWidth() / 2f + offset,
						image.getHeight() / 2f,  startRad + rad
								- getRad(value), w);
				image.setImageDrawable(new BitmapDrawable(getResources(),
						bitmap));

				plus.setAlpha(1 - value / 100f);
				minus.setAlpha(1 - value / 100f);
				tv2.setAlpha(1 - value / 100f);
				
				// Uses the field count, not the local animation value, to decide whether tv1
				// shows.
				if(this.value >= 0)
					tv1.setAlpha(value / 100f);
				else
					tv1.setAlpha(0f);
				
				
				tv1.setTextSize(14 - 4 * value / 100f);
				tv2.setTextSize(14 - 4 * value / 100f);
				
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) center1
						.getLayoutParams();
				
				layoutParams.setMargins(getDP(25) - getMargin(value) , 0 , getDP(25) - getMargin(value), 0);
				center1.setLayoutParams(layoutParams);
				
				
				layoutParams = (RelativeLayout.LayoutParams) center
						.getLayoutParams();
				
				layoutParams.setMargins(0, 0, 0, getBasketMargin(100) - getBasketMargin(value));
				
				center.setLayoutParams(layoutParams);

			} else {

				// Same end point as onAddEvent's animation: full-size circle, visible controls and
				// the text at 14.
				int value = 100;

				image.setAlpha(1 - value / 100f);

				bitmap = Bitmap.createBitmap(image.getWidth(),
						image.getHeight(), Bitmap.Config.ARGB_4444);
				canvas = new Canvas(bitmap);

				canvas.drawCircle(offset + image.getWidth() / 2f,
						image.getHeight() / 2f, startRad + getRad(value),
						w50);
				image.setImageDrawable(new BitmapDrawable(getResources(),
						bitmap));

				plus.setAlpha(value / 100f);
				minus.setAlpha(value / 100f);
				tv2.setAlpha(value / 100f);
				tv1.setAlpha(1 - value / 100f);
				
				tv1.setTextSize(10 + 4 * value / 100f);
				tv2.setTextSize(10 + 4 * value / 100f);
				
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) center1
						.getLayoutParams();
				layoutParams.setMargins(getMargin(value) , 0, getMargin(value) , 0);
				center1.setLayoutParams(layoutParams);
				
				layoutParams = (RelativeLayout.LayoutParams) center
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, getBasketMargin(value)
						);
				center.setLayoutParams(layoutParams);
			}

		}

	}

}
