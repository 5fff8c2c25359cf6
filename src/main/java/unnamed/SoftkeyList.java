package unnamed;

import java.io.IOException;

/**
 * A list of softkeys, each encoded as one byte.
 */
public class SoftkeyList {
    /** The used header.*/
	public SoftkeyListHeader header;
    /** The key array.*/
    public int[] keys;

    public SoftkeyList() {
        header = new SoftkeyListHeader();
        keys = null;
    }

	/**
     * Reads the list from the stream, growing the key array if needed.
     */
    public void read(DecoderInputStream in) throws IOException {
        header.read(in);
        // The array only ever grows. It may be longer than the key count, and only the first
        // getKeyCount entries are current.
        if (keys == null || keys.length < header.getKeyCount()) {
            keys = new int[header.getKeyCount()];
        }
        for (int i = 0; i < header.getKeyCount(); i++) {
            // Masking keeps each key in 0-255.
            keys[i] = in.readByte() & 0xff;
        }
    }

    /**
     * @return the encoded length in bytes.
     */
    public int getLength() {
        // One header byte plus one byte per key, so 5 keys give 6 bytes.
        return 1 + ( header.getKeyCount() * 1 );
    }

    /**
     * Writes the list to the stream.
     */
    public void write(DecoderOutputStream out) throws IOException {
        header.write(out);
        for (int i = 0; i < header.getKeyCount(); i++) {
            out.writeByte(keys[i]);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SoftkeyList)) {
            return false;
        }
        boolean result = true;
        SoftkeyList softkeyList = (SoftkeyList) obj;

        result = header.equals(softkeyList.header);

        // Only the current entries are compared, because the arrays may hold leftover values past
        // the count.
        for (int i = 0; i < header.getKeyCount() && result; i++) {
            result = result && (keys[i] == softkeyList.keys[i]);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = header.hashCode();
        for (int i = 0; keys != null && i < header.getKeyCount(); i++) {
            result = 31 * result + keys[i];
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "SoftkeyList ( " + header.toString() + " )";
    }
}
