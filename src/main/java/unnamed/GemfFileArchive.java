/*
 * Adapts osmdroid's GEMFFile to the ArchiveFile interface so map tiles can be read from a GEMF
 * archive. open must run first to create the GEMFFile. After that, openStream decodes x, y and
 * zoom from the packed tile index and asks the archive for that tile.
 */
package unnamed;

import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.GEMFFile;
import org.osmdroid.util.MapTileIndex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GemfFileArchive implements ArchiveFile {

	private GEMFFile gemfFile;

	@Override
	public InputStream openStream(ITileSource tileSource, long pMapTileIndex) {
		return gemfFile.getInputStream(MapTileIndex.getX(pMapTileIndex),
				MapTileIndex.getY(pMapTileIndex), MapTileIndex.getZoom(pMapTileIndex));
	}

	@Override
	public void open(File file)
			throws Exception {
		this.gemfFile = new GEMFFile(file);
	}

	@Override
	public void close() {

		// IOException on close is swallowed. Like openStream and toString, close needs open to
		// have run first.
		try {
			this.gemfFile.close();
		} catch (IOException e) { }
	}

	@Override
	public String toString() {
		return "GEMFFileArchive [mGEMFFile=" + this.gemfFile.getName() + "]";
	}

	/**
	 * Enabling or disabling has no effect on this archive.
	 */
	@Override
	public void setEnabled(final boolean pEnabled) {
	}

}
