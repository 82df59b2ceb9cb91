package app.servlet;

import java.io.PrintWriter;

/**
 * Base interface for a Response
 */
public interface ResponseBase {

    /**
     * Writer for sending character output to the client.
     */
    PrintWriter getWriter();

    /**
     * Stream for sending binary output to the client.
     */
    ServletOutputStream getOutputStream();

    
}
