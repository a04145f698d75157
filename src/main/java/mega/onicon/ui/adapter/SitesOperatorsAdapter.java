/*
 * Lists operators grouped under site headers in one flat list of Row objects, where a Header
 * carries a Site and an Item carries an Operator. getItemViewType maps each row to a layout
 * resource id, and onCreateViewHolder inflates that id and picks the holder class from it, so the
 * view type and the layout are the same number. Binding branches on holder class: headers show the
 * site's readable URL, and items show the operator's state, name, email and an avatar loaded with
 * Glide.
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

import mega.onicon.R;
import mega.onicon.engine.Operator;
import mega.onicon.engine.Site;
import mega.onicon.ui.SimpleRecyclerViewAdapter;

public class SitesOperatorsAdapter extends SimpleRecyclerViewAdapter<SitesOperatorsAdapter.Row, SitesOperatorsAdapter.ViewHolder> {

    /**
     * These layout ids also serve as the view type values.
     */
    static final int RES_HEADER = R.layout.item_operators_header;
    static final int RES_ITEM = R.layout.item_operators;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any view type other than the header layout gets an item holder.
        if (viewType == RES_HEADER)
            return new HeaderViewHolder(view);
        else
            return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        Row row = get(position);

        // The holder class follows the row class through getItemViewType, so the casts in each
        // branch match the row.
        if (holder instanceof HeaderViewHolder) {
            Header header = (Header) row;
            // The header layout's root must itself be a TextView, since itemView is cast to one.
            TextView siteView = (TextView) holder.itemView;
            siteView.setText(header.site.getUrlReadable());

        } else {
            Operator operator = ((Item) row).operator;
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // 0 = offline, 1 = online, 2 = invisible
            switch (operator.getState()) {
                case 0:
                    itemHolder.avatarView.setBorderColorResource(R.color.state_offline_dark);
                    itemHolder.stateView.setImageResource(R.drawable.state_offline);
                    break;
                case 1:
                    itemHolder.avatarView.setBorderColorResource(R.color.state_online_dark);
                    itemHolder.stateView.setImageResource(R.drawable.state_online);
                    break;
                case 2:
                    itemHolder.avatarView.setBorderColorResource(R.color.state_invisible_dark);
                    itemHolder.stateView.setImageResource(R.drawable.state_invisible);
                    break;
                // Other state values change neither the border colour nor the state icon.
                default:
                    break;
            }

            // The display name comes from Operator.toString.
            itemHolder.nameView.setText(operator.toString());
            itemHolder.emailView.setText(operator.getEmail());

            // The operator is given the _avatar_url string resource and returns the address to
            // load.
            String avatarUrl = operator.getAvatarUri(holder.itemView.getContext().getString(R.string._avatar_url));
            // Glide loads the image into the circular avatar view, with the request tied to the
            // row's context.
            Glide.with(context).load(avatarUrl).into(itemHolder.avatarView);
        }

    }

    @Override
    public int getItemViewType(int position) {
        Row row = get(position);
        if (row instanceof Header)
            return RES_HEADER;
        else
            return RES_ITEM;
    }

    /**
     * Base type for list entries; only its subclass decides whether a row is a header or an
     * operator item.
     */
    public static class Row {
    }

    public static class Item extends Row {
        public final Operator operator;

        public Item(Operator operator) {
            this.operator = operator;
        }
    }

    public static class Header extends Row {
        public final Site site;

        public Header(Site site) {
            this.site = site;
        }
    }


    /**
     * A shared holder type lets one adapter hold both header and item rows.
     */
    public abstract class ViewHolder extends SimpleRecyclerViewAdapter.ViewHolder {

        public ViewHolder(View v) { super(v); }

    }

    public class ItemViewHolder extends ViewHolder {

        @BindView(R.id.operators_image_avatar) public CircleImageView avatarView;
        @BindView(R.id.operators_text_name) public TextView nameView;
        @BindView(R.id.operators_text_email) public TextView emailView;
        @BindView(R.id.operators_image_state) public ImageView stateView;

        public ItemViewHolder(View v) { super(v); }

    }

    public class HeaderViewHolder extends ViewHolder {

        public HeaderViewHolder(View v) { super(v); }

    }


}
