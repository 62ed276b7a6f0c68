/*
 * Final subclass of RequestHolder that adds nothing, so it behaves exactly like its parent.
 */
package com.android.vcamera.internal;

public final class EmptyRequestHolder extends RequestHolder {
}
