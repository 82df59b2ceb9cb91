/*
 * Computes lowercase hex MD5 digests of files, and reads files by decoding and then decrypting
 * their bytes. One MessageDigest, created in the static initializer, is shared by every getFileMd5
 * call, and digest() resets it after each hash. The hex helpers write two characters per byte from
 * HEX_DIGITS. readFileContent passes the raw bytes through ByteDecoder.decode and then
 * ByteCipher.decrypt, and returns null if an IOException occurs.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.codec.ByteDecoder;
import app.crypto.ByteCipher;
import app.logupload.AbstractLogger;

public class Md5FileUtil {
    public static final AbstractLogger log = AbstractLogger.getLogger("MD5FileUtil");
    public static final char[] HEX_DIGITS = 
        {'0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Stays null if the platform has no MD5 provider; getFileMd5 then fails inside its try and
     * returns an empty string.
     */
    public static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            Log.w("MD5FileUtil", "MD5FileUtil messagedigest");
        }
    }

    public static String getFileMd5(File file) throws IOException {
        FileInputStream in = null;
        FileChannel ch = null;
        try {
            in = new FileInputStream(file);
            ch = in.getChannel();
            // Maps the whole file, from 0 to its length, read-only and feeds it to the digest in
            // one update. Any failure inside returns "" instead of throwing, though IOException
            // can still escape from the close calls.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                in.close();
            }
            if (ch != null) {
                ch.close();
            }
        }
    }

    public static String bytesToHex(byte[] bytes) {
        return bytesToHexRange(bytes, 0, bytes.length);
    }

    public static String bytesToHexRange(byte[] bytes,
                                          int offset,
                                          int length) {
        StringBuffer buf = new StringBuffer(length * 2);
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            appendHexByte(bytes[i], buf); 
        }
        return buf.toString();
    }

    public static void appendHexByte(byte b, StringBuffer buf) {
        // Masking after the shift discards the sign bits of a negative byte. For example, b = -1
        // shifts to -1, masks to 15 and gives 'f', so 0xff becomes "ff".
        buf.append(HEX_DIGITS[(b >> 4) & 0x0f]);
        buf.append(HEX_DIGITS[b & 0x0f]);
    }

    public static String readFileContent(File file) throws IOException{
        FileInputStream in = null;
        String result = null;
        try {
            in = new FileInputStream(file);
            byte[] b = new byte[in.available()];
            in.read(b);
            byte[] enData = ByteDecoder.decode(b);
            result = new String(ByteCipher.decrypt(enData));
        }catch (IOException e){
            log.verbose(e.getMessage());
        }finally {
            if (in != null) {
                in.close();
            }
        }
        return result;
    }
}
