/*
 * Drives a search screen. A text query, optionally narrowed to an event date range, goes to a
 * loader whose callbacks the host activity supplies, and the resulting cursor fills a list whose
 * clicked rows go to the activity as map items. onActivityCreated finds the widgets in the
 * activity's layout, wires them to this fragment and the small listener classes, and sets both
 * date views to today. Each date view carries its value as epoch milliseconds in its tag, which
 * performSearch and onSaveInstanceState read. The query, event flag, dates and whether a search
 * was running are saved and restored, so a running search starts again after recreation.
 */
package ca.jalvanix.firststory.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.adapters.DateRangeCursorAdapter;
import ca.jalvanix.mapping.widgets.CursorItemizedOverlay;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Calendar;

public class SearchFragment extends SherlockFragment
    implements OnItemClickListener, OnCheckedChangeListener,
    OnEditorActionListener {

  private final static String SEARCH_TEXT_KEY = "search_text";
  private final static String EVENT_SEARCH_KEY = "event_search";
  private final static String START_DATE_KEY = "start_date";
  private final static String END_DATE_KEY = "end_date";
  private final static String SEARCH_REQUESTED_KEY = "search_requested";

  private final static String TAG = "SearchFragment";

  /**
   * Package-visible so the listener classes in this package can read and change them.
   */
  EditText searchText;
  TextView startDateView;
  TextView endDateView;
  private TextView startDateLabel;
  private TextView endDateLabel;
  private CheckBox eventCheckBox;
  SearchListener listener;
  private CursorItemizedOverlay resultAdapter;
  private ListView resultList;
  /**
   * The host activity cast to loader callbacks; it stays null when the activity lacks them, and
   * performSearch then does nothing.
   */
  private LoaderCallbacks loaderCallbacks;
  private LoaderManager loaderManager;
  /**
   * Mirrors the event checkbox; when true, a search sends the date range and may run with empty
   * text.
   */
  private boolean eventSearch = false;
  /**
   * True from a started search until updateCursor receives a null cursor; it is saved so a
   * restored fragment reruns the search.
   */
  private boolean searchRequested;

  final void performSearch() {
    // A search starts only when callbacks are present and either text is entered or event mode is
    // on; for example, empty text with the checkbox off does nothing.
    if (loaderCallbacks != null &&
        (searchText.getText().length() > 0 || eventSearch)) {
      searchRequested = true;
      Bundle args = new Bundle();
      args.putCharSequence(SEARCH_TEXT_KEY, searchText.getText());
      args.putBoolean(EVENT_SEARCH_KEY, eventSearch);
      if (eventSearch) {
        args.putLong(START_DATE_KEY, (Long) startDateView.getTag());
        args.putLong(END_DATE_KEY, (Long) endDateView.getTag());
      }
      // Loader id 0 is restarted each time, so a new query replaces the previous results instead
      // of adding another loader.
      loaderManager.restartLoader(0, args, loaderCallbacks);
    }
  }

  /**
   * swapCursor returns the old cursor without closing it; a null cursor also marks that no search
   * is running.
   */
  public void updateCursor(Cursor data) {
    resultAdapter.swapCursor(data);
    if (data == null) {
      searchRequested = false;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstance) {
    super.onActivityCreated(savedInstance);

    try {
      // If the activity lacks the interface, the failure is only logged and listener stays null,
      // which onItemClick checks for.
      listener = (SearchListener) getActivity();
    } catch (ClassCastException e) {
      Log.d(TAG, "Activity must implement OnSearchActionListener");
    }

    try {
      // The same holds here; a null value turns performSearch into a no-op.
      loaderCallbacks = (LoaderCallbacks) getActivity();
    } catch (ClassCastException e) {
      Log.d(TAG, "Activity must implement LoaderCallbacks<Cursor>");
    }

    FragmentManager fm = getActivity().getSupportFragmentManager();
    Activity activity = getActivity();

    // Widgets are looked up in the activity rather than in this fragment's view, so they must
    // already be in the activity's view hierarchy.
    eventCheckBox = (CheckBox) activity.findViewById(R.id.checkbox_event);
    eventCheckBox.setOnCheckedChangeListener(this);

    View clearButton = activity.findViewById(R.id.button_clear_text);
    clearButton.setOnClickListener(new ClearClickListener(this));

    View searchButton = activity.findViewById(R.id.button_search);
    searchButton.setOnClickListener(
        new SearchClickListener(this, activity));

    resultList = (ListView) (activity.findViewById(R.id.list));
    // Starts with no cursor until updateCursor supplies one; it is held as a CursorItemizedOverlay
    // so onItemClick can ask it for a map item.
    resultAdapter = new DateRangeCursorAdapter(getActivity(), null,
        CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    resultList.setOnItemClickListener(this);
    resultList.setAdapter(resultAdapter);

    searchText = (EditText) activity.findViewById(R.id.input_search_text);
    searchText.setOnEditorActionListener(this);

    startDateView = (TextView) activity.findViewById(R.id.input_date_start);
    startDateLabel = (TextView) activity.findViewById(R.id.label_date_start);

    endDateView = (TextView) activity.findViewById(R.id.input_date_end);
    endDateLabel = (TextView) activity.findViewById(R.id.label_date_end);
    // The watcher runs on each change to the start date text, keeping the end date no earlier than
    // the start.
    startDateView.addTextChangedListener(new StartDateWatcher(this));
    startDateView.setOnClickListener(new StartDateClickListener(this, fm));
    endDateView.setOnClickListener(new EndDateClickListener(this, fm));

    // Both dates default to today: the hint shows it and the tag holds it with the time of day
    // included, so a search without picked dates uses the current moment.
    long today = Calendar.getInstance().getTimeInMillis();
    CharSequence todayString = DateFormat.format("MM/dd/yyyy",
                                                 today);
    startDateView.setHint(todayString);
    startDateView.setTag(today);
    endDateView.setHint(todayString);
    endDateView.setTag(today);

    loaderManager = getActivity().getSupportLoaderManager();

    if (savedInstance != null) {
      searchText.setText(savedInstance.getString(SEARCH_TEXT_KEY));
      // Defaults to true when the key is missing, although the field itself starts as false.
      eventSearch = savedInstance.getBoolean(EVENT_SEARCH_KEY, true);
      long startTime = savedInstance.getLong(START_DATE_KEY);
      CharSequence date =
          DateFormat.format("MM/dd/yyyy", startTime);
      // The tag is set before the text because setting the text runs StartDateWatcher, which reads
      // this tag.
      startDateView.setTag(startTime);
      startDateView.setText(date);
      long endTime = savedInstance.getLong(END_DATE_KEY);
      date = DateFormat.format("MM/dd/yyyy", endTime);
      endDateView.setTag(endTime);
      endDateView.setText(date);
      // When this changes the checkbox, onCheckedChanged runs and enables or disables the date
      // views to match.
      eventCheckBox.setChecked(eventSearch);
      searchRequested = savedInstance.getBoolean(SEARCH_REQUESTED_KEY);
      // Comes last because performSearch needs the restored text, dates and event flag.
      if (searchRequested) {
        performSearch();
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    // Only the enabled state changes; the tags keep their values, but performSearch reads them
    // only in event mode.
    eventSearch = checked;
    startDateView.setEnabled(checked);
    startDateLabel.setEnabled(checked);
    endDateView.setEnabled(checked);
    endDateLabel.setEnabled(checked);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                           Bundle saved) {
    return inflater.inflate(R.layout.fragment_search, parent, false);
  }

  @Override
  public boolean onEditorAction(TextView view, int action, KeyEvent event) {
    boolean handled = false;
    // Only the keyboard's search action is handled; returning false for any other action lets the
    // default handling run.
    if (action == EditorInfo.IME_ACTION_SEARCH) {
      InputMethodManager imm =
          (InputMethodManager) getActivity()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
      performSearch();
      handled = true;
    }
    return handled;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int pos, long id) {
    if (listener != null) {
      listener.onResultSelected(resultAdapter.getMapItem(pos));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    Log.d(TAG, "onSaveInstaceState search:" + searchText.getText());
    // Stored as a String and read back with getString on restore.
    state.putString(SEARCH_TEXT_KEY, searchText.getText().toString());
    state.putBoolean(EVENT_SEARCH_KEY, eventSearch);
    Log.d(TAG, "onSaveInstaceState event:" + eventSearch);
    // Every setTag in these classes stores a long, so both casts hold once onActivityCreated has
    // run.
    state.putLong(START_DATE_KEY, (Long) startDateView.getTag());
    state.putLong(END_DATE_KEY, (Long) endDateView.getTag());
    state.putBoolean(SEARCH_REQUESTED_KEY, searchRequested);
  }
}
