/*
 * Lists quick messages grouped under headers, using Row subclasses as the items: a Header row
 * holds a title and an Item row wraps a quick message. getItemViewType returns the layout resource
 * id for the row's kind. onCreateViewHolder inflates that id and picks the matching holder, and
 * onBindViewHolder sets the text on the row's root view.
 */
package mega.onicon.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collection;

import mega.onicon.R;
import mega.onicon.domain.QuickMessage;
import mega.onicon.ui.SimpleRecyclerViewAdapter;

public class QuickMessagesAdapter extends SimpleRecyclerViewAdapter<QuickMessagesAdapter.Row, QuickMessagesAdapter.ViewHolder> {

    static final int RES_HEADER = R.layout.item_quick_messages_header;
    static final int RES_ITEM = R.layout.item_quick_messages;

    public QuickMessagesAdapter(Collection<Row> items) {
        super(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(viewType, parent, false);
        // Only the header layout gets a header holder; every other type gets an item holder.
        return viewType == RES_HEADER ? new HeaderViewHolder(itemView) : new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Row row = get(position);
        // Both layouts must have a TextView as their root, or this cast fails.
        final TextView v = (TextView) holder.itemView;
        if (holder instanceof HeaderViewHolder) {
            v.setText(((Header) row).title);
        } else {
            v.setText(((Item) row).quickMessage.getMessage());
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Row row = get(position);
        // Any row that is not a Header is treated as an Item, so a bare Row would fail the cast in
        // onBindViewHolder.
        return row instanceof Header ? RES_HEADER : RES_ITEM;
    }

    public abstract class ViewHolder extends SimpleRecyclerViewAdapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base type with no members; only its subclasses carry data.
     */
    public static class Row {
    }

    public static class Header extends Row {

        public final String title;

        public Header(String title) {
            this.title = title;
        }
    }

    public static class Item extends Row {

        public final QuickMessage quickMessage;

        public Item(QuickMessage quickMessage) {
            this.quickMessage = quickMessage;
        }
    }
}
