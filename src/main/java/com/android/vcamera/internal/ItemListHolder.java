/*
 * Holds one final, raw-typed ArrayList, exposed as a public field and empty at creation.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public final class ItemListHolder {
  public final ArrayList items = new ArrayList();
}
