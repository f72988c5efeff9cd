package app.ranges;

/**
 * Ints from the start to the last element reachable from it by step. Empty when the end lies
 * behind the start in the step's direction.
 */
public class IntProgression implements Iterable<Integer> {

    public static final Companion companion = new Companion();
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    public int getStart() {
        return first;
    }

    public int getEndInclusive() {
        return last;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public IntProgressionIterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }

    // The last element at or before end that first reaches by step; end itself when the
    // progression is empty. For example 1, 6, step 2 gives 5.
    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - Math.floorMod(Math.floorMod(end, step) - Math.floorMod(start, step), step);
        }
        return start <= end ? end : end + Math.floorMod(Math.floorMod(start, -step) - Math.floorMod(end, -step), -step);
    }

    public static final class Companion {
        private Companion() {
        }

        public IntProgression fromClosedRange(int rangeStart, int rangeEnd, int step) {
            return new IntProgression(rangeStart, rangeEnd, step);
        }
    }
}
