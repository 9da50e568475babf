package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over the caller's own list: each item is one inflated layout that convert()
 * fills. Taps go to the item-click listener; binding the last item asks the load-more module for
 * the next page.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseQuickAdapter.Holder> extends RecyclerView.Adapter<VH> {

    /** An item's views, found once by id. */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        public <V extends View> V get(int id) {
            return itemView.findViewById(id);
        }

        public void setText(int id, CharSequence text) {
            ((TextView) get(id)).setText(text);
        }
    }

    /** Asks for the next page when the last item shows, once until loadMoreComplete. */
    public class LoadMoreModule {
        private RequestCallback listener;
        /**
         * Load more starts enabled; loading blocks further requests until loadMoreComplete or
         * setEnableLoadMore.
         */
        private boolean enabled = true;
        private boolean loading;

        public void setOnLoadMoreListener(RequestCallback listener) {
            this.listener = listener;
        }

        public void setEnableLoadMore(boolean enabled) {
            this.enabled = enabled;
            // Also clears loading, so a re-enabled module asks again the next time the last item
            // binds.
            loading = false;
        }

        public void loadMoreComplete() {
            loading = false;
        }

        void onBindLast(View view) {
            if (enabled && !loading && listener != null) {
                loading = true;
                // Posted, not called, so the listener runs after this bind and can change the list
                // outside the layout pass.
                view.post(listener::onLoadMore);
            }
        }
    }

    /**
     * The caller's list, not a copy: changes to it show only after a notify call.
     */
    protected final List<T> data;
    private final int layoutResId;
    private final LoadMoreModule loadMoreModule = new LoadMoreModule();
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    protected abstract void convert(Holder holder, T item);

    public LoadMoreModule getLoadMoreModule() {
        return loadMoreModule;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always a plain Holder, so VH must be Holder itself or the caller's use of the result
        // fails.
        return (VH) new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position));
        holder.itemView.setOnClickListener(v -> {
            // Position is read at tap time, as the bound position can be stale after inserts or
            // removals. NO_POSITION means the row is on its way out, so the tap is ignored.
            int at = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, at);
            }
        });
        // An empty list never asks for more, as no item binds.
        if (position == data.size() - 1) {
            loadMoreModule.onBindLast(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Stable ids follow the item objects, so a refreshed list re-binds every row. */
    @Override
    public long getItemId(int position) {
        // These ids are used only if setHasStableIds(true) is set.
        return System.identityHashCode(data.get(position));
    }
}
