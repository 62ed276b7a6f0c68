/*
 * Converts between short account codes and AccountType values, and keeps one process-wide instance
 * that owns the sign-in helpers for several streaming services. attach must be called with an
 * Activity before getHandler returns anything, because attach fills the handler map.
 * onActivityResult forwards every result to each registered helper, and release shuts the helpers
 * down and empties the map, so a later attach starts from nothing.
 */
package com.gardario.android.anywhere.mediastrem;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.AccountActivityHelper;
import com.android.vcamera.internal.FacebookLoginManager;
import com.android.vcamera.internal.KuaiShouSignIn;
import com.android.vcamera.internal.TwitchManager;
import com.android.vcamera.internal.YouTubeSignIn;

import java.util.HashMap;
import java.util.Map;

public class AccountManagerFactory {
    public enum AccountType {
        Default,

        // IP
        GRID,
        PROMPEG,
        ISSP,
        SRT,
        HLS,

        Facebook,
        YouTube,
        Twitch,
        Twitter,
        Instagram,
        YiZhiBo,
        KuaiShou,
        Vimeo,
        Others
    }

    /**
     * Both maps are filled in the static block below and must be kept in step by hand, with each
     * code entered in one direction and its reverse in the other. Keys are case-sensitive, so f
     * does not match F. Default has no entry in either map.
     */
    public static Map<String, AccountType> typeByCode = new HashMap<>();
    public static Map<AccountType, String> codeByType = new HashMap<>();

    static {
        typeByCode.put("GRID", AccountType.GRID);
        typeByCode.put("G", AccountType.ISSP);
        typeByCode.put("M", AccountType.PROMPEG);
        typeByCode.put("SRT", AccountType.SRT);
        typeByCode.put("HLS", AccountType.HLS);
        typeByCode.put("F", AccountType.Facebook);
        typeByCode.put("Y", AccountType.YouTube);
        typeByCode.put("T", AccountType.Twitch);
        typeByCode.put("I", AccountType.Instagram);
        typeByCode.put("Z", AccountType.YiZhiBo);
		typeByCode.put("K", AccountType.KuaiShou);
        typeByCode.put("O", AccountType.Others);
        typeByCode.put("Vimeo", AccountType.Vimeo);
        typeByCode.put("Twitter", AccountType.Twitter);
        codeByType.put(AccountType.Facebook, "F");
        codeByType.put(AccountType.YouTube, "Y");
        codeByType.put(AccountType.Twitch, "T");
        codeByType.put(AccountType.Instagram, "I");
        codeByType.put(AccountType.YiZhiBo, "Z");
		codeByType.put(AccountType.KuaiShou, "K");
        codeByType.put(AccountType.GRID, "GRID");
        codeByType.put(AccountType.ISSP, "G");
        codeByType.put(AccountType.Others, "O");
        codeByType.put(AccountType.PROMPEG, "M");
        codeByType.put(AccountType.SRT, "SRT");
        codeByType.put(AccountType.HLS, "HLS");
        codeByType.put(AccountType.Vimeo, "Vimeo");
        codeByType.put(AccountType.Twitter, "Twitter");

    }

    /**
     * A code not in the map, or null (HashMap.get accepts null), falls back to Default. For
     * example, fromCode("X") gives Default and fromCode("GRID") gives GRID.
     */
    public static AccountType fromCode(String code) {
        AccountType ret = typeByCode.get(code);
        if (ret == null) {
            ret = AccountType.Default;
        }

        return ret;
    }


    private Activity activity;

    private final Map<AccountType, AccountActivityHelper> handlersByType =
            new HashMap<>();

    /**
     * INSTANCE is created by JVM class initialization on the first getInstance call, and class
     * initialization runs only once even when several threads race to it.
     */
    private static class SingletonHolder {
        private static final AccountManagerFactory INSTANCE = new AccountManagerFactory();

        static AccountManagerFactory get() {
            return INSTANCE;
        }
    }

    public static AccountManagerFactory getInstance() {
        return SingletonHolder.get();
    }


    /**
     * This fixed list is separate from the maps and names only some of the mapped codes.
     */
    public static String getSupportedCodes() {
        return "Y,F,Twitter,Vimeo,O,T,I,K,SRT";
    }

    /**
     * Returns null for Default, since it has no code.
     */
    public static String codeOf(AccountType accountType) {
        return codeByType.get(accountType);
    }


    private AccountManagerFactory() {
    }

    /**
     * A repeated call puts new helpers built on the new activity in place of the previous ones for
     * the same four types.
     */
    public void attach(@NonNull Activity activity) {
        this.activity = activity;
        initHandlers(activity);
    }

    private void initHandlers(Activity activity) {
        handlersByType.put(AccountType.Twitch, new TwitchManager(activity));
        handlersByType.put(AccountType.YouTube, new YouTubeSignIn(activity));
        handlersByType.put(AccountType.Facebook, new FacebookLoginManager(activity));
        handlersByType.put(AccountType.KuaiShou, new KuaiShouSignIn(activity));
    }

    /**
     * The result is not filtered by request code here, so every registered helper receives it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<AccountType, AccountActivityHelper> entry : handlersByType.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each helper is released before the map is cleared. Afterwards getHandler returns null for
     * every type until attach runs again.
     */
    public void release() {
        for (Map.Entry<AccountType, AccountActivityHelper> entry : handlersByType.entrySet()) {
            entry.getValue().release();
        }
        activity = null;
        handlersByType.clear();
    }

    /**
     * Returns null for any type without a helper (only Twitch, YouTube, Facebook and KuaiShou get
     * one) and before attach.
     */
    public AccountActivityHelper getHandler(AccountType accountType) {
        return handlersByType.get(accountType);
    }


}
