/*
 * Empty package-private interface that declares no members.
 */
package com.android.vcamera.internal;

interface MarkerA {}
