/*
 * Glide decoder that hands ParcelFileDescriptor sources to a Downsampler. Through handles, it
 * declines descriptors from two named device manufacturers when their reported size exceeds a cap;
 * other devices are never checked. decode does no size check of its own, so it depends on handles
 * being consulted first.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

/**
 * Decodes bitmaps from {@link android.os.ParcelFileDescriptor} using a given
 * {@link com.bumptech.glide.load.resource.bitmap.Downsampler}.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public final class ParcelFileBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    // Largest descriptor size accepted on HUAWEI and HONOR devices
    private static final int MAX_DESCRIPTOR_SIZE = 512 * 1024 * 1024;

    private final com.bumptech.glide.load.resource.bitmap.Downsampler decoder;

    public ParcelFileBitmapDecoder(
            com.bumptech.glide.load.resource.bitmap.Downsampler decoder) {
        this.decoder = decoder;
    }

    private boolean isSafeForDecoding(
            @NonNull ParcelFileDescriptor fileDescriptor) {
        String manufacturer = Build.MANUFACTURER;
        // The manufacturer match ignores case, and any other maker returns true without reading
        // the size.
        if (!"HUAWEI".equalsIgnoreCase(manufacturer)
                && !"HONOR".equalsIgnoreCase(manufacturer)) {
            return true;
        }

        // getStatSize gives -1 when the size is unknown, which passes as not above the cap. The
        // cap is 512 * 1024 * 1024 = 536,870,912 bytes, so a 600 MiB file is rejected.
        long descriptorSize = fileDescriptor.getStatSize();
        if (descriptorSize > MAX_DESCRIPTOR_SIZE) {
            return false;
        }
        return true;
    }

    @Override
    @Nullable
    public Resource<Bitmap> decode(@NonNull ParcelFileDescriptor source,
                                   int width, int height,
                                   @NonNull Options options) throws IOException {
        return decoder.decode(source, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ParcelFileDescriptor source,
                           @NonNull Options options) {
        // The size check runs first, so the Downsampler is asked only about descriptors that pass
        // it.
        return isSafeForDecoding(source) && decoder.handles(source);
    }
}
