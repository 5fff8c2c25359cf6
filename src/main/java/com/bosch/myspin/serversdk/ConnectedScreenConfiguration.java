package com.bosch.myspin.serversdk;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

/**
 * This class holds configuration information for the connected screen.
 */
public class ConnectedScreenConfiguration implements Parcelable {

    /**
     * Default background color of the connected screen.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = Color.argb(255, 69, 69, 69);


    /**
     * CREATOR field.
     */
    public static final Creator<ConnectedScreenConfiguration> CREATOR = new Creator<ConnectedScreenConfiguration>() {
        // Required by Parcelable; rebuilds an instance through the parcel constructor, which
        // restores every field.
        @Override
        public ConnectedScreenConfiguration createFromParcel(final Parcel source) {
            return new ConnectedScreenConfiguration(source);
        }

        @Override
        public ConnectedScreenConfiguration[] newArray(final int size) {
            return new ConnectedScreenConfiguration[size];
        }
    };

    /**
     * Declaration order is not parcel order; writeToParcel and readFromParcel define their own
     * sequence, and the two must match each other.
     */
    private boolean screenVisible;
    private boolean disconnectEnabled;
    private boolean autoStart;
    private boolean touchEnabled;
    private String title;
    private String subtitle;
    private String hintText;
    private String phoneModeDescription;
    private RemoteViews mainView;
    private RemoteViews phoneModeIcon;
    private int backgroundColor;

    /**
     * Builder class for {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration}
     */
    public static class Builder {
        /**
         * The builder fills one instance and build() returns that same object, so every build()
         * call yields the same reference and later setter calls change configurations already
         * built.
         */
        private ConnectedScreenConfiguration configuration = new ConnectedScreenConfiguration();

        /**
         * Sets the background color of the connected screen.
         * When not set static default value {@code ConnectedScreenConfiguration.DEFAULT_BACKGROUND_COLOR} is applied.
         *
         * @param bgColor the background color
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setBackgroundColor(final int bgColor) {
            configuration.backgroundColor = bgColor;
            return this;
        }

        /**
         * Sets the main remote view of the connected screen.
         *
         * @param view the main remote view
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setMainView(final RemoteViews view) {
            configuration.mainView = view;
            return this;
        }

        /**
         * Sets the hint text of the disconnect function.
         * Required if {@link #setDisconnectEnabled(boolean)} is set to {@code true}.
         *
         * @param text the hint text
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setHintText(final String text) {
            configuration.hintText = text;
            return this;
        }

        /**
         * Enables or disables the disconnect function.
         *
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setDisconnectEnabled(final boolean enabled) {
            configuration.disconnectEnabled = enabled;
            return this;
        }

        /**
         * Sets the auto start flag.
         * By default this value is set to {@code true}.
         *
         * @param start the auto start flag
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setAutoStart(final boolean start) {
            configuration.autoStart = start;
            return this;
        }

        /**
         * Sets whether to pass the touches on the connected screen to the underlying Launcher app.
         * By default this value is set to {@code false}.
         *
         * @param touchEnabled {@code true} means touches on the connected screen are passed to the underlying Launcher app.
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setTouchEnabled(final boolean touchEnabled) {
            configuration.touchEnabled = touchEnabled;
            return this;
        }

        /**
         * Sets the text below the title.
         *
         * @param title the text below the title.
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setSubtitle(final String title) {
            configuration.subtitle = title;
            return this;
        }

        /**
         * Sets whether this screen is visible. By default this value is set to {@code true}.
         *
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setScreenVisible(final boolean screenVisible) {
            configuration.screenVisible = screenVisible;
            return this;
        }

        /**
         * Sets the phone mode description of the disconnect function.
         * Required if {@link #setDisconnectEnabled(boolean)} is set to {@code true}.
         *
         * @param text the description
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setPhoneModeDescription(final String text) {
            configuration.phoneModeDescription = text;
            return this;
        }

        /**
         * Sets the remote view with the phone mode icon of the disconnect function.
         * Required if {@link #setDisconnectEnabled(boolean)} is set to {@code true}.
         *
         * @param iconView the icon remote view
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setPhoneModeIcon(final RemoteViews iconView) {
            configuration.phoneModeIcon = iconView;
            return this;
        }

        /**
         * Sets the title of the screen.
         *
         * @param title the title
         * @return reference to the {@link com.bosch.myspin.serversdk.ConnectedScreenConfiguration.Builder}
         */
        public Builder setTitle(final String title) {
            configuration.title = title;
            return this;
        }

        /**
         * Creates {@link ConnectedScreenConfiguration} instance based on current builder state.
         *
         * @return the product of the builder - fully initialized object
         * @throws IllegalStateException in case the configuration cannot be created due to missing mandatory fields
         */
        public ConnectedScreenConfiguration build() {
            // Checks only the disconnect fields; title, subtitle and mainView may be null.
            configuration.validate();
            return configuration;
        }
    }

    /**
     * @return {@code true} if disconnectEnabled flag is set to {@code true}, {@code false} otherwise
     */
    public boolean isDisconnectEnabled() {
        return disconnectEnabled;
    }

    /**
     * @return {@code true} if autoStart flag is set to {@code true}, {@code false} otherwise
     */
    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * @return {@code true} if touches on the connection screen should be passed on to the underlying Launcher app. */
    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * @return the text below the title of the connection screen
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * @return {@code true} if screenVisible flag is set to {@code true}, {@code false} otherwise
     */
    public boolean isScreenVisible() {
        return screenVisible;
    }

