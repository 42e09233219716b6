package unnamed;

import android.widget.TextView;

/**
 * Holds one group row's name and empty-group message views, kept as the row's tag.
 */
class CategoryGroupViewHolder {
    public TextView name;
    public TextView emptyMessage;
}
