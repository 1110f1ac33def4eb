/*
 * Shows a dialog that cannot be cancelled, whose title and message are resource ids stored in its
 * arguments. Clicks on its negative and positive buttons and changes to its show-again checkbox
 * are passed to a ConfirmListener. newInstance sets the arguments and the listener before the
 * dialog is shown. onCreateDialog then reads the title, and onCreateView inflates the layout,
 * wires the three controls to this fragment and reads the message.
 */
package ca.jalvanix.firststory.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import ca.jalvanix.firststory.R;

public class ConfirmDialogFragment extends DialogFragment
    implements OnClickListener, OnCheckedChangeListener {

  /**
   * Kept only in this field, not in the arguments, so it must be supplied through newInstance or
   * setListener.
   */
  private ConfirmListener listener;

  public static ConfirmDialogFragment newInstance(int title, int message,
                                                  ConfirmListener listener) {
    ConfirmDialogFragment frag = new ConfirmDialogFragment();
    Bundle args = new Bundle();
    args.putInt("title", title);
    args.putInt("message", message);
    frag.setArguments(args);
    frag.setListener(listener);
    // Back presses and outside touches do not dismiss the dialog; closing it is left to the
    // listener, which receives the dialog in onNegative or onPositive.
    frag.setCancelable(false);
    return frag;
  }

  public void setListener(ConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    switch (button.getId()) {
      case R.id.checkbox_show_again:
        listener.onShowAgainChanged(checked);
        break;
      default:
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.negative:
        // getDialog() gives the listener the dialog itself, so the listener can dismiss or cancel
        // it.
        listener.onNegative(getDialog());
        break;
      case R.id.positive:
        listener.onPositive(getDialog());
        break;
      default:
    }
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstance) {
    Dialog dialog = super.onCreateDialog(savedInstance);
    // The title id comes from newInstance; setTitle(int) resolves it as a string resource.
    dialog.setTitle(getArguments().getInt("title"));
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstance) {
    // Inflated without a parent, so no layout params come from a container; DialogFragment places
    // the returned view in its dialog.
    View v = inflater.inflate(
        R.layout.dialog_alert, null);
    Button button = (Button) v.findViewById(R.id.negative);
    button.setOnClickListener(this);
    button = (Button) v.findViewById(R.id.positive);
    button.setOnClickListener(this);
    CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox_show_again);
    checkBox.setOnCheckedChangeListener(this);
    TextView message = (TextView) v.findViewById(R.id.message);
    message.setText(getArguments().getInt("message"));
    return v;
  }

}
