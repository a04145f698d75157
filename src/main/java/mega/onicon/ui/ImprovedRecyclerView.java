/*
 * A RecyclerView that gives a context menu the adapter position and item id of the long-pressed
 * child. showContextMenuForChild records them in a RecyclerContextMenuInfo, and getContextMenuInfo
 * returns that record. Any exception thrown during layout is caught, and its stack trace is
 * printed.
 */
package mega.onicon.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

public class ImprovedRecyclerView extends RecyclerView {

    /**
     * Holds the last long-pressed item's info. It is null until the first press and is replaced on
     * each later press.
     */
    private ContextMenu.ContextMenuInfo contextMenuInfo = null;

    public ImprovedRecyclerView(Context context) {
        super(context);
    }

    public ImprovedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImprovedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        final int longPressPosition = getChildAdapterPosition(originalView);
        // A negative position means the view is not bound to an adapter item. In that case no menu
        // is shown and false is returned.
        if (longPressPosition >= 0) {
            final long longPressId = getAdapter().getItemId(longPressPosition);
            // Stored before the super call, so a menu built during that call can read it through
            // getContextMenuInfo.
            contextMenuInfo = createContextMenuInfo(longPressPosition, longPressId);
            return super.showContextMenuForChild(originalView);
        }
        return false;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    private ContextMenu.ContextMenuInfo createContextMenuInfo(int position, long id) {
        return new RecyclerContextMenuInfo(position, id);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            // Ignore ...
            e.printStackTrace();
        }
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public final int position;
        public final long id;

        public RecyclerContextMenuInfo(int position, long id) {
            this.position = position;
            this.id = id;
        }
    }
}
