package ca.jalvanix.firststory.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog opened at the given calendar's day.
 */
public class DatePickerFragment extends DialogFragment {

  private  DatePickerDialog.OnDateSetListener listener;
  private Calendar calendar;

  /**
   * Listener and calendar are held only in fields, so they are not restored after recreation.
   */
  public static DatePickerFragment newInstance(Calendar calendar,
                              DatePickerDialog.OnDateSetListener listener) {
    DatePickerFragment frag = new DatePickerFragment();
    frag.setListener(listener);
    frag.setCalendar(calendar);
    return frag;
  }

  private void setListener(DatePickerDialog.OnDateSetListener listener) {
    this.listener = listener;
  }

  private void setCalendar(Calendar calendar) {
    this.calendar = calendar;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstance) {
    return new DatePickerDialog(
        getActivity(),
        listener,
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));

  }
}
