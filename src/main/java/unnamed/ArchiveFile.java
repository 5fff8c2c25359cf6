/*
 * Contract for an offline tile archive: opened from a file, read as one stream per tile by source
 * and tile index, switched on or off, and closed.
 */
package unnamed;

import org.osmdroid.tileprovider.tilesource.ITileSource;

import java.io.File;
import java.io.InputStream;

/**
 * An offline archive of map tiles.
 */
public interface ArchiveFile {

    void open(File file) throws Exception;

    InputStream openStream(ITileSource tileSource, long mapTileIndex);

    void close();

    void setEnabled(boolean enabled);
}
