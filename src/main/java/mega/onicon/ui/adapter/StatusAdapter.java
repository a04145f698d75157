/*
 * Builds status list rows, each showing a name, icon and description taken from three parallel
 * arrays at the same index. The row whose index equals the given state gets a highlighted
 * background. The name array is also the ArrayAdapter's data and so sets the row count; the icon
 * and description arrays must be at least as long.
 */
package mega.onicon.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mega.onicon.R;

public class StatusAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] statusNames;
    private final String[] statusDescriptions;
    private final Integer[] statusIcons;
    private final int state;

    /**
     * state is the index of the row to highlight; a value outside the array range highlights none.
     */
    public StatusAdapter(Activity context, Integer[] statusIcons, String[] statusNames, String[] statusDescriptions, int state) {
        super(context, R.layout.item_status_dialog, statusNames);
        this.context = context;
        this.statusNames = statusNames;
        this.statusDescriptions = statusDescriptions;
        this.statusIcons = statusIcons;
        this.state = state;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a fresh row, so a highlight or text from another position never
        // carries over.
        View rowView = inflater.inflate(R.layout.item_status_dialog, null, true);
        TextView nameView = rowView.findViewById(R.id.status_dialog_status_name);
        ImageView iconView = rowView.findViewById(R.id.status_icon);
        TextView descriptionView = rowView.findViewById(R.id.status_dialog_status_description);

        nameView.setText(statusNames[position]);
        iconView.setImageResource(statusIcons[position]);
        descriptionView.setText(statusDescriptions[position]);

        // For example, with state 1 only the second row gets the primary_dark background.
        if(state == position)
            rowView.setBackgroundColor(context.getResources().getColor(R.color.primary_dark));

        return rowView;
    }
}
