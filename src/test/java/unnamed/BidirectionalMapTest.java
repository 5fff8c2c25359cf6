/*
 * Checks that BidirectionalMap's reverse view follows remove and clear, and that removing an
 * absent key changes nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class BidirectionalMapTest {

    @Test
    public void removeAndClearKeepTheReverseMapInStep() {
        BidirectionalMap<String, Integer> map = new BidirectionalMap<>(4);
        map.put("a", 1);
        map.put("b", 2);

        map.remove("a");
        map.remove("missing");
        assertEquals(Collections.singletonMap(2, "b"), map.getReverseMap());

        map.clear();
        assertTrue(map.getReverseMap().isEmpty());
    }
}
