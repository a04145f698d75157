/*
 * Shows sites as rows with an icon, a readable domain, an on/off switch and, when the site's
 * channel is ready, a visitor count. Rows are inflated from item_sites and filled per position
 * from the adapter's stored Site list. Tapping anywhere on a row flips the switch, reports the new
 * checked state to the site-checked listener, then passes the site to the shared item click
 * listener.
 */
package mega.onicon.ui.adapter;

import android.content.res.Resources;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import mega.onicon.R;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Site;
import mega.onicon.ui.SimpleRecyclerViewAdapter;
import mega.onicon.ui.UniqueRecyclerViewAdapter;

@SuppressWarnings({"WeakerAccess"})
public class SitesAdapter extends UniqueRecyclerViewAdapter<Site, SitesAdapter.ViewHolder> {

    // Default no-op listener; the setter ignores null, so this field is never null and callers
    // need no check.
    private OnSiteCheckedListener onSiteCheckedListener = (f, c) -> {
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sites, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Resources resources = holder.itemView.getContext().getResources();

        Site site = get(position);

        holder.domainView.setText(site.getUrlReadable());
        holder.domainView.setActivated(site.isEnabled());
        holder.toggleView.setChecked(site.isEnabled());

        // Hidden first and shown only for a ready channel, so a recycled holder does not keep a
        // count from an earlier site.
        holder.visitorsView.setVisibility(View.GONE);

        Channel channel = site.getChannel();
        if(channel != null && channel.isReady()) {
            holder.visitorsView.setVisibility(View.VISIBLE);
            // The count is passed twice, once to choose the plural form and once as the format
            // argument, so 1 gets the plural form for one with the number 1 filled in.
            int count = channel.getUsers().size();
            holder.visitorsView.setText(resources.getQuantityString(R.plurals.site_visitors, count, count));
        }

    }

    public void setOnSiteCheckedListener(OnSiteCheckedListener onSiteCheckedListener) {
        if(onSiteCheckedListener != null)
            this.onSiteCheckedListener = onSiteCheckedListener;
    }

    @Override
    protected void setupListeners(ViewHolder holder) {
        super.setupListeners(holder);
        // The listener belongs to the holder, not to a position, so the site is looked up at click
        // time with getAdapterPosition.
        holder.itemView.setOnClickListener(v -> {
            Site site = get(holder.getAdapterPosition());
            // A null site means there is no row to act on, and the click does nothing.
            if(site != null) {
                // Toggling first makes isChecked already hold the new state that is passed to the
                // listener.
                holder.toggleView.toggle();
                onSiteCheckedListener.onChecked(site, holder.toggleView.isChecked());
                getItemClickListener().onItemClicked(site);
            }
        });
    }

    public class ViewHolder extends SimpleRecyclerViewAdapter.ViewHolder {

        @BindView(R.id.sites_image_icon) public ImageView iconView;
        @BindView(R.id.sites_text_domain) public TextView domainView;
        @BindView(R.id.sites_text_visitors) public TextView visitorsView;
        @BindView(R.id.sites_switch_toggle) public SwitchCompat toggleView;

        public ViewHolder(View v) {
            super(v);
        }

    }

    // Called with the tapped site and the switch state after the tap.
    public interface OnSiteCheckedListener {
        void onChecked(Site site, boolean isChecked);
    }
}
