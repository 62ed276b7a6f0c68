/*
 * Hosts an account settings screen. The activity only installs AccountPreferenceFragment as its
 * content, and that fragment swaps in a logged-in or logged-out child view on every resume, based
 * on LoginCache.isLoggedIn(). The same fragment starts a barcode scan from the token preference
 * and passes the scanned text to TVUEngine.GetTokenInfo. If the user accepts the returned info, it
 * sets the token name and token status in the engine. When logged in, a menu item shows a QR code
 * built from the service URL preference. Broadcasts with the action "r_send_message_from_native"
 * are shown as toasts while the fragment exists.
 */
package com.gardario.android.anywhere.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;
import com.android.vcamera.internal.LoginCache;
import com.gardario.android.engine.TVUEngine;

import java.util.EnumMap;
import java.util.Map;

public class AccountInfoActivity extends AppCompatActivity {

    private static final String TAG = AccountInfoActivity.class.getSimpleName();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No layout is inflated by the activity itself. This replace runs on every onCreate, so
        // after recreation a fresh fragment takes the place of any fragment the platform
        // FragmentManager restored.
        AccountInfoActivity.this.getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new AccountPreferenceFragment())
                .commit();
    }

    /**
     * Child view shown when no login is cached. Its two buttons start sign-in or sign-up through
     * implicit intent actions.
     */
    public static class LoggedOutFragment extends Fragment implements View.OnClickListener {

        private Button loginButton;
        private Button registerButton;
        private Typeface typeface;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The typeface is loaded in onAttach so that it exists before onCreateView applies it
            // to both buttons. It is read again from assets on every attach.
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gotham-Book.ttf");
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Only the two buttons wired in onCreateView use this listener, so one of the two
            // actions is always set before startActivity.
            switch (v.getId()) {
                case R.id.btn_account_login:
                    intent.setAction("android.intent.action.SIGNIN");
                    break;
                case R.id.btn_account_regist:
                    intent.setAction("android.intent.action.SIGNUP");
                    break;
                default:
                    //do nothing
            }
            // Passes the simple class name "AccountInfoActivity" to the started screen.
            intent.putExtra("start_activity_name_key", AccountInfoActivity.class.getSimpleName());
            startActivity(intent);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.account_unlogin_layout, container, false);
            loginButton = ((Button) v.findViewById(R.id.btn_account_login));
            registerButton = ((Button) v.findViewById(R.id.btn_account_regist));
            loginButton.setOnClickListener(this);
            registerButton.setOnClickListener(this);

            loginButton.setTypeface(typeface);
            registerButton.setTypeface(typeface);
            return v;
        }
    }

    /**
     * Child view shown when a login is cached. It fills the account name text with the value of
     * LoginCache.getServerUrl().
     */
    public static class LoggedInFragment extends Fragment {

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.account_login_layout, container, false);
            String displayNameStr = LoginCache.getServerUrl();
            TextView displayNameText = (TextView) v.findViewById(R.id.display_account_name);
            displayNameText.setText(displayNameStr);
            return v;
        }

    }

    public static class AccountPreferenceFragment extends PreferenceFragment {

        /**
         * The receiver is created with the fragment, registered in onCreate and unregistered in
         * onDestroy. The action check repeats the filter, which only admits this action. The toast
         * shows the content extra.
         */
        private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String resultContent = null;
                if ("r_send_message_from_native".equals(action)) {
                    resultContent = intent.getStringExtra("r_send_message_content_from_native");
                    Toast.makeText(context, resultContent, Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * Written in onResume and read by onCreateOptionsMenu, where it decides whether the first
         * menu item is visible.
         */
        private boolean loggedIn = false;
        /**
         * Holds the "TVUME_URL" service base used for the QR code. defaultPreferences supplies the
         * device name used as the token name.
         */
        private SharedPreferences appPreferences;
        private SharedPreferences defaultPreferences;

        /**
         * Encodes content as a 400x400 QR matrix, then maps each module to an opaque black or
         * white ARGB pixel in row-major order. For example, (x=3, y=2) lands at index 2*400+3 =
         * 803. Returns null for null content or when the writer throws IllegalArgumentException. A
         * WriterException goes to the caller.
         */
        private Bitmap createQrCode(String content) throws WriterException {
            if (content == null) {
                return null;
            }
            String encoding = detectCharset(content);
            Map<EncodeHintType, Object> hints = null;
            // For text made only of Latin-1 characters, hints stays null and the writer uses its
            // default character set. Only text holding a character above 0xFF gets UTF-8.
            if (encoding != null) {
                hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }
            BitMatrix matrix = null;
            try {
                matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400, hints);
            } catch (IllegalArgumentException iae) {
                return null;
            }
            // The pixel array is sized from the matrix itself rather than from the requested 400.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return resultBitmap;
        }

        // Returns "UTF-8" if any character lies outside Latin-1, otherwise null.
        private String detectCharset(CharSequence characters) {
            // An empty string returns null. For example, "é" (0xE9) passes the loop, while "€"
            // (0x20AC) returns "UTF-8" at once.
            for (int i = 0; i < characters.length(); i++) {
                char c = characters.charAt(i);
                if (c > 0xFF) {
                    return "UTF-8";
                }
            }
            return null;
        }

        /**
         * Shows the engine-supplied info text. Cancel closes the dialog with no engine call.
         * Accept first sends the token name and then the scanned token to the engine.
         */
        private void showTokenDialog(final String token, final String info) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(info);
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String default_name = LoginCache.getPeerIdSuffix();
                    // The token name is the device name preference, falling back to
                    // LoginCache.getPeerIdSuffix() when that preference is unset.
                    String token_name = defaultPreferences.getString(getString(R.string.str_key_devicename_pref), default_name);
                    TVUEngine.getInstance().native_set_token_name(token_name);
                    int tokenStatus = TVUEngine.getInstance().SetTokenStatus(token);
                    Log.d(TAG, "tokenStatus:" + tokenStatus + ",Result:" + token + ",Info:" + info);
                }
            });
            builder.show();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 2184 is the request code used when the token preference starts the scan. Results for
            // any other request code are ignored, and super is not called for them.
            if (requestCode == 2184) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String scanResultStr = data.getStringExtra("SCAN_RESULT");
                    String scanResultFormatStr = data.getStringExtra("SCAN_RESULT_FORMAT");
                    Log.d(TAG, "Scan Result:" + scanResultStr + ",result len:" + scanResultStr.length() + ",ResultFormat:" + scanResultFormatStr);
                    // Only non-empty scan text of at most 1024 characters reaches the engine.
                    // Empty or longer text gives the scan-error toast.
                    if (!TextUtils.isEmpty(scanResultStr) && scanResultStr.length() <= 1024) {
                        // The engine writes into this 2048-byte buffer. trim() removes every
                        // character up to U+0020 at both ends, which drops the zero-filled unused
                        // tail after decoding.
                        byte[] info = new byte[2048];
                        int result = TVUEngine.getInstance().GetTokenInfo(scanResultStr, info);
                        // Result 2 shows the token dialog and 0 shows the error toast. Any other
                        // value does nothing.
                        if (result == 2) {
                            String content = new String(info).trim();
                            showTokenDialog(scanResultStr, content);
                        } else if (result == 0) {
                            Toast.makeText(getActivity(), R.string.str_get_token_error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.str_scan_error, Toast.LENGTH_LONG).show();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    super.onActivityResult(requestCode, resultCode, data);
                    Log.d(TAG, "Cancel Result!");
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_account);
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            appPreferences = TVUApplication.getAppPreferences();
            // findPreference is dereferenced without a check, so preferences_account must define a
            // preference under str_pref_token_key.
            Preference setToken = findPreference(getString(R.string.str_pref_token_key));
            setToken.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The scan result comes back to onActivityResult under request code 2184.
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_WIDTH", 800);
                    intent.putExtra("SCAN_HEIGHT", 800);
                    startActivityForResult(intent, 2184);
                    return true;
                }
            });
            // Registered once per fragment creation. onDestroy must stay the matching unregister,
            // or the receiver outlives the fragment. Not exported, as in RecorderActivity: before
            // API 33 the app's signature permission keeps other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(messageReceiver, new IntentFilter("r_send_message_from_native"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(messageReceiver, new IntentFilter("r_send_message_from_native"), getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            // Without this, neither onCreateOptionsMenu nor onOptionsItemSelected would be called
            // for this fragment.
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_account_activity, menu);
            // Takes item 0 of menu_account_activity as the QR item. onResume updates loggedIn
            // before invalidateOptionsMenu, so the rebuilt menu matches the login state.
            if (loggedIn) {
                menu.getItem(0).setVisible(true);
            } else {
                menu.getItem(0).setVisible(false);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // layout_account_info must contain account_toolbar and the account_fragment_layout
            // container used by onResume. The host must be an AppCompatActivity for the cast
            // below.
            View view = inflater.inflate(R.layout.layout_account_info, container, false);
            Toolbar accountToolbar = (Toolbar) view.findViewById(R.id.account_toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(accountToolbar);
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Matches the single registration in onCreate.
            getActivity().unregisterReceiver(messageReceiver);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The URL is built on every item selection, including other items. It is the base from
            // "TVUME_URL" (or the fallback) plus "/profile/" plus LoginCache.getPassword(). For
            // example, base "<base>" and value "abc" give "<base>/profile/abc".
            String url = appPreferences.getString("TVUME_URL", "http://www.media-service.example/service") + "/profile/" + LoginCache.getPassword();
            if (item.getItemId() == R.id.account_activity_menu) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final View qrCodeView = getActivity().getLayoutInflater().inflate(R.layout.show_qrcode_layout, null, false);
                ImageView qrImgView = (ImageView) qrCodeView.findViewById(R.id.show_qr_imgview);
                try {
                    // If createQrCode throws WriterException, only the stack trace is printed and
                    // the dialog is still shown.
                    qrImgView.setImageBitmap(createQrCode(url));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                builder.setView(qrCodeView);
                AlertDialog qrCodeDialog = builder.create();
                // The window background is set in onShow, once the dialog window exists, to
                // R.drawable.transparent_background.
                qrCodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ((AlertDialog) dialog).getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
                    }
                });
                qrCodeDialog.show();
                Log.d(TAG, "generate qr code url content:" + url);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, so returning from the sign-in or sign-up screens refreshes
            // both the child view and the menu to the current login state.
            if (isAdded() && isResumed()) {
                Fragment fragment = null;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (LoginCache.isLoggedIn()) {
                    loggedIn = true;
                    getActivity().invalidateOptionsMenu();
                    fragment = new AccountInfoActivity.LoggedInFragment();
                } else {
                    loggedIn = false;
                    getActivity().invalidateOptionsMenu();
                    fragment = new AccountInfoActivity.LoggedOutFragment();
                }
                // Each resume puts a new child instance into account_fragment_layout through the
                // child FragmentManager.
                transaction.replace(R.id.account_fragment_layout, fragment).commit();
            }

        }

    }

}
