/*
 * Lists a conversation's messages as balloons, using an incoming layout for visitor messages and
 * an outgoing layout with a name line for all others. The view type is the layout resource id
 * itself, so onCreateViewHolder inflates it directly and chooses the holder class from it. Each
 * bind compares a message with the one before it, to hide a repeated operator name and to show a
 * day separator when the local calendar day changes.
 */
package mega.onicon.ui.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import mega.onicon.R;
import mega.onicon.engine.Message;
import mega.onicon.engine.Type;
import mega.onicon.ui.SimpleRecyclerViewAdapter;
import mega.onicon.ui.UniqueRecyclerViewAdapter;
import mega.onicon.ui.util.ViewUtils;

public class MessagesAdapter extends UniqueRecyclerViewAdapter<Message, MessagesAdapter.ViewHolder> {

    private static final int TYPE_IN = R.layout.item_messages_in;
    private static final int TYPE_OUT = R.layout.item_messages_out;

    public MessagesAdapter(Collection<Message> messages) {
        super(messages);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(viewType, parent, false);
        return viewType == TYPE_IN ? new ViewHolder(itemView) : new OperatorViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        final Message message = get(position);
        return message.getSenderType() == Type.VISITOR ? TYPE_IN : TYPE_OUT;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final Message message = get(position);
        final boolean isOperator = holder instanceof OperatorViewHolder;
        if (isOperator) {
            final OperatorViewHolder operatorHolder = (OperatorViewHolder) holder;
            // Used for the name rule; a null previous message counts as a different sender, so the
            // name is shown.
            final Message previous = get(position - 1);
            // sender
            if (message.getSenderType() == Type.OPERATOR) {
                // Made visible first because the same-sender case below hides it and the holder
                // may be reused.
                operatorHolder.nameView.setVisibility(View.VISIBLE);
                // A message with a subsystem shows a fixed form notice instead of a name, and an
                // auto-sent message shows its sender inside a formatted notice; both take priority
                // over the same-sender check.
                if (message.getSubsystem() != null) {
                    operatorHolder.nameView.setText(context.getText(R.string.form_is_shown));
                } else if (message.isAutoSend()) {
                    String senderName = message.getSenderName();
                    String textMessage = context.getText(R.string.auto_message_is_sent).toString();
                    operatorHolder.nameView.setText(String.format(textMessage, senderName));
                } else {
                    // In a run of messages with the same sender id only the first shows the name,
                    // e.g. two replies in a row from one operator show one name.
                    if (previous != null && previous.getSenderId().equals(message.getSenderId())) {
                        operatorHolder.nameView.setVisibility(View.GONE);
                    } else {
                        operatorHolder.nameView.setText(message.getSenderName());
                    }
                }
            }
        }
        holder.messageView.setText(message.getMessage());
        // date
        final long time = message.getPostDate().getTime();
        final long now = new Date().getTime();
        // A post date later than the device clock is shown as the current time.
        CharSequence text = DateUtils.formatDateTime(context, time > now ? now : time,
                DateUtils.FORMAT_SHOW_TIME);
        holder.dateView.setText(text);
        // balloon
        if (isOperator) {
            // Outgoing balloons use a different colour when the message is the user's own.
            if (message.isMine()) {
                ViewUtils.tint(R.drawable.message_out, R.color.conversation_message_out_mine, holder.balloonLayout);
            } else {
                ViewUtils.tint(R.drawable.message_out, R.color.conversation_message_out, holder.balloonLayout);
            }
        } else {
            ViewUtils.tint(R.drawable.message_in, R.color.conversation_message_in, holder.balloonLayout);
        }
        // separator
        holder.separatorView.setVisibility(View.GONE);
        final Message previous = get(position - 1);
        // The first message, or one posted on a later local calendar day than the one before it,
        // gets a relative day label above it.
        if (previous == null || getDifferenceDays(previous.getPostDate(), message.getPostDate()) > 0) {
            CharSequence dayString = DateUtils.getRelativeDateTimeString(context,
                    message.getPostDate().getTime(),
                    DateUtils.DAY_IN_MILLIS,
                    DateUtils.DAY_IN_MILLIS, 0);
            holder.separatorView.setText(dayString);
            holder.separatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the whole-day count from d1 to d2, negative when d2 falls on an earlier day. Each
     * time is shifted by the default zone's offset at that instant and then cut to whole days;
     * e.g. at +2 h, 21:58 and 22:03 UTC become local 23:58 and 00:03, day numbers n and n+1, which
     * gives 1.
     */
    public static long getDifferenceDays(Date d1, Date d2) {
        // Counted in calendar days of the local time zone, so 23:58 and 00:03 are a day apart.
        TimeZone zone = TimeZone.getDefault();
        long day1 = TimeUnit.MILLISECONDS.toDays(d1.getTime() + zone.getOffset(d1.getTime()));
        long day2 = TimeUnit.MILLISECONDS.toDays(d2.getTime() + zone.getOffset(d2.getTime()));
        return day2 - day1;
    }

    public class ViewHolder extends SimpleRecyclerViewAdapter.ViewHolder {

        @BindView(R.id.messages_balloon_layout)
        public View balloonLayout;

        @BindView(R.id.messages_text_message)
        public TextView messageView;

        @BindView(R.id.messages_text_date)
        public TextView dateView;

        @BindView(R.id.messages_text_separator)
        public TextView separatorView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for outgoing rows; it binds again after the parent constructor's binding, which adds
     * the name view.
     */
    class OperatorViewHolder extends ViewHolder {
        @BindView(R.id.messages_text_name)
        public TextView nameView;

        public OperatorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
