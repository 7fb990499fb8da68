/*
 * Builds a chronology whose duration units and date fields are fixed once in the constructor and
 * then served by final getters. The constructor copies each supported unit and field from an
 * optional base into a ChronologyBuilder and passes the builder to populateFields so the subclass
 * can change entries. Units still null become UnsupportedDurationUnit for their type, and fields
 * still null take Chronology's own getters. It then records in flags which field groups are the
 * very objects the base returns. toDateMillis delegates to the base only when the date and time
 * groups both match, and getZone passes the base's zone through.
 */
package chronology;

import time.CalendarSystem;
import time.DateField;
import time.DurationUnit;
import time.DurationUnitType;
import time.Zone;

import timefield.UnsupportedDurationUnit;

public abstract class AssembledChronology extends Chronology {
    /**
     * Optional source of units and fields; when null, everything comes from populateFields or the
     * fallbacks.
     */
    public final CalendarSystem base;
    /**
     * Only bits 1, 2 and 4 are ever set. Example: 7 means every comparison matched, 6 means the
     * bit-1 date comparison failed.
     */
    public final transient int flags;
    /**
     * The unit and field members are transient, so default Java serialization writes only base and
     * param among this class's own fields.
     */
    public final transient DurationUnit millis;
    public final Object param;
    public final transient DateField secondOfMinute;
    public final transient DateField secondOfDay;
    public final transient DateField millisOfSecond;
    public final transient DateField millisOfDay;
    public final transient DateField minuteOfHour;
    public final transient DateField minuteOfDay;
    public final transient DateField weekOfMonth;
    public final transient DateField hourOfDay;
    public final transient DateField hourOfHalfday;
    public final transient DateField clockhourOfDay;
    public final transient DateField clockhourOfHalfday;
    public final transient DateField halfdayOfDay;
    public final transient DurationUnit seconds;
    public final transient DurationUnit minutes;
    public final transient DurationUnit hours;
    public final transient DurationUnit halfdays;
    public final transient DurationUnit days;
    public final transient DurationUnit weeks;
    public final transient DurationUnit weekyears;
    public final transient DurationUnit months;
    public final transient DurationUnit years;
    public final transient DurationUnit centuries;
    public final transient DurationUnit eras;
    public final transient DateField era;
    public final transient DateField centuryOfEra;
    public final transient DateField yearOfCentury;
    public final transient DateField yearOfEra;
    public final transient DateField year;
    public final transient DateField weekyear;
    public final transient DateField monthOfYear;
    public final transient DateField dayOfMonth;
    public final transient DateField dayOfWeek;
    public final transient DateField dayOfYear;
    public final transient DateField weekOfWeekyear;

    /**
     * Called once from the constructor with the builder already holding the base's supported
     * entries; a subclass may overwrite, add or null out entries, and nulls get the fallbacks. It
     * runs inside the superclass constructor, so the subclass's own field initializers have not
     * run yet, and none of this class's final fields are assigned yet, so the getters here return
     * null during the call.
     */
    public abstract void populateFields(ChronologyBuilder builder);

