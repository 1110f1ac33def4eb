/*
 * Public URIs for the tag list and single tags, built on FirstStory's authority URI.
 */
package ca.jalvanix.firststory.data;

import android.net.Uri;

public class TagUris {
        public static final Uri tagsUri =  FirstStory.contentUri.buildUpon().appendPath("tags").build();
        public static final Uri tagIdUri =  FirstStory.contentUri.buildUpon().appendPath("tags/#").build();
}
