/*
 * Tablet target for a selected MapItem; all of its behaviour comes from BaseMapupActivity.
 */
package ca.jalvanix.firststory.app.tablet;

import ca.jalvanix.firststory.app.BaseMapupActivity;

public class MapupActivity extends BaseMapupActivity {

}
