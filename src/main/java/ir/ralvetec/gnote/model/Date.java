/*
 * Holds one moment as separate text parts for a Persian calendar date and its clock time, plus
 * epoch milliseconds. Each part is set on its own. No setter checks its value or changes any other
 * field, so a caller that edits a part must also set timeStamp if the two have to agree. The last
 * two getters only join the stored parts into display text.
 */
package ir.ralvetec.gnote.model;

/**
 * A Persian date with its clock time, all parts as text; timeStamp is the epoch milliseconds that
 * DateConverter.toMillis gives for it.
 */
public class Date {
    private String year;
    private String month;
    private String day;
    private String monthName;
    private String hour;
    private String min;
    private long timeStamp;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * "year/month/day", the form DateConverter.toMillis reads.
     */
    public String getFullDate() {
        return year + "/" + month + "/" + day;
    }

    /**
     * Joins the parts as stored, with no padding, so the "14:05" that EditorRulesTest expects
     * means min already holds "05".
     */
    public String getFullTime() {
        return hour + ":" + min;
    }
}
