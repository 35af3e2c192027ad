/*
 * Binds a list of promoted apps into RecyclerView rows inflated from item_app. Each row shows the
 * app name and an icon that Picasso loads from the item's icon link. A tap builds an ACTION_VIEW
 * intent from the item's link. If no activity on the device can handle that intent, a long toast
 * is shown instead of letting the exception escape. The adapter keeps the caller's list reference
 * rather than a copy, so the owner must notify it after changing that list.
 */
package bravetor.voicelockscreen.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.voicelockscreen.R;
import bravetor.voicelockscreen.SplashExit.model.AppItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Promoted apps of both splash screens: icon and name, and a tap opens the app's link.
 */
public class FirstAppAdapter extends RecyclerView.Adapter<FirstAppAdapter.Holder> {

    /**
     * Used to inflate rows, as Picasso's context and to start the link's activity from the click
     * listener.
     */
    private Context context;
    private ArrayList<AppItem> apps;

    public FirstAppAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Declared final so the anonymous listener can capture the item bound at this position; a
        // recycled holder gets a new listener on each bind, replacing the old one.
        final AppItem item = this.apps.get(position);
        holder.name.setText(item.getName());
        Picasso.with(this.context).load(item.getIconLink()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The link string is parsed on every tap, not at bind time, so the current
                    // item's link is what opens.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                } catch (ActivityNotFoundException e) {
                    // Reached when nothing resolves the URI; the message is the same whatever the
                    // link's scheme.
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    /**
     * Looks up the icon and name views once per inflated row, so binding does no view searches.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.app_icon);
            this.name = view.findViewById(R.id.app_name);
        }
    }
}
