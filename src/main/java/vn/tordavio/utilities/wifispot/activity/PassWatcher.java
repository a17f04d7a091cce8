/*
 * Keeps the password hint label just right of the typed password and hides it when the field is
 * empty.
 */
package vn.tordavio.utilities.wifispot.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PassWatcher implements TextWatcher {
    final MainActivity activity;

    PassWatcher(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			int text_length = (int) activity.passInput.getPaint().measureText(s.toString());

			activity.passHint.setVisibility(View.VISIBLE);
			// The left margin is the text width plus an eighth of the screen: 150 px of text on a
			// 720 px screen gives 150 + 90 = 240.
			activity.passHintParams.setMargins(text_length + activity.screenWidth / 8, 0, 0, 0);
			activity.passHint.setLayoutParams(activity.passHintParams);
		}
		else {
			activity.passHint.setVisibility(View.GONE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
