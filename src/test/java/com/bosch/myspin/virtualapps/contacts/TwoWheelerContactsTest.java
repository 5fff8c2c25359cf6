package com.bosch.myspin.virtualapps.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bosch.myspin.disconnected.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.ContactsTwoWheelerList;
import unnamed.ScreenReader;
import unnamed.StandInProviders;

/**
 * The two-wheeler contact list: the groups first, then the contacts of the chosen group. The
 * snap mode that makes ContactsActivity.showHome push this list has no source on the phone, so
 * the test pushes it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoWheelerContactsTest {

    @Test
    public void groupsThenTheChosenGroupsContacts() throws Exception {
        StandInProviders.install();
        StandInProviders.addPhone(StandInProviders.addContact("Anna", "Berg"), "+49 30 222", Phone.TYPE_HOME);
        StandInProviders.addPhone(StandInProviders.addContact("Zoe", "Adams"), "+49 30 111", Phone.TYPE_MOBILE);
        ContactsActivity activity = (ContactsActivity) AppHost.start(ContactsActivity.class.getName(), null);
        ScreenReader.textsWhen(activity, t -> t.contains("Anna Berg"));

        // what showHome does in snap mode
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.pushFragment(ContactsTwoWheelerList.newInstance(null));
        List<String> groups = ScreenReader.textsWhen(activity, t -> t.stream().anyMatch(g -> g.endsWith("Z")));
        String lastGroup = groups.stream().filter(g -> g.endsWith("Z")).findFirst().get();
        assertTrue(groups.toString(), groups.stream().anyMatch(g -> g.startsWith("A") && g.contains("D")));
        assertFalse(groups.toString(), groups.contains("Anna Berg") || groups.contains("Zoe Adams"));

        ScreenReader.click(activity.getWindow().getDecorView(), lastGroup);
        List<String> contacts = ScreenReader.textsWhen(activity, t -> t.contains("Zoe Adams"));
        assertFalse(contacts.toString(), contacts.contains("Anna Berg"));
    }
}
