/*
 * Holds int constants naming string resources; in the code shown, only maps_api_key is read, when
 * BaseMapActivity builds its MapView.
 */
package ca.jalvanix.mapping;

public final class StringIds {
    public static final int abs__action_bar_home_description = 2131296256;
    public static final int abs__action_bar_up_description = 2131296257;
    public static final int abs__action_menu_overflow_description = 2131296258;
    public static final int abs__action_mode_done = 2131296259;
    public static final int abs__activity_chooser_view_see_all = 2131296260;
    public static final int abs__activity_chooser_view_dialog_title_default = 2131296261;
    public static final int abs__share_action_provider_share_with = 2131296262;
    public static final int abs__activitychooserview_choose_application = 2131296263;
    public static final int abs__shareactionprovider_share_with = 2131296264;
    public static final int abs__shareactionprovider_share_with_application = 2131296265;
    
    public static final int app_name = 2131296266;
    public static final int filter = 2131296267;
    public static final int clear = 2131296268;
    public static final int empty_list = 2131296269;
    /**
     * BaseMapActivity.getMapView passes this id to Resources.getString, which throws if the id
     * does not resolve, so no MapView or location overlay is created in that case.
     */
    public static final int maps_api_key = 2131296270;
}
