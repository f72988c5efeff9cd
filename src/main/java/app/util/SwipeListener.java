/*
 * Turns touch events on a view into left and right swipe callbacks by passing each event to a
 * GestureDetector whose inner listener classifies flings. Subclasses override onSwipeLeft and
 * onSwipeRight, which do nothing by default.
 */
package app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the detector receive the rest of the gesture and report
            // a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // Positive diffX means the finger moved right; for example, x going from 50 to 250
                // gives 200, past the 100-pixel threshold.
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();

                //check if swipe happened horizontally
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    //check if the movement is far and fast enough
                    if (Math.abs(diffX) > 100.0F
                            && Math.abs(velocityX) > 100.0F) {

                        //determine movement direction using the difference between
                        //the starting and ending points I.e diffX
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        // Returning true consumes the fling; vertical, short or slow flings fall
                        // through to false.
                        return true;
                    }
                }
                return false;
            }catch (Exception e){
                // Any exception, such as a null start event, counts as no swipe.
                return false;
            }
        }
    }
}
