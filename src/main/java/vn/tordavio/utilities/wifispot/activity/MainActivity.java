/*
 * Runs the single hotspot screen, where the user edits a network name and password and toggles the
 * access point through the shared HotspotManager. The activity registers as a StateListener in
 * onResume and unregisters in onPause, so reports from the hotspot tasks and polling handler reach
 * it only while it is in the foreground. turn starts the loading animation and calls enable or
 * disable, and onStateChanged stops it and locks or unlocks the fields. SsidWatcher and
 * PassWatcher read its package-private fields to place the hint labels beside the typed text.
 */
package vn.tordavio.utilities.wifispot.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmeno.settings.SettingsCommon;
import com.ixmeno.lib.adv.AdManager;
import com.ixmeno.lib.core.analytics.Analytics;
import com.ixmeno.lib.core.tapjoy.TapjoyStarter;
import com.ixmeno.lib.notify.Clock;

import vn.tordavio.utilities.wifispot.R;
import vn.tordavio.utilities.wifispot.ads.AdController;
import vn.tordavio.utilities.wifispot.ads.RandomString;
import vn.tordavio.utilities.wifispot.hotspot.HotspotManager;
import vn.tordavio.utilities.wifispot.hotspot.HotspotState;
import vn.tordavio.utilities.wifispot.hotspot.StateListener;

public class MainActivity extends Activity implements StateListener {

    /**
     * The controls read and change the access point only through this singleton, which also holds
     * the listener set.
     */
    private HotspotManager hotspot;
    EditText ssidInput;
    private Button toggleButton;
    EditText passInput;
    /**
     * Set by handleIntentExtras when the launch came from a notification with an id, and read by
     * adController.initAds later in onCreate.
     */
    private boolean fromNotification;

    private final TextWatcher ssidWatcher = new SsidWatcher(this);
    private final TextWatcher passWatcher = new PassWatcher(this);
    TextView ssidHint;
    TextView passHint;
    RelativeLayout.LayoutParams ssidHintParams;
    RelativeLayout.LayoutParams passHintParams;
    /**
     * Screen width in pixels; each watcher adds an eighth of it to its hint's left margin.
     */
    int screenWidth;
    private RelativeLayout alertLayout;
    private ImageView logo;
    private ImageView logoBackground;
    private Animation loadingAnim;
    /**
     * True when no stored access-point configuration could be read or its SSID was empty; only
     * onCreate uses it, to hide the configuration block.
     */
    private boolean noConfig;
    private AdController adController;

