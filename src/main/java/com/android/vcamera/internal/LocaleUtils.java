/*
 * Switches the app's resource locale at run time and records the choice in PreferenceStore under
 * KEY_LOCALE. A non-negative index is mapped through LocaleIndexes to a Locale and stored as
 * "language$country". That Locale is then applied to the context's Resources configuration, unless
 * the configuration's language and country already match. A negative index resets the
 * configuration to the JVM default locale and writes no preference.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class LocaleUtils {
    private static final String LOCALE_KEY = "KEY_LOCALE";
    private static final String FOLLOW_SYSTEM_VALUE = "VALUE_FOLLOW_SYSTEM";

    private LocaleUtils() {
        // Throwing here also blocks instantiation through reflection, not only through ordinary
        // calls.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static void applyLocale(@NonNull Context context, @NonNull Locale target) {
        persistLocale(context, target, false);
    }

    private static void persistLocale(@NonNull Context context, @NonNull Locale target, boolean followSystem) {
        if(followSystem) {
            PreferenceStore
                    .getInstance()
                    .put(LOCALE_KEY, FOLLOW_SYSTEM_VALUE);
        } else {
            String language = target.getLanguage();
            String country = target.getCountry();
            // Locale("en", "US") is stored as "en$US". A locale with no country is stored as
            // "en$".
            PreferenceStore.getInstance().put(LOCALE_KEY, language + "$" + country);
        }

        // The preference is written before this call, so it is saved even when the locale already
        // matches and no reconfiguration happens.
        applyLocaleConfig(context, target);
    }

    /**
     * Compares two sequences character by character and treats two nulls as equal. "en" against a
     * StringBuilder holding "en" is true; "en" against null is false.
     */
    private static boolean sameCharSequence(CharSequence sequence1, CharSequence sequence2) {
        if (sequence1 == sequence2) {
            return true;
        }

        if (sequence1 == null || sequence2 == null) {
            return false;
        }

        int length = sequence1.length();
        if (length != sequence2.length()) {
            return false;
        }

        if (sequence1 instanceof String && sequence2 instanceof String) {
            return sequence1.equals(sequence2);
        }

        for (int i = 0; i < length; i++) {

            if (sequence1.charAt(i) != sequence2.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    public static void setLanguageIndex(Context context, int index) {
        Reference<Context> weakRef = new WeakReference<>(context);
        if(index >= 0) {
            Locale locale = LocaleIndexes.toLocale(index);
            applyLocale(weakRef.get(), locale);
        } else {
            // A negative index leaves the stored preference untouched.
            resetToSystemLocale(weakRef.get());
        }
    }

    private static void resetToSystemLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        configuration.setLocale(Locale.getDefault());
        // The context returned here is not kept. The change that reaches the existing resources
        // comes from the updateConfiguration call that follows.
        context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, metrics);
    }

    private static void applyLocaleConfig(Context context, Locale targetLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;

        // The language and country are compared as strings, so en_US against en_US returns early
        // without touching the resources.
        if(sameCharSequence(locale.getLanguage(), targetLocale.getLanguage())
                && sameCharSequence(locale.getCountry(), targetLocale.getCountry())) {
            return;
        }

        DisplayMetrics metrics = resources.getDisplayMetrics();

        configuration.setLocale(targetLocale);
        context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, metrics);
    }
}
