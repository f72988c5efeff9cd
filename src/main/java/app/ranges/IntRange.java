/*
 * Closed int range with step 1, built on IntProgression, where a start greater than endInclusive
 * means the range is empty. Equality, hashing and contains all use the two bounds, and any empty
 * range equals any other empty range.
 */
package app.ranges;

public final class IntRange extends IntProgression {
	
    public static final Companion companion = new Companion(null);
    private static final IntRange EMPTY;

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // two empty ranges are equal regardless of their bounds
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                int start = getStart();
                IntProgression range = (IntRange) other;
                if (start != range.getStart() || getEndInclusive() != range.getEndInclusive()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1 to agree with equals; 2..5 hashes to 2*31+5 = 67.
        return isEmpty() ? -1 : getStart() * 31 + getEndInclusive();
    }

    @Override
    public boolean isEmpty() {
        return getStart() > getEndInclusive();
    }

    @Override
    public String toString() {
        return getStart() + ".." + getEndInclusive();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // Start 1 is above end 0, so EMPTY.isEmpty() is true.
        EMPTY = new IntRange(1, 0);
    }

    public boolean contains(int value) {
        return getStart() <= value && value <= getEndInclusive();
    }


}
