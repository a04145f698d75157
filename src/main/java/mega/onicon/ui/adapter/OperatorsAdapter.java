/*
 * Shows one row per operator with a state icon, an avatar border colour, a name, an email and an
 * avatar image. Glide loads the avatar from an address built from a string resource. The state
 * number picks a matching pair of border colour and state icon.
 */
package mega.onicon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collection;

import mega.onicon.R;
import mega.onicon.engine.Operator;
import mega.onicon.ui.SimpleRecyclerViewAdapter;
import mega.onicon.ui.UniqueRecyclerViewAdapter;

public class OperatorsAdapter extends UniqueRecyclerViewAdapter<Operator, OperatorsAdapter.ViewHolder> {

    public OperatorsAdapter(Collection<Operator> items) {
        super(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_operators, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final Operator operator = get(position);
        // state: 0 offline, 1 online, 2 invisible
        switch (operator.getState()) {
            case 0:
                holder.avatarView.setBorderColorResource(R.color.state_offline_dark);
                holder.stateView.setImageResource(R.drawable.state_offline);
                break;
            case 1:
                holder.avatarView.setBorderColorResource(R.color.state_online_dark);
                holder.stateView.setImageResource(R.drawable.state_online);
                break;
            case 2:
                holder.avatarView.setBorderColorResource(R.color.state_invisible_dark);
                holder.stateView.setImageResource(R.drawable.state_invisible);
                break;
        }
        // name
        holder.nameView.setText(operator.toString());
        // email
        holder.emailView.setText(operator.getEmail());
        // avatar
        String url = operator.getAvatarUri(holder.itemView.getContext().getString(R.string._avatar_url));
        // Glide loads the image asynchronously into the circular avatar view, tied to the row's
        // context.
        Glide.with(context)
                .load(url)
                .into(holder.avatarView);
    }

    public class ViewHolder extends SimpleRecyclerViewAdapter.ViewHolder {

        @BindView(R.id.operators_image_avatar)
        public CircleImageView avatarView;

        @BindView(R.id.operators_text_name)
        public TextView nameView;

        @BindView(R.id.operators_text_email)
        public TextView emailView;

        @BindView(R.id.operators_image_state)
        public ImageView stateView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
