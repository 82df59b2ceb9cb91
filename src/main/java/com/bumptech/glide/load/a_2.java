/*
 * Asks an ordered list of image header parsers for an image's orientation or type, and stops at
 * the first parser that gives a definite answer. c runs that loop for orientation, with -1 meaning
 * unknown, and g runs it for ImageType, with UNKNOWN as the miss value. a, b, d, e and f adapt a
 * file-descriptor rewinder, an InputStream or a ByteBuffer to the callback interfaces f_2 and g_2.
 * The descriptor and stream variants restore the start position after each parser, so every parser
 * reads the same bytes from the beginning.
 */
package com.bumptech.glide.load;

import pool.BufferPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import stream.PooledBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {

    public static int a(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final BufferPool byteArrayPool)
            throws IOException {
        // Each parser gets a new pooled buffered stream opened on the descriptor after it has been
        // rewound.
        return a_2.c(
                parsers,
                new f_2() {
                    @Override
                    public int a(ImageHeaderParser parser) throws IOException {
                        InputStream is = null;
                        try {
                            is = new PooledBufferedInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                                    byteArrayPool);

                            return parser.getOrientation(is, byteArrayPool);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }

                            // Rewinds again after closing, so the descriptor is left at the start
                            // for whatever reads it next, including the caller.
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    public static int b(
            List<ImageHeaderParser> parsers, InputStream is, final BufferPool byteArrayPool)
            throws IOException {
        // A null stream gives -1, the same value as no parser recognising the image.
        if (is == null) {
            return -1;
        }
        // Parsers are separated by reset, so a stream without mark support is wrapped in a pooled
        // buffered stream that has it.
        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, byteArrayPool);
        }

        // The read limit is 5 × 1024 × 1024 = 5,242,880 bytes; if a parser reads further than
        // that, the reset that follows may throw an IOException.
        is.mark(5 * 1024 * 1024);
        final InputStream markedStream = is;
        return a_2.c(
                parsers,
                new f_2() {
                    @Override
                    public int a(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getOrientation(markedStream, byteArrayPool);
                        } finally {
                            // Runs after every attempt, so the next parser starts again from the
                            // marked position.
                            markedStream.reset();
                        }
                    }
                });
    }

    public static int c(
            List<ImageHeaderParser> parsers, f_2 callback) throws IOException {
        // For example, if the first of three parsers returns -1 and the second returns 6, the
        // result is 6 and the third is never called. An empty list gives -1 at once, and an
        // exception from any parser ends the loop.
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int result = callback.a(parsers.get(i));
            if (result != -1) {
                return result;
            }
        }

        return -1;
    }

    public static ImageHeaderParser.ImageType d(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final BufferPool byteArrayPool)
            throws IOException {
        // Same scheme as a, but each parser reports the image type instead of the orientation.
        return a_2.g(
                parsers,
                new g_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser)
                            throws IOException {
                        InputStream is = null;
                        try {
                            is = new PooledBufferedInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                                    byteArrayPool);

                            // getType takes only the stream; here the pool serves only the
                            // buffered wrapper.
                            return parser.getType(is);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }

                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    public static ImageHeaderParser.ImageType e(
            List<ImageHeaderParser> parsers, InputStream is, final BufferPool byteArrayPool)
            throws IOException {
        // A null stream gives UNKNOWN, the same value as no parser recognising the type.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, byteArrayPool);
        }

        // Same 5,242,880-byte mark limit as in b, so each parser can be rewound to the start.
        is.mark(5 * 1024 * 1024);

        final InputStream markedStream = is;
        return a_2.g(
                parsers,
                new g_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser)
                            throws IOException {
                        try {
                            return parser.getType(markedStream);
                        } finally {
                            markedStream.reset();
                        }
                    }
                });
    }

    public static ImageHeaderParser.ImageType f(
            List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // No position is restored between parsers, so each parser sees the buffer as the previous
        // one left it.
        return a_2.g(
                parsers,
                new g_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser)
                            throws IOException {
                        return parser.getType(byteBuffer);
                    }
                });
    }

    public static ImageHeaderParser.ImageType g(
            List<ImageHeaderParser> parsers, g_2 callback) throws IOException {
        // Same first-hit loop as c, with UNKNOWN as the miss value; an empty list returns UNKNOWN.
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType result = callback.a(parsers.get(i));
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Callback that lets c try one parser at a time, whatever the data source.
     */
    public interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Callback that lets g try one parser at a time for the image type.
     */
    public interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }
}
