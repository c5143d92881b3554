package cn.qz.dressup.twins.lolita.base;

import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

/**
 * Base of the editors' grid pages. refresh() redraws the page's grid from its adapter, which
 * holds the current outfit's selection (ImageViewFragment and ImageViewBgFragment supply the
 * adapter and the redraw).
 */
public class BaseFragment extends Fragment {

    /** The adapter of the page's grid; null while it has none. */
    public BaseAdapter getAdapter() {
        return null;
    }

    /** Redraws the page's grid. */
    public void refreshAdapter() {
    }

    /** Makes the grid show the adapter's current selection; nothing while there is no adapter yet. */
    public void refresh() {
        if (getAdapter() != null) {
            refreshAdapter();
        }
    }
}
