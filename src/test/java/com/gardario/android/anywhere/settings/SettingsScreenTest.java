package com.gardario.android.anywhere.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.ResolutionPreferences;
import com.gardario.android.anywhere.EngineStandIn;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.extSource.RecorderScreen;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened with the TVU_SETTINGS action the recorder sends. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Application app;
    /** The intent AppStart sends on to the main screen. */
    private Intent recorder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        recorder = RecorderScreen.startApp();
        // A fresh process: the resolution store opens the preferences of the application it was
        // first used in.
        ResolutionPreferences store = ResolutionPreferences.getInstance();
        for (String name : new String[] {"appContext", "prefs"}) {
            Field field = ResolutionPreferences.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(store, name.equals("prefs") ? PreferenceManager.getDefaultSharedPreferences(app) : app);
        }
    }

    private PreferenceFragment open() {
        Intent intent = new Intent("android.intent.action.TVU_SETTINGS").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers TVU_SETTINGS", info);
        assertEquals(SettingsInfoActivity.class.getName(), info.activityInfo.name);
        SettingsInfoActivity activity = Robolectric.buildActivity(SettingsInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Taps a preference in the screen's own list. */
    private static void tap(PreferenceFragment fragment, Preference preference) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("not on the screen: " + preference.getKey());
    }

    @Test
    public void deviceNameTypedOnTheScreenIsTheOneTheAppUses() {
        PreferenceFragment fragment = open();
        EditTextPreference name = (EditTextPreference) fragment.findPreference(app.getString(R.string.str_key_devicename_pref));
        tap(fragment, name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        name.getEditText().setText("Studio cam 7");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Studio cam 7", ChatSettingView.getDeviceName(app));
    }

    @Test
    public void resolutionAndFrameRateChosenOnTheScreenAreTheOnesTheEngineIsGiven() throws Exception {
        PreferenceFragment fragment = open();
        tap(fragment, fragment.findPreference(app.getString(R.string.str_key_resolution_pref)));
        AlertDialog resolutions = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = resolutions.getListView();
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("1280 x 720".equals(String.valueOf(list.getAdapter().getItem(i)))) {
                at = i;
            }
        }
        list.performItemClick(list.getChildAt(at), at, list.getAdapter().getItemId(at));
        shadowOf(Looper.getMainLooper()).idle();

        tap(fragment, fragment.findPreference(app.getString(R.string.str_key_framerate_pref)));
        RadioButton rate25p = ShadowDialog.getLatestDialog().findViewById(R.id.fps_25p);
        assertEquals("25p", rate25p.getText().toString());
        rate25p.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(RecorderActivity.class, recorder).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("1280", EngineStandIn.get("input_width"));
        assertEquals("720", EngineStandIn.get("input_height"));
        assertEquals("25", EngineStandIn.get("input_fps"));
    }

    @Test
    public void hdrOffChosenOnTheScreenIsStoredAsTheValueTheEncoderChecks() {
        PreferenceFragment fragment = open();
        String key = app.getString(R.string.str_key_hdr_pref);
        tap(fragment, fragment.findPreference(key));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hdr_off", PreferenceManager.getDefaultSharedPreferences(app).getString(key + "0", null));
    }

    /** The pan and VoIP mode dialogs: a labelled choice is stored at once; the VoIP one also goes to the engine. */
    @Test
    public void panAndVoipModesChosenInTheirDialogsAreStored() {
        PreferenceFragment fragment = open();
        String pan = app.getString(R.string.str_key_pan_mode_pref);
        tap(fragment, fragment.findPreference(pan));
        RadioButton auto = ShadowDialog.getLatestDialog().findViewById(R.id.rb_auto);
        assertEquals("Auto", auto.getText().toString());
        auto.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Auto", PreferenceManager.getDefaultSharedPreferences(app).getString(pan, null));

        String voip = app.getString(R.string.str_key_voip_ifb_pref);
        tap(fragment, fragment.findPreference(voip));
        RadioButton rtc = ShadowDialog.getLatestDialog().findViewById(R.id.btn_voip_rtc);
        assertEquals(app.getString(R.string.str_voip_mode_rtc), rtc.getText().toString());
        rtc.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.str_voip_rtc_value), PreferenceManager.getDefaultSharedPreferences(app).getString(voip, null));
        assertTrue(EngineStandIn.get("voip_config").contains("\"TVOIP\":\"Enabled\""));
    }

    @Test
    public void signOutButtonEndsTheSessionOnYes() {
        LoginCache.setPassword("user-1");
        LoginCache.setToken("S789");
        PreferenceFragment fragment = open();
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Button signOut = list.findViewById(android.R.id.closeButton);
        assertEquals(app.getString(R.string.sign_out), signOut.getText().toString());
        assertTrue(signOut.getHeight() > 0);
        signOut.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginCache.isLoggedIn());
        assertTrue(fragment.getActivity().isFinishing());
    }

    /** A stored HDR mode that the camera cannot give falls back to off, per camera. */
    @Test
    public void unsupportedHdrModeFallsBackToOff() {
        String key = app.getString(R.string.str_key_hdr_pref);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(key + "0", "hdr_hlg").putString(key + "1", "hdr_hlg").commit();
        HDRListPreference hdr = (HDRListPreference) open().findPreference(key);
        hdr.refreshOptions();
        assertEquals("hdr_off", hdr.getValue());
        assertEquals(app.getString(R.string.str_hdr_off_option), hdr.getSummary().toString());
        assertEquals("hdr_off", PreferenceManager.getDefaultSharedPreferences(app).getString(key + "0", null));
        assertEquals("hdr_hlg", PreferenceManager.getDefaultSharedPreferences(app).getString(key + "1", null));
    }
}
