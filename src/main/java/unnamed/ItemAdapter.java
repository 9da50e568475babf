/*
 * Base for simple lists. Subclasses supply bind for one item and may override onItemClick. Rows
 * inflate the one layout and are bound from the caller's list, and a tap goes to onItemClick.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over the caller's list with one item layout; a tap on an item calls
 * onItemClick with its position.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<BaseQuickAdapter.Holder> {

    protected final Context context;
    /**
     * The caller's own list, not a copy. After changing it, the caller must notify the adapter so
     * the count and rows match.
     */
    protected final List<T> items;
    private final int layoutResId;

    protected ItemAdapter(Context context, int layoutResId, List<T> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    protected abstract void bind(BaseQuickAdapter.Holder holder, T item, int position);

    /**
     * Does nothing by default, so subclasses that need no taps skip it.
     */
    protected void onItemClick(int position) {
    }

    @NonNull
    @Override
    public BaseQuickAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQuickAdapter.Holder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseQuickAdapter.Holder holder, int position) {
        bind(holder, items.get(position), position);
        // The listener is set again on each bind, so a recycled row never keeps a stale one.
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up at tap time rather than captured at bind, so it stays
            // correct after moves. It is NO_POSITION while the item is being removed, and then the
            // tap is ignored.
            int at = holder.getBindingAdapterPosition();
            if (at != RecyclerView.NO_POSITION) {
                onItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