    public AssembledChronology(CalendarSystem baseChronology, Object param) {
        // Stays 0 when there is no base, so toDateMillis never delegates.
        int flagBits = 0;
        base = baseChronology;
        this.param = param;
        ChronologyBuilder builder = new ChronologyBuilder();
        // Without a base the builder starts empty, so all values come from populateFields or the
        // fallbacks.
        if (baseChronology != null) {
            // An entry is copied only when it is non-null and reports isSupported; a base unit
            // that reports unsupported is left null here and later replaced by the
            // UnsupportedDurationUnit for its type.
            DurationUnit millis2 = baseChronology.getMillis();
            if (ChronologyBuilder.isDurationSupported(millis2)) {
                builder.millis = millis2;
            }
            DurationUnit seconds2 = baseChronology.getSeconds();
            if (ChronologyBuilder.isDurationSupported(seconds2)) {
                builder.seconds = seconds2;
            }
            DurationUnit minutes2 = baseChronology.getMinutes();
            if (ChronologyBuilder.isDurationSupported(minutes2)) {
                builder.minutes = minutes2;
            }
            DurationUnit hours2 = baseChronology.getHours();
            if (ChronologyBuilder.isDurationSupported(hours2)) {
                builder.hours = hours2;
            }
            DurationUnit halfdays2 = baseChronology.getHalfdays();
            if (ChronologyBuilder.isDurationSupported(halfdays2)) {
                builder.halfdays = halfdays2;
            }
            DurationUnit days2 = baseChronology.getDays();
            if (ChronologyBuilder.isDurationSupported(days2)) {
                builder.days = days2;
            }
            DurationUnit weeks2 = baseChronology.getWeeks();
            if (ChronologyBuilder.isDurationSupported(weeks2)) {
                builder.weeks = weeks2;
            }
            DurationUnit weekyears2 = baseChronology.getWeekyears();
            if (ChronologyBuilder.isDurationSupported(weekyears2)) {
                builder.weekyears = weekyears2;
            }
            DurationUnit months2 = baseChronology.getMonths();
            if (ChronologyBuilder.isDurationSupported(months2)) {
                builder.months = months2;
            }
            DurationUnit years2 = baseChronology.getYears();
            if (ChronologyBuilder.isDurationSupported(years2)) {
                builder.years = years2;
            }
            DurationUnit centuries2 = baseChronology.getCenturies();
            if (ChronologyBuilder.isDurationSupported(centuries2)) {
                builder.centuries = centuries2;
            }
            DurationUnit eras2 = baseChronology.getEras();
            if (ChronologyBuilder.isDurationSupported(eras2)) {
                builder.eras = eras2;
            }
            // Date fields follow the same rule through isFieldSupported. An unsupported base field
            // ends up as the Chronology default rather than the base's object, so if it is one of
            // the compared fields its flag bit is cleared.
            DateField era2 = baseChronology.getEra();
            if (ChronologyBuilder.isFieldSupported(era2)) {
                builder.era = era2;
            }
            DateField centuryOfEra2 = baseChronology.getCenturyOfEra();
            if (ChronologyBuilder.isFieldSupported(centuryOfEra2)) {
                builder.centuryOfEra = centuryOfEra2;
            }
            DateField yearOfCentury2 = baseChronology.getYearOfCentury();
            if (ChronologyBuilder.isFieldSupported(yearOfCentury2)) {
                builder.yearOfCentury = yearOfCentury2;
            }
            DateField yearOfEra2 = baseChronology.getYearOfEra();
            if (ChronologyBuilder.isFieldSupported(yearOfEra2)) {
                builder.yearOfEra = yearOfEra2;
            }
            DateField year2 = baseChronology.getYear();
            if (ChronologyBuilder.isFieldSupported(year2)) {
                builder.year = year2;
            }
            DateField weekyear2 = baseChronology.getWeekyear();
            if (ChronologyBuilder.isFieldSupported(weekyear2)) {
                builder.weekyear = weekyear2;
            }
            DateField monthOfYear2 = baseChronology.getMonthOfYear();
            if (ChronologyBuilder.isFieldSupported(monthOfYear2)) {
                builder.monthOfYear = monthOfYear2;
            }
            DateField dayOfMonth2 = baseChronology.getDayOfMonth();
            if (ChronologyBuilder.isFieldSupported(dayOfMonth2)) {
                builder.dayOfMonth = dayOfMonth2;
            }
            DateField dayOfWeek2 = baseChronology.getDayOfWeek();
            if (ChronologyBuilder.isFieldSupported(dayOfWeek2)) {
                builder.dayOfWeek = dayOfWeek2;
            }
            DateField dayOfYear2 = baseChronology.getDayOfYear();
            if (ChronologyBuilder.isFieldSupported(dayOfYear2)) {
                builder.dayOfYear = dayOfYear2;
            }
            DateField weekOfWeekyear2 = baseChronology.getWeekOfWeekyear();
            if (ChronologyBuilder.isFieldSupported(weekOfWeekyear2)) {
                builder.weekOfWeekyear = weekOfWeekyear2;
            }
            // The time-of-day fields are copied the same way; each entry is independent, so the
            // copy order has no effect.
            DateField hourOfDay2 = baseChronology.getHourOfDay();
            if (ChronologyBuilder.isFieldSupported(hourOfDay2)) {
                builder.hourOfDay = hourOfDay2;
            }
            DateField minuteOfHour2 = baseChronology.getMinuteOfHour();
            if (ChronologyBuilder.isFieldSupported(minuteOfHour2)) {
                builder.minuteOfHour = minuteOfHour2;
            }
            DateField secondOfMinute2 = baseChronology.getSecondOfMinute();
            if (ChronologyBuilder.isFieldSupported(secondOfMinute2)) {
                builder.secondOfMinute = secondOfMinute2;
            }
            DateField millisOfSecond2 = baseChronology.getMillisOfSecond();
            if (ChronologyBuilder.isFieldSupported(millisOfSecond2)) {
                builder.millisOfSecond = millisOfSecond2;
            }
            DateField halfdayOfDay2 = baseChronology.getHalfdayOfDay();
            if (ChronologyBuilder.isFieldSupported(halfdayOfDay2)) {
                builder.halfdayOfDay = halfdayOfDay2;
            }
            DateField hourOfHalfday2 = baseChronology.getHourOfHalfday();
            if (ChronologyBuilder.isFieldSupported(hourOfHalfday2)) {
                builder.hourOfHalfday = hourOfHalfday2;
            }
            DateField clockhourOfDay2 = baseChronology.getClockhourOfDay();
            if (ChronologyBuilder.isFieldSupported(clockhourOfDay2)) {
                builder.clockhourOfDay = clockhourOfDay2;
            }
            DateField clockhourOfHalfday2 = baseChronology.getClockhourOfHalfday();
            if (ChronologyBuilder.isFieldSupported(clockhourOfHalfday2)) {
                builder.clockhourOfHalfday = clockhourOfHalfday2;
            }
            DateField millisOfDay2 = baseChronology.getMillisOfDay();
            if (ChronologyBuilder.isFieldSupported(millisOfDay2)) {
                builder.millisOfDay = millisOfDay2;
            }
            DateField secondOfDay2 = baseChronology.getSecondOfDay();
            if (ChronologyBuilder.isFieldSupported(secondOfDay2)) {
                builder.secondOfDay = secondOfDay2;
            }
            DateField minuteOfDay2 = baseChronology.getMinuteOfDay();
            if (ChronologyBuilder.isFieldSupported(minuteOfDay2)) {
                builder.minuteOfDay = minuteOfDay2;
            }
            DateField weekOfMonth2 = baseChronology.getWeekOfMonth();
            if (ChronologyBuilder.isFieldSupported(weekOfMonth2)) {
                builder.weekOfMonth = weekOfMonth2;
            }
        }
        // Runs after the base copy, so its assignments override the base's entries.
        populateFields(builder);
        // Each null unit is replaced by UnsupportedDurationUnit.getInstance for its own
        // DurationUnitType, so a missing unit is stored as an object rather than left null.
        DurationUnit millisUnit = builder.millis;
        if (millisUnit == null) {
            millisUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.MILLIS);
        }
        millis = millisUnit;
        DurationUnit secondsUnit = builder.seconds;
        if (secondsUnit == null) {
            secondsUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.SECONDS);
        }
        seconds = secondsUnit;
        DurationUnit minutesUnit = builder.minutes;
        if (minutesUnit == null) {
            minutesUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.MINUTES);
        }
        minutes = minutesUnit;
        DurationUnit hoursUnit = builder.hours;
        if (hoursUnit == null) {
            hoursUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.HOURS);
        }
        hours = hoursUnit;
        DurationUnit halfdaysUnit = builder.halfdays;
        if (halfdaysUnit == null) {
            halfdaysUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.HALFDAYS);
        }
        halfdays = halfdaysUnit;
        DurationUnit daysUnit = builder.days;
        if (daysUnit == null) {
            daysUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.DAYS);
        }
        days = daysUnit;
        DurationUnit weeksUnit = builder.weeks;
        if (weeksUnit == null) {
            weeksUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.WEEKS);
        }
        weeks = weeksUnit;
        DurationUnit weekyearsUnit = builder.weekyears;
        if (weekyearsUnit == null) {
            weekyearsUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.WEEKYEARS);
        }
        weekyears = weekyearsUnit;
        DurationUnit monthsUnit = builder.months;
        if (monthsUnit == null) {
            monthsUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.MONTHS);
        }
        months = monthsUnit;
        DurationUnit yearsUnit = builder.years;
        if (yearsUnit == null) {
            yearsUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.YEARS);
        }
        years = yearsUnit;
        DurationUnit centuriesUnit = builder.centuries;
        if (centuriesUnit == null) {
            centuriesUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.CENTURIES);
        }
        centuries = centuriesUnit;
        DurationUnit erasUnit = builder.eras;
        if (erasUnit == null) {
            erasUnit = UnsupportedDurationUnit.getInstance(DurationUnitType.ERAS);
        }
        eras = erasUnit;
        // Fields fall back to super's getters, which are Chronology's implementations; an
        // unqualified call would reach this class's final overrides, which return the very fields
        // still being assigned and so would give null.
        DateField eraField = builder.era;
        if (eraField == null) {
            eraField = super.getEra();
        }
        era = eraField;
        DateField centuryOfEraField = builder.centuryOfEra;
        if (centuryOfEraField == null) {
            centuryOfEraField = super.getCenturyOfEra();
        }
        centuryOfEra = centuryOfEraField;
        DateField yearOfCenturyField = builder.yearOfCentury;
        if (yearOfCenturyField == null) {
            yearOfCenturyField = super.getYearOfCentury();
        }
        yearOfCentury = yearOfCenturyField;
        DateField yearOfEraField = builder.yearOfEra;
        if (yearOfEraField == null) {
            yearOfEraField = super.getYearOfEra();
        }
        yearOfEra = yearOfEraField;
        DateField yearField = builder.year;
        if (yearField == null) {
            yearField = super.getYear();
        }
        year = yearField;
        DateField weekyearField = builder.weekyear;
        if (weekyearField == null) {
            weekyearField = super.getWeekyear();
        }
        weekyear = weekyearField;
        DateField monthOfYearField = builder.monthOfYear;
        if (monthOfYearField == null) {
            monthOfYearField = super.getMonthOfYear();
        }
        monthOfYear = monthOfYearField;
        DateField dayOfMonthField = builder.dayOfMonth;
        if (dayOfMonthField == null) {
            dayOfMonthField = super.getDayOfMonth();
        }
        dayOfMonth = dayOfMonthField;
        DateField dayOfWeekField = builder.dayOfWeek;
        if (dayOfWeekField == null) {
            dayOfWeekField = super.getDayOfWeek();
        }
        dayOfWeek = dayOfWeekField;
        DateField dayOfYearField = builder.dayOfYear;
        if (dayOfYearField == null) {
            dayOfYearField = super.getDayOfYear();
        }
        dayOfYear = dayOfYearField;
        DateField weekOfWeekyearField = builder.weekOfWeekyear;
        if (weekOfWeekyearField == null) {
            weekOfWeekyearField = super.getWeekOfWeekyear();
        }
        weekOfWeekyear = weekOfWeekyearField;
        DateField hourOfDayField = builder.hourOfDay;
        if (hourOfDayField == null) {
            hourOfDayField = super.getHourOfDay();
        }
        hourOfDay = hourOfDayField;
        DateField minuteOfHourField = builder.minuteOfHour;
        if (minuteOfHourField == null) {
            minuteOfHourField = super.getMinuteOfHour();
        }
        minuteOfHour = minuteOfHourField;
        DateField secondOfMinuteField = builder.secondOfMinute;
        if (secondOfMinuteField == null) {
            secondOfMinuteField = super.getSecondOfMinute();
        }
        secondOfMinute = secondOfMinuteField;
        DateField millisOfSecondField = builder.millisOfSecond;
        if (millisOfSecondField == null) {
            millisOfSecondField = super.getMillisOfSecond();
        }
        millisOfSecond = millisOfSecondField;
        DateField halfdayOfDayField = builder.halfdayOfDay;
        if (halfdayOfDayField == null) {
            halfdayOfDayField = super.getHalfdayOfDay();
        }
        halfdayOfDay = halfdayOfDayField;
        DateField hourOfHalfdayField = builder.hourOfHalfday;
        if (hourOfHalfdayField == null) {
            hourOfHalfdayField = super.getHourOfHalfday();
        }
        hourOfHalfday = hourOfHalfdayField;
        DateField clockhourOfDayField = builder.clockhourOfDay;
        if (clockhourOfDayField == null) {
            clockhourOfDayField = super.getClockhourOfDay();
        }
        clockhourOfDay = clockhourOfDayField;
        DateField clockhourOfHalfdayField = builder.clockhourOfHalfday;
        if (clockhourOfHalfdayField == null) {
            clockhourOfHalfdayField = super.getClockhourOfHalfday();
        }
        clockhourOfHalfday = clockhourOfHalfdayField;
        DateField millisOfDayField = builder.millisOfDay;
        if (millisOfDayField == null) {
            millisOfDayField = super.getMillisOfDay();
        }
        millisOfDay = millisOfDayField;
        DateField secondOfDayField = builder.secondOfDay;
        if (secondOfDayField == null) {
            secondOfDayField = super.getSecondOfDay();
        }
        secondOfDay = secondOfDayField;
        DateField minuteOfDayField = builder.minuteOfDay;
        if (minuteOfDayField == null) {
            minuteOfDayField = super.getMinuteOfDay();
        }
        minuteOfDay = minuteOfDayField;
        DateField weekOfMonthField = builder.weekOfMonth;
        if (weekOfMonthField == null) {
            weekOfMonthField = super.getWeekOfMonth();
        }
        weekOfMonth = weekOfMonthField;
        // Reassigns the parameter to base, the same reference, before the flag checks.
        baseChronology = base;
        // Bits 1 and 2: date fields are the base's own; bit 4: time fields are the base's own.
        int timeFlags = 0;
        if (baseChronology != null) {
            // Comparisons use ==, so a group counts as the base's only when the exact objects were
            // kept; an equal but distinct field still clears the bit. Bit 1 needs monthOfYear,
            // year, yearOfCentury and era all to match.
            int fieldFlags = (this.monthOfYear == baseChronology.getMonthOfYear() && this.year == base.getYear() && this.yearOfCentury == base.getYearOfCentury() && this.era == base.getEra()) ? 1 | 0 : 0;
            // Bit 2 depends on centuryOfEra alone and is not part of the mask toDateMillis tests.
            if (this.centuryOfEra == base.getCenturyOfEra()) {
                fieldFlags |= 2;
            }
            // Bit 4 needs only clockhourOfHalfday, clockhourOfDay and minuteOfHour to be the
            // base's objects; other time fields are not compared.
            if (this.clockhourOfHalfday == base.getClockhourOfHalfday() && this.clockhourOfDay == base.getClockhourOfDay() && this.minuteOfHour == base.getMinuteOfHour()) {
                timeFlags = 4;
            }
            flagBits = fieldFlags | timeFlags;
        }
        // Example: a subclass that replaces only year keeps bits 2 and 4, giving 6; replacing
        // nothing gives 7.
        flags = flagBits;
    }

    /**
     * Like every get method here except getZone, this is final and returns the value fixed in the
     * constructor, so subclasses change it only through populateFields.
     */
    @Override
    public final DateField getYearOfCentury() {
        return yearOfCentury;
    }

    @Override
    public final DurationUnit getSeconds() {
        return seconds;
    }

    @Override
    public final DateField getMillisOfSecond() {
        return millisOfSecond;
    }

    @Override
    public final DurationUnit getWeeks() {
        return weeks;
    }

    @Override
    public final DateField getHalfdayOfDay() {
        return halfdayOfDay;
    }

    @Override
    public final DateField getHourOfHalfday() {
        return hourOfHalfday;
    }

    @Override
    public final DurationUnit getWeekyears() {
        return weekyears;
    }

    @Override
    public final DateField getClockhourOfHalfday() {
        return clockhourOfHalfday;
    }

    @Override
    public final DateField getSecondOfDay() {
        return secondOfDay;
    }

    @Override
    public final DateField getMillisOfDay() {
        return millisOfDay;
    }

    @Override
    public final DurationUnit getYears() {
        return years;
    }

    @Override
    public final DurationUnit getCenturies() {
        return centuries;
    }

    @Override
    public final DateField getMinuteOfDay() {
        return minuteOfDay;
    }

    @Override
    public final DateField getDayOfMonth() {
        return dayOfMonth;
    }

    @Override
    public final DateField getDayOfYear() {
        return dayOfYear;
    }

    @Override
    public final DateField getMinuteOfHour() {
        return minuteOfHour;
    }

    @Override
    public final DateField getHourOfDay() {
        return hourOfDay;
    }

    @Override
    public final DateField getSecondOfMinute() {
        return secondOfMinute;
    }

    @Override
    public final DurationUnit getDays() {
        return days;
    }

    @Override
    public final DateField getWeekOfMonth() {
        return weekOfMonth;
    }

    @Override
    public final DurationUnit getEras() {
        return eras;
    }

    /**
     * Mask 5 selects bits 1 and 4: flags 7 or 5 delegate to the base, while 6 gives 6 & 5 = 4 and
     * uses Chronology's computation instead.
     */
    @Override
    public long toDateMillis(int year2, int monthOfYear2, int dayOfMonth2) {
        CalendarSystem baseChronology = base;
        // Delegate only when the base supplies both the date and the time fields.
        if (baseChronology == null || (flags & 5) != 5) {
            return super.toDateMillis(year2, monthOfYear2, dayOfMonth2);
        }
        return baseChronology.toDateMillis(year2, monthOfYear2, dayOfMonth2);
    }

    /**
     * With no base the result is null, so callers must handle a null zone.
     */
    @Override
    public Zone getZone() {
        CalendarSystem baseChronology = base;
        if (baseChronology != null) {
            return baseChronology.getZone();
        }
        return null;
    }

    @Override
    public final DateField getWeekOfWeekyear() {
        return weekOfWeekyear;
    }

    @Override
    public final DurationUnit getHalfdays() {
        return halfdays;
    }

    @Override
    public final DateField getMonthOfYear() {
        return monthOfYear;
    }

    @Override
    public final DateField getDayOfWeek() {
        return dayOfWeek;
    }

    @Override
    public final DurationUnit getHours() {
        return hours;
    }

    @Override
    public final DurationUnit getMillis() {
        return millis;
    }

    @Override
    public final DateField getCenturyOfEra() {
        return centuryOfEra;
    }

    @Override
    public final DateField getEra() {
        return era;
    }

    @Override
    public final DateField getWeekyear() {
        return weekyear;
    }

    /**
     * If a subclass replaced year in populateFields, flags lacks bit 1 and toDateMillis does not
     * delegate to the base.
     */
    @Override
    public final DateField getYear() {
        return year;
    }

    @Override
    public final DurationUnit getMinutes() {
        return minutes;
    }

    @Override
    public final DateField getClockhourOfDay() {
        return clockhourOfDay;
    }

    @Override
    public final DurationUnit getMonths() {
        return months;
    }

    @Override
    public final DateField getYearOfEra() {
        return yearOfEra;
    }
}
