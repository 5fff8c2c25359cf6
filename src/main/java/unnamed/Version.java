package unnamed;

import java.io.IOException;

/**
 * Three components, always read and written in the order major, minor, patch.
 */
public class Version {

	public VersionComponent major;
	public VersionComponent minor;
	public VersionComponent patch;

	public Version() {
		this.major = new VersionComponent();
		this.minor = new VersionComponent();
		this.patch = new VersionComponent();
	}

	/**
	 * Read contents from given reader
	 * @param reader Reader to read from
	 */
	public void readFrom(DecoderInputStream reader) throws IOException {
		major.readFrom(reader);
		minor.readFrom(reader);
		patch.readFrom(reader);
	}

	/**
	 * Get the size of this version information
	 * @return Size of this object
	 */
	public int getSize() {
		// A constant, not the sum of the components' own sizes. It must change by hand if a
		// component's serialized size changes.
		return 6;
	}

	public void writeTo(DecoderOutputStream writer) throws IOException {
		// Write each version component
		major.writeTo(writer);
		minor.writeTo(writer);
		patch.writeTo(writer);
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Version))
			return false;
		Version that = (Version)obj;
		return this.major.equals(that.major)
			&& this.minor.equals(that.minor)
			&& this.patch.equals(that.patch);
	}

	@Override
	public int hashCode() {
		return major.hashCode()
			^ minor.hashCode()
			^ patch.hashCode();
	}

	@Override
	public String toString() {
		return "Version ( "
			 + major.toString()
			 + minor.toString()
			 + patch.toString()+" )";
	}
}
