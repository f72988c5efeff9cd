/*
 * Tests integer ranges and progressions through their public API. It covers a counting-down
 * rangeOf and its empty case, equality, hash and containment of IntRange, and an iterator's
 * behaviour at and past its last element.
 */
package app.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class RangesTest {

    /**
     * Collects the progression through a for-each loop, so the tests check what a loop over it
     * yields.
     */
    private static List<Integer> values(IntProgression progression) {
        List<Integer> values = new ArrayList<>();
        for (int value : progression) values.add(value);
        return values;
    }

    @Test
    public void rangeOfCountsDownAndIsEmptyWhenStartIsBelowEnd() {
        // rangeOf(5, 2) steps down by one from 5 to 2 inclusive. Equal bounds give the single
        // value, and a start below the end gives no values.
        assertEquals(Arrays.asList(5, 4, 3, 2), values(RangesKt.rangeOf(5, 2)));
        assertEquals(Arrays.asList(7), values(RangesKt.rangeOf(7, 7)));
        IntProgression empty = RangesKt.rangeOf(2, 5);
        assertTrue(empty.isEmpty());
        assertEquals(Arrays.asList(), values(empty));
    }

    @Test
    public void emptyRangesAreEqualWhateverTheirBounds() {
        // Two ranges whose first bound exceeds their last are both empty, and must compare equal
        // and share a hash code whatever their bounds.
        assertEquals(new IntRange(5, 1), new IntRange(9, 0));
        assertEquals(new IntRange(5, 1).hashCode(), new IntRange(9, 0).hashCode());
        // Non-empty ranges compare by bounds, so a different end makes them unequal.
        assertNotEquals(new IntRange(1, 5), new IntRange(1, 4));
        assertFalse(new IntRange(5, 1).contains(3));
        assertTrue(new IntRange(1, 5).contains(5));
    }

    @Test
    public void iteratorEndsAtLastThenThrows() {
        // Step 2 from 1 toward 6 yields 1, 3 and 5. The value 6 is never reached, so 5 is the last
        // element.
        IntProgressionIterator iterator = new IntProgression(1, 6, 2).iterator();
        assertEquals(1, iterator.nextInt());
        assertEquals(3, iterator.nextInt());
        assertEquals(5, iterator.nextInt());
        assertFalse(iterator.hasNext());
        try {
            iterator.nextInt();
            fail("nextInt past the last element must throw");
        } catch (NoSuchElementException expected) {
        }
    }
}
