/*
 * Holds int constants that name layouts; EntryListFragment passes filterable_list to
 * LayoutInflater.inflate to build its view.
 */
package ca.jalvanix.mapping;

public final class LayoutIds {
    /**
     * Each constant is a public static final int, so its value is copied into every class that
     * reads it, and a changed value takes effect only after those classes are recompiled.
     */
    public static final int abs__action_bar_home = 0x7f030000;
    public static final int abs__action_bar_tab = 0x7f030001;
    public static final int abs__action_bar_tab_bar_view = 0x7f030002;
    public static final int abs__action_bar_title_item = 0x7f030003;
    public static final int abs__action_menu_item_layout = 0x7f030004;
    public static final int abs__action_menu_layout = 0x7f030005;
    public static final int abs__action_mode_bar = 0x7f030006;
    public static final int abs__action_mode_close_item = 0x7f030007;
    public static final int abs__activity_chooser_view = 0x7f030008;
    public static final int abs__activity_chooser_view_list_item = 0x7f030009;
    public static final int abs__dialog_title_holo = 0x7f03000a;
    public static final int abs__list_menu_item_checkbox = 0x7f03000b;
    public static final int abs__list_menu_item_icon = 0x7f03000c;
    public static final int abs__list_menu_item_layout = 0x7f03000d;
    public static final int abs__list_menu_item_radio = 0x7f03000e;
    public static final int abs__popup_menu_item_layout = 0x7f03000f;
    public static final int abs__screen_action_bar = 0x7f030010;
    public static final int abs__screen_action_bar_overlay = 0x7f030011;
    public static final int abs__screen_simple = 0x7f030012;
    public static final int abs__screen_simple_overlay_action_mode = 0x7f030013;
    public static final int sherlock_spinner_dropdown_item = 0x7f030020;
    public static final int sherlock_spinner_item = 0x7f030021;
    
    /**
     * The layout named here must contain views with ids ViewIds.input_filter_text,
     * ViewIds.button_clear_text and android.R.id.list, because EntryListFragment.onCreateView
     * looks up each one and uses the first two without a null check.
     */
    public static final int filterable_list = 2130903067;
    public static final int fragment_map = 2130903068;
}
