/*
 * Shows strings as chips in a RecyclerView, which can be cut down to a fixed number of slots with
 * a "more" chip in the last one. The number of slots comes from count, not from the list size.
 * limitItems lowers count and turns on the more chip, while setItems brings back the full list and
 * turns it off.
 */
package com.pelravex.rsauser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;

import java.util.ArrayList;
import java.util.List;

public class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<String> items;
    Context context;
    int count = 0;
    boolean showMore = false;

    /**
     * Keeps the caller's list rather than a copy, so the adapter and the caller share it, and
     * count is taken only at this point.
     */
    public ChipAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        count = items.size();
    }

    /**
     * Copies the elements into a new list, so nothing is shared with the caller; overload
     * resolution sends an ArrayList argument to the other constructor instead.
     */
    public ChipAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        count = items.size();
    }

    public void limitItems(int max) {
        // Limits only when max is below size minus one. With 10 items, limitItems(5) shows four
        // text chips and a more chip, while limitItems(9) changes nothing.
        if (max < items.size() - 1) {
            count = max;
            showMore = true;
            notifyDataSetChanged();
        }
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        count = items.size();
        showMore = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // When limited, the last visible slot becomes the "more" chip
        if (showMore && position == count - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChipViewHolder) {
            ((ChipViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ChipViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_featurechip, parent, false));
        } else {
            // No text is bound to the more chip's layout, and its holder has no views or click
            // handling.
            return new MoreChipViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_featurechip_more, parent, false));
        }
    }

    public class MoreChipViewHolder extends RecyclerView.ViewHolder {

        public MoreChipViewHolder(View view) {
            super(view);
        }
    }

    public class ChipViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ChipViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.text);
        }

        public void bind(int position) {
            label.setText(items.get(position));
        }
    }
}
