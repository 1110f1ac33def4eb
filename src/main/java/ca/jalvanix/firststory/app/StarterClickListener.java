/*
 * Forwards any click on its view to the given StarterActivity, which opens the main activity.
 */
package ca.jalvanix.firststory.app;

import android.view.View;

class StarterClickListener implements View.OnClickListener {

	final StarterActivity starter;

	StarterClickListener(StarterActivity starter) {
		this.starter = starter;
	}

	@Override
	public void onClick(View v) {
		starter.openMainActivity();
	}
}
