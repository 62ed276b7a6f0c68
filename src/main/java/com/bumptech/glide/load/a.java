/*
 * Finds an image's orientation or type by asking a list of ImageHeaderParser in order and taking
 * the first answer that is not the "unknown" result, which is -1 for orientation and UNKNOWN for
 * type. Each public method wraps one source into a small callback: a file descriptor through a
 * rewinder, an InputStream, or a ByteBuffer. The callback runs one parser and then returns the
 * source to its start. The private loops d and h drive those callbacks, so every parser reads the
 * data from the same starting point.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a {
    // Read limit for marking a stream before handing it to the parsers
    private static final int a = 5 * 1024 * 1024;

    private a() {
    }

    /**
     * Each attempt opens a fresh buffered stream on the descriptor after rewindAndGet, so parsers
     * share no read state; the finally block hands the pooled buffer back and rewinds again, even
     * when the parser throws, leaving the descriptor at its start for the next parser or caller.
     */
    @RequiresApi(21)
    public static int a(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder rewinder,
                        @NonNull final ArrayPool pool) throws IOException {
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream is = null;

                int orientation;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                    orientation = imageHeaderParser.getOrientation(is, pool);
                } finally {
                    if (is != null) {
                        is.release();
                    }

                    rewinder.rewindAndGet();
                }

                return orientation;
            }
        });
    }

    /**
     * A null stream gives -1 without consulting any parser.
     */
    public static int b(@NonNull List<ImageHeaderParser> list, @Nullable InputStream stream,
                        @NonNull final ArrayPool pool) throws IOException {
        if (stream == null) {
            return -1;
        } else {
            InputStream markedStream = stream;
            // The stream is reset between parsers, so one without mark support is wrapped in a
            // buffered stream that provides it.
            if (!stream.markSupported()) {
                markedStream = new RecyclableBufferedInputStream(stream, pool);
            }

            // The mark is set once, before any parser reads, and each reset returns to it; by the
            // InputStream contract, that return is only guaranteed while a parser has read no more
            // than the limit.
            markedStream.mark(a);
            final InputStream is = markedStream;
            return d(list, new g() {
                @Override
                public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                    int orientation;
                    try {
                        orientation = imageHeaderParser.getOrientation(is, pool);
                    } finally {
                        is.reset();
                    }

                    return orientation;
                }
            });
        }
    }

    /**
     * After each parser, rewind sets the position to zero, so from the second parser on, reading
     * starts at index zero wherever the caller's position was.
     */
    public static int c(@NonNull List<ImageHeaderParser> list, @Nullable final ByteBuffer buffer,
                        @NonNull final ArrayPool pool) throws IOException {
        if (buffer == null) {
            return -1;
        } else {
            return d(list, new g() {
                @Override
                public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                    int orientation;
                    try {
                        orientation = imageHeaderParser.getOrientation(buffer, pool);
                    } finally {
                        buffer.rewind();
                    }

                    return orientation;
                }
            });
        }
    }

    /**
     * Stops at the first parser whose result differs from -1; if the parsers return -1, 6 and 3,
     * the result is 6 and the third is never called. An empty list, or one where all return -1,
     * gives -1, and an IOException from any parser ends the search.
     */
    private static int d(@NonNull List<ImageHeaderParser> list, g orientationParser) throws IOException {
        int listSize = list.size();

        for (int i = 0; i < listSize; ++i) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int parsered = orientationParser.a(imageHeaderParser);
            if (parsered != -1) {
                return parsered;
            }
        }

        return -1;
    }

    /**
     * The type counterpart of a, with the same open, release and rewind steps around getType.
     */
    @NonNull
    @RequiresApi(21)
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder rewinder,
                                                @NonNull final ArrayPool pool) throws IOException {
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream is = null;

                ImageHeaderParser.ImageType type;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                    type = imageHeaderParser.getType(is);
                } finally {
                    if (is != null) {
                        is.release();
                    }

                    rewinder.rewindAndGet();
                }

                return type;
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> list, @Nullable InputStream stream,
                                                @NonNull final ArrayPool pool) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {
            InputStream markedStream = stream;
            if (!stream.markSupported()) {
                markedStream = new RecyclableBufferedInputStream(stream, pool);
            }

            markedStream.mark(a);
            final InputStream is = markedStream;
            return h(list, new h() {
                @Override
                public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                    ImageHeaderParser.ImageType type;
                    try {
                        type = imageHeaderParser.getType(is);
                    } finally {
                        is.reset();
                    }

                    return type;
                }
            });
        }
    }

    /**
     * getType on a buffer takes no pool, so none is passed, and a null buffer gives UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> list, @Nullable final ByteBuffer buffer) throws IOException {
        return buffer == null ? ImageHeaderParser.ImageType.UNKNOWN : h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                ImageHeaderParser.ImageType type;
                try {
                    type = imageHeaderParser.getType(buffer);
                } finally {
                    buffer.rewind();
                }

                return type;
            }
        });
    }

    /**
     * The same first-answer loop as d, with UNKNOWN as the result that moves on to the next
     * parser.
     */
    @NonNull
    private static ImageHeaderParser.ImageType h(@NonNull List<ImageHeaderParser> list, h typeParser) throws IOException {
        int listSize = list.size();

        for (int i = 0; i < listSize; ++i) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            ImageHeaderParser.ImageType parseredType = typeParser.a(imageHeaderParser);
            if (parseredType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseredType;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Callback for one orientation attempt against a single parser, so d can loop without knowing
     * the source.
     */
    private interface g {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface h {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
