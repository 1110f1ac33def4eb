package ca.jalvanix.firststory.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Date picker dialog opened at the given calendar's day.
 */
public class DatePickerFragment extends DialogFragment {

  private  DatePickerDialog.OnDateSetListener listener;
  private Calendar calendar;

  /**
   * Listener and calendar are held in fields; the day and the date view's id are also kept in the
   * arguments, so that onCreateDialog can make both again after recreation.
   */
  public static DatePickerFragment newInstance(Calendar calendar,
                              DatePickerDialog.OnDateSetListener listener) {
    DatePickerFragment frag = new DatePickerFragment();
    frag.setListener(listener);
    frag.setCalendar(calendar);
    Bundle args = new Bundle();
    args.putLong("date", calendar.getTimeInMillis());
    args.putInt("view", ((DateSetListener) listener).dateView.getId());
    frag.setArguments(args);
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
    if (calendar == null) {
      calendar = Calendar.getInstance();
      calendar.setTimeInMillis(getArguments().getLong("date"));
      // onDateSet uses only the date view.
      listener = new DateSetListener(null,
          (TextView) getActivity().findViewById(getArguments().getInt("view")));
    }
    return new DatePickerDialog(
        getActivity(),
        listener,
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));

  }
}
