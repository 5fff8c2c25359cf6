/*
 * Connects a two-wheeler head unit through HeadUnitHost, then opens the contacts activity with two
 * contacts. It checks that the activity first lists letter groups rather than contacts, and that
 * choosing the last group lists only the contacts in it. The host and the head unit are closed in
 * a finally block, so a failed assertion does not leave them connected.
 */
package com.bosch.myspin.virtualapps.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.host.HeadUnitHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import unnamed.HeadUnitStandIn;
import unnamed.ScreenReader;
import unnamed.StandInProviders;

/**
 * The two-wheeler contact list, on a two-wheeler's head unit: the groups first, then the contacts
 * of the chosen group.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoWheelerContactsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupsThenTheChosenGroupsContacts() throws Exception {
        HeadUnitHost host = new HeadUnitHost();
        HeadUnitStandIn headUnit = host.connectTwoWheeler();
        try {
            showsGroupsThenContacts();
        } finally {
            host.stop();
            headUnit.close();
        }
    }

    private void showsGroupsThenContacts() throws Exception {
        StandInProviders.install();
        StandInProviders.addPhone(StandInProviders.addContact("Anna", "Berg"), "+49 30 222", Phone.TYPE_HOME);
        StandInProviders.addPhone(StandInProviders.addContact("Zoe", "Adams"), "+49 30 111", Phone.TYPE_MOBILE);
        ContactsActivity activity = (ContactsActivity) AppHost.start(ContactsActivity.class.getName(), null);
        // Groups are recognised by their labels: one ends in Z, the last group, and another starts
        // with A and contains D; neither contact name may show at this stage.
        List<String> groups = ScreenReader.textsWhen(activity, t -> t.stream().anyMatch(g -> g.endsWith("Z")));
        String lastGroup = groups.stream().filter(g -> g.endsWith("Z")).findFirst().get();
        assertTrue(groups.toString(), groups.stream().anyMatch(g -> g.startsWith("A") && g.contains("D")));
        assertFalse(groups.toString(), groups.contains("Anna Berg") || groups.contains("Zoe Adams"));

        // Only the contact whose first name starts with Z falls in the last group, so the other
        // contact must not be listed.
        ScreenReader.click(activity.getWindow().getDecorView(), lastGroup);
        List<String> contacts = ScreenReader.textsWhen(activity, t -> t.contains("Zoe Adams"));
        assertFalse(contacts.toString(), contacts.contains("Anna Berg"));
    }
}
