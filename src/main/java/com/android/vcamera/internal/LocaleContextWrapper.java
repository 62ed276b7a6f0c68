/*
 * Context wrapper with no added behavior; wrap stores the language index for the context first,
 * then wraps it.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.ContextWrapper;

public class LocaleContextWrapper extends ContextWrapper {

  public LocaleContextWrapper(Context base) {
    super(base);
  }

  public static ContextWrapper wrap(Context context, int languageIndex) {
    LocaleUtils.setLanguageIndex(context, languageIndex);
    return new LocaleContextWrapper(context);
  }
}
