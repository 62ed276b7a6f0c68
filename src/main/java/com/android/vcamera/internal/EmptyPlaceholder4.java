/*
 * An empty final class: it can be named as a type but holds nothing.
 */
package com.android.vcamera.internal;

public final class EmptyPlaceholder4 {
}
