/*
 * Thrift field metadata that keeps, beside the type byte passed to FieldValueMetaData, the TBase
 * class of the value it describes.
 */
package unnamed;

import org.apache.thrift.*;
import org.apache.thrift.meta_data.*;

public class ClassTagEntry extends FieldValueMetaData {

    public final Class<? extends TBase> entryClass;

    public ClassTagEntry(byte type, Class<? extends TBase> entryClass) {
        super(type);
        this.entryClass = entryClass;
    }
}
