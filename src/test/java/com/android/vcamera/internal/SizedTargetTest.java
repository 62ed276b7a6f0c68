package com.android.vcamera.internal;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.drawable.Drawable;

import org.junit.Test;

/**
 * A fixed-size target answers a load's size request with the size it was built with.
 */
public class SizedTargetTest {

    @Test
    public void getSizeReportsTheFixedSize() {
        SizedTarget<Object> target = new SizedTarget<Object>(640, 480) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(Object resource, RequestListener<? super Object> listener) {
            }
        };
        int[] size = new int[2];
        target.getSize((width, height) -> {
            size[0] = width;
            size[1] = height;
        });
        assertArrayEquals(new int[] {640, 480}, size);
    }
}
