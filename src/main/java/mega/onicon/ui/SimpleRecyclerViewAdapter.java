/*
 * A list adapter base that owns a private copy of its items. Each mutating method edits the list
 * and calls notifyDataSetChanged, a full refresh, only when something changed. The one exception
 * is clear, which always notifies. Click and long-click listeners start as no-ops and are attached
 * to each holder's itemView on binding. They look up the item at the holder's position at the time
 * of the click.
 */
package mega.onicon.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class SimpleRecyclerViewAdapter<T, VH extends SimpleRecyclerViewAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClicked(T e);
    }
    public interface OnItemLongClickListener<T> {
        boolean onItemLongClicked(T e);
    }

    /**
     * The defaults are never null and the setters ignore null, so clicks never hit a missing
     * listener.
     */
    private OnItemClickListener<T> itemClickListener = (e) -> {};
    private OnItemLongClickListener<T> itemLongClickListener = (e) -> false;

    protected final List<T> items;

    public SimpleRecyclerViewAdapter(Collection<? extends T> items) {
        // The ArrayList constructor copies the input, so later changes to the caller's collection
        // are not seen.
        this.items = new ArrayList<>(items);
    }

    public SimpleRecyclerViewAdapter() {
        this(new ArrayList<>());
    }

    public void appendAll(Collection<? extends T> more) {
        items.addAll(more);

        // An empty batch causes no refresh.
        if (more.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public void prependAll(Collection<? extends T> more) {
        items.addAll(0, more);

        if (more.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public void append(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void prepend(T item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void remove(T element) {
        if (items.remove(element)) {
            notifyDataSetChanged();
        }
    }

    public void update(T updated) {
        // Found by equals, so updated must equal the stored element. The stored element is then
        // replaced with the new instance.
        int position = items.indexOf(updated);
        if (position >= 0) {
            items.set(position, updated);
            notifyDataSetChanged();
        }
    }

    public void move(T item, int toPosition) {
        int fromPosition = items.indexOf(item);
        // toPosition is checked against the size before removal. For example, with 3 items, moving
        // the first to 2 removes it and then inserts it at index 2 of the 2 remaining, which makes
        // it last.
        if (fromPosition >= 0 && toPosition >= 0 && toPosition < items.size()) {
            items.remove(fromPosition);
            items.add(toPosition, item);
            // TODO: use move
            notifyDataSetChanged();
        }
    }

    public void replace(T oldItem, T newItem) {
        int position = items.indexOf(oldItem);
        if (position >= 0) {
            items.set(position, newItem);
            notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public int find(T equalsTo) {
        return items.indexOf(equalsTo);
    }

    public List<T> getItems() {
        // A read-only view that still reflects later changes to items.
        return Collections.unmodifiableList(items);
    }

    public T get(int internalPosition) {
        // Returns null when the position is out of range, such as -1 from getAdapterPosition when
        // a holder has no position.
        if (internalPosition >= 0 && internalPosition < items.size()) {
            return items.get(internalPosition);
        }

        return null;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        if (itemClickListener != null) {
            this.itemClickListener = itemClickListener;
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> itemLongClickListener) {
        if (itemLongClickListener != null) {
            this.itemLongClickListener = itemLongClickListener;
        }
    }

    /**
     * Final so binding always attaches listeners. The super call forwards to the two-argument
     * onBindViewHolder that subclasses implement.
     */
    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        setupListeners(holder);
    }

    protected void setupListeners(VH holder) {
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time, so the listener sees the item now at that slot.
            // If there is none, get returns null and the click is ignored.
            T item = get(holder.getAdapterPosition());
            if (item != null) {
                itemClickListener.onItemClicked(item);
            }
        });

        holder.itemView.setOnLongClickListener(view -> {
            T item = get(holder.getAdapterPosition());
            // Returns false when there is no item, so the long press is not consumed.
            return item != null && itemLongClickListener.onItemLongClicked(item);
        });
    }

    protected final OnItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    protected final OnItemLongClickListener<T> getItemLongClickListener() {
        return itemLongClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the subclass's annotated view fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
