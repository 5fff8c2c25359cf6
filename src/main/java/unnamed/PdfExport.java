/*
 * Builds a four-line text report from string resources and the stored settings and draws it on one
 * PdfDocument page. It writes the page to a fixed file under the cache directory and returns a
 * send intent that points at that file through a FileProvider. Any write failure returns null
 * instead of an intent. The document is closed on every path, and each call overwrites the
 * previous report.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.LauncherSettings;
import com.bosch.myspin.disconnected.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The connection report as a PDF to share: the app's version and what the connection setup
 * reached.
 */
public final class PdfExport {

    private PdfExport() {
    }

    /**
     * @return an intent that shares the report, or null when it can't be written
     */
    public static Intent createShareIntent(Context context, String packageName) {
        String[] lines = {
                context.getString(R.string.connection_report_title),
                context.getString(R.string.connection_report_version, packageName,
                        String.valueOf(DeviceUtil.getVersionName(context, packageName))),
                context.getString(R.string.connection_report_bluetooth,
                        String.valueOf(LauncherSettings.getInstance(context).isBluetoothConnected())),
                context.getString(R.string.connection_report_setup,
                        String.valueOf(AppPreferences.getInstance(context).isConnectionSetupFinished())),
        };
        File dir = new File(context.getCacheDir(), "reports");
        File file = new File(dir, "connection_report.pdf");
        PdfDocument document = new PdfDocument();
        try {
            // 595 by 842 is the A4 page size in PostScript points; this is page number 1.
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setTextSize(14);
            for (int i = 0; i < lines.length; i++) {
                // Baselines step 24 points from 60, so the four lines sit at 60, 84, 108 and 132,
                // left-aligned at x 40.
                canvas.drawText(lines[i], 40, 60 + i * 24, paint);
            }
            document.finishPage(page);
            // The reports directory may not exist yet. The return value is ignored; if the
            // directory can't be made, the FileOutputStream below throws and the null path is
            // taken.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } catch (IOException | IllegalStateException e) {
            // IllegalStateException: the platform has no PDF support (the document won't open)
            Log.w("PdfExport", "The report can't be written: " + e);
            return null;
        } finally {
            document.close();
        }
        // The authority must match a FileProvider declared for this package name whose paths cover
        // the cache reports directory. Otherwise getUriForFile throws IllegalArgumentException,
        // which this method does not catch.
        Uri uri = FileProvider.getUriForFile(context, packageName + ".reports", file);
        return new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
