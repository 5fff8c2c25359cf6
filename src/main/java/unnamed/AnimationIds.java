/*
 * Gathers animation resource ids in one class that cannot be instantiated: the slide and
 * now-playing enter and exit animations in left-to-right and right-to-left forms, and the
 * animators for switching between the day and month views.
 */
package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's view animations (anim) and property animators (animator). */
public final class AnimationIds {

    /**
     * Private, so the class only serves as a holder of constants.
     */
    private AnimationIds() {
    }

    public static final int a = R.anim.slide_in_start_rtl;
    public static final int b = R.anim.slide_in_start;
    public static final int c = R.anim.slide_out_end_rtl;
    public static final int d = R.anim.slide_out_end;
    public static final int dayToMonthEnter = R.animator.day_to_month_enter;
    public static final int dayToMonthExit = R.animator.day_to_month_exit;
    public static final int enter_ltr = R.anim.now_playing_enter_ltr;
    public static final int enter_rtl = R.anim.now_playing_enter_rtl;
    public static final int exit_ltr = R.anim.now_playing_exit_ltr;
    public static final int exit_rtl = R.anim.now_playing_exit_rtl;
    public static final int monthToDayEnter = R.animator.month_to_day_enter;
    public static final int monthToDayExit = R.animator.month_to_day_exit;
}
