/*
 * Base fragment that exposes its list view publicly, so subclasses and helpers can reach and reset
 * it.
 */
package melmelin.mensagens.cristas;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentResetScroll extends Fragment {
    public RecyclerView recyclerView;
}
