/*
 * Hides the alert panel on tap; MainActivity attaches it only when no stored access-point
 * configuration could be read.
 */
package vn.tordavio.utilities.wifispot.activity;

import android.view.View;

import vn.tordavio.utilities.wifispot.R;

class AlertClickListener implements View.OnClickListener {
    final MainActivity activity;

    AlertClickListener(MainActivity activity) {
        this.activity = activity;
    }
	
	public void onClick(View v) {
		activity.findViewById(R.id.rl_alert).setVisibility(View.GONE);
	}
}
