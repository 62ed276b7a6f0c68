/*
 * Empty final class with no fields, methods or explicit constructors.
 */
package com.android.vcamera.internal;

final public class UtilityHolderC {}
