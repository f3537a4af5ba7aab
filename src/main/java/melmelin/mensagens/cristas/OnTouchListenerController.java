/*
 * Turns raw touches on a view into tap, double tap, long press and swipe callbacks. onTouch passes
 * every event to a GestureDetector, whose inner listener calls the empty hook methods, so a
 * subclass overrides only the hooks it needs. The swipe hooks fire from onFling once a move passes
 * both the distance and the speed thresholds.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnTouchListenerController implements View.OnTouchListener {

    private final GestureDetector gestureDetector;


    public OnTouchListenerController(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * The hooks do nothing here. onSingleTap runs on every tap-up, including the first tap of a
     * double tap, so a double tap calls it before onDoubleTapAction.
     */
    public void onSingleTap() {}
    public void onDoubleTapAction() {}
    public void onLongPressAction() {}

    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    public void onSwipeUp() {}

    public void onSwipeDown() {}







    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Distance is compared against raw x/y differences in pixels, and velocity against fling
         * speed in pixels per second.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Returning true claims the gesture at its first event, so onTouch returns true and the
         * view keeps receiving the later events that taps, long presses and flings need.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTapAction();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onSingleTap();




            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongPressAction();





            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis decides the direction. With diffX 150, diffY 40 and velocityX
                // 500 the result is onSwipeRight; with diffX -80 the move is under 100 pixels and
                // nothing fires.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception here, including one from a null start event, is only logged, and
                // the fling is still reported as not consumed.
                exception.printStackTrace();
            }
            return false;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
