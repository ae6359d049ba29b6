package pl.com.jaldetra.base.objects;

import java.util.ArrayList;

/**
 * One pickup or delivery time slot of a day. from and to are milliseconds since local midnight;
 * callers add them to the start of the day.
 */
public class Hours {

    private static final long MILISECONDS_OF_HOUR = 3600000;

    private long from;
    private long to;

    public Hours(long from, long to) {
        this.from = from;
        this.to = to;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    /**
     * Start label, as "9:00".
     */
    public String getHoursFrom() {
        return from / MILISECONDS_OF_HOUR + ":00";
    }

    public String getHoursTo() {
        return to / MILISECONDS_OF_HOUR + ":00";
    }

    /**
     * One-hour slots on whole hours that lie wholly inside the working hours. Working hours
     * 8:30 - 11:00 give 9:00 - 10:00 and 10:00 - 11:00.
     */
    public static ArrayList<Hours> getFilteredHours(long workingFrom, long workingTo) {
        ArrayList<Hours> list = new ArrayList<Hours>();
        long start = (workingFrom + MILISECONDS_OF_HOUR - 1) / MILISECONDS_OF_HOUR * MILISECONDS_OF_HOUR;
        for (; start + MILISECONDS_OF_HOUR <= workingTo; start += MILISECONDS_OF_HOUR) {
            list.add(new Hours(start, start + MILISECONDS_OF_HOUR));
        }
        return list;
    }

    @Override
    public String toString() {
        return getHoursFrom() + " - " + getHoursTo();
    }
}
