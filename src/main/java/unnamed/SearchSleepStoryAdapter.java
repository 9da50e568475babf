package unnamed;

import com.cysatix.meditation.bean.SearchData;

import java.util.List;

/**
 * Search results among the sleep stories, shown as a grid.
 */
public class SearchSleepStoryAdapter extends SearchAllAdapter {

    public SearchSleepStoryAdapter(int layoutResId, List<SearchData> results) {
        super(layoutResId, results);
    }

    @Override
    protected CharSequence subtitle(SearchData result) {
        // Shows the course's audio name instead of the column's type name.
        return result.getCourse().getAudio_name();
    }
}
