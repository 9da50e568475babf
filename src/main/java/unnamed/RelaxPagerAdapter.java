package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A pager over the caller's list of pages (the relax tab's: sounds, then sleep stories).
 */
public class RelaxPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public RelaxPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        // With this behavior, pages hear visibility through setUserVisibleHint rather than a
        // lifecycle limited to the current page.
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // The list is held, not copied, so the page count follows its current size.
        this.fragments = fragments;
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
}
