/*
 * Builds a list of info menu entries from an integer resource array and, on a tap, opens a detail
 * screen, the phone dialer or a web link. onCreateView inflates the layout through inflateHeader,
 * adds a footer that cannot be selected, and fills the ListView with an InfoAdapter over the items
 * from buildItems. Clicks come back to onItemClick, which uses each item's numeric id to dial or
 * open a link (13), do nothing (6), or show a fragment from createFragment through the shared
 * navigator. The adapter chooses a row layout per id, so the rows match what a tap does. The
 * MenuEntry methods describe the entry to a launcher menu and hand out this same instance as its
 * fragment.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.common.FeatureToggle;
import com.bosch.myspin.disconnected.launcher.common.LauncherFragment;
import com.bosch.myspin.disconnected.launcher.common.MainPageHeaderView;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import java.util.ArrayList;

/**
 * Acts both as the screen and as its own menu entry, so getFragment returns this instance rather
 * than a new one.
 */
public class InfoFragment extends LauncherFragment
        implements MenuEntry, AdapterView.OnItemClickListener {

    /**
     * Assigned in onCreateView; onItemClick reads items from it, so clicks can only be handled
     * after the view has been created.
     */
    private InfoAdapter adapter;

    /**
     * Pairs a display title with the numeric id that decides both the row layout in getView and
     * the action in onItemClick.
     */
    private static class MenuItem {
        private final String title;
        private final int id;

        private MenuItem(String title, int id) {
            super();
            this.title = title;
            this.id = id;
        }

        /**
         * getView sets each row's title from this value. Id 6 carries an empty title that is never
         * shown, because its row shows the legal notice instead.
         */
        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Renders MenuItems with a layout chosen per item, and reports each item's own id as the row
     * id instead of its position.
     */
    private static class InfoAdapter extends ArrayAdapter<MenuItem> {

        InfoAdapter(Context context, int layoutId, ArrayList<MenuItem> data) {
            super(context, layoutId, data);
        }

        /**
         * The id from this method is the one ListView passes to click listeners, so it is the menu
         * id (for example 13), or -1 when there is no item at that position.
         */
        @Override
        public final long getItemId(int position) {
            MenuItem item = getItem(position);
            if (item != null)
                return item.id;
            return -1;
        }

        @Override
        public final View getView(int itemPosition, View convertView, ViewGroup parent) {
            // Every row is freshly inflated and filled, because the row layout depends on the item.
            // A recycled convertView is not reused.
            View itemView = null;
            if (itemView == null) {
                MenuItem menuItem = getItem(itemPosition);
                // Id 6 is the legal notice row: it gets its own layout, its text comes from
                // setLegalNotice, and it gets no title.
                if ((menuItem != null) && (menuItem.id == 6)) {
                    LayoutInflater inflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    itemView = inflater.inflate(R.layout.info_legal_notice_item, parent, false);
                    setLegalNotice(itemView);
                } else {
                    LayoutInflater inflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if ((menuItem != null) && (menuItem.id == 13)) {
                        // For id 13 the row depends on whether the launcher's current country is
                        // supported: a phone row if it is, a link row if not. onItemClick makes
                        // the same check, so the row always matches what a tap does.
                        if (DeviceUtil.isSupported(MySpinLauncher.getInstance().getApi().getCountry())) {
                            itemView = inflater.inflate(R.layout.info_contact_phone_item, parent, false);
                        } else {
                            itemView = inflater.inflate(R.layout.info_contact_link_item, parent, false);
                        }
                    } else {
                        itemView = inflater.inflate(R.layout.info_list_item, parent, false);
                    }

                    // Every layout inflated in this branch must contain menu_entry_title;
                    // otherwise findViewById returns null and setText throws a
                    // NullPointerException for a non-null item.
                    final TextView menuEntryTitle = (TextView) itemView.findViewById(R.id.menu_entry_title);
                    if (menuItem != null) {
                        menuEntryTitle.setText(menuItem.toString());
                    }
                }
            }
            return itemView;
        }

        /**
         * Joins the contact line, the body and the footer with blank lines between them. It then
         * colours the email and contact-page addresses with the highlight colour and everything
         * else with the normal text colour, using five adjacent spans.
         */
        private void setLegalNotice(View parent) {
            TextView legalNoticeTextView = (TextView) parent.findViewById(R.id.legal_notice);
            final String CONTACT_EMAIL_ADDRESS = getContext().getString(R.string.contact_email_address);
            final String CONTACT_PAGE_ADDRESS = getContext().getString(R.string.contact_page_address);

            StringBuilder builder = new StringBuilder()
                    .append(getContext().getString(R.string.legal_notice_contact, CONTACT_EMAIL_ADDRESS,
                            CONTACT_PAGE_ADDRESS))
                    .append("\n\n")
                    .append(getContext().getString(R.string.legal_notice_body))
                    .append("\n\n")
                    .append(getContext().getString(R.string.legal_notice_footer));

            SpannableString legalNoticeString = new SpannableString(builder);
            final int startEmailAddress = builder.indexOf(CONTACT_EMAIL_ADDRESS);
            final int endEmailAddress = startEmailAddress + CONTACT_EMAIL_ADDRESS.length();
            final int startContactPageAddress = builder.indexOf(CONTACT_PAGE_ADDRESS);
            final int endContactPageAddress =
                    startContactPageAddress + CONTACT_PAGE_ADDRESS.length();

            legalNoticeString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(getContext(), R.color.legal_notice_text)), 0, startEmailAddress,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            legalNoticeString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(getContext(), R.color.legal_notice_highlight)),
                    startEmailAddress, endEmailAddress, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
            legalNoticeString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(getContext(), R.color.legal_notice_text)), endEmailAddress,
                    startContactPageAddress, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            legalNoticeString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(getContext(), R.color.legal_notice_highlight)),
                    startContactPageAddress, endContactPageAddress, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
            // This last span runs to the end of the builder, so it covers everything after the
            // page address: the rest of the contact line, the body and the footer.
            legalNoticeString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(getContext(), R.color.legal_notice_text)),
                    endContactPageAddress, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );

            legalNoticeTextView.setText(legalNoticeString);
        }
    }

    /**
     * Build the menu items.
     * @return The menu items.
     */
    private ArrayList<MenuItem> buildItems() {

        // The order and the members of the list come from the info_items array. Ids outside 0–13
        // are skipped without notice, and a duplicate id produces a duplicate row.
        final int[] ids = getResources().getIntArray(R.array.info_items);
        final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        for (int id : ids) {
            if (id == 0) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_0), 0));
            } else if (id == 1) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_1), 1));
            } else if (id == 2) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_2), 2));
            } else if (id == 3) {
                // Items 3 and 9 appear only while the feature toggle is enabled. The toggle is
                // read each time the list is built, that is, on every onCreateView.
                if (FeatureToggle.isEnabled()) {
                    menuItems.add(new MenuItem(getResources().getString(R.string.info_item_3), 3));
                }
            } else if (id == 4) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_4), 4));
            } else if (id == 5) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_5), 5));
            } else if (id == 6) {
                // The legal notice row needs no title string, because getView fills that row from
                // setLegalNotice instead.
                menuItems.add(new MenuItem("", 6));
            } else if (id == 7) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_7), 7));
            } else if (id == 8) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_8), 8));
            } else if (id == 9) {
                if (FeatureToggle.isEnabled()) {
                    menuItems.add(new MenuItem(getResources().getString(R.string.info_item_9), 9));
                }
            } else if (id == 10) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_10), 10));
            } else if (id == 11) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_11), 11));
            } else if (id == 12) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_12), 12));
            } else if (id == 13) {
                menuItems.add(new MenuItem(getResources().getString(R.string.info_item_13), 13));
            }
        }
        return menuItems;
    }

    /**
     * Inflates the whole fragment layout, not just the header, and gives the header the navigator.
     * onCreateView then looks up the list inside the returned view.
     */
    protected View inflateHeader(LayoutInflater inflater, ViewGroup container) {
        final View convertView = inflater.inflate(R.layout.fragment_info, container, false);
        MainPageHeaderView headerView = (MainPageHeaderView) convertView.findViewById(R.id.main_page_header);
        headerView.setNavigator(navigator);
        return convertView;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflateHeader(inflater, container);

        final ListView listView = (ListView) view.findViewById(R.id.info_list);
        // An empty footer view adds space after the last row. Because it is added as not
        // selectable, a tap on it never reaches onItemClick.
        final View padding = new View(getActivity());
        listView.addFooterView(padding, null, false);
        listView.setOnItemClickListener(this);
        // getView ignores this layout id and inflates its own layout for each item.
        adapter = new InfoAdapter(getActivity(), R.layout.info_list_item, buildItems());
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is the only extra row and sits after all items, so every position that
        // arrives here indexes the adapter directly.
        final MenuItem item = adapter.getItem(position);

        if (item != null) {
            if (item.id == 13) {
                // Repeats getView's country check, so a tap on a phone row dials and a tap on a
                // link row opens the page.
                if (DeviceUtil.isSupported(MySpinLauncher.getInstance().getApi().getCountry())) {
                    String phoneNumber = getContext().getString(R.string.contact_phone_number);
                    Intent dialIntent = new Intent();
                    dialIntent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number already filled in; the user
                    // still has to place the call.
                    dialIntent.setData(Uri.parse("tel:" + phoneNumber));
                    /*
                     * Only start the dialer when an installed app can handle the intent,
                     * otherwise startActivity would crash.
                     */
                    if (dialIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(dialIntent);
                    } else {
                        Log.w(
                                "mySPIN:InfoFrag",
                                "Cannot dial number. No compatible app installed."
                        );
                    }
                } else {
                    String link = "";
                    // Uses the country-specific link when the launcher country's ISO code equals
                    // "tr" in any letter case; any other country gets the default contact link.
                    if ("tr".equalsIgnoreCase(
                            MySpinLauncher.getInstance().getApi().getCountry().getIsoCode()
                    )) {
                        link = getContext().getString(R.string.contact_link_tr);
                    } else {
                        link = getContext().getString(R.string.contact_link);
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    /*
                     * Only open the link when an installed app can handle the intent,
                     * otherwise startActivity would crash.
                     */
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Log.w(
                                "InformationFrag",
                                "Cannot open link. No compatible app installed"
                        );
                    }
                }
            } else if (item.id != 6) {
                // Items that reach this line carry ids 0–12 other than 6, and createFragment maps
                // each of them to a fragment, so a fragment is shown pushed onto the navigator's
                // stack (true).
                final Fragment newFragment = createFragment(item.id);
                navigator.show(newFragment, true);
            }
        }
    }

    /**
     * Create a new Fragment to display the information.
     * @param id The ID of the information item which is selected.
     * @return The new fragment or {@code null}, if the id could not be mapped to a fragment.
     */
    private Fragment createFragment(int id) {
        // Returns a new instance on every call, so each tap opens a fresh detail screen.
        LauncherFragment fragment = null;
        switch (id) {
            case 0:
                fragment = new InfoItem0Fragment();
                break;
            case 1:
                fragment = new InfoItem1Fragment();
                break;
            case 2:
                fragment = new InfoItem2Fragment();
                break;
            case 3:
                fragment = new InfoItem3Fragment();
                break;
            case 4:
                fragment = new InfoItem4Fragment();
                break;
            case 5:
                fragment = new InfoItem5Fragment();
                break;
            // Id 6 has no detail screen, so it falls through to null; onItemClick already filters
            // it out.
            case 6:
                break;
            case 7:
                fragment = new InfoItem7Fragment();
                break;
            case 8:
                fragment = new InfoItem8Fragment();
                break;
            case 9:
                fragment = new InfoItem9Fragment();
                break;
            case 10:
                fragment = new InfoItem10Fragment();
                break;
            case 11:
                fragment = new InfoItem11Fragment();
                break;
            case 12:
                fragment = new InfoItem12Fragment();
                break;
            default:
                break;
        }
        // Each detail fragment gets this fragment's navigator, so it can navigate in the same way.
        if (fragment != null) {
            fragment.setNavigator(navigator);
        }
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.info_title);
    }

    @Override
    public Intent getIntent(Context context) {
        // Returns no intent; the entry opens through getFragment instead.
        return null;
    }

    @Override
    public Fragment getFragment(Context context) {
        return this;
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_info);
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    @Override
    public int getType() {
        return 47806;
    }
}
