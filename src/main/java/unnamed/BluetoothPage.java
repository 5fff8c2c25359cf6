/*
 * Builds a launcher page fragment that also acts as its own menu entry, with a title, an icon and
 * a layout holding two collapsible sections and a footer. onCreateView inflates the layout, and
 * initViews wires every header and button to onClick, so the view fields can be used only once the
 * view exists. Tapping a section header opens that section and closes the other one. Any settings
 * button or link in either section opens the system Bluetooth settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.launcher.common.LauncherPageFragment;
import com.bosch.myspin.disconnected.launcher.common.LauncherPageListener;
import com.bosch.myspin.disconnected.launcher.common.MainPageHeaderView;

/** Menu entry with two expandable sections and links to the Bluetooth settings.
 */
public class BluetoothPage extends LauncherPageFragment implements MenuEntry, View.OnClickListener
{
    /**
     * Arrow inside the first header; toggleSection turns it to 180 degrees while its section is
     * open and back to 0 when it is closed.
     */
    private ImageView firstArrow;

    private ImageView secondArrow;

    /**
     * Collapsible content views; toggleSection hides the other section before toggling the chosen
     * one, so at most one of them is open after any header tap.
     */
    private View firstSection;

    private View secondSection;

    private View firstHeader;

    private View secondHeader;

    /**
     * Hides the other section, then flips the chosen one. For example, with the first section
     * closed, a tap on its header shows it, turns its arrow to 180 and turns the other arrow to 0;
     * a second tap closes it and turns its arrow back to 0. Rotations are read after the
     * visibility changes so that they match the new state.
     */
    private void toggleSection(View hideSection, View showSection, ImageView arrowToShow, ImageView arrowToHide) {
        hideSection.setVisibility(View.GONE);
        showSection.setVisibility(!showSection.isShown() ? View.VISIBLE : View.GONE);
        arrowToShow.setRotation(showSection.isShown() ? 180f : 0f);
        arrowToHide.setRotation(!hideSection.isShown() ? 0f : 180f);
    }

