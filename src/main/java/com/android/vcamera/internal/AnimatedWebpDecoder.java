/*
 * Decodes animated WebP images into Glide resources backed by AnimatedImageDrawable, using the
 * platform ImageDecoder. Each static factory wraps a new instance in a ResourceDecoder adapter.
 * The adapter's handles() asks the header parsers whether the data is ANIMATED_WEBP. Its decode()
 * turns the buffer or stream into an ImageDecoder.Source and passes it to decodeAnimated. If any
 * other drawable type comes back, the decode fails with an IOException; otherwise the drawable is
 * wrapped so Glide can measure and recycle it.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes animated webp using {@link ImageDecoder}.
 */
@RequiresApi(28)
@Deprecated
public final class AnimatedWebpDecoder {
    /**
     * Parsers used, together with the pool below, to classify the image header; one set serves
     * whichever adapter wraps this instance.
     */
    private final List<ImageHeaderParser> headerParsers;
    private final ArrayPool pool;

    /**
     * Private, so instances come only from the two factories.
     */
    private AnimatedWebpDecoder(List<ImageHeaderParser> headerParsers, ArrayPool pool) {
        this.headerParsers = headerParsers;
        this.pool = pool;
    }

    /**
     * Returns a new `ResourceDecoder<ByteBuffer, Drawable>` that can decode animated webp {@link Drawable}s from
     * {@link ByteBuffer}s.
     */
    public static ResourceDecoder<ByteBuffer, Drawable> buildByteBufferDecoder(List<ImageHeaderParser> parsers, ArrayPool byteArrayPool) {
        return new ByteBufferDecoder(new AnimatedWebpDecoder(parsers, byteArrayPool));
    }

    /**
     * Only ANIMATED_WEBP counts. Static WEBP, WEBP_A and UNKNOWN headers all return false, so
     * Glide passes those inputs to other decoders.
     */
    private boolean isAnimatedWebpType(ImageHeaderParser.ImageType imageType) {
        return imageType == ImageHeaderParser.ImageType.ANIMATED_WEBP;
    }

    /**
     * Returns a new `ResourceDecoder<InputStream, Drawable>` that can decode animated webp {@link Drawable}s from
     * {@link InputStream}s.
     */
    public static ResourceDecoder<InputStream, Drawable> buildStreamDecoder(List<ImageHeaderParser> parsers, ArrayPool byteArrayPool) {
        return new StreamDecoder(new AnimatedWebpDecoder(parsers, byteArrayPool));
    }

    Resource<Drawable> decodeAnimated(@NonNull ImageDecoder.Source source, int width, int height, @NonNull Options options) throws IOException {
        // The listener is built from the requested width, height and options and is called once
        // the header is decoded, before any pixels are read.
        Drawable decodedDrawable = ImageDecoder.decodeDrawable(source, new DefaultOnHeaderDecodedListener(width, height, options));
        // A static WebP decodes to a non-animated drawable, so rejecting it here keeps the cast
        // below valid.
        if (!(decodedDrawable instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated webp, failing: " + decodedDrawable);
        }
        return new AnimatedImageDrawableResource((AnimatedImageDrawable) decodedDrawable);
    }

    /**
     * The pool is passed so the parsers can borrow byte arrays while reading the stream header.
     */
    boolean isAnimatedWebpStream(InputStream is) throws IOException {
        return isAnimatedWebpType(ImageHeaderParserUtils.getType(headerParsers, is, pool));
    }

    boolean isAnimatedWebpBuffer(ByteBuffer buffer) throws IOException {
        return isAnimatedWebpType(ImageHeaderParserUtils.getType(headerParsers, buffer));
    }

    private static final class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, Drawable> {

        private final AnimatedWebpDecoder decoder;

        ByteBufferDecoder(AnimatedWebpDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public Resource<Drawable> decode(@NonNull ByteBuffer buffer, int width, int height, @NonNull Options options) throws IOException {
            // The buffer itself is wrapped as the decode source, with no stream step.
            ImageDecoder.Source imageSource = ImageDecoder.createSource(buffer);
            return decoder.decodeAnimated(imageSource, width, height, options);
        }

        @Override
        public boolean handles(@NonNull ByteBuffer buffer, @NonNull Options options) throws IOException {
            return decoder.isAnimatedWebpBuffer(buffer);
        }
    }

    private static final class StreamDecoder implements ResourceDecoder<InputStream, Drawable> {

        private final AnimatedWebpDecoder decoder;

        StreamDecoder(AnimatedWebpDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public Resource<Drawable> decode(@NonNull InputStream is, int width, int height, @NonNull Options options) throws IOException {
            // The whole stream is read into a ByteBuffer before ImageDecoder sees it.
            ImageDecoder.Source imageSource = ImageDecoder.createSource(ByteBufferUtil.fromStream(is));
            return decoder.decodeAnimated(imageSource, width, height, options);
        }

        @Override
        public boolean handles(@NonNull InputStream is, @NonNull Options options) throws IOException {
            // Classification goes through the same header parsers, using the shared pool.
            return decoder.isAnimatedWebpStream(is);
        }
    }

    private static final class AnimatedImageDrawableResource implements Resource<Drawable> {
        /**
         * Multiplier applied on top of the width × height × bytes-per-pixel estimate in getSize.
         */
        private static final int BYTES_PER_PIXEL_FACTOR = 2;
        private final AnimatedImageDrawable drawable;

        AnimatedImageDrawableResource(AnimatedImageDrawable drawable) {
            this.drawable = drawable;
        }

        @NonNull
        @Override
        public Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        /**
         * Narrows the return type to AnimatedImageDrawable while the declared resource class stays
         * Drawable.
         */
        @NonNull
        @Override
        public AnimatedImageDrawable get() {
            return drawable;
        }

        @Override
        public int getSize() {
            // Estimates memory from intrinsic size rather than from real allocations. For example,
            // a 100×50 animation reports 100 × 50 × 2 = 10,000 times the ARGB_8888 bytes-per-pixel
            // value.
            return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * Pools2.getBytesPerPixel(Bitmap.Config.ARGB_8888) * BYTES_PER_PIXEL_FACTOR;
        }

        @Override
        public void recycle() {
            // Playback is halted first and then the callbacks are dropped, so no frame or
            // end-of-animation callbacks reach former listeners after recycling.
            drawable.stop();
            drawable.clearAnimationCallbacks();
        }
    }
}