    /**
     * Instances come only from the Builder or CREATOR. Defaults: screenVisible and autoStart true,
     * background DEFAULT_BACKGROUND_COLOR, the other flags false and all references null.
     */
    private ConnectedScreenConfiguration() {
        setDefaults();
    }

    /**
     * setDefaults is not called here because readFromParcel assigns every field.
     */
    private ConnectedScreenConfiguration(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Compares all eleven fields; a new field must be added here and in hashCode together.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectedScreenConfiguration that = (ConnectedScreenConfiguration) o;

        if (screenVisible != that.screenVisible) return false;
        if (autoStart != that.autoStart) return false;
        if (disconnectEnabled != that.disconnectEnabled) return false;
        if (touchEnabled != that.touchEnabled) return false;
        if (backgroundColor != that.backgroundColor) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (mainView != null ? !mainView.equals(that.mainView) : that.mainView != null)
            return false;
        if (hintText != null ? !hintText.equals(that.hintText) : that.hintText != null)
            return false;
        if (phoneModeIcon != null ? !phoneModeIcon.equals(that.phoneModeIcon) : that.phoneModeIcon != null)
            return false;
        return !(phoneModeDescription != null ? !phoneModeDescription.equals(that.phoneModeDescription) : that.phoneModeDescription != null);

    }

    /**
     * Uses the same fields as equals, so equal configurations give equal hashes; the order differs
     * from equals, which only changes the hash value.
     */
    @Override
    public int hashCode() {
        int result = (screenVisible ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (autoStart ? 1 : 0);
        result = 31 * result + (disconnectEnabled ? 1 : 0);
        result = 31 * result + (touchEnabled ? 1 : 0);
        result = 31 * result + (mainView != null ? mainView.hashCode() : 0);
        result = 31 * result + (hintText != null ? hintText.hashCode() : 0);
        result = 31 * result + (phoneModeIcon != null ? phoneModeIcon.hashCode() : 0);
        result = 31 * result + (phoneModeDescription != null ? phoneModeDescription.hashCode() : 0);
        result = 31 * result + (backgroundColor);
        return result;
    }

    /**
     * @return the background color of the connected screen.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @return the main RemoteViews object of the connected screen.
     */
    public RemoteViews getMainView() {
        return mainView;
    }

    /**
     * @return the hint text of the disconnect function.
     */
    public String getHintText() {
        return hintText;
    }

    /**
     * @return the phone mode description of the disconnect function.
     */
    public String getPhoneModeDescription() {
        return phoneModeDescription;
    }

    /**
     * @return the remote view with the phone mode icon.
     */
    public RemoteViews getPhoneModeIcon() {
        return phoneModeIcon;
    }

    /**
     * @return the title of the screen.
     */
    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The four flags travel as one array; readFromParcel reads into a fixed array of 4, and
        // Parcel.readBooleanArray rejects a length mismatch, so adding a flag means changing both
        // sides.
        dest.writeBooleanArray(new boolean[]{
                screenVisible,
                disconnectEnabled,
                autoStart,
                touchEnabled
        });
        dest.writeString(title);
        // A null view is written as a null marker that readParcelable turns back into null,
        // keeping the fields after it aligned.
        if (mainView != null) {
            dest.writeParcelable(mainView, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
        dest.writeString(subtitle);
        dest.writeString(hintText);
        if (phoneModeIcon != null) {
            dest.writeParcelable(phoneModeIcon, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
        dest.writeString(phoneModeDescription);
        dest.writeInt(backgroundColor);
    }

    private void readFromParcel(final Parcel source) {
        // Size must equal the number of flags written in writeToParcel.
        final boolean[] booleans = new boolean[4];
        source.readBooleanArray(booleans);
        // Index order matches the write order: screenVisible, disconnectEnabled, autoStart,
        // touchEnabled.
        screenVisible = booleans[0];
        disconnectEnabled = booleans[1];
        autoStart = booleans[2];
        touchEnabled = booleans[3];
        // Reads follow the write sequence exactly: title, mainView, subtitle, hintText,
        // phoneModeIcon, phoneModeDescription, backgroundColor. Any reorder shifts every later
        // field.
        title = source.readString();
        // The RemoteViews class loader is needed to unmarshal the view; null is returned when null
        // was written.
        mainView = source.readParcelable(RemoteViews.class.getClassLoader());
        subtitle = source.readString();
        hintText = source.readString();
        phoneModeIcon = source.readParcelable(RemoteViews.class.getClassLoader());
        phoneModeDescription = source.readString();
        backgroundColor = source.readInt();
    }

    /**
     * Only when disconnect is enabled: the icon must be non-null, and the hint text and
     * description must be non-null and non-empty. An empty string fails the same way as null.
     */
    private void validate() {
        if (disconnectEnabled) {
            if (phoneModeIcon == null
                    || hintText == null
                    || hintText.isEmpty()
                    || phoneModeDescription == null
                    || phoneModeDescription.isEmpty()) {
                throw new IllegalStateException("To configure the disconnect function it is necessary to " +
                        "provide: hint text (changeToPhoneModeText), description (phoneModeDescriptionText) " +
                        "and the remote view with the proper icon (phoneModeIconView).");
            }
        }
    }

    private void setDefaults() {
        screenVisible = true;
        autoStart = true;
        backgroundColor = DEFAULT_BACKGROUND_COLOR;
    }
}
