/*
 * Hashes text with MD5 into a hex string for use in ids.
 */
package app.track;

import app.media.FileUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for the track SDK's ids.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * MD5 of the UTF-8 text, with the salt appended when one is given, as 32 lowercase hex digits.
     */
    public static String digest(String text, String salt) {
        // A null salt hashes the text alone. An empty salt gives the same digest, since appending
        // "" changes nothing.
        String input = salt == null ? text : text + salt;
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            // MD5 yields 16 bytes, which become the 32 hex digits.
            return FileUtils.INSTANCE.bytesToHex(hash, false);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
