/*
 * Checks LongSparseMap. toString lists keys in ascending order, a repeated key replaces its value,
 * and a self-reference prints as "(this Map)". A clone takes later puts without changing the
 * original.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LongSparseMapTest {
    @Test
    public void putKeepsKeyOrderGrowsAndClonesApart() throws Exception {
        LongSparseMap map = new LongSparseMap();
        assertEquals("{}", map.toString());
        map.put(5, "b");
        map.put(1, "a");
        map.put(9, "c");
        map.put(5, "B");
        map.put(3, map);
        assertEquals("{1=a, 3=(this Map), 5=B, 9=c}", map.toString());

        LongSparseMap clone = (LongSparseMap) map.clone();
        clone.put(2, "x");
        clone.put(1, "A");
        assertEquals("{1=a, 3=(this Map), 5=B, 9=c}", map.toString());
        // Inside the clone, key 3 still holds the original map, so it prints in full.
        assertEquals("{1=A, 2=x, 3={1=a, 3=(this Map), 5=B, 9=c}, 5=B, 9=c}", clone.toString());
    }
}
