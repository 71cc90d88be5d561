/*
 * Formats Joda-Time values as German display text and as compact backend and export patterns, and
 * moves dates between an Android DatePicker and DateTime. printDuration turns a second count into
 * relative text, picking the seconds-only formatter below one minute and the day/hour/minute
 * formatter otherwise.
 */
package de.zalnono.umsatzerfassung.android.tools

import android.widget.DatePicker
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.PeriodFormatterBuilder

val formatter: DateTimeFormatter = DateTimeFormat.forPattern("HH:mm")
val revenueDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy '-' HH:mm 'Uhr'")
val revenueBackendDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyMMdd")
val revenueBackendTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("HHmm")
val revenueExportFileFormatter: DateTimeFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH_mm_ss")
val revenueExportColumnFormatter: DateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")

private val durationFormatter = PeriodFormatterBuilder()
        .appendDays().appendSuffix(" Tage ")
        .appendHours().appendSuffix(" Std. ")
        .appendMinutes().appendSuffix(" Min.")
        .toFormatter()

private val secondDurationFormatter = PeriodFormatterBuilder()
        .appendSeconds()
        .appendSuffix(" Sekunden")
        .toFormatter()

fun printDuration(seconds: Int?, showNow: Boolean = true): String? {
    if (seconds == null) return null
    // With showNow, any value under 10, negatives included, gives "jetzt"; with showNow false, 5
    // gives "5 Sekunden".
    if (showNow && seconds < 10) return "jetzt"

    // Normalizing splits the seconds into fields; 3725 becomes 1 hour, 2 minutes, 5 seconds, and
    // the day/hour/minute formatter prints "1 Std. 2 Min." without the seconds.
    val duration = Duration(seconds * 1000L)
            .toPeriod()
            .normalizedStandard(PeriodType.dayTime())
    return if (seconds < 60) {
        secondDurationFormatter.print(duration)
    } else {
        durationFormatter.print(duration)
    }
}

fun timeToString(date: DateTime?): String {
    // A null date falls back to the epoch instant DateTime(0).
    return DateTimeFormat.shortTime().print(date ?: DateTime(0))
}

fun dateToString(date: DateTime?): String {
    return DateTimeFormat.longDate().print(date ?: DateTime(0))
}

fun insertDateTimeInDatePicker(datePicker: DatePicker, date: DateTime) {
    // DatePicker months are zero-based while monthOfYear runs 1 to 12.
    datePicker.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
}

fun getDateTimeFromDatePicker(datePicker: DatePicker, hourOfDay: Int, minuteOfHour: Int, secondOfMinute: Int, millisOfSecond: Int): DateTime {
    // All date and time fields are replaced, so the current moment only supplies the default zone
    // and chronology; the month gets +1 back from the picker.
    return DateTime()
            .withDate(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth)
            .withHourOfDay(hourOfDay)
            .withMinuteOfHour(minuteOfHour)
            .withSecondOfMinute(secondOfMinute)
            .withMillisOfSecond(millisOfSecond)
}
