/*
 * Shows a list of CategoryItem rows in a RecyclerView with two kinds of row: ad rows built from an
 * item's ContentInfo, and regular category rows. getItemViewType maps each item to a type from its
 * ad flag, and onCreateViewHolder returns the matching holder. onBindViewHolder then fills the
 * title from HTML and loads the image with Picasso. Taps on an ad row go to Navigator, and taps on
 * a category row go to the OnCategoryClickListener. The list is stored by reference, so callers
 * change it and then call refresh.
 */
package com.torvalio.fastgo.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.filmindonesia.tvidngvra.R;
import com.squareup.picasso.Picasso;
import com.torvalio.fastgo.common.CategoryItem;

import java.util.List;

import gudamuic.emohiona.util.Navigator;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller, not copied; getItems returns this same list, and changes made
     * through it show only after refresh.
     */
    List<CategoryItem> items;
    OnCategoryClickListener listener;
    private Context context;


    public List<CategoryItem> getItems() {
        return items;
    }

    public CategoryAdapter(Context context, List<CategoryItem> items, OnCategoryClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Both layouts are inflated on every call, and only the one matching viewType is returned: 0
     * gives an AdViewHolder, and any other value gives an ItemViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_caterogy, parent, false);

        ItemViewHolder itemHolder = new ItemViewHolder(itemView);

        View adView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_caterogy_ads, parent, false);

        AdViewHolder adHolder = new AdViewHolder(adView);

        switch (viewType) {
            case 0:
                return adHolder;
            default:
                return itemHolder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is looked up before the switch and held in a final local so the click listeners
        // created below can still read it after binding ends.
        final CategoryItem item = items.get(position);
        switch (holder.getItemViewType()) {
            case 0:
                final AdViewHolder adHolder = (AdViewHolder) holder;
                if (item != null) {
                    // The two-argument Html.fromHtml exists from Android N (API 24); older
                    // versions fall back to the single-argument form, which is deprecated from N
                    // on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // randomTitle picks again on every bind, so a recycled or rebound ad row
                        // may show a different title than before.
                        adHolder.titleView.setText(Html.fromHtml(item.getAdContent().randomTitle(),
                                Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        adHolder.titleView.setText(Html.fromHtml(item.getAdContent().randomTitle()));
                    }
                    // The listener is set on the image's parent view rather than on the image, so
                    // taps anywhere in that parent count.
                    Picasso.with(context).load(item.getAdContent().getSmallIcon()).into(adHolder.backgroundView);
                    ((View) adHolder.backgroundView.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ad rows open the content's URL directly and never call the
                            // category listener.
                            Navigator.openLocation(context, item.getAdContent().getUrl());
                        }
                    });
                }

                break;
            case  1:
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                if (item != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        itemHolder.titleView.setText(Html.fromHtml(item.getTitle(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        itemHolder.titleView.setText(Html.fromHtml(item.getTitle()));
                    }
                }
            Picasso.with(context).load(item.getImageUrl()).into(itemHolder.backgroundView);
            ((View)itemHolder.backgroundView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's video URL and title go to the listener given to the constructor;
                    // what happens next is up to the caller.
                    listener.onItemClick(item.getVideoUrl(), item.getTitle());
                }
            });
            break;
    }
}

// View type 0 is an ad row, 1 a regular category row
@Override
    public int getItemViewType(int position) {
        CategoryItem item = items.get(position);
        return item.isAd() ? 0 : 1;
    }

@Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Redraws every row; call this after changing the shared items list, since the adapter does
     * not watch it for changes.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Receives the video URL and title of a tapped category row.
     */
    public interface OnCategoryClickListener {
        void onItemClick(String videoUrl, String videoTitle);
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundView;
        public TextView titleView;
        public ImageView iconView;

        public AdViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            backgroundView = itemView.findViewById(R.id.background);
            iconView = itemView.findViewById(R.id.icon);
            // The icon is hidden once at creation, so an ad row shows only its title and
            // background image.
            iconView.setVisibility(View.GONE);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView backgroundView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            backgroundView = itemView.findViewById(R.id.background);

        }
    }
}
