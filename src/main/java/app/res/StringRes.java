/*
 * Holds fixed int IDs for named strings, with the same split between literal-initialized constants
 * and blank finals set in the static block. 2131820565 through 2131820591 form one consecutive run
 * in name order, followed by two isolated IDs.
 */
package app.res;

/**
 * 字符串资源 ID
 */
public final class StringRes {
    public static final int abc_action_bar_home_description = 2131820565;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131820567;
    public static final int abc_action_mode_done = 2131820568;
    public static final int abc_activity_chooser_view_see_all = 2131820569;
    public static final int abc_activitychooserview_choose_application = 2131820570;
    public static final int abc_capital_off = 2131820571;
    public static final int abc_capital_on = 2131820572;
    /**
     * This field and the nine after it are blank finals that take 2131820573 through 2131820582 in
     * the static block. They sit between abc_capital_on at 2131820572 and abc_search_hint at
     * 2131820583.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131820583;
    public static final int abc_searchview_description_clear = 2131820584;
    public static final int abc_searchview_description_query = 2131820585;
    /**
     * Blank final set to 2131820586, which sits between the inline 2131820585 and 2131820587, so
     * the run stays unbroken.
     */
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131820587;
    public static final int abc_searchview_description_voice = 2131820588;
    public static final int abc_shareactionprovider_share_with = 2131820589;
    public static final int abc_shareactionprovider_share_with_application = 2131820590;
    public static final int abc_toolbar_collapse_description = 2131820591;
    /**
     * Outside the main run: 2131820911 and then 2131820938 are separate, non-adjacent values.
     */
    public static final int search_menu_title = 2131820911;
    public static final int status_bar_notification_info_overflow = 2131820938;

    static {
        // Executes once, when StringRes is first initialized, for example by reading any of its
        // blank-final fields. Reading only the literal-initialized fields does not trigger it,
        // because the compiler inlines those.
        abc_action_bar_up_description = 2131820566;
        abc_menu_alt_shortcut_label = 2131820573;
        abc_menu_ctrl_shortcut_label = 2131820574;
        abc_menu_delete_shortcut_label = 2131820575;
        abc_menu_enter_shortcut_label = 2131820576;
        abc_menu_function_shortcut_label = 2131820577;
        abc_menu_meta_shortcut_label = 2131820578;
        abc_menu_shift_shortcut_label = 2131820579;
        abc_menu_space_shortcut_label = 2131820580;
        abc_menu_sym_shortcut_label = 2131820581;
        abc_prepend_shortcut_label = 2131820582;
        abc_searchview_description_search = 2131820586;
    }
}
