/*
 * Shows each visitor as a card with site domain, numeric id, last URL, session time, location,
 * unread badge, message totals and an info button. The unread map comes from the caller and is
 * keyed by user id, so a change to it shows up only when a row is bound again. The card background
 * depends on the visitor's call and taken state and on the profile's operator id. Tapping the info
 * button reports that row's user to a listener that does nothing until one is set.
 */
package mega.onicon.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;
import java.util.Map;

import mega.onicon.R;
import mega.onicon.domain.Profile;
import mega.onicon.engine.Message;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.User;
import mega.onicon.ui.SimpleRecyclerViewAdapter;
import mega.onicon.ui.UniqueRecyclerViewAdapter;
import mega.onicon.ui.util.TimeFormatUtils;

public class VisitorsAdapter extends UniqueRecyclerViewAdapter<User, VisitorsAdapter.ViewHolder> {

    /**
     * Default no-op listener; the setter ignores null, so this is never null.
     */
    private OnUserInfoClickListener onUserInfoClickListener = f -> {
    };

    /**
     * Read only while binding; a user id with no entry counts as no unread messages.
     */
    private final Map<String, List<Message>> unreadMessagesMap;
    private final Profile profile;

    public VisitorsAdapter(Profile profile, Map<String,List<Message>> unreadMessagesMap) {
        this.unreadMessagesMap = unreadMessagesMap;
        this.profile = profile;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitors, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Context context = holder.itemView.getContext();

        User user = get(position);

        // Visitors without a site show an empty domain.
        holder.domainView.setText(user.getSite() != null ? user.getSite().getUrlReadable() : "");
        // The string user id is turned into a number by Onicon.getIdFromString for display.
        int id = Onicon.getIdFromString(user.getId());
        holder.idView.setText(String.valueOf(id));

        holder.urlView.setText(user.getLastUrl());
        holder.sessionView.setText(TimeFormatUtils.formatSeconds(context, user.getSessionStartDate()));
        // The literal text "null" counts as no location; an empty or missing location hides the
        // view but keeps its space.
        String location = user.getGeo().equals("null") ? null : user.getGeo();
        holder.locationView.setText(location);
        holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.INVISIBLE : View.VISIBLE);

        List<Message> unreadMessages = unreadMessagesMap.get(user.getId());

        // A missing list counts as zero: three unread messages show "+3", and zero hides the
        // badge.
        int unreadCount = unreadMessages == null ? 0 : unreadMessages.size();
        holder.newMessages.setVisibility(unreadCount == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.newMessages.setText("+" + unreadCount);

        // Incoming then outgoing totals, so 4 in and 2 out shows "4 / 2".
        String inOutCount = String.format("%d / %d", user.getTotalInMess(), user.getTotalOutMess());
        holder.messagesView.setText(inOutCount);

        holder.layoutInfo.setBackgroundResource(getCardColor(user));
        // Set again on every bind so the click reports the user now shown in this row, not a
        // recycled one.
        holder.userInfoView.setOnClickListener(v -> onUserInfoClickListener.onClick(user));
    }

    public interface OnUserInfoClickListener {
        void onClick(User user);
    }

    /**
     * Null is ignored and the previous listener stays.
     */
    public void setOnUserInfoClickListener(OnUserInfoClickListener onUserInfoClickListener) {
        if (onUserInfoClickListener != null)
            this.onUserInfoClickListener = onUserInfoClickListener;
    }

    /**
     * Call state wins over taken state: a calling visitor gets user_call; a taken one gets
     * user_mine if taken by this profile's operator, else user_taken; the rest get user_default.
     */
    private int getCardColor(User user) {
        return user.isCall() ? R.color.user_call : (user.isTaken() ?
                (user.isTakenBy(profile.getOperatorId()) ? R.color.user_mine : R.color.user_taken) : R.color.user_default);
    }

    public class ViewHolder extends SimpleRecyclerViewAdapter.ViewHolder {

        @BindView(R.id.visitors_layout_info) public View layoutInfo;
        @BindView(R.id.visitors_text_domain) public TextView domainView;
        @BindView(R.id.visitors_text_id) public TextView idView;
        @BindView(R.id.visitors_text_url) public TextView urlView;
        @BindView(R.id.visitors_text_session) public TextView sessionView;
        @BindView(R.id.visitors_text_location) public TextView locationView;
        @BindView(R.id.visitors_text_messages) public TextView messagesView;
        @BindView(R.id.visitors_button_user_info) public ImageButton userInfoView;
        @BindView(R.id.visitors_new_messages) public TextView newMessages;

        public ViewHolder(View v) {
            super(v);
        }

    }
}
