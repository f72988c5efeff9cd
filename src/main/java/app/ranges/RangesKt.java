/*
 * Public class whose five static helpers each forward unchanged to the RangeMath method of the
 * same name, so both classes give identical results for the same arguments.
 */
package app.ranges;

public final class RangesKt extends RangeMath {
    public static int larger(int a, int b) {
        return RangeMath.larger(a, b);
    }

    public static int smaller(int a, int b) {
        return RangeMath.smaller(a, b);
    }

    public static long largerLong(long a, long b) {
        return RangeMath.largerLong(a, b);
    }

    public static long smallerLong(long a, long b) {
        return RangeMath.smallerLong(a, b);
    }

    /**
     * The arguments are plain ints, and the result counts down from start.
     */
    public static IntProgression rangeOf(int start, int end) {
        return RangeMath.rangeOf(start, end);
    }

}