    public MainActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main);
        this.hotspot = HotspotManager.getInstance(this);

        this.ssidInput = this.findViewById(R.id.editSSID);
        this.ssidHint = this.findViewById(R.id.editSSID_hint);
        this.ssidInput.addTextChangedListener(this.ssidWatcher);

        this.passInput = this.findViewById(R.id.editPass);
        this.passHint = this.findViewById(R.id.editPass_hint);
        this.passInput.addTextChangedListener(this.passWatcher);

        this.alertLayout = this.findViewById(R.id.rl_alert);
        this.toggleButton = this.findViewById(R.id.btnTurn);
        this.logo = this.findViewById(R.id.iv_logo);
        this.logoBackground = this.findViewById(R.id.iv_logo_background);
        // Both hint layouts are centered vertically here, and their left margins are set later by
        // the watchers on every text change.
        this.ssidHintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.ssidHintParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.passHintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.passHintParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        if (Build.VERSION.SDK_INT < 14) {
            this.passInput.setTextColor(getResources().getColor(android.R.color.black));
            this.ssidInput.setTextColor(getResources().getColor(android.R.color.black));
        }

        // Picks one of two loading animations by API level; setLoading plays it on the logo
        // background.
        if (Build.VERSION.SDK_INT >= 11) {
            this.loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
        } else {
            this.loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_old);
        }

        // Display.getSize is used only above API level 13, and older levels read the deprecated
        // getWidth.
        Display display = this.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT > 13) {
            Point size = new Point();
            display.getSize(size);
            this.screenWidth = size.x;
        } else {
            this.screenWidth = display.getWidth();
        }

        AdManager.getInstance(this);
        this.adController = new AdController(this);
        // Notification extras must be handled before initAds, because initAds receives
        // fromNotification; in the reverse order it would always get false.
        this.handleIntentExtras();
        this.adController.initAds(this.fromNotification, this.getIntent().getExtras());
        TapjoyStarter.start(this);
        // Starts in the idle look, with the static label and no animation.
        this.setLoading(false);
        WifiConfiguration config = this.hotspot.getApConfig();
        // A null result means the reflective lookup in HotspotManager.getApConfig failed, so
        // devices without that hidden method also count as having no configuration.
        this.noConfig = config == null || TextUtils.isEmpty(config.SSID);
        if (this.noConfig) {
            this.findViewById(R.id.llConfig).setVisibility(View.GONE);
            this.findViewById(R.id.rl_alert).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rl_alert).setOnClickListener(new AlertClickListener(this));
            ((TextView) this.findViewById(R.id.tv_alert_tex)).setText(this.getString(R.string.feedback_body));
        }

    }

    /**
     * true swaps in the empty label and spins the background, and false restores the label. The
     * spin continues until onStateChanged receives Disabled, Enabled or Failed.
     */
    private void setLoading(boolean val) {
        if (val) {
            this.logo.setImageResource(R.drawable.label_empty);
            this.logoBackground.startAnimation(this.loadingAnim);
        } else {
            this.logo.setImageResource(R.drawable.label);
            this.logoBackground.clearAnimation();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.hotspot.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes first, then updateControls syncs the fields and the button with the
        // actual access-point state, which may have changed while the activity was paused.
        this.hotspot.addListener(this);
        this.updateControls();
        WifiConfiguration config = this.hotspot.getApConfig();
        if (config != null) {
            // Setting the text fires SsidWatcher and PassWatcher, which reposition the hint
            // labels.
            this.ssidInput.setText(config.SSID);
            // The NONE bit marks an open network, as written by HotspotManager.enable, so the
            // password field is cleared.
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                this.passInput.setText(null);
            } else {
                this.passInput.setText(config.preSharedKey);
            }
        } else {
            this.ssidInput.setText(R.string.default_ssid);
            this.passInput.setText(null);
        }
        // Covers a stored SSID that is null or empty, since either one leaves the field blank and
        // the blank is replaced by the default name.
        if (ssidInput.getText().toString().equals("")) {
            ssidInput.setText(R.string.default_ssid);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.trackActivityStop(this);
    }

    /**
     * Chooses between enabling and disabling from the real access-point state, not from the button
     * label.
     */
    public void turn(View view) {
        this.findViewById(R.id.rl_alert).setVisibility(View.GONE);
        if (this.hotspot.isEnabled()) {
            // Loading stays on until a listener callback arrives; disable also starts the polling
            // that reports Disabled once the access point is off.
            this.setLoading(true);
            this.hotspot.disable();
        } else {
            String ssid = this.ssidInput.getText().toString().trim();
            String password = this.passInput.getText().toString().trim();
            // Both values are trimmed first, so a name of only spaces is rejected and a password
            // of only spaces means an open network. A nonblank password needs at least 8
            // characters: "abc1234" (7) shows the error and "abc12345" (8) is accepted. An empty
            // password is passed as null, which HotspotManager.enable turns into an open network.
            if (ssid.length() <= 0) {
                Toast.makeText(this, R.string.network_name_error, Toast.LENGTH_SHORT).show();
            } else if (password.length() > 0 && password.length() < 8) {
                Toast.makeText(this, R.string.minimum_symbols_error, Toast.LENGTH_SHORT).show();
            } else {
                this.setLoading(true);
                this.hotspot.enable(ssid, password.equals("") ? null : password);
            }
        }
    }

    /**
     * Reads the state through reflection on each call, and a reflection failure counts as not
     * enabled, which leaves the fields editable.
     */
    private void updateControls() {
        if (this.hotspot.isEnabled()) {
            this.ssidInput.setEnabled(false);
            this.passInput.setEnabled(false);
            this.toggleButton.setText(R.string.turn_off);
        } else {
            this.ssidInput.setEnabled(true);
            this.passInput.setEnabled(true);
            this.toggleButton.setText(R.string.turn_on);
        }

    }

    public void onBackPressed() {
        // When an interstitial is shown, the back press is consumed and the activity stays open.
        if (!this.adController.tryShowInterstitial()) {
            super.onBackPressed();
        }

    }

    public void onStateChanged(HotspotState state) {
        // Enabling and Disabling are not handled, so the loading animation keeps running. Failed
        // shows the alert, ends loading and sets the controls from the access point's state.
        switch (state) {
            case Disabled:
                this.setLoading(false);
                this.ssidInput.setEnabled(true);
                this.passInput.setEnabled(true);
                this.toggleButton.setText(R.string.turn_on);
                break;
            case Failed:
                this.showAlert();
                this.setLoading(false);
                this.updateControls();
                break;
            case Enabled:
                this.setLoading(false);
                this.ssidInput.setEnabled(false);
                this.passInput.setEnabled(false);
                this.toggleButton.setText(R.string.turn_off);
        }

    }

    private void showAlert() {
        this.alertLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The length passed, 8, matches the minimum that turn requires for a nonblank password.
     */
    public void genPass(View v) {
        RandomString randomString = new RandomString(8);
        this.passInput.setText(randomString.nextString());
    }

    private void handleIntentExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            boolean showNow = bundle.getBoolean("act_pend_ad1");
            String name = bundle.getString("act_pend_id");
            if (name != null && !TextUtils.isEmpty(name)) {
                String link = bundle.getString("act_pend_link");
                if (SettingsCommon.isDebug) {
                    Toast.makeText(this, "DEBUG: handle notification click:\nname = " + name + " link = " + link, Toast.LENGTH_SHORT).show();
                }

                this.fromNotification = true;
                Analytics.recordEvent("urg." + name, "open_" + link, Clock.currentTimeMillis());
                if (link != null && !TextUtils.isEmpty(link)) {
                    if (link.contains("activity://")) {
                        this.openInAppLink(link.replace("activity://", ""), showNow);
                    } else {
                        Uri uri = Uri.parse(link);

                        try {
                            this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            if (SettingsCommon.isDebug) {
                                Toast.makeText(this, "DEBUG: Activity not found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

        }
    }

    private void openInAppLink(String link, boolean showNow) {
        if (SettingsCommon.isDebug) {
            Toast.makeText(this, "No activity for this action", Toast.LENGTH_SHORT).show();
        }
    }
}
