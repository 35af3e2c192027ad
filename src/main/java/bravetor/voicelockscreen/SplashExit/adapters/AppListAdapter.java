/*
 * Feeds the exit screen's GridView with one item_app cell per app, showing the name and a
 * Picasso-loaded icon. Cells are recycled through convertView, and the item id is simply the
 * position. No click handling is set here, so taps reach only the grid's own item listener.
 */
package bravetor.voicelockscreen.SplashExit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.voicelockscreen.R;
import bravetor.voicelockscreen.SplashExit.model.AppItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Cells of the exit screen's grid: icon and name. ExitActivity's own item listener opens the link.
 */
public class AppListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps, boolean first, boolean second) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to an entry only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; its name and icon are overwritten below, so none of
        // the previous app's data stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_app, parent, false);
        }
        AppItem item = this.apps.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(item.getName());
        Picasso.with(this.context).load(item.getIconLink()).into((ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
