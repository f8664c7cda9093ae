/*
 * Shows product rows in a RecyclerView. onCreateViewHolder inflates product_home_item, and the
 * holder looks up its image, title and price views once. onBindViewHolder then fills those views
 * from the RowsDTO at that position, loading the image with Glide. The adapter keeps the caller's
 * list itself, not a copy, so after the caller changes that list the matching notify call is
 * needed before the rows and getItemCount agree.
 */
package com.company.community.ui.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.company.community.R;
import com.company.community.bean.product.ProductDataBean;

import java.util.List;

/**
 * Grid cells of goods: image, title and price.
 */
public class ProductHomeAdapter extends RecyclerView.Adapter<ProductHomeAdapter.RecyclerHolder> {
    private final Context context;
    private final List<ProductDataBean.RowsDTO> list;

    public ProductHomeAdapter(Context context, List<ProductDataBean.RowsDTO> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent to get its layout params but is not attached,
        // because RecyclerView adds it itself.
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        ProductDataBean.RowsDTO rowsDTO = list.get(position);
        Glide.with(context).load(rowsDTO.getImage()).into(holder.iv_image);
        holder.tv_title.setText(rowsDTO.getTitle());
        // The price is shown after a ¥ sign as it comes, so a price of 12.5 reads ¥12.5.
        holder.tv_price.setText("¥" + rowsDTO.getPrice());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class RecyclerHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_price;

        public RecyclerHolder(@NonNull View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
        }
    }
}
