/*
 * Static max and min helpers for int and long, each returning a when both arguments are equal,
 * plus a factory for descending progressions.
 */
package app.ranges;

class RangeMath extends RangeBase {

    public static int larger(int a, int b) {
        return a < b ? b : a;
    }

    public static int smaller(int a, int b) {
        return a > b ? b : a;
    }

    public static long largerLong(long a, long b) {
        return a < b ? b : a;
    }

    public static long smallerLong(long a, long b) {
        return a > b ? b : a;
    }

    // descending progression from start down to end
    public static IntProgression rangeOf(int start, int end) {
        return IntProgression.companion.fromClosedRange(start, end, -1);
    }
}
