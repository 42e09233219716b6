/*
 * Renders the static main menu from MainMenuItems.items as rows with an icon and a title. A
 * MainMenuViewHolder kept in each row's tag lets recycled rows skip the findViewById calls.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import psv.apps.expmanager.R;

public class MainMenuAdapter extends ArrayAdapter<MainMenuItem> {
    private LayoutInflater inflater;

    public MainMenuAdapter(Context context) {
        super(context, R.layout.main_menu_row, MainMenuItems.items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainMenuViewHolder holder;

        if (convertView == null) {
            holder = new MainMenuViewHolder();
            // Inflated with a null parent, so the layout params of the XML root are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.main_menu_row, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.itemIcon);
            holder.title = (TextView) convertView.findViewById(R.id.itemTitle);

            convertView.setTag(holder);
        } else {
            holder = (MainMenuViewHolder) convertView.getTag();
        }

        // Positions follow the order in which MainMenuItems added its items to the list passed to
        // super.
        MainMenuItem item = getItem(position);

        holder.icon.setImageResource(item.getIconId());
        holder.title.setText(item.getTitleId());

        return convertView;
    }
}
