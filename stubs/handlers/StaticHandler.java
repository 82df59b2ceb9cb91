package handlers;

import errors.AccessDeniedException;
import errors.MethodNotAllowedException;
import errors.NotFoundException;
import errors.UnsafePathException;
import handling.Handler;
import routing.Router;

/** Stand-in for the vendored HTTP-server library (not served on Maven): answers a failed request with its error page. */
public class StaticHandler implements Handler {

    private final Router router;

    public StaticHandler(Router router) {
        this.router = router;
    }

    @Override
    public Page handle(RuntimeException exception) {
        int status;
        if (exception instanceof NotFoundException) {
            status = 404;
        } else if (exception instanceof MethodNotAllowedException) {
            status = 405;
        } else if (exception instanceof UnsafePathException || exception instanceof AccessDeniedException) {
            status = 403;
        } else if (exception instanceof IllegalArgumentException) {
            status = 400;
        } else {
            status = 500;
        }
        return new ErrorPageRenderer(status)::render;
    }
}
