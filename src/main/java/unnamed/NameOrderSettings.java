package unnamed;

import android.content.Context;

import com.bosch.myspin.disconnected.AppPreferences;

/**
 * The order in which the contacts app shows names; kept as the app preference that the contacts
 * read (last name first or not).
 */
public final class NameOrderSettings {

    /** The two orders of a name. */
    public enum Order {
        FIRSTNAME_LASTNAME,
        LASTNAME_FIRSTNAME
    }

    private NameOrderSettings() {
    }

    public static Order getOrder(Context context) {
        return AppPreferences.getInstance(context).isAlternativeNameOrder() ? Order.LASTNAME_FIRSTNAME : Order.FIRSTNAME_LASTNAME;
    }

    public static void setOrder(Order order, Context context) {
        AppPreferences.getInstance(context).setAlternativeNameOrder(order == Order.LASTNAME_FIRSTNAME);
    }
}
