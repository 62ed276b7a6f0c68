/*
 * Final subtype of SnapTask that declares nothing beyond what it inherits.
 */
package com.android.vcamera.internal;

public final class ImageProcessorDefault extends SnapTask {
}
