/*
 * Runnable, posted through a Handler, that hides a ProgressDialog if it is still showing and
 * ignores any exception the dismissal throws.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin010resthyasthma01;

import android.app.ProgressDialog;

class DismissRunnable implements Runnable {
	final Plugin010ResThyAsthma01 activity;
	private final ProgressDialog dialog;
	
	DismissRunnable(Plugin010ResThyAsthma01 activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
    @Override
    public void run() {
		if (dialog.isShowing()) {
			try {
			    dialog.dismiss();
			} catch(Exception e) {
				// Do nothing
			}
		}
	}
}
