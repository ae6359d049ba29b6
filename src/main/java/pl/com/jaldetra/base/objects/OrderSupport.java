/*
 * Pairs a ServiceLocation with a selected LocationWorktime and turns that selection's hour bounds
 * into time values.
 */
package pl.com.jaldetra.base.objects;

import android.util.Log;

import java.sql.Time;
import java.util.ArrayList;

public class OrderSupport {
	private ServiceLocation item;
	private LocationWorktime choosedPickUpDay;
	public final String TAG = OrderSupport.class.getSimpleName();

	public OrderSupport(ServiceLocation item) {
		this.item = item;

	}

	public LocationWorktime getChoosedPickUpDay()
	{
		return this.choosedPickUpDay;
	}

	public void setChoosedPickUpDay(LocationWorktime choosedPickUpDay)
	{
		this.choosedPickUpDay = choosedPickUpDay;
	}

	/**
	 * Returns null until setChoosedPickUpDay has supplied a day. Otherwise it reads hour_from and
	 * hour_to as milliseconds into java.sql.Time and logs the start time; a null getHour_from or
	 * getHour_to throws NullPointerException when unboxed.
	 */
	public ArrayList<Hours> getWorkingHours() {
		Time from;
		Time to;
		ArrayList<Hours> list = new ArrayList<Hours>();
		if(choosedPickUpDay == null) list = null;
		else {
			from = new Time(choosedPickUpDay.getHour_from().longValue());
			to = new Time(choosedPickUpDay.getHour_to().longValue());
			Log.d(TAG, from.toString());
			System.out.print(from);
		}

		return list;
	}
}
