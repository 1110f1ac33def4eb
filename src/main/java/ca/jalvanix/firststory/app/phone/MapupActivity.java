/*
 * The phone form of the item screen; all behaviour comes from BaseMapupActivity.
 */
package ca.jalvanix.firststory.app.phone;

import ca.jalvanix.firststory.app.BaseMapupActivity;

public class MapupActivity extends BaseMapupActivity  {
}
