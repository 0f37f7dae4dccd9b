/*
 * Converts between epoch milliseconds and the model Date, whose year, month, day and month name
 * are Persian-calendar values while hour and minute are plain wall-clock text. fromMillis puts the
 * instant into a Calendar, reads the Gregorian fields out of the text of java.util.Date.toString
 * with buildParts, and sends them through CalendarConverter.toPersian; getYear, getMonth and
 * getDay then cut the Persian result apart by length and slash positions. toMillis runs the
 * reverse path: the model's full date goes through CalendarConverter.toGregorian, is cut apart by
 * the same helpers and written into a Calendar together with the stored hour and minute. Both
 * directions rest on lookup tables keyed on the year modulo four and the month, each month split
 * at a fixed day.
 */
package ir.ralvetec.gnote.calendar;

import ir.ralvetec.gnote.model.Date;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Each instance owns one CalendarConverter, whose working fields are overwritten by every
 * conversion. The two static entry points build a new DateConverter on each call, so they never
 * share converter state between calls.
 */
public class DateConverter {
    /**
     * Every formatPersian and toGregorian call on this DateConverter goes through this one object.
     * Its year, month and day fields therefore hold whatever the most recent conversion left in
     * them.
     */
    private CalendarConverter converter;

    public DateConverter() {
        converter = new CalendarConverter();
    }

    /**
     * Holder for the Gregorian fields that buildParts cuts out of the Date.toString text. All of
     * them except weekday are Strings, so the two-digit, zero-padded text is kept exactly as it
     * appears, for example day "05" and hour "09".
     */
    private class DateParts {

        private String year;
        private String month;
        private String day;
        /**
         * Filled from the weekday abbreviation, counting from Saturday as 0 through Friday as 6.
         */
        private int weekday;
        private String minute;
        private String hour;

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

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


        public void setWeekday(int weekday) {
            this.weekday = weekday;
        }

    }

    /**
     * Gets the Gregorian date and time of dtCal by slicing the fixed layout "EEE MMM dd HH:mm:ss
     * zzz yyyy" that java.util.Date.toString produces, rather than reading Calendar fields.
     * Date.toString renders in the JVM default time zone, not in dtCal's own zone, so the parts
     * describe the instant as seen in the default zone. Example: "Thu Oct 05 14:07:00 UTC 2023"
     * yields year "2023", month "10", day "05", hour "14", minute "07" and weekday 5.
     */
    private DateParts buildParts(Calendar dtCal) {

        DateParts dateParts = new DateParts();

        // Concatenating with an empty string calls Date.toString. Its weekday and month names are
        // English three-letter abbreviations whatever the default locale, and these are what the
        // switches below match on.
        String strDate = dtCal.getTime() + "";
        // Characters 4 to 6 hold the month abbreviation, for example "Oct".
        String monthText = strDate.substring(4, 7);

        // The zone name varies in width ("UTC", "AEST", "GMT+03:30"), so the year is read from
        // the last four characters, as in "Sat Jan 01 10:20:30 UTC 2000".
        dateParts.setYear(strDate.substring(strDate.length() - 4));
        // Date.toString always writes the day of month as two digits, with a leading zero below
        // 10.
        dateParts.setDay(strDate.substring(8, 10));
        // The hour is the 24-hour field, from 00 to 23.
        dateParts.setHour(strDate.substring(11, 13));
        // The minute sits after the first colon, at index 14 and 15.
        dateParts.setMinute(strDate.substring(14, 16));

        // The first three characters name the weekday, for example "Thu".
        String day3Letter = strDate.substring(0, 3);
        // Saturday maps to 0 and Friday to 6, so the week starts on Saturday.
        switch (day3Letter) {
            case "Sat":
                dateParts.setWeekday(0);
                break;
            case "Sun":
                dateParts.setWeekday(1);
                break;
            case "Mon":
                dateParts.setWeekday(2);
                break;
            case "Tue":
                dateParts.setWeekday(3);
                break;
            case "Wed":
                dateParts.setWeekday(4);
                break;
            case "Thu":
                dateParts.setWeekday(5);
                break;
            case "Fri":
                dateParts.setWeekday(6);
                break;

        }

        // If no abbreviation matches, -1 remains, and the second switch then leaves the month
        // null.
        int monthNumber = -1;
        // Maps the abbreviation to 0 through 11, the same numbering that Calendar.MONTH uses.
        switch (monthText) {
            case "Jan":
                monthNumber = 0;
                break;
            case "Feb":
                monthNumber = 1;
                break;
            case "Mar":
                monthNumber = 2;
                break;
            case "Apr":
                monthNumber = 3;
                break;
            case "May":
                monthNumber = 4;
                break;
            case "Jun":
                monthNumber = 5;
                break;
            case "Jul":
                monthNumber = 6;
                break;
            case "Aug":
                monthNumber = 7;
                break;
            case "Sep":
                monthNumber = 8;
                break;
            case "Oct":
                monthNumber = 9;
                break;
            case "Nov":
                monthNumber = 10;
                break;
            case "Dec":
                monthNumber = 11;
                break;
        }

        // Turns the 0-based number into the 1-based, zero-padded text that formatPersian needs.
        // For example "Oct" gives 9, which becomes "10". The padding keeps formatPersian's
        // MM/dd/yyyy string at exactly ten characters, which selects toPersian's fixed-position
        // parse.
        switch (monthNumber) {
            case 0:
                dateParts.setMonth("01");
                break;
            case 1:
                dateParts.setMonth("02");
                break;
            case 2:
                dateParts.setMonth("03");
                break;
            case 3:
                dateParts.setMonth("04");
                break;
            case 4:
                dateParts.setMonth("05");
                break;
            case 5:
                dateParts.setMonth("06");
                break;
            case 6:
                dateParts.setMonth("07");
                break;
            case 7:
                dateParts.setMonth("08");
                break;
            case 8:
                dateParts.setMonth("09");
                break;
            case 9:
                dateParts.setMonth("10");
                break;
            case 10:
                dateParts.setMonth("11");
                break;
            case 11:
                dateParts.setMonth("12");
                break;
        }

        return dateParts;
    }

