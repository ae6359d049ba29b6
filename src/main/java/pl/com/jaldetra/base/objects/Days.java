/*
 * Represents one calendar day with its working-hour range, an active flag and a list of Hours
 * filtered to that range, and builds such days for a time span. getDays walks day by day from the
 * midnight of from up to to. For each date it takes hours from a matching special worktime if one
 * falls on it, and otherwise from regular weekday worktimes. It keeps a day only if one of its
 * hours begins at or after from. Calendars use the JVM's default time zone.
 */
package pl.com.jaldetra.base.objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Days {

    public final String TAG = Days.class.getSimpleName();

    public static final int THRESHOLD = 5000;
    /**
     * first working hour of day
     */
    private long workingFrom;

    /**
     * last working hour of day
     */
    private long workingTo;

    /**
     * day of week
     */
    private int dayOfWeek; // calend - 1

    /**
     * filtered list of Hours between workingFrom and workingTo
     */
    private ArrayList<Hours> listHours;

    /**
     * day in calendar format
     */
    private Calendar calendar;

    /**
     * day as time in millis
     */
    private long day;

    /**
     * if day is active
     */
    private boolean active = false;

    /**
     * Leaves calendar null, unlike the five-argument constructor; getDays reads the calendar and
     * so uses that one.
     */
    public Days(long day, int dayOfWeek, long workingFrom, long workingTo) {
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.workingFrom = workingFrom;
        this.workingTo = workingTo;
        this.listHours = Hours.getFilteredHours(workingFrom, workingTo);
    }

    public Days(long day, int dayOfWeek, long workingFrom, long workingTo, boolean active) {
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.workingFrom = workingFrom;
        this.workingTo = workingTo;
        this.active = active;
        calendar = Calendar.getInstance();
        // calendar is set from day only here; setDay later does not update it.
        calendar.setTimeInMillis(day);
        this.listHours = Hours.getFilteredHours(workingFrom, workingTo);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<Hours> getListHours() {
        return listHours;
    }

    public void setListHours(ArrayList<Hours> listHours) {
        this.listHours = listHours;
    }

    public long getWorkingFrom() {
        return workingFrom;
    }

    public void setWorkingFrom(long workingFrom) {
        this.workingFrom = workingFrom;
    }

    public long getWorkingTo() {
        return workingTo;
    }

    public void setWorkingTo(long workingTo) {
        this.workingTo = workingTo;
    }

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public static ArrayList<Days> getDays(long from, long to, ArrayList<LocationWorktime> listLW, ArrayList<LocationWorktimeSpecial> listLWSpecial) {

        ArrayList<Days> list = new ArrayList<>();
        final Calendar cTemp = Calendar.getInstance();
        cTemp.setTimeInMillis(from);
        // Truncating to midnight makes the first day count even when from falls mid-day; the hour
        // check below then drops it if all its hours start before from.
        setOnlyDayTime(cTemp);

        for (; cTemp.getTimeInMillis() < to; cTemp.add(Calendar.DAY_OF_MONTH, 1)) {
            boolean breaked = false;
            // Each special entry dated on this day adds its own Days, so two special entries for
            // one date give two days.
            for (LocationWorktimeSpecial lws : listLWSpecial) {

                final Calendar daySpecial = Calendar.getInstance();
                daySpecial.setTimeInMillis(lws.getWorkday());
                if (cTemp.get(Calendar.YEAR) == daySpecial.get(Calendar.YEAR)
                        && cTemp.get(Calendar.DAY_OF_YEAR) == daySpecial.get(Calendar.DAY_OF_YEAR)) {
                    breaked = true; // special hours replace the regular ones
                    Days day = new Days(cTemp.getTimeInMillis(),
                            cTemp.get(Calendar.DAY_OF_WEEK) - 1,
                            lws.getHour_from(),
                            lws.getHour_to(),
                            true);

                    for (Hours h : day.getListHours()) {

                        /*
                         * The day is added once any of its hours starts at or after the from parameter
                         */
                        if (h.getFrom() + day.getCalendar().getTimeInMillis() >= from) {
                            list.add(day);
                            break;
                        }
                    }
                }
            }


            for (LocationWorktime lw : listLW) {
                // DAY_OF_WEEK - 1 counts Sunday as 0 up to Saturday as 6, while (weekday + 1) % 7
                // maps weekday 0 to 1, Monday, and weekday 6 to 0, Sunday; so regular weekdays run
                // Monday 0 to Sunday 6. Once a special entry has matched, breaked skips all of
                // these.
                if (!breaked && (lw.getWeekday() + 1) % 7 == cTemp.get(Calendar.DAY_OF_WEEK) - 1) {
                    Days day = new Days(cTemp.getTimeInMillis(),
                            cTemp.get(Calendar.DAY_OF_WEEK) - 1,
                            lw.getHour_from(),
                            lw.getHour_to(),
                            true);
                    // h.getFrom() is added to the day's midnight millis. With from at 10:30 on
                    // this day, a slot at offset 9:00 fails and one at 11:00 keeps the day. A day
                    // whose hours list is empty is never added.
                    for (Hours h : day.getListHours()) {
                        if (h.getFrom() + day.getCalendar().getTimeInMillis() >= from) {
                            list.add(day);
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // Prints the day both as a Date and as raw millis, then each Hours entry followed by a
        // semicolon, ending with a newline.
        StringBuilder sb = new StringBuilder(TAG);
        sb.append(":")
                .append(new Date(day))
                .append(", ")
                .append(day)
                .append(", ")
                .append("dayOfWeek : ")
                .append(dayOfWeek)
                .append(", ")
                .append("active :")
                .append(active)
                .append(", ")
                .append("workingFrom : ")
                .append(workingFrom)
                .append(", ")
                .append("workingTo : ")
                .append(workingTo)
                .append(", ")
                .append("HOURS :")
                .append("size: ")
                .append(listHours.size())
                .append(" :: ");

        for (Hours hour : listHours) {
            sb.append(hour.toString())
                    .append(";");
        }

        sb.append("\n");

        return sb.toString();
    }

    /**
     * Mutates and returns the same Calendar, moving it to 00:00:00.000 of its current date.
     */
    public static Calendar setOnlyDayTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
