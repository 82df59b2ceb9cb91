package app.servlet;

import java.io.OutputStream;

/**
 * Provides an output stream for sending binary data to the client. 
 * A <code>ServletOutputStream</code> object is retrieved via 
 * the <code>ResponseBase.getOutputStream</code> method.
 */
public abstract class ServletOutputStream extends OutputStream {
}
