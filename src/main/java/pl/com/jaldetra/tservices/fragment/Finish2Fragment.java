/*
 * Lets the user pick pickup and delivery days and time slots for an order at a service location,
 * then writes the chosen slots into the activity's UserOrder. On the first showing, it derives the
 * earliest pickup and delivery moments from the location's working hours plus a delay or
 * processing interval. calc then picks the first free slots, and the four wheels are filled from
 * two-week day lists. Changing a pickup wheel recomputes the earliest delivery from the end of the
 * chosen pickup slot and rebuilds the delivery wheels. Every wheel change ends in getData, and a
 * wheel's value is an index into the matching list field.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

import pl.com.jaldetra.base.objects.Days;
import pl.com.jaldetra.base.objects.DeliveryDate;
import pl.com.jaldetra.base.objects.ExtraService;
import pl.com.jaldetra.base.objects.Hours;
import pl.com.jaldetra.base.objects.LocationWorktime;
import pl.com.jaldetra.base.objects.PickupDate;
import pl.com.jaldetra.base.objects.Promotion;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.FinishOrderActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TExecutionTypeValidator;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.widget.MagdasPicker;

public class Finish2Fragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = Finish2Fragment.class.getSimpleName();

	public static final String DELIVERY = "Delivery";
	public static final String PICKUP = "Pickup";

	// Flaga do opóźnienia wartości
	boolean firstTime = true;

	/**
	 * When true, calculateTime and calculateDelay use the location's extra time and extra delay
	 * instead of the standard ones.
	 */
	boolean extra_time = false;

	private View v;

	private MagdasPicker npDeliveryDate;
	private MagdasPicker npDeliveryTime;
	private MagdasPicker npPickupDate;
	private MagdasPicker npPickupTime;

	private TextView tvPickupTime;
	private TextView tvPickupDate;
	private View fullDeliveryLayout;


	// NumberPicker,String table
	private String[] days;
	private String[] hours;
	private String[] daysDelivery;
	private String[] hoursDelivery;

	/**
	 * The four pickers in pickup-date, pickup-time, delivery-date, delivery-time order.
	 */
	private ArrayList<MagdasPicker> listPickers;

	/**
	 * Day lists behind the pickup and delivery date wheels; a wheel value indexes straight into
	 * them.
	 */
	private ArrayList<Days> listDays;
	private ArrayList<Days> listDaysDelivery;
	/**
	 * Slots behind the time wheels, already filtered to those starting no earlier than the
	 * matching minimum less Days.THRESHOLD.
	 */
	private ArrayList<Hours> listHours;
	private ArrayList<Hours> listHoursDelivery;

	/**
	 * The end of this slot is the base from which the earliest delivery is computed.
	 */
	private Hours lastPickupTime;
	private Hours firstDeliveryTime;

	// extra service
	private Promotion choosedPromotion;
	private ExtraService choosedExtraService;

	/**
	 * Earliest allowed pickup and delivery moments; they stay null until a calculate method runs,
	 * and the refresh methods skip their work while they are null.
	 */
	private Calendar cMinPickup;
	private Calendar cMinDelivery;

	private Days choosedPickup;
	/**
	 * Chosen slots are kept as lists holding one entry, which getData turns into a dated range.
	 */
	private ArrayList<Hours> choosedPickupTime;
	private Days choosedDelivery;
	private ArrayList<Hours> choosedDeliveryTime;

	private ViewPagerListener listener;
	private FinishOrderActivity finishOrderActivity;
	// UserOrder
	private UserOrder uo;

	/**
	 * 24 * 60 * 60 * 1000 ms; two weeks is 1,209,600,000 ms, the span of every day list built
	 * here.
	 */
	public static final long MILISECONDS_OF_DAY = 86400000;
	public static final long MILISECONDS_OF_HOUR = 3600000;
	public static final long MILISECONDS_OF_TWO_WEEKS = 14 * MILISECONDS_OF_DAY;

	private long pickupDayMililis = 0;
	private long deliveryDayMililis = 0;

	private double price = 0;
	private double promotionValue = 0;
	private double extraValue = 0;
	private double regularPrice;
	
	private ServiceLocation sl;
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		if (activity instanceof ViewPagerListener)
			listener = (ViewPagerListener) activity;
		if (activity instanceof FinishOrderActivity)
			finishOrderActivity = (FinishOrderActivity) activity;

		// The host must be a FinishOrderActivity, because its order is read here without a check;
		// sl stays null when there is no order.
		uo = finishOrderActivity.uo;
		if (uo != null) {
			sl = uo.getService_location();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_finish2, container, false);

		// findViews reads from the root just inflated into v.
		findViews();
		Log.d(TAG, "onCreateView");

		return v;
	}

	public void findViews() {
		npPickupDate = (MagdasPicker) v.findViewById(R.id.np_pickup_date);
		npPickupTime = (MagdasPicker) v.findViewById(R.id.np_pickup_time);
		npDeliveryDate = (MagdasPicker) v.findViewById(R.id.np_delivery_date);
		npDeliveryTime = (MagdasPicker) v.findViewById(R.id.np_delivery_time);

		// listener
		listPickers = new ArrayList<MagdasPicker>();
		listPickers.add(npPickupDate);
		listPickers.add(npPickupTime);
		listPickers.add(npDeliveryDate);
		listPickers.add(npDeliveryTime);
		
		npPickupDate.setListener(pickersListener);
		npPickupTime.setListener(pickersListener);
		npDeliveryDate.setListener(pickersListener);
		npDeliveryTime.setListener(pickersListener);
		
		fullDeliveryLayout = v.findViewById(R.id.delivery_layout);
		tvPickupTime = (TextView) v.findViewById(R.id.tv_pickup_time);
		tvPickupDate = (TextView) v.findViewById(R.id.tv_pickup_date);

		npPickupDate
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// Picks the first slot of the new day that starts at or after the earliest
						// pickup. That slot's end, pushed through calculateTime, becomes the
						// earliest delivery, so the delivery wheels are rebuilt after the pickup
						// time wheel.
						choosedPickup = listDays.get(newVal);
						for (Hours h : choosedPickup.getListHours()) {
							if (h.getFrom()
									+ choosedPickup.getCalendar()
											.getTimeInMillis() >= cMinPickup
										.getTimeInMillis()) {
								lastPickupTime = h;
								break;
							}

						}
						cMinDelivery.setTimeInMillis(calculateTime(choosedPickup.getCalendar().getTimeInMillis() + lastPickupTime.getTo()));
						refreshPickupTime();
						refreshDeliveryDate();
						getData();
					}
				});

		npPickupTime
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// A manual time choice replaces the selection with that single slot and
						// moves the earliest delivery to after the slot's end.
						choosedPickupTime = new ArrayList<Hours>();
						choosedPickupTime.add(listHours.get(newVal));
						lastPickupTime = choosedPickupTime.get(choosedPickupTime.size()-1);
						cMinDelivery.setTimeInMillis(calculateTime(choosedPickup.getCalendar().getTimeInMillis() + lastPickupTime.getTo()));
						refreshDeliveryDate();
						getData();
						
					}
				});
		npDeliveryDate.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Only the delivery time wheel depends on the delivery day, so the pickup side is
				// left untouched.
				choosedDelivery = listDaysDelivery.get(newVal);
				for (Hours h : choosedDelivery.getListHours()) {
					if (h.getFrom()
							+ choosedDelivery.getCalendar()
									.getTimeInMillis() >= cMinDelivery
								.getTimeInMillis()) {
						firstDeliveryTime = h;
						break;
					}

				}
				refreshDeliveryTime();
				getData();
			}
		});
		
		npDeliveryTime.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				choosedDeliveryTime = new ArrayList<Hours>();
				choosedDeliveryTime.add(listHoursDelivery.get(newVal));
				getData();
				
			}
		});
		
		// Runs after the views are bound, since it relabels the pickup texts and may hide the
		// delivery layout.
		invalidateViewsExecutionType();

	}
	
	/**
	 * Order matters: the pickup time list depends on choosedPickup, the delivery lists depend on
	 * cMinDelivery, and getData reads the selections these calls set.
	 */
	private void refreshPickers() {
		refreshPickupDate();
		refreshPickupTime();
		refreshDeliveryDate();
		getData();
	}

	MagdasPicker.MagdasPickerListener pickersListener = new MagdasPicker.MagdasPickerListener() {
		
		@Override
		public void onMagdasPickerTouch(MagdasPicker v) {
			if(listPickers != null)
				for(MagdasPicker pickers : listPickers) {
				}
			
		}
	};
	
	/**
	 * Builds the pickup days from cMinPickup to two weeks later using the location's regular and
	 * special worktimes. Each day is labelled with its weekday name, day of month and month name
	 * in the default locale.
	 */
	public void refreshPickupDate() {
		if(cMinPickup != null) {
			Log.d(TAG + " MINNNNNNN", "" + cMinPickup.getTimeInMillis());
			listDays = Days.getDays(cMinPickup.getTimeInMillis(), cMinPickup.getTimeInMillis() + MILISECONDS_OF_TWO_WEEKS,
					sl.getLocation_worktimes(), sl.getLocation_worktime_specials());

		days = new String[listDays.size()];

		int i = 0;
		for (Days item : listDays) {
			String text = item.getCalendar().getDisplayName(
					Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
			text += ", "
					+ item.getCalendar().get(Calendar.DAY_OF_MONTH)
					+ " "
					+ item.getCalendar().getDisplayName(Calendar.MONTH,
							Calendar.LONG, Locale.getDefault());
			days[i++] = text;

		}
		// Labels are cleared before the range changes, so the wheel never pairs the old labels
		// array with a new range; an empty list still gives a 0..0 range.
		npPickupDate.setDisplayedValues(null);
		npPickupDate.setMinValue(0);
		npPickupDate.setMaxValue(listDays.size() > 0 ? listDays.size() - 1 : 0);
		npPickupDate.setValue(0);

		npPickupDate.setDisplayedValues(days);
		npPickupDate.setWrapSelectorWheel(false);}

	}

	/**
	 * Keeps the chosen day's slots whose start (day time plus slot offset) is no earlier than
	 * cMinPickup minus Days.THRESHOLD, so a slot starting slightly before the minimum still shows.
	 * The first kept slot becomes the selection.
	 */
	public void refreshPickupTime() {
		if(cMinPickup != null && choosedPickup != null) {
			
		listHours = new ArrayList<Hours>();
		long startTime = cMinPickup.getTimeInMillis();
		for (Hours h : choosedPickup.getListHours()) {
			if (h.getFrom() + choosedPickup.getCalendar().getTimeInMillis() >= (startTime - Days.THRESHOLD)) {
							
								listHours.add(h);
			}

		}
		hours = new String[listHours.size()];

		String[] tempHours = new String[listHours.size()];
		int i = 0;
		for (Hours item : listHours) {
			String text = item.getHoursFrom() + " - " + item.getHoursTo();
			hours[i] = text;
			tempHours[i++]="";

		}

		npPickupTime.setDisplayedValues(null);
		npPickupTime.setMinValue(0);
		npPickupTime
				.setMaxValue(listHours.size() > 0 ? listHours.size() - 1 : 0);
		npPickupTime.setValue(0);
		
		npPickupTime.setDisplayedValues(hours);
		npPickupTime.setWrapSelectorWheel(false);
		// With no slots, the previous selection is left as it was.
		if(listHours.size() > 0) {
			choosedPickupTime = new ArrayList<Hours>();
			choosedPickupTime.add(listHours.get(0));
		}
	}
		
	}
	/**
	 * Rebuilds the delivery day list from cMinDelivery over two weeks, selects its first day and
	 * then refreshes the delivery slots; get(0) needs at least one day in the list.
	 */
	public void refreshDeliveryDate() {
		if (cMinDelivery != null) {
			do {

				listDaysDelivery = Days.getDays(cMinDelivery.getTimeInMillis(),
						cMinDelivery.getTimeInMillis() + MILISECONDS_OF_TWO_WEEKS,
						sl.getLocation_worktimes(),
						sl.getLocation_worktime_specials());

				daysDelivery = new String[listDaysDelivery.size()];
				String[] tempDays = new String[listDaysDelivery.size()];

					int i = 0;
				for (Days item : listDaysDelivery) {
					String text = item.getCalendar().getDisplayName(
							Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
					text += ", "
							+ item.getCalendar().get(Calendar.DAY_OF_MONTH)
							+ " "
							+ item.getCalendar().getDisplayName(Calendar.MONTH,
									Calendar.LONG, Locale.getDefault());
						daysDelivery[i] = text;
					tempDays[i++]="";


				}
				npDeliveryDate.setDisplayedValues(null);
				npDeliveryDate.setMinValue(0);
				npDeliveryDate.setMaxValue(listDaysDelivery.size() > 0 ? listDaysDelivery
						.size() - 1 : 0);
				npDeliveryDate.setValue(0);
				
				choosedDelivery = listDaysDelivery.get(0);
				npDeliveryDate.setDisplayedValues(daysDelivery);
				npDeliveryDate.setWrapSelectorWheel(false);
				refreshDeliveryTime();
			} while (listHoursDelivery.size() < 0);
		}

	}

	/**
	 * Filters the chosen delivery day's slots the same way refreshPickupTime does, measured
	 * against cMinDelivery.
	 */
	public void refreshDeliveryTime() {
		if(cMinDelivery != null && choosedDelivery != null) {
		listHoursDelivery = new ArrayList<Hours>();
		long startTime = cMinDelivery.getTimeInMillis();
				for (Hours h : choosedDelivery.getListHours()) {
					if (h.getFrom() + choosedDelivery.getCalendar().getTimeInMillis() >= (startTime - Days.THRESHOLD)) {
			
						listHoursDelivery.add(h);
					}
					
				}
		hoursDelivery = new String[listHoursDelivery.size()];

		String[] tempHours = new String[listHoursDelivery.size()];
		
		int i = 0;
		for (Hours item : listHoursDelivery) {
			String text = item.getHoursFrom() + " - " + item.getHoursTo();
			hoursDelivery[i] = text;
			tempHours[i++]="";

		}
		npDeliveryTime.setDisplayedValues(null);
		npDeliveryTime.setMinValue(0);
		npDeliveryTime.setMaxValue(listHoursDelivery.size() > 0 ? listHoursDelivery
				.size() - 1 : 0);
		npDeliveryTime.setValue(0);
		npDeliveryTime.setWrapSelectorWheel(false);
		// Labels and the selection are set only when slots exist.
		if (listHoursDelivery.size() > 0) {
			npDeliveryTime.setDisplayedValues(hoursDelivery);
			choosedDeliveryTime = new ArrayList<Hours>();
			choosedDeliveryTime.add(listHoursDelivery.get(0));}
		else {
			// No slot is left on this day, so the minimum moves two hours later and the day list
			// is rebuilt from it, which calls back here. For example, a minimum of 17:00 is
			// retried from 19:00, then 21:00, and so on.
			cMinDelivery.add(Calendar.HOUR, 2);
			refreshDeliveryDate();
		}
	}
	
	}

	/**
	 * Type 1 keeps the pickup-and-delivery form with pickup labels. Type 2 relabels the first pair
	 * as execution date and time and hides the delivery part. Any other value changes nothing.
	 */
	public void invalidateViewsExecutionType() {
		if (finishOrderActivity.uo != null) {
			int type = TExecutionTypeValidator.checkExecutionType(finishOrderActivity.uo
					.getService_items());
			switch (type) {
			case 1:
				tvPickupDate.setText(R.string.execution_pickup_date);
				tvPickupTime.setText(R.string.execution_pickup_time);
				break;
			case 2:
				tvPickupDate.setText(R.string.execution_date);
				tvPickupTime.setText(R.string.execution_time);
				fullDeliveryLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Adds each chosen slot's from and to offsets to the chosen day's calendar time and replaces
	 * the order's pickup and delivery lists. For example, day time T with a 9:00-11:00 slot gives
	 * T + 32,400,000 to T + 39,600,000 ms. Both selections must already be set.
	 */
	public void getData() {
		ArrayList<DeliveryDate> deliveryHours = new ArrayList<DeliveryDate>();
		for (Hours h : choosedDeliveryTime) {
			DeliveryDate dd = new DeliveryDate();
			dd.setDate_from(choosedDelivery.getCalendar().getTimeInMillis() + h.getFrom());
			dd.setDate_to(choosedDelivery.getCalendar().getTimeInMillis() + h.getTo());
			deliveryHours.add(dd);
		}
	
		ArrayList<PickupDate> pickupHours = new ArrayList<PickupDate>();
		for (Hours h : choosedPickupTime) {
			PickupDate pd = new PickupDate();
			pd.setDate_from(choosedPickup.getCalendar().getTimeInMillis() + h.getFrom());
			pd.setDate_to(choosedPickup.getCalendar().getTimeInMillis() + h.getTo());
			pickupHours.add(pd);
		}
		uo.setPickup_dates(pickupHours);
		uo.setDelivery_dates(deliveryHours);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	/**
	 * The earliest pickup is now plus the location's delay, moved into working hours. The earliest
	 * delivery is that pickup moment plus the processing time, moved into working hours the same
	 * way.
	 */
	private void calculateMinStandardTimes() {
		if (sl != null) {
			cMinPickup = Calendar.getInstance();
			cMinPickup.setFirstDayOfWeek(Calendar.MONDAY);
			cMinDelivery = Calendar.getInstance();
			cMinDelivery.setFirstDayOfWeek(Calendar.MONDAY);
			// pickup

			cMinPickup.setTimeInMillis(calculateDelay(
					Calendar.getInstance().getTimeInMillis()));
			
			Log.d(TAG, "minPickup: " +cMinPickup.getTime().toString());

			// delivery
			cMinDelivery.setTimeInMillis(calculateTime(cMinPickup
					.getTimeInMillis()));
			Log.d(TAG, "minDelivery: " + cMinDelivery.getTime().toString());

		}
	}

	/**
	 * Same steps as calculateMinStandardTimes; whether extra values are used depends on
	 * extra_time, which calculateDelay and calculateTime read.
	 */
	private void calculateExtraTimes() {
		if (sl != null) {

			cMinPickup = Calendar.getInstance();
			cMinPickup.setFirstDayOfWeek(Calendar.MONDAY);
			cMinDelivery = Calendar.getInstance();
			cMinDelivery.setFirstDayOfWeek(Calendar.MONDAY);
			// pickup
			cMinPickup.setTimeInMillis(calculateDelay(Calendar.getInstance().getTimeInMillis()));
			Log.d(TAG, cMinPickup.getTime().toString());

			// delivery
			cMinDelivery.setTimeInMillis(calculateTime(cMinPickup
					.getTimeInMillis()));
			Log.d(TAG, cMinDelivery.getTime().toString());

		}
	}

	/**
	 * Scans the two-week pickup days in order and stops at the first slot starting at or after
	 * cMinPickup; if no pickup slot is found, the method returns with delivery untouched.
	 */
	private void calc() {
		// This local list shadows the field, so the wheels' day list is not changed here.
		ArrayList<Days> listDays = Days.getDays(cMinPickup.getTimeInMillis(),
				cMinPickup.getTimeInMillis() + MILISECONDS_OF_TWO_WEEKS,
				sl.getLocation_worktimes(),
				sl.getLocation_worktime_specials());
		choosedPickupTime = new ArrayList<Hours>();

		for (int i = 0; i < listDays.size(); i++) {
			choosedPickup = listDays.get(i);
			for (Hours h : choosedPickup.getListHours()) {
				if ((h.getFrom() + choosedPickup.getCalendar().getTimeInMillis()) >= cMinPickup
						.getTimeInMillis()) {
					choosedPickupTime= new ArrayList<Hours>();
					choosedPickupTime.add(h);
					lastPickupTime = h;
					break;
				}

			}
			if (choosedPickupTime.size() != 0)
				break;
		}

		// delivery is only computed when a pickup time was found
		if (choosedPickupTime.size() == 0)
			return;

		// The delivery search starts from the end of the chosen pickup slot plus processing time
		// and picks the first slot at or after that moment, in the same way as pickup.
		cMinDelivery.setTimeInMillis(calculateTime(choosedPickup.getCalendar().getTimeInMillis() + lastPickupTime.getTo()));
		listDays = Days.getDays(cMinDelivery.getTimeInMillis(),
				cMinDelivery.getTimeInMillis() + MILISECONDS_OF_TWO_WEEKS,
				sl.getLocation_worktimes(),
				sl.getLocation_worktime_specials());
		choosedDeliveryTime = new ArrayList<Hours>();
		for (int i = 0; i < listDays.size(); i++) {
			choosedDelivery = listDays.get(i);
			for (Hours h : choosedDelivery.getListHours()) {
				if (h.getFrom()
						+ choosedDelivery.getCalendar().getTimeInMillis() >= cMinDelivery
							.getTimeInMillis()) {
					choosedDeliveryTime = new ArrayList<Hours>();
					choosedDeliveryTime.add(h);
					firstDeliveryTime = h;
					break;
				}

			}
			if (choosedDeliveryTime.size() != 0)
				break;

		}
	}

	/**
	 * Chooses the processing interval according to extra_time, then snaps start plus interval into
	 * working hours.
	 */
	public long calculateTime(long startTime) {

		// extra time
		if (extra_time) 
			return calculateTime2(startTime,sl.getExtra_time());
		return calculateTime2(startTime, sl.getStandard_time());
	}

	public long calculateDelay(long startTime) {

		// extra time
		if (extra_time) 
			return calculateTime2(startTime,sl.getExtra_delay());
		return calculateTime2(startTime, sl.getStandard_delay());
		
	}
	
	/**
	 * Walks day by day from the midnight of startTime and returns the first moment at or after
	 * startTime + interval that lies inside a worktime entry for that weekday.
	 */
	public long calculateTime2(long startTime, long interval) {
	
		Calendar cTemp = Calendar.getInstance();
		cTemp.setTime(new Date(startTime));
		setOnlyDayTime(cTemp);
		
		if (sl.getLocation_worktimes().size() != 0) {
			do {

				for (LocationWorktime lw : sl.getLocation_worktimes()) {
					// Worktime weekday 0 is Monday: (weekday + 1) % 7 maps 0..6 to 1..6 and then
					// 0, which matches DAY_OF_WEEK - 1 where Sunday is 0.
					if (((lw.getWeekday() + 1) % 7) == (cTemp
							.get(Calendar.DAY_OF_WEEK) - 1)) {
						long tempTime = cTemp.getTimeInMillis()
								+ lw.getHour_to();
						// The target fits this day when it is not after closing, and it is raised
						// to opening time if earlier. E.g. Monday 10:00 plus 2 h against
						// 8:00-18:00 gives 12:00; plus 10 h gives 20:00, which is too late, so
						// Tuesday 8:00 is returned.
						if ((interval + startTime) <= tempTime) {
							long tempTime2 = cTemp.getTimeInMillis()
									+ lw.getHour_from();
							if (tempTime2 < (interval + startTime))
								tempTime2 = interval + startTime;
							return tempTime2;
							
						} else {
							// Too late on this day: the remaining entries are compared against the
							// same day, and the pass's end moves on to the next one.
							continue;
						}
						
					}

				}
				cTemp.add(Calendar.DAY_OF_MONTH, 1);
			} while (true);

		}
		// With no worktimes at all, the result is 0.
		return 0;
	}
	/**
	 * Truncates the calendar to midnight in place and returns the same calendar.
	 */
	public static Calendar setOnlyDayTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
		}

	/**
	 * Setup runs only on the first showing, while the keyboard is hidden every time.
	 */
	@Override
	public void onFragmentCurrentlyShowed() {
		EngineHelper.hideKeyboard(activity, v);
		if (firstTime) {
			firstTime = false;
			boolean flagExtra = false;
			Log.d(TAG, "onFragmentCurrentlyShowed");
			// An extra service applies when the location price lies strictly between its
			// price_from and price_to.
			if (sl.getExtra_services() != null)
				for (ExtraService ex : sl.getExtra_services()) {
					if ((sl.getPrice() > ex.getPrice_from())
							&& (sl.getPrice() < ex.getPrice_to())) {
						Log.d(TAG, ex.getPrice_from() + " < " + sl.getPrice() + " <" + ex.getPrice_to());
						flagExtra = true;
						break;
					}
				}
		
			if (((sl != null) && (sl.getExtra_services() != null))) {
				
				
				// extra_time is set false when there are no extra services or none of their price
				// ranges matches.
				if ((sl.getExtra_services().size() == 0) || !flagExtra)
					extra_time = false;
			} else
				extra_time = false;
					
			if (!extra_time)
				calculateMinStandardTimes();
			else
				calculateExtraTimes();
			
			// calc must run before refreshPickers, because refreshPickupTime does nothing until
			// choosedPickup is set, and the delivery wheels start from the cMinDelivery that calc
			// computes.
			calc();
			refreshPickers();
			
			onResume();
		}
		
	}
	

}
