package com.gardario.android.anywhere.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vcamera.internal.LoginCache;
import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.extSource.RecorderScreen;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The e-mail account screens: sign in, sign up, activation and password search, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RecorderScreen.startApp();
        LoginCache.clearLoginInfo();
        // The screens' tasks run their engine call in place; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.test";
    }

    /** Starts the activity the intent resolves to, as the system would. */
    @SuppressWarnings("unchecked")
    private Activity startFor(Intent intent) throws Exception {
        intent.setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String latestAlert() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void signUpRegistersTheAccountAndAsksForItsCode() throws Exception {
        Activity signIn = startFor(new Intent("android.intent.action.SIGNIN"));
        touch(signIn.findViewById(R.id.text_sign_up));
        Activity register = startFor(shadowOf(signIn).getNextStartedActivity());
        assertTrue(register instanceof UserRegisterActivity);

        String email = newEmail();
        type(register, R.id.register_email, email);
        type(register, R.id.register_password, "secret12");
        click(register, R.id.submit_sign_up);

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals("android.intent.action.SUCCEED", next.getAction());
        assertEquals(email, next.getStringExtra("USERNAME"));
        Activity activation = startFor(next);
        assertTrue(activation instanceof RegisterSucceed);
        assertTrue(((TextView) activation.findViewById(R.id.text_success)).getText().toString().contains(email));

        Button activate = activation.findViewById(R.id.button_enter_code);
        assertEquals(app.getString(R.string.str_account_activate), activate.getText().toString());
        assertTrue(activate.getHeight() > 0);
        // A wrong code leaves the account inactive: the screen stays and says so.
        type(activation, R.id.input_return_code, "wrong");
        click(activation, R.id.button_enter_code);
        assertEquals("Wrong activation code", ShadowToast.getTextOfLatestToast());
        assertFalse(activation.isFinishing());

        // Opened from the sign-in screen, the sign-up screen closes; signing up the same address again is refused.
        assertTrue(register.isFinishing());
        Activity again = startFor(new Intent("android.intent.action.SIGNUP"));
        type(again, R.id.register_email, email);
        type(again, R.id.register_password, "secret12");
        click(again, R.id.submit_sign_up);
        assertEquals(app.getString(R.string.msg_register_failed), latestAlert());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /** Sign-in checks the fields first, then the engine: unknown account, and an account not yet activated. */
    @Test
    public void signInBranches() throws Exception {
        Activity signIn = startFor(new Intent("android.intent.action.SIGNIN"));
        click(signIn, R.id.buttonSignIn);
        assertEquals(app.getString(R.string.msg_field_blank), latestAlert());

        type(signIn, R.id.input_email, "not-an-address");
        type(signIn, R.id.input_password, "secret12");
        click(signIn, R.id.buttonSignIn);
        assertEquals(app.getString(R.string.str_valid_email), ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.input_email, newEmail());
        type(signIn, R.id.input_password, "12345");
        click(signIn, R.id.buttonSignIn);
        assertEquals(app.getString(R.string.str_password_short), ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.input_password, "secret12");
        click(signIn, R.id.buttonSignIn);
        assertEquals("Account does not exist", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginCache.isLoggedIn());

        String email = newEmail();
        byte[] error = new byte[64];
        assertEquals(0, com.gardario.android.engine.TVUEngine.getInstance()
                .native_chat_register(email, AppFlags.encodePassword("secret12"), error));
        type(signIn, R.id.input_email, email);
        type(signIn, R.id.input_password, "secret12");
        click(signIn, R.id.buttonSignIn);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals("android.intent.action.SUCCEED", next.getAction());
        assertEquals(R.string.msg_login_inactive, next.getIntExtra("SUCCESS_INFO", 0));
        assertFalse(LoginCache.isLoggedIn());
        assertEquals("Account is not activated", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        assertEquals("", ((EditText) signIn.findViewById(R.id.input_password)).getText().toString());
    }

    @Test
    public void forgottenPasswordFindsOnlyAnExistingAccount() throws Exception {
        Activity signIn = startFor(new Intent("android.intent.action.SIGNIN"));
        touch(signIn.findViewById(R.id.text_forget_password));
        Activity find = startFor(shadowOf(signIn).getNextStartedActivity());
        assertTrue(find instanceof FindAccountActivity);

        type(find, R.id.search_email, newEmail());
        click(find, R.id.button_search_email);
        assertEquals(app.getString(R.string.msg_account_not_found), latestAlert());

        String email = newEmail();
        com.gardario.android.engine.TVUEngine.getInstance()
                .native_chat_register(email, AppFlags.encodePassword("secret12"), new byte[64]);
        Button send = find.findViewById(R.id.button_search_email);
        assertEquals(app.getString(R.string.str_account_send_reset), send.getText().toString());
        assertTrue(send.getHeight() > 0);
        type(find, R.id.search_email, email);
        click(find, R.id.button_search_email);
        assertEquals(app.getString(R.string.msg_account_found), latestAlert());
    }

    @Test
    public void emailRule() {
        assertTrue(AppFlags.isValidEmail("a.b+c@mail.example.org"));
        assertFalse(AppFlags.isValidEmail("a@b"));
        assertFalse(AppFlags.isValidEmail("no at sign.example"));
        assertFalse(AppFlags.isValidEmail(""));
        assertFalse(AppFlags.isValidEmail(null));
    }
}
