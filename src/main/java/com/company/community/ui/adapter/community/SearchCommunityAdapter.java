/*
 * Binds each PoiItem of the list it is given to a row that shows the item's title, with its
 * snippet as the address. Tapping a row calls the activity's selectData with that item. The
 * adapter holds the list itself rather than a copy, so changes to it appear once the adapter is
 * notified.
 */
package com.company.community.ui.adapter.community;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;

import java.util.List;

/**
 * Rows of communities: title and address; a tap picks the community.
 */
public class SearchCommunityAdapter extends RecyclerView.Adapter<SearchCommunityAdapter.RecyclerHolder> {
    private final CommunitySearchActivity activity;
    private final List<PoiItem> list;

    public SearchCommunityAdapter(CommunitySearchActivity activity, List<PoiItem> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_community_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        PoiItem poiItem = list.get(position);
        holder.tv_title.setText(poiItem.getTitle());
        holder.tv_address.setText(poiItem.getSnippet());
        // The listener captures this position's item and is set again on every bind, so a recycled
        // row picks up its new item.
        holder.itemView.setOnClickListener(v -> activity.selectData(poiItem));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_address;

        public RecyclerHolder(@NonNull View view) {
            super(view);
            // Views are looked up once per holder, not on each bind.
            tv_title = view.findViewById(R.id.tv_title);
            tv_address = view.findViewById(R.id.tv_address);
        }
    }
}
