/*
 * Shows provider tabs in a RecyclerView and moves the selection through the isSelected flag on
 * each SPListPojo, state that this adapter shares with whoever holds the list. A tap calls
 * selectTab, which updates the flags, refreshes the changed rows, and calls the TabSelectListener
 * only when the tapped tab was not already found selected. bind styles each row from its flag.
 */
package com.pelravex.rsauser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    ArrayList<SPListPojo> tabs;
    TabSelectListener listener;

    public TabAdapter(Context context, ArrayList<SPListPojo> tabs, TabSelectListener listener) {
        this.context = context;
        this.tabs = tabs;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TabViewHolder)
            ((TabViewHolder) viewHolder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_portfolioadapter, viewGroup, false);
        return new TabViewHolder(view);
    }

    // deselects the first other selected tab, then selects the tapped one unless it already was
    private void selectTab(int index){
        // With tab 2 selected and tab 5 tapped, the loop clears tab 2, sets pos to 2, and tab 5 is
        // then selected with one callback. Tapping tab 5 again leaves pos at 5, so nothing changes
        // and no callback fires. With no tab selected, pos stays -1 and the tapped tab is
        // selected.
        int pos = -1;
        for (int i = 0; i <tabs.size(); i++)
            if (tabs.get(i).getIsSelected()){
                if (i!=index){
                    tabs.get(i).setIsSelected(false);
                    notifyItemChanged(i);
                    pos = i;
                    break;
                }
                // Finding the tapped tab already selected does not stop the loop. A later selected
                // tab is still cleared, pos ends at that tab, and the tapped one is then set again
                // with a callback.
                pos = i;
            }
        if (pos !=index){
            tabs.get(index).setIsSelected(true);
            notifyItemChanged(index);
            listener.onTabSelected(tabs.get(index));
        }
    }

    public interface TabSelectListener{
        void onTabSelected(SPListPojo sp);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        View divider, tabParent, tabBar;
        ImageView tabImage;
        TextView tabTitle;

        public TabViewHolder(View v) {
            super(v);
            divider = v.findViewById(R.id.view_divider);
            tabImage = v.findViewById(R.id.img_tab);
            tabTitle = v.findViewById(R.id.txtTitle);
            tabParent = v.findViewById(R.id.parent);
            tabBar = v.findViewById(R.id.bar);
        }

        /**
         * position is captured when the row is bound, and selectTab uses it as the index into
         * tabs.
         */
        public void bind(final int position) {
            SPListPojo tab = tabs.get(position);
            if (tab.getIsSelected()){
                divider.setVisibility(View.GONE);
                tabTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tabBar.setVisibility(View.VISIBLE);
            } else {
                // The bar is hidden with INVISIBLE but the divider with GONE, so only the
                // divider's space leaves the layout when a tab is selected.
                tabBar.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.VISIBLE);
                tabTitle.setTextColor(context.getResources().getColor(R.color.standTextGray));
            }
            tabTitle.setText(tab.getName());
            Glide.with(context).load(tab.getPortfolioImg()).into(tabImage);
            tabParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(position);
                }
            });
        }
    }
}