    private void initViews(View rootView)
    {
        // The sub-page header and both optional actions are made invisible rather than gone, so
        // they keep their layout space while only the main header shows.
        rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.subPageHeader).setVisibility(View.INVISIBLE);
        MainPageHeaderView mainHdr = (MainPageHeaderView) rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.mainPageHeader);
        mainHdr.setVisibility(View.VISIBLE);
        // Reads the inherited listener at this moment, so setPageListener has to be called before
        // onCreateView for the header to receive it.
        mainHdr.setPageListener(listener);
        rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.optionalHeaderAction).setVisibility(View.INVISIBLE);
        rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.optionalFooterAction).setVisibility(View.INVISIBLE);

        //first section
        firstHeader = rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.firstSectionHeader);
        firstHeader.setOnClickListener(this);
        ((TextView)firstHeader.findViewById(com.bosch.myspin.disconnected.ResourceIds.sectionTitle)).setText(getString(com.bosch.myspin.disconnected.LauncherStrings.firstHeaderTitle, getString(com.bosch.myspin.disconnected.LauncherStrings.connectionName)));
        firstArrow = (ImageView) firstHeader.findViewById(com.bosch.myspin.disconnected.ResourceIds.sectionArrow);
        firstSection = rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.firstSectionContent);
        TextView firstSectionHeader = (TextView) firstSection.findViewById(com.bosch.myspin.disconnected.ResourceIds.sectionTitle);
        firstSectionHeader.setText(getString(com.bosch.myspin.disconnected.LauncherStrings.firstSectionText, getString(com.bosch.myspin.disconnected.LauncherStrings.connectionName)));
        // Both sections use the same button and link ids, and onClick matches by id, so all four
        // views open the Bluetooth settings.
        firstSection.findViewById(com.bosch.myspin.disconnected.ResourceIds.settingsButton).setOnClickListener(this);
        firstSection.findViewById(com.bosch.myspin.disconnected.ResourceIds.settingsLink).setOnClickListener(this);

        //second section
        secondHeader = rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.secondSectionHeader);
        secondHeader.setOnClickListener(this);
        ((TextView)secondHeader.findViewById(com.bosch.myspin.disconnected.ResourceIds.sectionTitle)).setText(getString(com.bosch.myspin.disconnected.LauncherStrings.secondHeaderTitle));
        secondArrow = (ImageView) secondHeader.findViewById(com.bosch.myspin.disconnected.ResourceIds.sectionArrow);

        secondSection = rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.secondSectionContent);
        //set text depending on the feature configuration and the host package
        final TextView sectionHeader = (TextView)secondSection.findViewById(com.bosch.myspin.disconnected.ResourceIds.sectionTitle);
        // The app-settings text is used only when the feature set offers in-app settings and the
        // host is not the one excluded package. Otherwise the text names the settings and the
        // product.
        if (ConnectivityFeatures.getInstance().hasInAppSettings() && !getActivity().getPackageName().equals("com.example.carlauncher.android"))
        {
            sectionHeader.setText(getString(com.bosch.myspin.disconnected.LauncherStrings.secondSectionTextAppSettings));
        }
        else
        {
            sectionHeader.setText(getString(com.bosch.myspin.disconnected.LauncherStrings.secondSectionText, getString(com.bosch.myspin.disconnected.LauncherStrings.settingsName), getString(com.bosch.myspin.disconnected.LauncherStrings.productName)));
        }

        secondSection.findViewById(com.bosch.myspin.disconnected.ResourceIds.settingsButton).setOnClickListener(this);
        secondSection.findViewById(com.bosch.myspin.disconnected.ResourceIds.settingsLink).setOnClickListener(this);

        //footer
        TextView footer = rootView.findViewById(com.bosch.myspin.disconnected.ResourceIds.footerText);
        footer.setText(getString(com.bosch.myspin.disconnected.LauncherStrings.footerText, getString(com.bosch.myspin.disconnected.LauncherStrings.productName)));
    }

    @Override
    public String getTitle(Context context)
    {
        return context.getString(com.bosch.myspin.disconnected.LauncherStrings.pageTitle);
    }

    @Override
    public Drawable getIcon(Context context)
    {
        return android.support.v4.content.ContextCompat.getDrawable(context, com.bosch.myspin.disconnected.LauncherDrawables.bluetoothIcon);
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        // Returns no intent; the entry supplies its content through getFragment, which hands back
        // this same instance.
        return null;
    }

    @Override
    public Fragment getFragment(Context context)
    {
        return this;
    }

    @Override
    public boolean isHighlighted(Context context)
    {
        return false;
    }

    @Override
    public int getType()
    {
        return 47806;
    }

    @Override
    public void setPageListener(LauncherPageListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        // Settings targets are matched by id, so one check covers both sections, while headers are
        // matched by the stored view instance.
        if ((v.getId() == com.bosch.myspin.disconnected.ResourceIds.settingsButton)||(v.getId()==com.bosch.myspin.disconnected.ResourceIds.settingsLink))
        {
            // When the fragment is detached there is no activity to start from, so the tap is
            // ignored.
            if (getActivity() != null)
            {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);

                // start the Bluetooth settings in a separate task
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(i);
            }
        }
        else if(v.equals(firstHeader))
        {
            toggleSection(secondSection, firstSection, firstArrow, secondArrow);
        }
        else if(v.equals(secondHeader))
        {
            toggleSection(firstSection, secondSection, secondArrow, firstArrow);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated with attachToRoot false because the fragment's container attaches
        // the returned view. initViews runs before the view is returned so that clicks find the
        // fields already set.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(com.bosch.myspin.disconnected.LauncherLayouts.bluetoothPage, container, false);
        initViews(v);
        return v;
    }
}
