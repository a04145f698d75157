/*
 * An adapter that keeps at most one item per getLongId, using an id map beside the list. Additions
 * skip any item whose id is already mapped, in the constructor and in both single and batch adds.
 * Removal and replacement act on the list only after the map change succeeds. Ids are declared
 * stable and taken from getLongId, and getById looks items up through the map.
 */
package mega.onicon.ui;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import mega.onicon.engine.Identifiable;

public abstract class UniqueRecyclerViewAdapter<T extends Identifiable, VH extends SimpleRecyclerViewAdapter.ViewHolder> extends SimpleRecyclerViewAdapter<T, VH> {

    /**
     * Maps each added item's id to the instance that was added.
     */
    private final HashMap<Long, T> itemsMap = new HashMap<>();

    public UniqueRecyclerViewAdapter(Collection<? extends T> items) {
        super();
        for (T item : items) {
            if (addToMap(item)) {
                this.items.add(item);
            }
        }
        // Stable ids let RecyclerView match holders by getItemId.
        setHasStableIds(true);
    }

    public UniqueRecyclerViewAdapter() {
        this(new ArrayList<>());
    }

    @Override
    public long getItemId(int position) {
        Identifiable u = this.get(position);
        if (u != null) {
            return u.getLongId();
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void appendAll(Collection<? extends T> more) {
        // Duplicates within one batch are dropped too. For example, a batch with ids 5, 5 and 7
        // adds the first item with id 5 and the item with id 7.
        List<T> filteredMore = new ArrayList<>();
        for (T item : more) {
            if (addToMap(item)) {
                filteredMore.add(item);
            }
        }
        super.appendAll(filteredMore);
    }

    @Override
    public void prependAll(Collection<? extends T> more) {
        List<T> filteredMore = new ArrayList<>();
        for (T item : more) {
            if (addToMap(item)) {
                filteredMore.add(item);
            }
        }
        super.prependAll(filteredMore);
    }

    @Override
    public void append(T item) {
        if (addToMap(item)) {
            super.append(item);
        }
    }

    @Override
    public void prepend(T item) {
        if (addToMap(item)) {
            super.prepend(item);
        }
    }

    @Override
    public void remove(T element) {
        // Unmapped items are ignored. The list removal itself matches by equals.
        if (removeFromMap(element)) {
            super.remove(element);
        }
    }

    @Override
    public void replace(T oldItem, T newItem) {
        // Applies only when oldItem's id is present and newItem's id is absent. The map then
        // holds newItem under its id in place of oldItem.
        if (exists(oldItem) && !exists(newItem)) {
            removeFromMap(oldItem);
            addToMap(newItem);
            super.replace(oldItem, newItem);
        }
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public int find(T equalsTo) {
        return super.find(equalsTo);
    }

    @Override
    public List<T> getItems() {
        return super.getItems();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int internalPosition) {
        return super.get(internalPosition);
    }

    public T getById(long id) {
        // Returns null when no item with this id has been added.
        return itemsMap.get(id);
    }

    @Override
    public void clear() {
        // The map is cleared together with the list so that their ids stay matched.
        itemsMap.clear();
        super.clear();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    private boolean exists(T item) {
        return itemsMap.containsKey(item.getLongId());
    }

    private boolean addToMap(T item) {
        if (itemsMap.containsKey(item.getLongId())) {
            return false;
        }
        // The key was just checked as absent, so put stores the item and the method reports the
        // addition.
        return itemsMap.put(item.getLongId(), item) == null;
    }

    private boolean removeFromMap(T item) {
        if (!itemsMap.containsKey(item.getLongId())) {
            return false;
        }
        return itemsMap.remove(item.getLongId()) != null;
    }
}
