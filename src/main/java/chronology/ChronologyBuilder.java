/*
 * Mutable holder with one slot per duration unit and date field, filled by AssembledChronology
 * from a base and then handed to populateFields; a null slot means no value was provided. The
 * static checks treat null and unsupported alike.
 */
package chronology;

import time.DateField;
import time.DurationUnit;

public final class ChronologyBuilder {

    public DurationUnit millis;
    public DurationUnit seconds;
    public DurationUnit minutes;
    public DurationUnit hours;
    public DurationUnit halfdays;
    public DurationUnit days;
    public DurationUnit weeks;
    public DurationUnit weekyears;
    public DurationUnit months;
    public DurationUnit years;
    public DurationUnit centuries;
    public DurationUnit eras;

    public DateField era;
    public DateField centuryOfEra;
    public DateField yearOfCentury;
    public DateField yearOfEra;
    public DateField year;
    public DateField weekyear;
    public DateField monthOfYear;
    public DateField dayOfMonth;
    public DateField dayOfWeek;
    public DateField dayOfYear;
    public DateField weekOfWeekyear;
    public DateField hourOfDay;
    public DateField minuteOfHour;
    public DateField secondOfMinute;
    public DateField millisOfSecond;
    public DateField halfdayOfDay;
    public DateField hourOfHalfday;
    public DateField clockhourOfDay;
    public DateField clockhourOfHalfday;
    public DateField millisOfDay;
    public DateField secondOfDay;
    public DateField minuteOfDay;
    public DateField weekOfMonth;

    /**
     * Returns false for null without calling isSupported, so a missing unit and an unsupported one
     * are both skipped.
     */
    public static boolean isDurationSupported(DurationUnit duration) {
        return duration == null ? false : duration.isSupported();
    }

    public static boolean isFieldSupported(DateField fieldType) {
        return fieldType == null ? false : fieldType.isSupported();
    }
}
