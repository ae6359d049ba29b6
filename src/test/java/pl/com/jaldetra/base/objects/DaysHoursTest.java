/*
 * Tests Hours.getFilteredHours and Days.getDays, with every time given in milliseconds since
 * midnight. The first test checks one-hour slots and their text form. The second builds a week of
 * fixed working hours plus one special day, then checks which days are offered and which hours
 * each one gets.
 */
package pl.com.jaldetra.base.objects;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;

public class DaysHoursTest {

	/**
	 * One hour in milliseconds.
	 */
	static final long H = 3600000;

	@Test
	public void hoursAreWholeHourSlotsInsideWorkingHours() {
		// Working hours 8:30 to 11:00: the half hour before 9:00 is not a whole slot, so only 9-10
		// and 10-11 remain.
		ArrayList<Hours> slots = Hours.getFilteredHours(8 * H + H / 2, 11 * H);
		assertEquals("[9:00 - 10:00, 10:00 - 11:00]", slots.toString());
		assertEquals(9 * H, slots.get(0).getFrom());
		assertEquals(10 * H, slots.get(0).getTo());
		assertEquals("11:00", slots.get(1).getHoursTo());
		// A start later than the end yields no slots.
		assertEquals(0, Hours.getFilteredHours(18 * H, 8 * H).size());
	}

	static LocationWorktime worktime(int weekday, long from, long to) {
		LocationWorktime lw = new LocationWorktime();
		lw.setWeekday(weekday);
		lw.setHour_from(from);
		lw.setHour_to(to);
		return lw;
	}

	@Test
	public void specialDayIsListedOnceWithItsOwnHours() {
		Calendar monday = Calendar.getInstance();
		monday.clear();
		// clear() zeroes the time fields, so mon is midnight in the local time zone.
		monday.set(2030, Calendar.JANUARY, 7); // a Monday, local midnight
		long day = 24 * H;
		long mon = monday.getTimeInMillis();

		ArrayList<LocationWorktime> week = new ArrayList<LocationWorktime>();
		// Weekdays 0 to 6 all open 8:00 to 18:00, so a day without a special entry has ten
		// one-hour slots.
		for (int weekday = 0; weekday < 7; weekday++)
			week.add(worktime(weekday, 8 * H, 18 * H));
		LocationWorktimeSpecial tuesday = new LocationWorktimeSpecial();
		tuesday.setWorkday(mon + day);
		tuesday.setHour_from(10 * H);
		tuesday.setHour_to(12 * H);
		ArrayList<LocationWorktimeSpecial> specials = new ArrayList<LocationWorktimeSpecial>();
		specials.add(tuesday);

		// Three days from Monday's midnight: Monday keeps its ten weekly slots, Tuesday takes only
		// the special 10-12 (two slots), and Wednesday follows.
		ArrayList<Days> days = Days.getDays(mon, mon + 3 * day, week, specials);
		assertEquals(3, days.size());
		assertEquals(mon, days.get(0).getDay());
		assertEquals(mon + day, days.get(1).getDay());
		assertEquals("[10:00 - 11:00, 11:00 - 12:00]", days.get(1).getListHours().toString());
		assertEquals(10, days.get(0).getListHours().size());
		assertEquals(mon + 2 * day, days.get(2).getDay());

		// once the special hours are over, the day is not offered with its usual hours
		days = Days.getDays(mon + day + 13 * H, mon + 3 * day, week, specials);
		// Starting at Tuesday 13:00, after the special's 12:00 end, Monday and Tuesday both drop
		// out and only Wednesday is left.
		assertEquals(1, days.size());
		assertEquals(mon + 2 * day, days.get(0).getDay());
	}
}
