/*
 * Checked IOException carrying the client checksum, server checksum and request id of a mismatched
 * object; getMessage ignores any superclass message and builds multi-line text from those three
 * fields, printing null for any not supplied.
 */
package errors;

import java.io.IOException;

public class InconsistentException extends IOException {

    public Long clientChecksum;
    public Long serverChecksum;
    public String requestId;

    public InconsistentException(Long clientChecksum, Long serverChecksum, String requestId) {
        this.clientChecksum = clientChecksum;
        this.serverChecksum = serverChecksum;
        this.requestId = requestId; 
    }

    @Override
    public String getMessage() {
        return "InconsistentException: inconsistent object"
            + "\n[RequestId]: " + requestId
            + "\n[ClientChecksum]: " + clientChecksum
            + "\n[ServerChecksum]: " + serverChecksum;
    }
}
