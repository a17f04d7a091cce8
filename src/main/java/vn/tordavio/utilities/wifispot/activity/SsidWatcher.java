/*
 * Places the network-name hint label beside the typed name and hides it when the field is empty,
 * using layout params and screen width that MainActivity supplies.
 */
package vn.tordavio.utilities.wifispot.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SsidWatcher implements TextWatcher {
    final MainActivity activity;

    SsidWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            // Measured with the input's own paint, as PassWatcher does.
            int text_length = (int) activity.ssidInput.getPaint().measureText(s.toString());

            activity.ssidHint.setVisibility(View.VISIBLE);
            // Text measuring 200 px on a 1080 px screen gives a margin of 200 + 135 = 335 px.
            activity.ssidHintParams.setMargins(text_length + activity.screenWidth / 8, 0, 0, 0);
            activity.ssidHint.setLayoutParams(activity.ssidHintParams);
        } else {
            activity.ssidHint.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
