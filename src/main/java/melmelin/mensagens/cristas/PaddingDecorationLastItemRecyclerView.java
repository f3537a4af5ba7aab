/*
 * Leaves 300 pixels of space below the last adapter item of a RecyclerView; every other item gets
 * no offset.
 */
package melmelin.mensagens.cristas;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PaddingDecorationLastItemRecyclerView extends RecyclerView.ItemDecoration {
	@Override
	public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Views being removed or not yet bound have no adapter position and get no offset.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		// With no adapter the count is 0, so no position equals -1 and nothing is added.
		int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();

		if (position == itemCount - 1) {
			rect.bottom = 300;
		}
	}
}
