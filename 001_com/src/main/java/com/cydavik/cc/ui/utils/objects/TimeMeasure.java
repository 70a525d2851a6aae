/*
 * Defines a fixed set of time units, compared by their integer code, and converts counts of them
 * to milliseconds through a static table. Only MILLISECOND to WEEK have table entries; MONTH and
 * larger throw on conversion. The conversion helpers build on toMillisecconds to pick the largest
 * whole unit for a value or to convert between units by truncating division.
 */
package com.cydavik.cc.ui.utils.objects;

import java.util.HashMap;
import java.util.Map;

public class TimeMeasure {

    private static final long serialVersionUID = 6576434173511630871L;

    private int timeMeasure;

    public static final TimeMeasure MILLISECOND = new TimeMeasure(1);

    public static final TimeMeasure SECOND = new TimeMeasure(2);

    public static final TimeMeasure MINUTE = new TimeMeasure(3);

    public static final TimeMeasure HOUR = new TimeMeasure(4);

    public static final TimeMeasure DAY = new TimeMeasure(5);

    public static final TimeMeasure WEEK = new TimeMeasure(6);

    public static final TimeMeasure MONTH = new TimeMeasure(7);

    public static final TimeMeasure YEAR = new TimeMeasure(8);

    public static final TimeMeasure CENTURY = new TimeMeasure(9);

    public static final TimeMeasure MILENIUM = new TimeMeasure(10);

    /**
     * Filled in the static block below, after the constants above exist, since static initializers
     * run in source order.
     */
    private static Map mapToMilliseconds = new HashMap();

    private static final TimeMeasure[] measures = new TimeMeasure[] { MILLISECOND, SECOND,
            MINUTE, HOUR, DAY, WEEK, MONTH, YEAR, CENTURY, MILENIUM };

    static {
        mapToMilliseconds.put(MILLISECOND, new Integer(1));
        mapToMilliseconds.put(SECOND, new Integer(1000));
        mapToMilliseconds.put(MINUTE, new Integer(60 * 1000));
        mapToMilliseconds.put(HOUR, new Integer(60 * 60 * 1000));
        mapToMilliseconds.put(DAY, new Integer(24 * 60 * 60 * 1000));
        mapToMilliseconds.put(WEEK, new Integer(7 * 24 * 60 * 60 * 1000));
    }

    /**
     * The constructor is private, so the ten constants above are the only instances.
     */
    private TimeMeasure(int timeMeasure) {
        this.timeMeasure = timeMeasure;
    }

    /**
     * Multiplies value by the unit's millisecond factor in long arithmetic; for example, MINUTE
     * with 3 gives 60000 * 3 = 180000.
     */
    public long toMillisecconds(long value) {
        if (this == MONTH | this == YEAR | this == CENTURY | this == MILENIUM) {
            throw new RuntimeException("unsupportded operation for this timeMeasure");
        }
        int koeficient = ((Integer) mapToMilliseconds.get(this)).intValue();
        return koeficient * value;
    }

    /**
     * @return Biggest measure (up to DAY) that can be fully used (without residual) to represent value;
     */
    public TimeMeasure getMaxConvertableToMeasure(long value) {
        long thisAsMiliseconds = this.toMillisecconds(value);
        long oneDayAsMilliseconds = DAY.toMillisecconds(1);
        // Tries units from largest to smallest. For example, MINUTE with 90 is 5400000 ms, which
        // is not a whole day or hour, so MINUTE is returned.
        if (thisAsMiliseconds % oneDayAsMilliseconds == 0) {
            return DAY;
        }
        long oneHourAsMilliseconds = HOUR.toMillisecconds(1);
        if (thisAsMiliseconds % oneHourAsMilliseconds == 0) {
            return HOUR;
        }
        long oneMinuteAsMilliseconds = MINUTE.toMillisecconds(1);
        if (thisAsMiliseconds % oneMinuteAsMilliseconds == 0) {
            return MINUTE;
        }
        long oneSecondAsMilliseconds = SECOND.toMillisecconds(1);
        if (thisAsMiliseconds % oneSecondAsMilliseconds == 0) {
            return SECOND;
        }
        return MILLISECOND;
    }

    public long aproxConvertValueTo(long value, TimeMeasure converTo) {
        long thisAsMilliseconds = this.toMillisecconds(value);
        long otherAsMilliseconds = converTo.toMillisecconds(1);
        // Integer division truncates; for example, SECOND with 90 converted to MINUTE gives 90000
        // / 60000 = 1.
        return thisAsMilliseconds / otherAsMilliseconds;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TimeMeasure))
            return false;
        return this.timeMeasure == ((TimeMeasure) obj).timeMeasure;
    }

}
