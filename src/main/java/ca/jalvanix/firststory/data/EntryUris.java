/*
 * Public URIs for the entry list and single entries, built on FirstStory's authority URI.
 */
package ca.jalvanix.firststory.data;

import android.net.Uri;

public class EntryUris {
    public static final Uri entriesUri = FirstStory.contentUri.buildUpon().appendPath("entries").build();
    public static final Uri entryIdUri = FirstStory.contentUri.buildUpon().appendPath("entries/#").build();    
}
