package melmelin.mensagens.cristas;

public class FragmentChangeableGridList extends FragmentResetScroll {
    public SpacesItemDecoration gridDecoration=new SpacesItemDecoration(10);
    public AdapterMidias adapter;
    /**
     * Updates the adapter's grid layout, then passes gridDecoration to recyclerView through one of
     * two calls chosen by Confs.viewGrid. Both null checks let this run before the views exist.
     */
    public void updateDecoration()
    {
        if(adapter!=null) adapter.updateGridLayout();
        if(recyclerView!=null)
        {
            if(Confs.viewGrid)
                recyclerView.addItemDecoration(gridDecoration);
            else
            recyclerView.removeItemDecoration(gridDecoration);
        }
    }
   }
