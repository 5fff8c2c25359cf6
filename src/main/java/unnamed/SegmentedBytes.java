package unnamed;

/**
 * Bytes kept in segments: the segments and, per segment, the end offset of its bytes.
 */
public interface SegmentedBytes {

    int[] getOffsets();

    byte[][] getSegments();
}
