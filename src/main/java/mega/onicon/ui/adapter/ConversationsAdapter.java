/*
 * Shows one row per channel, pairing each with the unread messages held for its id in a shared
 * map. Each bound row shows a number derived from the channel id and, when the channel has unread
 * messages, the last one's text and the unread count. The icon is tinted by whether the channel
 * has users. Holders bind their views by id when created, so recycled holders keep them.
 */
package mega.onicon.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import mega.onicon.R;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Message;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.SimpleRecyclerViewAdapter;
import mega.onicon.ui.UniqueRecyclerViewAdapter;
import mega.onicon.ui.util.ViewUtils;

public class ConversationsAdapter extends UniqueRecyclerViewAdapter<Channel, ConversationsAdapter.ViewHolder> {

    /**
     * Keyed by channel id; the constructor stores the caller's map itself, so changes made to it
     * show on the next bind of a row.
     */
    private final Map<String, List<Message>> unreadMessagesMap;

    public ConversationsAdapter(Collection<Channel> channels,
                                Map<String, List<Message>> unreadMessagesMap) {
        super(channels);
        this.unreadMessagesMap = unreadMessagesMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_conversations, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Channel channel = get(position);
        // id
        holder.idView.setText(String.valueOf(Onicon.getIdFromString(channel.getId())));
        // message
        List<Message> messages = unreadMessagesMap.get(channel.getId());
        // A missing or empty list hides both views, which also clears what a recycled holder
        // showed for an earlier channel; e.g. three unread messages show the third one's text and
        // the count 3.
        if (messages != null && messages.size() > 0) {
            Message lastMessage = messages.get(messages.size() - 1);
            holder.messageView.setText(lastMessage.getMessage());
            holder.messageView.setVisibility(View.VISIBLE);
            holder.unreadMessagesView.setText(String.valueOf(messages.size()));
            holder.unreadMessagesView.setVisibility(View.VISIBLE);
        } else {
            holder.messageView.setVisibility(View.GONE);
            holder.unreadMessagesView.setVisibility(View.GONE);
        }
        // icon
        int color = channel.getUsers().size() > 0 ? R.color.primary : android.R.color.secondary_text_dark;
        ViewUtils.tint(R.drawable.ic_question_answer_white_24dp, color, holder.iconView);
    }

    public class ViewHolder extends SimpleRecyclerViewAdapter.ViewHolder {

        @BindView(R.id.conversations_text_id)
        public TextView idView;

        @BindView(R.id.conversations_text_message)
        public TextView messageView;

        @BindView(R.id.conversations_text_unread_messages)
        public TextView unreadMessagesView;

        @BindView(R.id.conversations_image_icon)
        public ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
