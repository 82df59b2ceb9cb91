package handling;

import exchange.Response;
import java.io.IOException;

/** Stand-in for the vendored HTTP-server library (not served on Maven): turns a failure into the page that answers it. */
public interface Handler {

    Page handle(RuntimeException exception);

    interface Page {
        void write(Response response) throws IOException;
    }
}
