/*
 * Holds a tag row's check box and icon, so binding skips repeated lookups.
 */
package ca.jalvanix.firststory.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;

class ViewHolder {
	CheckBox checkBox;
	ImageView icon;
}
