/*
 * Reports taps and long presses on RecyclerView rows to an OnItemClickListener. Touches pass
 * through onInterceptTouchEvent into a GestureDetector. Its onSingleTapUp returns true, so the
 * detector signals a finished tap and the row under it goes to onItemClick. Long presses reach
 * onLongPress, which finds the row under the press on its own.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final OnItemClickListener listener;


    public interface OnItemClickListener {

        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);

    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {

        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (childView != null && listener != null) {



                    // The position comes straight from getChildAdapterPosition, so it can be
                    // RecyclerView.NO_POSITION for a row that has no adapter position.
                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));


                }
            }
        });


    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        // Because of short-circuiting, events over empty space, or with no listener, never reach
        // the detector, so gestures that start there are not tracked.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {






            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }

        // Never intercepts, so the RecyclerView keeps scrolling and rows still get their own
        // touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


}
