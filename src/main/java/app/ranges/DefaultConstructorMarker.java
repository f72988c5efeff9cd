package app.ranges;

/**
 * Marks a constructor that is there only for generated callers. Never instantiated.
 */
public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