    /**
     * Builds a model Date for one instant. The Persian year, month and day come from
     * formatPersian's text, and the hour and minute come straight from the Gregorian parts,
     * because the time of day does not change between the two calendars. Example: an instant shown
     * in the default zone as Thu Oct 05 14:07 2023 gives year "1402", month "7", day "13", hour
     * "14" and min "07". The month is unpadded while the hour keeps its zero padding.
     */
    public static Date  fromMillis(long millis) {


        Date date = new Date();

        // getInstance uses the default time zone and locale. Setting the millis fixes the instant
        // that every reading below is taken from.
        Calendar calendarInstance = Calendar.getInstance() ;
        calendarInstance.setTimeInMillis(millis);

        DateConverter dc = new DateConverter();
        // Holds the Persian date as unpadded "year/month/day", for example "1402/7/13". If
        // toPersian rejects its input, this is null, and getDay's toCharArray on the next line
        // throws NullPointerException.
        String strFullDate = dc.formatPersian(calendarInstance);
        // getDay and getMonth find their part by the string's length and slash positions, so they
        // return the values without padding, for example month "7" rather than "07".
        date.setDay(dc.getDay(strFullDate));
        date.setMonth(dc.getMonth(strFullDate));
        // getMonthName works from the Calendar rather than from strFullDate, so formatPersian and
        // toPersian run a second time for the same instant.
        date.setMonthName(dc.getMonthName(calendarInstance));
        date.setYear(dc.getYear(strFullDate));
        // buildParts runs once for each getter. Both calls read the same unchanged Calendar, so
        // they agree.
        date.setMin(dc.buildParts(calendarInstance).getMinute());
        date.setHour(dc.buildParts(calendarInstance).getHour());

        return date;
    }


