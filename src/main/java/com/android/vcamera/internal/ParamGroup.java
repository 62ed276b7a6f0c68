package com.android.vcamera.internal;

/**
 * Key of a group of session parameters whose value a mode supplies through a provider. Groups are
 * told apart by identity.
 */
public final class ParamGroup {
}
