/*
 * Opens a USB accessory through the system UsbManager, found via the app context, and exposes the
 * resulting file descriptor as the streams of this source. The constructor throws instead of
 * returning without a descriptor, so every instance holds an opened one. Both stream getters wrap
 * that same descriptor, and close releases it.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.bosch.myspin.serverimpl.service.AppContextHolder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The transport to a head unit attached as a USB accessory.
 */
public class UsbConnection implements SslSource {

    private final ParcelFileDescriptor descriptor;

    /**
     * Opens the accessory.
     *
     * @throws IllegalArgumentException when there is no accessory or it cannot be opened
     */
    public UsbConnection(UsbAccessory accessory) {
        if (accessory == null) {
            throw new IllegalArgumentException("No USB accessory");
        }
        // Each step yields null when it fails: no context gives no manager, and no manager gives
        // no descriptor. Every failure therefore ends at the single check below as an
        // IllegalArgumentException.
        Context context = AppContextHolder.getInstance().getContext();
        UsbManager usbManager = context == null ? null : (UsbManager) context.getSystemService(Context.USB_SERVICE);
        descriptor = usbManager == null ? null : usbManager.openAccessory(accessory);
        if (descriptor == null) {
            throw new IllegalArgumentException("USB accessory " + accessory + " cannot be opened");
        }
    }

    @Override
    public String getName() {
        return "USB";
    }

    public InputStream getInputStream() {
        // Each call returns a new stream over the shared descriptor, which close releases for all
        // of them.
        return new FileInputStream(descriptor.getFileDescriptor());
    }

    public OutputStream getOutputStream() {
        return new FileOutputStream(descriptor.getFileDescriptor());
    }

    public void close() throws IOException {
        descriptor.close();
    }
}
