/*
 * Adapter for one contact's detail list. Position 0 is a header showing the avatar, name and
 * status message; every later position is one ContactEntry row for a phone number, an address or
 * an info item. The constructor fills the rows in a fixed order and reads the navigation
 * capability once. getView and isEnabled both use that flag: address rows are enabled only when
 * navigation is available, phone rows always, and other rows never. Each entry row carries a
 * ContactListItem on its tag holding its display text and type.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.serversdk.ServerSdkException;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;

public class ContactListAdapter extends ArrayAdapter<ContactEntry> {
    private static final String TAG = "MySpin:ContactDAdapter";

    /**
     * Supplies both the entry lists and the header data (photo, initials, name, status) read in
     * getView.
     */
    private ContactData source;
    private boolean navigationAvailable;

    public ContactListAdapter(final Context context, final ContactData source, final boolean addNavigationData) {
        super(context, LayoutIds.contactEntry);

        this.source = source;

        // The null placeholder keeps the header's slot at position 0. getItemViewType maps
        // position 0 to the header layout, which never reads the item, and isEnabled treats the
        // null as disabled.
        add(null);
        // Rows appear in this order: primary entries, footer entries, then secondary entries when
        // addNavigationData is true.
        addAll(source.getPrimaryEntries());
        addAll(source.getFooterEntries());
        if (addNavigationData) {
            addAll(source.getSecondaryEntries());
        }

        loadNavigationFlag();
    }

    /**
     * Tests run phone, then address, then info, so an entry that answers true to several gets the
     * first matching type. -1 means none matched.
     */
    private int getEntryType(ContactEntry item) {
        if (item.isPhoneNumber()) {
            return ContactListItem.PHONE_TYPE;
        } else if (item.isAddress()) {
            return ContactListItem.DESTINATION_TYPE;
        } else if (item.isInfo()) {
            return ContactListItem.REFERENCE_TYPE;
        }

        return -1;
    }

    private void loadNavigationFlag() {
        // Starts at a non-zero value so that navigation counts as unavailable when the SDK call
        // fails.
        int result = Integer.MAX_VALUE;

        try {
            result = ServerSdk.getInstance().getNavigationCapability();
        } catch (ServerSdkException e) {
            Log.e(TAG, "Could not get navigation capability from MySpinSdk!", e);
        }

        // Only a capability of exactly 0 enables navigation. It is read once per adapter, so an
        // existing adapter does not see later changes.
        this.navigationAvailable = result == 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        BidiFormatter2 bidiFormatter = BidiFormatter2.getInstance();

        final float scaling = DisplayScale.getItemHeight();
        View result;
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                result = LayoutInflater.from(getContext()).inflate(LayoutIds.contactHeader, parent, false);
                // The extra height is added only when the header is first inflated; recycled
                // headers keep the height set then. With scaling 100, 150 px are added.
                int height = getContext().getResources().getDimensionPixelSize(DimenIds.headerHeight);
                result.getLayoutParams().height = height + (int) (1.5 * scaling);
            } else {
                result = convertView;
            }

            ImageView picture = (ImageView) result.findViewById(ViewIds.contactPicture);
            TextView name = (TextView) result.findViewById(ViewIds.contact_name);
            TextView details = (TextView) result.findViewById(ViewIds.contactDetails);

            int background = ContextCompat.getColor(getContext(), ColorIds.avatarBackground);
            int textColor = ContextCompat.getColor(getContext(), ColorIds.avatarText);
            int imagePadding = getContext().getResources().getDimensionPixelSize(DimenIds.avatarPadding);

            picture.setImageDrawable(
                    new AvatarDrawable.Builder()
                            .setPhoto(source.getPhotoUri(), source.getContactId(),
                                    source.getInitials(getContext()))
                            .setDefaultResource(DrawableIds.avatarPlaceholder)
                            .setColorsAndSize(background, textColor, imagePadding)
                            .build(getContext()));

            // The avatar is 1.35 times the item height: scaling 100 gives 135 px, with 15 px
            // margins on the left, top and right.
            int imageSize = (int) (1.5 * scaling * 0.9);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picture.getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize;
            int padding = (int) (scaling * 0.15);
            layoutParams.setMargins(padding, padding, padding, 0);
            picture.setMinimumWidth(imageSize);
            picture.setMaxWidth(imageSize);

            name.setText(bidiFormatter.unicodeWrapString(source.getDisplayName()));
            String message = bidiFormatter.unicodeWrapString(source.getStatusMessage());
            // Hidden on every bind so that a recycled header does not keep an older visible
            // message. It is shown only when the wrapped message has non-space text.
            details.setVisibility(View.GONE);
            if (message != null && !message.trim().isEmpty()) {
                details.setText(message);
                details.setVisibility(View.VISIBLE);
            }
        } else if (getItemViewType(position) == 1) {
            if (convertView == null) {
                result = LayoutInflater.from(getContext()).inflate(LayoutIds.contactEntry, parent, false);
            } else {
                result = convertView;
            }

            ContactEntry item = getItem(position);
            if (item != null) {
                int type = getEntryType(item);

                // These defaults leave unknown types with an empty, single-line row and no type
                // icon.
                int maxLines = 1;
                String displayTitle = "";
                String displayText = "";
                int icon = 0;

                switch (type) {
                    case ContactListItem.PHONE_TYPE:
                        displayTitle = item.getNumber();
                        displayText = item.getNumberLabel(getContext());
                        icon = item.getNumberIcon();
                        break;
                    case ContactListItem.DESTINATION_TYPE:
                        displayTitle = item.getAddress().getDisplayText();
                        displayText = item.getAddressLabel(getContext());
                        icon = item.getIcon();
                        // Addresses may wrap over any number of lines, info text over two, and
                        // phone numbers stay on one.
                        maxLines = Integer.MAX_VALUE;
                        break;
                    case ContactListItem.REFERENCE_TYPE:
                        displayTitle = item.getInfoText();
                        displayText = item.getInfoLabel(getContext());
                        maxLines = 2;
                        break;
                    case -1:
                    default:
                        break;
                }

                ContactListItem entry = new ContactListItem(displayTitle, type);
                // Stores the row's text and type on the view so that they can be read back from
                // the row.
                result.setTag(entry);

                TextView title = (TextView) result.findViewById(ViewIds.entryTitle);
                title.setText(entry.getDisplayText());
                title.setMaxLines(maxLines);
                TextView text = (TextView) result.findViewById(ViewIds.entryText);
                text.setText(displayText);

                // Uses the same rule as isEnabled, so the drawn disabled state matches what the
                // list lets the user click.
                boolean enabled = (type == ContactListItem.DESTINATION_TYPE && navigationAvailable)
                                  || type == ContactListItem.PHONE_TYPE;
                ((ConstraintLayoutWithDisableState) (result)).setDisableState(!enabled);
                title.setEnabled(enabled);

                ImageView iconView = (ImageView) result.findViewById(ViewIds.entryIcon);
                // Rows with a type icon show it at 40% opacity. Otherwise the entry's own icon is
                // set fully transparent, so it takes up its space without being seen. An address
                // whose getIcon returns 0 also ends up in that branch.
                if (icon != 0) {
                    iconView.setAlpha(0.4f);
                    iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
                } else {
                    iconView.setAlpha(0.0f);
                    Drawable d = ContextCompat.getDrawable(getContext(), item.getIcon());
                    iconView.setImageDrawable(d);
                }

                // Both the icon height and the minimum row height follow the scaled item height.
                iconView.getLayoutParams().height = (int) DisplayScale.getItemHeight();
                result.setMinimumHeight((int) DisplayScale.getItemHeight());
            }
        } else {
            result = convertView;
        }
        return result;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header position holds null and so stays disabled.
        boolean enabled = false;

        ContactEntry item = getItem(position);
        if (item != null) {
            int type = getEntryType(item);
            enabled = (type == ContactListItem.DESTINATION_TYPE && navigationAvailable)
                      || type == ContactListItem.PHONE_TYPE;
        }

        return enabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Declares two types, header and entry, so the recycled views passed to getView always
        // come from the layout of the same type.
        return 2;
    }

    public static class ContactListItem {
        /**
         * Distinct codes returned by getEntryType, which uses -1 when no type matches.
         */
        public static final int REFERENCE_TYPE = 16;
        public static final int DESTINATION_TYPE = 8;
        public static final int PHONE_TYPE = 4;

        private int type;
        private String text;

        public String getDisplayText() {
            BidiFormatter2 bidiFormatter = BidiFormatter2.getInstance();
            // Splits on LF or CRLF, wraps each line separately for bidirectional text, then joins
            // the lines with LF. For example, "line1\r\nline2" becomes two wrapped lines separated
            // by "\n". split drops trailing empty lines.
            String[] lines = text.split("\\r?\\n");
            StringBuilder sb = new StringBuilder();

            for (String line : lines) {
                String wrappedLine = bidiFormatter.unicodeWrapString(line);
                if (sb.length() != 0) {
                    sb.append("\n");
                }
                sb.append(wrappedLine);
            }

            return sb.toString();
        }

        public int getType() {
            return this.type;
        }

        /**
         * Private, so only the adapter creates these items.
         */
        private ContactListItem(String entryText, int entryType) {
            this.text = entryText;
            this.type = entryType;
        }
    }
}
