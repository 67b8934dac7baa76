/*
 * Maps a list of Item objects onto two row layouts chosen by isSection: drawer_section_item for
 * SectionItem, drawer_list_item for NavDrawerItem. getViewTypeCount and getItemViewType make
 * ListView recycle views per kind. Because of that, getView can reuse convertView without checking
 * which layout it came from. Icon and counter visibility are set on every bind.
 */
package evmenia.lite.android.app.navdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evmenia.lite.android.app.R;

import java.util.ArrayList;

/**
 * Drawer list adapter: section rows show their title, NavDrawerItem rows their title, their icon
 * when they have one and their counter when it is visible. Section rows are not selectable.
 */
public class NavDrawerCustomListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * The caller's list itself is stored, and positions index straight into it.
     */
    private final ArrayList<Item> items;

    public NavDrawerCustomListAdapter(Context context, ArrayList<Item> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so IDs shift if items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), each in the
        // range [0, count).
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a section header and 1 is a navigation row. This must match which layout getView
        // inflates for each kind.
        return items.get(position).isSection() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled positions take no clicks and no selection, so header rows can't be chosen.
        return !items.get(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = items.get(position);
        if (item.isSection()) {
            // Thanks to the view types, a recycled convertView here always comes from
            // drawer_section_item.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.drawer_section_item, parent, false);
            ((TextView) convertView.findViewById(R.id.section_title)).setText(((SectionItem) item).getTitle());
            return convertView;
        }

        if (convertView == null)
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        // Any item that is not a section must be a NavDrawerItem, or this cast throws
        // ClassCastException.
        NavDrawerItem nav_item = (NavDrawerItem) item;
        ((TextView) convertView.findViewById(R.id.title)).setText(nav_item.getTitle());

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // Both branches set visibility because a recycled row may still carry the other state from
        // the item it showed before.
        if (nav_item.getIconVisibility()) {
            icon.setImageResource(nav_item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        TextView counter = (TextView) convertView.findViewById(R.id.counter);
        // Set in both branches for the same recycling reason as the icon.
        if (nav_item.getCounterVisibility()) {
            counter.setText(nav_item.getCount());
            counter.setVisibility(View.VISIBLE);
        } else {
            counter.setVisibility(View.GONE);
        }
        return convertView;
    }
}
