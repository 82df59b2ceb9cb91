/*
 * PrintWriter whose finish may run once; a second call throws IllegalStateException. ChunkedWriter
 * calls super.finish() before writing its end marker, so the guard also stops a repeated marker.
 */
package app.servlet;

import java.io.OutputStream;
import java.io.PrintWriter;

public class OneShotWriter extends PrintWriter {
    public boolean finished = false;
    
    public OneShotWriter(OutputStream out) {
        super(out);
    }
    
    public void finish() {
        if (finished) { 
            throw new IllegalStateException("This method can be called once only.");
        }           
        finished = true;
    }
}
