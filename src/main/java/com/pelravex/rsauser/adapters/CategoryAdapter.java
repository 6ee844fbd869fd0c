/*
 * Lists service categories, and each row shows the category name above its own nested RecyclerView
 * of packages. That inner list uses a two-column grid and is filled by a PackageAdapter2 built
 * from the category's package list. The outer adapter creates only one row type and hands binding
 * straight to the view holder.
 */
package com.pelravex.rsauser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.SPCategory;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<SPCategory> categories;
    Context context;
    LayoutInflater inflater;

    public CategoryAdapter(Context context, ArrayList<SPCategory> categories) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only CategoryViewHolder, and this check guards the cast.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind(position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_categorypkgadapter, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView packageList;

        public CategoryViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.txtCategoryName);
            packageList = v.findViewById(R.id.recPkg);
        }

        public void bind(int position) {
            SPCategory category = categories.get(position);
            title.setText(category.getSpCategoryName());
            // A new grid manager and adapter are set on every bind, so a recycled row never keeps
            // the previous category's packages.
            GridLayoutManager packageGrid = new GridLayoutManager(context, 2);
            packageList.setLayoutManager(packageGrid);
            PackageAdapter2 packageAdapter = new PackageAdapter2(context, category.getPkgList());
            packageList.setAdapter(packageAdapter);
        }

    }
}
