package unnamed;

import com.cysatix.meditation.bean.SearchData;

import java.util.List;

/**
 * Search results among the sounds, shown as a grid.
 */
public class SearchResultAdapter extends SearchAllAdapter {

    public SearchResultAdapter(int layoutResId, List<SearchData> results) {
        super(layoutResId, results);
    }

    @Override
    protected CharSequence subtitle(SearchData result) {
        // Shows the course's sub tag instead of the column's type name.
        return result.getCourse().getSub_tag();
    }
}
