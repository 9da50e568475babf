package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cysatix.meditation.bean.SearchColumn;

import java.util.List;

/**
 * The four result pages of one search. Each search gives the pager a new adapter with new
 * pages, so the pages are not kept beyond it.
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final List<SearchColumn> columns;

    public SearchPagerAdapter(FragmentManager manager, List<Fragment> fragments, List<SearchColumn> columns) {
        // Pages out of view may be destroyed with their state saved.
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        // Columns are matched to fragments by index, so columns needs at least as many entries.
        this.columns = columns;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title of page n is the type name of column n.
        return columns.get(position).getType_name();
    }
}
