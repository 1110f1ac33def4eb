/*
 * Callbacks for the confirm dialog's negative and positive buttons, its show-again checkbox and
 * its dismissal.
 */
package ca.jalvanix.firststory.ui;

import android.content.DialogInterface;

public interface ConfirmListener {

  public void onNegative(DialogInterface dialog);

  public void onPositive(DialogInterface dialog);

  public void onShowAgainChanged(boolean showAgain);

  public void onAlertDismissed();
}
