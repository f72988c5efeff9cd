package app.ranges;

/**
 * Base of the range helpers' facade. It holds nothing of its own.
 */
class RangeBase {
}
