/*
 * Joins a printer and a parser, both built from the same pattern, time zone and locale, into one
 * java.text.Format. Formatting is sent to the printer and parsing to the parser. The static
 * getInstance methods go through the shared factory and pass null for any time zone or locale they
 * omit. Equality, hash code and toString use only the printer.
 */
package format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FastDateFormat extends Format {
    private static final long serialVersionUID = 2L;

    /**
     * Shared factory behind getInstance; each instance it creates uses the three-argument
     * constructor, so its parser gets a null century start.
     */
    public static final FormatFactory<FastDateFormat> factory = new FormatFactory<FastDateFormat>() {
        @Override
        public FastDateFormat createInstance(String format, TimeZone timezone, Locale locale) {
            return new FastDateFormat(format, timezone, locale);
        }
    };

    public static FastDateFormat getInstance(String pattern) {
        return factory.getInstance(pattern, null, null);
    }

    public static FastDateFormat getInstance(String pattern, TimeZone timezone) {
        return factory.getInstance(pattern, timezone, null);
    }

    public final FastDatePrinter printer;
    public final FastDateParser parser;

    public FastDateFormat(final String pattern, final TimeZone timeZone, final Locale locale) {
        this(pattern, timeZone, locale, null);
    }

    public FastDateFormat(final String pattern, final TimeZone timeZone,
                           final Locale locale, final Date centuryStart) {
        printer = new FastDatePrinter(pattern, timeZone, locale);
        // Only the parser receives centuryStart; the printer has no use for it.
        parser = new FastDateParser(pattern, timeZone, locale, centuryStart);
    }

    public String formatDate(Date date) {
        return this.printer.format(date);
    }

    public Date parseDate(String date) throws ParseException {
        return this.parser.parse(date);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof FastDateFormat)) return false;
        final FastDateFormat other = (FastDateFormat) obj;
        // Only the printers are compared, so two formats that differ only in century start compare
        // equal and share a hash code.
        return printer.equals(other.printer);
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return this.printer.format(obj, toAppendTo, pos);
    }

    @Override
    public int hashCode() {
        return printer.hashCode();
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return parser.parse(source, pos);
    }

    @Override
    public String toString() {
        // For pattern yyyy-MM-dd, locale en_US and zone UTC this yields
        // FastDateFormat[yyyy-MM-dd,en_US,UTC]; the time zone is shown by its ID.
        return "FastDateFormat[" + printer.getPattern() + "," + printer.getLocale() + ","
                + printer.getTimeZone().getID() + "]";
    }

}
