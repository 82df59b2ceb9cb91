package writing;

import app.server.CaseInsensitiveHeaders;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import util.Clock;

/** Stand-in for the vendored HTTP-server library (not served on Maven): stamps the Date header of a response. */
public class BodyWriter {

    private final Clock clock;

    public BodyWriter(Clock clock) {
        this.clock = clock;
    }

    public void stampDate(CaseInsensitiveHeaders headers) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.setHeader("Date", format.format(new Date(clock.now())));
    }
}
