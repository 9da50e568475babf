package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cysatix.meditation.bean.Column;

import java.util.List;

/**
 * The meditation tab's pages, one per column; both lists are read as they are now.
 */
public class ThinkPagerAdapter extends RelaxPagerAdapter {

    private final List<Column> columns;

    public ThinkPagerAdapter(FragmentManager manager, List<Fragment> fragments, List<Column> columns) {
        super(manager, fragments);
        this.columns = columns;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Columns must line up with the fragments by index and be at least as long.
        return columns.get(position).getTitle();
    }
}
