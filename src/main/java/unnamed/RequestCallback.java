package unnamed;

/**
 * Hears that a list has been scrolled to its end and wants its next page.
 */
public interface RequestCallback {

    /**
     * It takes no page number; the implementer tracks which page comes next.
     */
    void onLoadMore();
}