    /**
     * Precondition: date.getFullDate() must be Persian "yyyy/mm/dd" or an unpadded "yyyy/m/d", and
     * getHour() and getMin() must be integer strings. Otherwise parseInt throws
     * NumberFormatException. Seconds and milliseconds are set to 0, so the result is on the
     * minute.
     */
    public static long toMillis(Date date) {

        // A new converter per call keeps CalendarConverter's working fields private to this one
        // conversion.
        DateConverter dc = new DateConverter();

        // Holds the Gregorian date as unpadded "year/month/day". For a full date of "1402/07/13"
        // it is "2023/10/5". If toGregorian returns null, getYear throws NullPointerException.
        String strFullDate = dc.toGregorian(date.getFullDate());
        // Starts from the current moment in the default zone. Every field from year down to
        // millisecond is overwritten below, so nothing of the current moment survives.
        Calendar calendarInstance = Calendar.getInstance();



        calendarInstance.set(Calendar.YEAR, Integer.parseInt(dc.getYear(strFullDate)));
        // Calendar.MONTH is 0-based, so the text month "10" becomes 9, which is October.
        calendarInstance.set(Calendar.MONTH, Integer.parseInt(dc.getMonth(strFullDate)) - 1);
        // getDay copes with the unpadded day, for example taking "5" from "2023/10/5".
        calendarInstance.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dc.getDay(strFullDate)));

        // The model's hour and minute go in unchanged as local wall-clock time. HOUR_OF_DAY takes
        // 0 to 23.
        calendarInstance.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.getHour()));
        calendarInstance.set(Calendar.MINUTE, Integer.parseInt(date.getMin()));
        // Zeroing these two fields drops the seconds and milliseconds left over from the moment
        // getInstance captured.
        calendarInstance.set(Calendar.SECOND, 0);
        calendarInstance.set(Calendar.MILLISECOND, 0);


        // The instance already came from getInstance in the default zone. The fields set above are
        // therefore read as local time in that zone when the millis are computed.
        calendarInstance.setTimeZone(TimeZone.getDefault());


        // Computes the instant from the fields set above. Calendar is lenient by default, so an
        // out-of-range value such as day 31 in a 30-day month rolls into the next month instead of
        // throwing.
        return calendarInstance.getTimeInMillis();

    }

    /**
     * Rebuilds the Gregorian date as zero-padded "MM/dd/yyyy" and hands it to toPersian. toPersian
     * returns an unpadded Persian "year/month/day" or null. Example: Oct 5, 2023 gives
     * "10/05/2023", which becomes "1402/7/13".
     */
    public String formatPersian(Calendar dtCal) {
        String result = "";
        DateParts dateParts = buildParts(dtCal);
        result = dateParts.getMonth() + "/" + dateParts.getDay() + "/" + dateParts.getYear();
        // toPersian's ten-character branch reads this layout by fixed position: month at 0 and 1,
        // day at 3 and 4, year at 6 to 9.
        return converter.toPersian(result);
    }


    /**
     * Passes the text to the shared CalendarConverter. The input is Persian "yyyy/mm/dd", or the
     * same with unpadded month and day. The result is unpadded Gregorian "year/month/day", or null
     * when the text cannot be parsed or has a day above 31 or a month above 12.
     */
    public String toGregorian(String date) {
        return converter.toGregorian(date);
    }

    // GetMonth
    public String getMonth(Calendar calendar) {
        // Returns the Persian month of the calendar's instant as unpadded text, "1" to "12". It
        // runs formatPersian and then cuts the month out of that result.
        return getMonth(formatPersian(calendar));
    }

    // GetDay
    public String getDay(String date) {
        // Finds the day in "year/month/day" text by its total length and assumes a four-digit
        // year. Length 10 means month and day both have two digits, and length 8 means both have
        // one. Length 9 could be either, so the slash position decides. A slash at index 6 means a
        // one-digit month and two-digit day: "1402/7/13" gives "13". A slash at index 7 means a
        // two-digit month and one-digit day: "1402/10/5" gives "5".
        char[] day = date.toCharArray();
        // Length 10, for example "1402/10/13": the day is the last two characters.
        if (day.length == 10) {
            return String.valueOf(day[8]) + String.valueOf(day[9]);
        } else if (day.length == 9) {
            if (String.valueOf(day[6]).equals("/")) {
                return String.valueOf(day[7]) + String.valueOf(day[8]);
            } else if (String.valueOf(day[7]).equals("/")) {
                return String.valueOf(day[8]);
            }
        } else if (day.length == 8) {
            // Length 8, for example "1402/7/5": the day is the single last character.
            return String.valueOf(day[7]);
        }
        // Any other length, or a length-9 string with no slash at index 6 or 7, gives null.
        // toMillis then gets a NumberFormatException from parseInt(null).
        return null;
    }

    // Input format yyyy/mm/dd

    public String getMonth(String date) {
        // Uses the same length and slash rules as getDay to find the month, and accepts unpadded
        // month and day as well as yyyy/mm/dd. Examples: "1402/10/13" gives "10", "1402/7/13"
        // gives "7", "1402/10/5" gives "10" and "1402/7/5" gives "7".
        char[] month = date.toCharArray();
        if (month.length == 10) {
            return String.valueOf(month[5]) + String.valueOf(month[6]);
        } else if (month.length == 9) {
            if (String.valueOf(month[6]).equals("/")) {
                return String.valueOf(month[5]);
            } else if (String.valueOf(month[7]).equals("/")) {
                return String.valueOf(month[5]) + String.valueOf(month[6]);
            }
        } else if (month.length == 8) {
            return String.valueOf(month[5]);
        }
        // Other lengths give null. getMonthName and toMillis turn that into a
        // NumberFormatException when they call parseInt.
        return null;
    }

    /**
     * Returns the first four characters, so it assumes a four-digit year. Input shorter than four
     * characters throws ArrayIndexOutOfBoundsException.
     */
    public String getYear(String date) {
        char[] chars = date.toCharArray();
        return String.valueOf(chars[0]) + String.valueOf(chars[1]) + String.valueOf(chars[2]) + String.valueOf(chars[3]);
    }

    /**
     * Looks up the name of the Persian month of the calendar's instant in a twelve-entry table
     * indexed 1 to 12. getMonth's text is parsed first, so a null month throws
     * NumberFormatException before the switch.
     */
    public String getMonthName(Calendar calendar) {
        switch (Integer.parseInt(getMonth(calendar))) {
            case 1:
                return "فروردین";
            case 2:
                return "اردیبهشت";
            case 3:
                return "خرداد";
            case 4:
                return "تیر";
            case 5:
                return "مرداد";
            case 6:
                return "شهریور";
            case 7:
                return "مهر";
            case 8:
                return "آبان";
            case 9:
                return "آذر";
            case 10:
                return "دی";
            case 11:
                return "بهمن";
            case 12:
                return "اسفند";
        }
        // Returned for any month number outside 1 to 12.
        return null;
    }

    /**
     * Converts date text between the Gregorian and Persian calendars with hard-coded tables. For
     * each month and each year remainder modulo four there is a split day. Days up to the split
     * fall in one month of the other calendar, with a fixed offset added to the day. Later days
     * fall in the next month, with the split subtracted. The class is static nested, so it can be
     * created without a DateConverter, but each instance carries the mutable fields below.
     */
    public static class CalendarConverter {

        /**
         * Set to the last successful toPersian result just before that result is returned.
         */
        private String persianDate = null;

        /**
         * Set to the last successful toGregorian result just before that result is returned.
         */
        private String gregorianDate = null;

        /**
         * Working values for the conversion in progress. They are parsed from the input and then
         * rewritten in place to the other calendar's year, month and day. Both methods share them,
         * and each call begins by overwriting all three.
         */
        private int year;

        private int month;

        private int day;

        /**
         * Converts Gregorian month/day/year text to Persian "year/month/day" without zero padding.
         * Null input, non-numeric parts or missing slashes raise an exception inside the try,
         * which is printed and turned into null.
         */
        public String toPersian(String date) {
            try {
                // Ten characters means zero-padded "MM/dd/yyyy", read by fixed position, for
                // example "10/05/2023".
                if (date.length() == 10) {
                    year = Integer.parseInt(date.substring(6, 10));
                    month = Integer.parseInt(date.substring(0, 2));
                    day = Integer.parseInt(date.substring(3, 5));
                } else {
                    // Otherwise the year is the four characters after the last slash. "1/5/2023"
                    // parses, but a two-digit year such as "1/5/23" throws
                    // StringIndexOutOfBoundsException and returns null.
                    year = Integer.parseInt(date.substring(date.lastIndexOf("/")+1,date.lastIndexOf("/")+5));
                    // The month is everything before the first slash, and the day is everything
                    // between the first and last slash. "1/5/2023" gives month 1 and day 5.
                    month = Integer.parseInt(date.substring(0, date.indexOf("/")));
                    day = Integer.parseInt(date.substring(date.indexOf("/")+1,date.lastIndexOf("/")));
                }
            } catch (Exception e) {
                // Any exception from parsing ends here, including NullPointerException from
                // date.length() on null input. The exception is printed to standard output and the
                // caller receives null.
                System.out.println("Can not recognized the given date:" + e);
                return null;
            }
            // Rejects a day above 31 or a month above 12. A month below 1 passes this check and is
            // caught by the default case of the chosen table.
            if (day <= 31 && month <= 12) {
                // Picks the table by the year modulo four: set 1 for remainder 0, set 3 for
                // remainder 1 (the later test overrides), and set 2 for remainders 2 and 3. For
                // example, 2024 uses set 1, 2025 uses set 3 and 2023 uses set 2.
                byte set = 0;
                if (year % 4 == 0)
                    set = 1;
                else
                    set = 2;

                // For positive years this test holds exactly when the year leaves remainder 1,
                // because a year and the year before it cannot both be multiples of four.
                if ((year - 1) % 4 == 0)
                    set = 3;

                // Years divisible by four. January through the split day in March subtract 622,
                // since those dates fall before the Persian new year; later dates subtract 621.
                // Example: 2024-03-19 gives day 29, month 12, year 1402, and 2024-03-20 gives
                // 1403/1/1.
                if (set == 1) {
                    switch (month) {
                        // 2024-01-01 takes the first branch: day 1 + 10 = 11, month 10, year 2024
                        // - 622 = 1402, giving "1402/10/11".
                        case 1:
                            if (day >= 1 && day <= 20) {
                                day = day + 10;
                                month = 10;
                                year = year - 622;
                            } else if (day >= 21 && day <= 31) {
                                day = day - 20;
                                month = 11;
                                year = year - 622;
                            }
                            break;
                        // February can reach 29 in these years. February 29 takes the second
                        // branch: 29 - 19 = 10 of month 12.
                        case 2:
                            if (day >= 1 && day <= 19) {
                                day = day + 11;
                                month = 11;
                                year = year - 622;
                            } else if (day >= 20 && day <= 29) {
                                day = day - 19;
                                month = 12;
                                year = year - 622;
                            }
                            break;
                        case 3:
                            if (day >= 1 && day <= 19) {
                                day = day + 10;
                                month = 12;
                                year = year - 622;
                            } else if (day >= 20 && day <= 31) {
                                day = day - 19;
                                month = 1;
                                year = year - 621;
                            }
                            break;
                        // April 19 becomes day 19 + 12 = 31 of month 1, and April 20 becomes day 1
                        // of month 2.
                        case 4:
                            if (day >= 1 && day <= 19) {
                                day = day + 12;
                                month = 1;
                                year = year - 621;
                            } else if (day >= 20 && day <= 30) {
                                day = day - 19;
                                month = 2;
                                year = year - 621;
                            }
                            break;
                        case 5:
                            if (day >= 1 && day <= 20) {
                                day = day + 11;
                                month = 2;
                                year = year - 621;
                            } else if (day >= 21 && day <= 31) {
                                day = day - 20;
                                month = 3;
                                year = year - 621;
                            }
                            break;
                        case 6:
                            if (day >= 1 && day <= 20) {
                                day = day + 11;
                                month = 3;
                                year = year - 621;
                            } else if (day >= 21 && day <= 30) {
                                day = day - 20;
                                month = 4;
                                year = year - 621;
                            }
                            break;
                        // From July the split moves to the 21st, so July 22 gives day 22 - 21 = 1
                        // of month 5.
                        case 7:
                            if (day >= 1 && day <= 21) {
                                day = day + 10;
                                month = 4;
                                year = year - 621;
                            } else if (day >= 22 && day <= 31) {
                                day = day - 21;
                                month = 5;
                                year = year - 621;
                            }
                            break;
                        case 8:
                            if (day >= 1 && day <= 21) {
                                day = day + 10;
                                month = 5;
                                year = year - 621;
                            } else if (day >= 22 && day <= 31) {
                                day = day - 21;
                                month = 6;
                                year = year - 621;
                            }
                            break;
                        case 9:
                            if (day >= 1 && day <= 21) {
                                day = day + 10;
                                month = 6;
                                year = year - 621;
                            } else if (day >= 22 && day <= 30) {
                                day = day - 21;
                                month = 7;
                                year = year - 621;
                            }
                            break;
                        // October 21 gives 21 + 9 = 30 of month 7, and October 22 gives day 1 of
                        // month 8.
                        case 10:
                            if (day >= 1 && day <= 21) {
                                day = day + 9;
                                month = 7;
                                year = year - 621;
                            } else if (day >= 22 && day <= 31) {
                                day = day - 21;
                                month = 8;
                                year = year - 621;
                            }
                            break;
                        case 11:
                            if (day >= 1 && day <= 20) {
                                day = day + 10;
                                month = 8;
                                year = year - 621;
                            } else if (day >= 21 && day <= 30) {
                                day = day - 20;
                                month = 9;
                                year = year - 621;
                            }
                            break;
                        // December 21 starts month 10 of the Persian year that began the previous
                        // March, so the year offset stays 621.
                        case 12:
                            if (day >= 1 && day <= 20) {
                                day = day + 10;
                                month = 9;
                                year = year - 621;
                            } else if (day >= 21 && day <= 31) {
                                day = day - 20;
                                month = 10;
                                year = year - 621;
                            }
                            break;
                        // Reached only for a month below 1, since months above 12 were rejected
                        // earlier. It prints a format hint and returns null without building a
                        // result.
                        default:
                            System.out.println("Seems the given date is wrong" + "\n The Format should be MM/DD/YYYY");
                            return null;
                    }
                }

                // Years with remainder 2 or 3. Example: 2023-10-05 takes the first branch of case
                // 10: 5 + 8 = 13, month 7, 2023 - 621 = 1402, giving "1402/7/13".
                if (set == 2) {
                    switch (month) {
                        case 1:
                            if (day >= 1 && day <= 20) {
                                day = day + 10;
                                month = 10;
                                year = year - 622;
                            } else if (day >= 21 && day <= 31) {
                                day = day - 20;
                                month = 11;
                                year = year - 622;
                            }
                            break;
                        // The first branch already takes day 19, so the second branch acts from
                        // day 20 on. February 20 gives day 1 of month 12, and February 28 gives
                        // day 9.
                        case 2:
                            if (day >= 1 && day <= 19) {
                                day = day + 11;
                                month = 11;
                                year = year - 622;
                            } else if (day >= 19 && day <= 28) {
                                day = day - 19;
                                month = 12;
                                year = year - 622;
                            }

                            break;
                        // For 2023, March 20 gives 20 + 9 = 29 of month 12 in year 1401, and March
                        // 21 starts 1402/1/1.
                        case 3:
                            if (day >= 1 && day <= 20) {
                                day = day + 9;
                                month = 12;
                                year = year - 622;
                            } else if (day >= 21 && day <= 31) {
                                day = day - 20;
                                month = 1;
                                year = year - 621;
                            }
                            break;
                        case 4:
                            if (day >= 1 && day <= 20) {
                                day = day + 11;
                                month = 1;
                                year = year - 621;
                            } else if (day >= 21 && day <= 30) {
                                day = day - 20;
                                month = 2;
                                year = year - 621;
                            }
                            break;
                        case 5:
                            if (day >= 1 && day <= 21) {
                                day = day + 10;
                                month = 2;
                                year = year - 621;
                            } else if (day >= 22 && day <= 31) {
                                day = day - 21;
                                month = 3;
                                year = year - 621;
                            }
                            break;
                        case 6:
                            if (day >= 1 && day <= 21) {
                                day = day + 10;
                                month = 3;
                                year = year - 621;
                            } else if (day >= 22 && day <= 30) {
                                day = day - 21;
                                month = 4;
                                year = year - 621;
                            }
                            break;
                        // July through October split on the 22nd here, one day later than in set
                        // 1. July 23 gives day 1 of month 5.
                        case 7:
                            if (day >= 1 && day <= 22) {
                                day = day + 9;
                                month = 4;
                                year = year - 621;
                            } else if (day >= 23 && day <= 31) {
                                day = day - 22;
                                month = 5;
                                year = year - 621;
                            }
                            break;
                        case 8:
                            if (day >= 1 && day <= 22) {
                                day = day + 9;
                                month = 5;
                                year = year - 621;
                            } else if (day >= 23 && day <= 31) {
                                day = day - 22;
                                month = 6;
                                year = year - 621;
                            }
                            break;
                        case 9:
                            if (day >= 1 && day <= 22) {
                                day = day + 9;
                                month = 6;
                                year = year - 621;
                            } else if (day >= 23 && day <= 30) {
                                day = day - 22;
                                month = 7;
                                year = year - 621;
                            }
                            break;
                        // October 22 gives 22 + 8 = 30 of month 7, and October 23 gives day 1 of
                        // month 8.
                        case 10:
                            if (day >= 1 && day <= 22) {
                                day = day + 8;
                                month = 7;
                                year = year - 621;
                            } else if (day >= 23 && day <= 31) {
                                day = day - 22;
                                month = 8;
                                year = year - 621;
                            }
                            break;
                        case 11:
                            if (day >= 1 && day <= 21) {
                                day = day + 9;
                                month = 8;
                                year = year - 621;
                            } else if (day >= 22 && day <= 30) {
                                day = day - 21;
                                month = 9;
                                year = year - 621;
                            }
                            break;
                        case 12:
                            if (day >= 1 && day <= 21) {
                                day = day + 9;
                                month = 9;
                                year = year - 621;
                            } else if (day >= 22 && day <= 31) {
                                day = day - 21;
                                month = 10;
                                year = year - 621;
                            }
                            break;
                        // Reached only for a month below 1. It prints the same format hint as set
                        // 1 and returns null.
                        default:
                            System.out.println("Seems the given date is wrong" + "\n The Format should be MM/DD/YYYY");
                            return null;
                    }
                }

                // Years with remainder 1, such as 2025. From April on, the splits and offsets
                // equal those of set 2; only January, February and March differ.
                if (set == 3) {
                    switch (month) {
                        // 2025-01-01 gives 1 + 11 = 12 of month 10 in year 1403, and January 20
                        // gives day 1 of month 11.
                        case 1:
                            if (day >= 1 && day <= 19) {
                                day = day + 11;
                                month = 10;
                                year = year - 622;
                            } else if (day >= 20 && day <= 31) {
                                day = day - 19;
                                month = 11;
                                year = year - 622;
                            }
                            break;
                        case 2:
                            // February splits on the 18th here. February 19 gives 19 - 18 = 1 of
                            // month 12, and February 28 gives day 10.
                            if (day >= 1 && day <= 18) {
                                day = day + 12;
                                month = 11;
                                year = year - 622;
                            } else if (day >= 19 && day <= 28) {
                                day = day - 18;
                                month = 12;
                                year = year - 622;
                            }
                            break;
                        // March 20 gives 20 + 10 = 30 of month 12 in year 1403, and March 21 gives
                        // 1404/1/1 for 2025.
                        case 3:
                            if (day >= 1 && day <= 20) {
                                day = day + 10;
                                month = 12;
                                year = year - 622;
                            } else if (day >= 21 && day <= 31) {
                                day = day - 20;
                                month = 1;
                                year = year - 621;
                            }
                            break;
                        case 4:
                            if (day >= 1 && day <= 20) {
                                day = day + 11;
                                month = 1;
                                year = year - 621;
                            } else if (day >= 21 && day <= 30) {
                                day = day - 20;
                                month = 2;
                                year = year - 621;
                            }
                            break;
                        case 5:
                            if (day >= 1 && day <= 21) {
                                day = day + 10;
                                month = 2;
                                year = year - 621;
                            } else if (day >= 22 && day <= 31) {
                                day = day - 21;
                                month = 3;
                                year = year - 621;
                            }
                            break;
                        case 6:
                            if (day >= 1 && day <= 21) {
                                day = day + 10;
                                month = 3;
                                year = year - 621;
                            } else if (day >= 22 && day <= 30) {
                                day = day - 21;
                                month = 4;
                                year = year - 621;
                            }
                            break;
                        case 7:
                            if (day >= 1 && day <= 22) {
                                day = day + 9;
                                month = 4;
                                year = year - 621;
                            } else if (day >= 23 && day <= 31) {
                                day = day - 22;
                                month = 5;
                                year = year - 621;
                            }
                            break;
                        case 8:
                            if (day >= 1 && day <= 22) {
                                day = day + 9;
                                month = 5;
                                year = year - 621;
                            } else if (day >= 23 && day <= 31) {
                                day = day - 22;
                                month = 6;
                                year = year - 621;
                            }
                            break;
                        case 9:
                            if (day >= 1 && day <= 22) {
                                day = day + 9;
                                month = 6;
                                year = year - 621;
                            } else if (day >= 23 && day <= 30) {
                                day = day - 22;
                                month = 7;
                                year = year - 621;
                            }
                            break;
                        case 10:
                            if (day >= 1 && day <= 22) {
                                day = day + 8;
                                month = 7;
                                year = year - 621;
                            } else if (day >= 23 && day <= 31) {
                                day = day - 22;
                                month = 8;
                                year = year - 621;
                            }
                            break;
                        case 11:
                            if (day >= 1 && day <= 21) {
                                day = day + 9;
                                month = 8;
                                year = year - 621;
                            } else if (day >= 22 && day <= 30) {
                                day = day - 21;
                                month = 9;
                                year = year - 621;
                            }
                            break;
                        case 12:
                            if (day >= 1 && day <= 21) {
                                day = day + 9;
                                month = 9;
                                year = year - 621;
                            } else if (day >= 22 && day <= 31) {
                                day = day - 21;
                                month = 10;
                                year = year - 621;
                            }
                            break;
                        // Reached only for a month below 1, with the same hint and null result as
                        // the other sets.
                        default:
                            System.out.println("Seems the given date is wrong" + "\n The Format should be MM/DD/YYYY");
                            return null;
                    }
                }

                // Plain int concatenation, so nothing is padded: 1402, 7 and 13 become
                // "1402/7/13". The result is eight to ten characters long, which is the form
                // DateConverter's getDay and getMonth expect.
                persianDate = year + "/" + month + "/" + day;
                return persianDate;
            } else {
                // Reached when the day is above 31 or the month above 12.
                System.out.println("Can not recognized the given date");
                return null;
            }
        }

        /**
         * Converts Persian year/month/day text to Gregorian "year/month/day" without zero padding.
         * Parse errors, including null input, are printed and return null.
         */
        public String toGregorian(String date) {
            try {
                // Ten characters means "yyyy/MM/dd" with both month and day padded, for example
                // "1402/07/13".
                if (date.length() == 10) {
                    year = Integer.parseInt(date.substring(0, 4));
                    month = Integer.parseInt(date.substring(5, 7));
                    day = Integer.parseInt(date.substring(8, 10));
                } else {
                    // Otherwise the year comes before the first slash, the month sits between the
                    // slashes and the day follows the last slash, so "1402/7/13" gives 1402, 7 and
                    // 13. With only one slash, the month substring's end comes before its start,
                    // which throws and returns null.
                    year = Integer.parseInt(date.substring(0,date.indexOf("/")));
                    month = Integer.parseInt(date.substring(date.indexOf("/")+1,date.lastIndexOf("/")));
                    day = Integer.parseInt(date.substring(date.lastIndexOf("/")+1,date.length()));
                }
            } catch (Exception e) {
                // Parse failures print the exception and return null, as in toPersian.
                System.out.println("Can not recognized the given date:" + e);
                return null;
            }

            // Refuses only a day above 31 or a month above 12. Months below 1 fall to each table's
            // default case.
            if (day <= 31 && month <= 12) {
                // The Persian year modulo four picks one of four tables, for example 1402 uses
                // leap 2 and 1403 uses leap 3. Months 1 to 9, and month 10 up to its split, map
                // into the same Gregorian year by adding 621. Later dates fall in January to March
                // of the next Gregorian year by adding 622.
                int leap = year % 4;

                // Example for 1404: 1404/1/1 gives 1 + 20 = 21 of month 3 in year 2025,
                // "2025/3/21". 1404/12/10 gives 10 - 9 = 1 of month 3 in year 2026.
                if (leap == 0) {
                    switch (month) {
                        case 1:
                            if (day >= 1 && day <= 11) {
                                day = day + 20;
                                month = 3;
                                year = year + 621;
                            } else if (day >= 12 && day <= 31) {
                                day = day - 11;
                                month = 4;
                                year = year + 621;
                            }
                            break;
                        case 2:
                            if (day >= 1 && day <= 10) {
                                day = day + 20;
                                month = 4;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 5;
                                year = year + 621;
                            }
                            break;
                        case 3:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 5;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 6;
                                year = year + 621;
                            }
                            break;
                        case 4:
                            if (day >= 1 && day <= 9) {
                                day = day + 21;
                                month = 6;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 7;
                                year = year + 621;
                            }
                            break;
                        case 5:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 7;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 8;
                                year = year + 621;
                            }
                            break;
                        case 6:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 8;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 9;
                                year = year + 621;
                            }
                            break;
                        case 7:
                            if (day >= 1 && day <= 8) {
                                day = day + 22;
                                month = 9;
                                year = year + 621;
                            } else if (day >= 9 && day <= 30) {
                                day = day - 8;
                                month = 10;
                                year = year + 621;
                            }
                            break;
                        case 8:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 10;
                                year = year + 621;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 11;
                                year = year + 621;
                            }
                            break;
                        case 9:
                            if (day >= 1 && day <= 9) {
                                day = day + 21;
                                month = 11;
                                year = year + 621;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 12;
                                year = year + 621;
                            }
                            break;
                        // Month 10 straddles the Gregorian new year. 1404/10/10 gives December 31,
                        // 2025, and 1404/10/11 gives 2026/1/1.
                        case 10:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 12;
                                year = year + 621;
                            } else if (day >= 11 && day <= 30) {
                                day = day - 10;
                                month = 1;
                                year = year + 622;
                            }
                            break;
                        case 11:
                            if (day >= 1 && day <= 11) {
                                day = day + 20;
                                month = 1;
                                year = year + 622;
                            } else if (day >= 12 && day <= 30) {
                                day = day - 11;
                                month = 2;
                                year = year + 622;
                            }
                            break;
                        // Days up to the 9th land in February of the next year. For example,
                        // 1404/12/9 gives 9 + 19 = 28 of month 2 in 2026.
                        case 12:
                            if (day >= 1 && day <= 9) {
                                day = day + 19;
                                month = 2;
                                year = year + 622;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 3;
                                year = year + 622;
                            }
                            break;
                        default:
                            System.out.println("Seems the given date is wrong" + "\n The Format should be YYYY/MM/DD");
                            return null;
                    }
                }

                // Same split days and offsets as the leap 0 table, case for case. For example,
                // 1405/1/1 gives 2026/3/21.
                if (leap == 1) {
                    switch (month) {
                        case 1:
                            if (day >= 1 && day <= 11) {
                                day = day + 20;
                                month = 3;
                                year = year + 621;
                            } else if (day >= 12 && day <= 31) {
                                day = day - 11;
                                month = 4;
                                year = year + 621;
                            }
                            break;
                        case 2:
                            if (day >= 1 && day <= 10) {
                                day = day + 20;
                                month = 4;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 5;
                                year = year + 621;
                            }
                            break;
                        case 3:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 5;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 6;
                                year = year + 621;
                            }
                            break;
                        case 4:
                            if (day >= 1 && day <= 9) {
                                day = day + 21;
                                month = 6;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 7;
                                year = year + 621;
                            }
                            break;
                        case 5:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 7;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 8;
                                year = year + 621;
                            }
                            break;
                        case 6:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 8;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 9;
                                year = year + 621;
                            }
                            break;
                        case 7:
                            if (day >= 1 && day <= 8) {
                                day = day + 22;
                                month = 9;
                                year = year + 621;
                            } else if (day >= 9 && day <= 30) {
                                day = day - 8;
                                month = 10;
                                year = year + 621;
                            }
                            break;
                        case 8:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 10;
                                year = year + 621;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 11;
                                year = year + 621;
                            }
                            break;
                        case 9:
                            if (day >= 1 && day <= 9) {
                                day = day + 21;
                                month = 11;
                                year = year + 621;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 12;
                                year = year + 621;
                            }
                            break;
                        case 10:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 12;
                                year = year + 621;
                            } else if (day >= 11 && day <= 30) {
                                day = day - 10;
                                month = 1;
                                year = year + 622;
                            }
                            break;
                        case 11:
                            if (day >= 1 && day <= 11) {
                                day = day + 20;
                                month = 1;
                                year = year + 622;
                            } else if (day >= 12 && day <= 30) {
                                day = day - 11;
                                month = 2;
                                year = year + 622;
                            }
                            break;
                        case 12:
                            if (day >= 1 && day <= 9) {
                                day = day + 19;
                                month = 2;
                                year = year + 622;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 3;
                                year = year + 622;
                            }
                            break;
                        default:
                            System.out.println("Seems the given date is wrong" + "\n The Format should be YYYY/MM/DD");
                            return null;
                    }
                }

                // Matches the leap 0 table in months 1 to 11 and differs only in month 12.
                // Example: 1402/1/1 gives 1 + 20 = 21 of month 3 in year 2023, "2023/3/21".
                if (leap == 2) {
                    switch (month) {
                        case 1:
                            if (day >= 1 && day <= 11) {
                                day = day + 20;
                                month = 3;
                                year = year + 621;
                            } else if (day >= 12 && day <= 31) {
                                day = day - 11;
                                month = 4;
                                year = year + 621;
                            }
                            break;
                        case 2:
                            if (day >= 1 && day <= 10) {
                                day = day + 20;
                                month = 4;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 5;
                                year = year + 621;
                            }
                            break;
                        case 3:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 5;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 6;
                                year = year + 621;
                            }
                            break;
                        case 4:
                            if (day >= 1 && day <= 9) {
                                day = day + 21;
                                month = 6;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 7;
                                year = year + 621;
                            }
                            break;
                        case 5:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 7;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 8;
                                year = year + 621;
                            }
                            break;
                        case 6:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 8;
                                year = year + 621;
                            } else if (day >= 10 && day <= 31) {
                                day = day - 9;
                                month = 9;
                                year = year + 621;
                            }
                            break;
                        case 7:
                            if (day >= 1 && day <= 8) {
                                day = day + 22;
                                month = 9;
                                year = year + 621;
                            } else if (day >= 9 && day <= 30) {
                                day = day - 8;
                                month = 10;
                                year = year + 621;
                            }
                            break;
                        case 8:
                            if (day >= 1 && day <= 9) {
                                day = day + 22;
                                month = 10;
                                year = year + 621;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 11;
                                year = year + 621;
                            }
                            break;
                        case 9:
                            if (day >= 1 && day <= 9) {
                                day = day + 21;
                                month = 11;
                                year = year + 621;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 12;
                                year = year + 621;
                            }
                            break;
                        case 10:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 12;
                                year = year + 621;
                            } else if (day >= 11 && day <= 30) {
                                day = day - 10;
                                month = 1;
                                year = year + 622;
                            }
                            break;
                        case 11:
                            if (day >= 1 && day <= 11) {
                                day = day + 20;
                                month = 1;
                                year = year + 622;
                            } else if (day >= 12 && day <= 30) {
                                day = day - 11;
                                month = 2;
                                year = year + 622;
                            }
                            break;
                        // Month 12 splits on the 10th here. 1402/12/10 gives 10 + 19 = 29 of
                        // February 2024, and 1402/12/11 gives 11 - 10 = 1 of March 2024.
                        case 12:
                            if (day >= 1 && day <= 10) {
                                day = day + 19;
                                month = 2;
                                year = year + 622;
                            } else if (day >= 11 && day <= 30) {
                                day = day - 10;
                                month = 3;
                                year = year + 622;
                            }
                            break;
                        default:
                            System.out.println("Seems the given date is wrong" + "\n The Format should be YYYY/MM/DD");
                            return null;
                    }
                }

                // Every month's split day is one higher than in the leap 0 table, and every offset
                // added to the day is one lower to match. Example: 1403/1/1 gives 1 + 19 = 20 of
                // month 3 in year 2024, "2024/3/20".
                if (leap == 3) {
                    switch (month) {
                        case 1:
                            if (day >= 1 && day <= 12) {
                                day = day + 19;
                                month = 3;
                                year = year + 621;
                            } else if (day >= 13 && day <= 31) {
                                day = day - 12;
                                month = 4;
                                year = year + 621;
                            }
                            break;
                        case 2:
                            if (day >= 1 && day <= 11) {
                                day = day + 19;
                                month = 4;
                                year = year + 621;
                            } else if (day >= 12 && day <= 31) {
                                day = day - 11;
                                month = 5;
                                year = year + 621;
                            }
                            break;
                        case 3:
                            if (day >= 1 && day <= 11) {
                                day = day + 20;
                                month = 5;
                                year = year + 621;
                            } else if (day >= 12 && day <= 31) {
                                day = day - 11;
                                month = 6;
                                year = year + 621;
                            }
                            break;
                        case 4:
                            if (day >= 1 && day <= 10) {
                                day = day + 20;
                                month = 6;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 7;
                                year = year + 621;
                            }
                            break;
                        case 5:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 7;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 8;
                                year = year + 621;
                            }
                            break;
                        case 6:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 8;
                                year = year + 621;
                            } else if (day >= 11 && day <= 31) {
                                day = day - 10;
                                month = 9;
                                year = year + 621;
                            }
                            break;
                        case 7:
                            if (day >= 1 && day <= 9) {
                                day = day + 21;
                                month = 9;
                                year = year + 621;
                            } else if (day >= 10 && day <= 30) {
                                day = day - 9;
                                month = 10;
                                year = year + 621;
                            }
                            break;
                        case 8:
                            if (day >= 1 && day <= 10) {
                                day = day + 21;
                                month = 10;
                                year = year + 621;
                            } else if (day >= 11 && day <= 30) {
                                day = day - 10;
                                month = 11;
                                year = year + 621;
                            }
                            break;
                        case 9:
                            if (day >= 1 && day <= 10) {
                                day = day + 20;
                                month = 11;
                                year = year + 621;
                            } else if (day >= 11 && day <= 30) {
                                day = day - 10;
                                month = 12;
                                year = year + 621;
                            }
                            break;
                        case 10:
                            if (day >= 1 && day <= 11) {
                                day = day + 20;
                                month = 12;
                                year = year + 621;
                            } else if (day >= 12 && day <= 30) {
                                day = day - 11;
                                month = 1;
                                year = year + 622;
                            }
                            break;
                        case 11:
                            if (day >= 1 && day <= 12) {
                                day = day + 19;
                                month = 1;
                                year = year + 622;
                            } else if (day >= 13 && day <= 30) {
                                day = day - 12;
                                month = 2;
                                year = year + 622;
                            }
                            break;
                        // 1403/12/10 gives 10 + 18 = 28 of February 2025, and 1403/12/11 gives
                        // March 1.
                        case 12:
                            if (day >= 1 && day <= 10) {
                                day = day + 18;
                                month = 2;
                                year = year + 622;
                            } else if (day >= 11 && day <= 30) {
                                day = day - 10;
                                month = 3;
                                year = year + 622;
                            }
                            break;
                        // Unlike the other three tables, this default returns null without
                        // printing a hint.
                        default:
                            return null;
                    }
                }
                // Unpadded like toPersian's result, for example "2023/10/5". This is why toMillis
                // reads it with getDay and getMonth rather than by fixed positions.
                gregorianDate = year + "/" + month + "/" + day;
                return gregorianDate;
            } else {
                // Reached when the Persian input has a day above 31 or a month above 12.
                System.out.println("Can not recognized the given date");
                return null;
            }
        }
    }
}
