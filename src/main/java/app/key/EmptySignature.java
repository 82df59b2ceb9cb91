/*
 * Glide cache key that adds no bytes to the disk cache digest, exposed as one shared instance
 * through EMPTY_KEY and getInstance.
 */
package app.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {

    public static final EmptySignature EMPTY_KEY = new EmptySignature();

    public static EmptySignature getInstance() {
        return EMPTY_KEY;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
