/*
 * Shows a filterable list of CursorItemizedOverlay entries, with a text box and a clear button.
 * onCreateView inflates the layout and wires the text watcher and click listener, then asks the
 * hosting activity, which must implement OnCreateListAdapterListener, to supply the adapter
 * through setListAdapter. Each text change passes the current text to the adapter's filter, and a
 * row click turns the row position into a MapItem that is sent to the listener set with
 * setListener.
 */
package ca.jalvanix.mapping.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import ca.jalvanix.mapping.LayoutIds;
import ca.jalvanix.mapping.ViewIds;
import ca.jalvanix.mapping.widgets.CursorItemizedOverlay;

import com.actionbarsherlock.app.SherlockListFragment;

/**
 * A list view of a CursorItemizedOverlay's entries. The hosting activity
 * must implement {@link OnCreateListAdapterListener}.
 */
public class EntryListFragment extends SherlockListFragment implements 
        TextWatcher, View.OnClickListener {

    private EditText filterInput;
    /**
     * Assigned only when setListAdapter receives a CursorItemizedOverlay; any other argument
     * leaves the earlier value in place.
     */
    private CursorItemizedOverlay adapter;
    private OnMapItemSelectedListener listener;
    private ListView listView;

    /** Clears the current filter text */
    public void clearFilter() {
        if (filterInput != null) {
            filterInput.setText("");
        }
    }

    /** Sets the listener that handles user clicks on list items */
    public void setListener(OnMapItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public void onClick(View v) {
        // Compares the view id so that only the clear button clears the filter, even if other
        // views share this listener.
        if (v.getId() == ViewIds.button_clear_text) {
            clearFilter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(LayoutIds.filterable_list, null);
        filterInput = (EditText) v.findViewById(ViewIds.input_filter_text);
        filterInput.addTextChangedListener(this);
        listView = (ListView) v.findViewById(android.R.id.list);
        v.findViewById(ViewIds.button_clear_text).setOnClickListener(this);
        try {
            // Runs after listView is assigned, so a setListAdapter call made from
            // onEntryListCreated also enables fast scrolling; a cast failure is rethrown with a
            // message naming the required interface.
            final OnCreateListAdapterListener parent = 
                (OnCreateListAdapterListener) this.getActivity();
            parent.onEntryListCreated(this);
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement " + 
                "OnCreateListAdapterListener");
        }
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (listener != null) {
            // adapter is not null-checked here, and the row position is passed unchanged to
            // getMapItem on the same adapter the list displays.
            listener.onMapItemSelected(adapter.getMapItem(position));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (adapter != null) {
            // Text typed before an adapter is set is ignored and is not applied when an adapter
            // arrives later.
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        // A non-CursorItemizedOverlay argument is not stored, so super then receives the
        // previously stored adapter (null on the first call) rather than the argument.
        if (adapter instanceof CursorItemizedOverlay) {
            this.adapter = (CursorItemizedOverlay) adapter;
        }
        
        // listView stays null until onCreateView runs, so a call made before then skips enabling
        // fast scrolling.
        if (listView != null) {
            listView.setFastScrollEnabled(true);
        }
        super.setListAdapter(this.adapter);
    }
}
