/*
 * Content provider over DatabaseHelper's tables. It maps four URI shapes (tag list, one tag, entry
 * list, one entry) to matcher codes 1 to 4 and runs table operations by code. Inserts on the tag
 * list add a tag once by name. Inserts on the entry list replace any entry with the same _id and
 * then link it to the named tags through EntryTag. The entry-list query returns only entries
 * linked to an enabled tag, and each successful write notifies the given URI so cursors registered
 * by query reload.
 */
package ca.jalvanix.firststory.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import ca.jalvanix.firststory.util.Tracker;

import java.util.StringTokenizer;

public class FirstStory extends ContentProvider {

    /**
     * EntryUris and TagUris build their paths on this URI, and the matcher below uses the same
     * authority.
     */
    static final Uri contentUri = Uri.parse("content://ca.jalvanix.firststory.data");
    
    private static final UriMatcher uriMatcher;

    /**
     * Created in onCreate; the helper opens the database only on the first get*Database call.
     */
    private DatabaseHelper dbHelper;

    static {
	uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	uriMatcher.addURI("ca.jalvanix.firststory.data", "tags", 1);
	uriMatcher.addURI("ca.jalvanix.firststory.data", "tags/#", 2);
	uriMatcher.addURI("ca.jalvanix.firststory.data", "entries", 3);
	uriMatcher.addURI("ca.jalvanix.firststory.data", "entries/#", 4);
    }	

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        
        int count = 0;
        switch (match) {
        case 3:
    	    count = dbHelper.getWritableDatabase().delete("Entries", selection, selectionArgs);	    
    	    getContext().getContentResolver().notifyChange(uri, null);
    	    break;
        }
	
	return count;
    }

    @Override
    public String getType(Uri uri) {

        // Unmatched URIs get null.
        String type = null;
        switch(uriMatcher.match(uri)) {
            case 1:
        	type = "vnd.android.cursor.dir/tags";
        	break;
            case 2:
                type = "vnd.android.cursor.item/tag";
                break;
            case 3:
        	type = "vnd.android.cursor.dir/entries";
        	break;
            case 4:
                type = "vnd.android.cursor.item/entry";
                break;            	
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();        
        Uri baseUri = null;

        switch (match) {
        case 1:
            // Ignoring conflicts means a name that already exists leaves the stored tag and its
            // enabled flag untouched.
            row = db.insertWithOnConflict("Tags", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            baseUri = TagUris.tagsUri;
            break;
        case 3:
            // The tag list is not an Entries column, so it is taken out of the values before the
            // insert.
            String tags = values.getAsString("tag");
            values.remove("tag");
            row = db.insertWithOnConflict("Entries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            baseUri = EntryUris.entriesUri;

            Log.d("FirstStory", "tags: " + tags);
            
            // link the entry to every known tag named in the space separated list
            StringTokenizer st = new StringTokenizer(tags.trim());            
            while (st.hasMoreElements()) {
        	// Like with no added wildcards matches a tag whose name equals the token, ignoring
        	// ASCII case; only the first matching row is linked.
        	Cursor c = db.query("Tags", new String[]{ "_id" }, "name like ?", new String[] { st.nextToken() }, null, null, null);
        	if (c.moveToFirst()) {
            	    int id = c.getInt(c.getColumnIndex("_id"));
            	    
            	    ContentValues cv = new ContentValues();
            	    cv.put("entry_fk", row);
            	    cv.put("tag_fk", id);
            	    // The unique pair plus conflict-ignore makes a repeated token harmless: for
            	    // "art art", the second link is skipped.
            	    db.insertWithOnConflict("EntryTag", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        	}
        	c.close();        	
            }
            
            break;
        // Single-item URIs cannot be inserted into.
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        Uri newUri = baseUri.buildUpon().appendPath(String.valueOf(row)).build();
        Tracker.track("FirstStory", "id: " + row + " new insert: " + newUri);

        getContext().getContentResolver().notifyChange(uri, null);

        return newUri;
    }

    @Override
    public boolean onCreate() {
	dbHelper = new DatabaseHelper(getContext());
	return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
	    String[] selectionArgs, String sortOrder) {        
        int match = uriMatcher.match(uri);
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        switch (match) {
        case 1:
    	    query.setTables("Tags");
    	    break;
        case 2:
    	    query.setTables("Tags");
    	    // The # pattern guarantees this segment is numeric.
    	    query.appendWhere("_id=" + uri.getLastPathSegment());
    	    break;
        case 3:
    	    {
    		query.setTables("Entries");
    		// only entries that have at least one enabled tag
    		query.appendWhere("_id in (select entry_fk from EntryTag join Tags on tag_fk = _id where enabled > 0)");
    	    }
    	    break;
        case 4:
    	    query.setTables("Entries");
    	    query.appendWhere("_id=" + uri.getLastPathSegment());	
    	    break;    	
        default: 
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Any selection the caller passes is combined by AND with the where clause appended above.
        Cursor result = query.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for changes on this URI, which insert, update and delete notify.
        result.setNotificationUri(getContext().getContentResolver(), uri);

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
	    String[] selectionArgs) {
        String table;
        int match = uriMatcher.match(uri);
        switch (match) {
        case 1:
            table = "Tags";
            break;
        case 2:
            table = "Tags";
            String tagId = uri.getLastPathSegment();
            // Example: tag 5 with selection enabled=0 becomes _id=5 and (enabled=0); the
            // parentheses keep an or in the caller's clause from widening past the id check.
            selection = TextUtils.isEmpty(selection) ? "_id=" + tagId : "_id=" + tagId + " and (" + selection + ")";
            break;
        case 3:
            table = "Entries";
            break;
        case 4:
            table = "Entries";
            String entryId = uri.getLastPathSegment();
            selection = TextUtils.isEmpty(selection) ? "_id=" + entryId : "_id=" + entryId + " and (" + selection + ")";
            break;            
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        
        // Ignoring conflicts skips a row whose new values would break a constraint, such as
        // renaming a tag to an existing name.
        int count = dbHelper.getWritableDatabase().updateWithOnConflict(table, values, selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
        getContext().getContentResolver().notifyChange(uri, null);
	
        return count;
    }
}
