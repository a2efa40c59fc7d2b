/*
 * Base class for the folder list fragments. checkLayout applies a layout choice: 1 gives a
 * two-column grid and shows the list menu item, and any other value gives a linear list and shows
 * the grid item. The host activity must be an ActivityBase.
 */
package com.lorvevik.vault.clock.app_base;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentBase extends Fragment
{
    public String TAG = FragmentBase.class.getCanonicalName();

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    public void checkLayout(int layout, RecyclerView recyclerView)
    {
        if (layout == 1)
        {
            // A null RecyclerView still updates the host's menu items.
            if (recyclerView != null)
            {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }

            ((ActivityBase)getActivity()).showMeniItemGrid(false);
            ((ActivityBase)getActivity()).showMenuItemList( true);
        }
        else
        {
            if (recyclerView != null)
            {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            ((ActivityBase)getActivity()).showMeniItemGrid(true);
            ((ActivityBase)getActivity()).showMenuItemList( false);
        }
    }

}
