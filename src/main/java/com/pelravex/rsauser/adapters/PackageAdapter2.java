/*
 * Lists packages, each with a name, an image and a two-row horizontal strip of feature chips, and
 * reports a tapped package to the hosting screen. The constructor takes the listener from the
 * context itself, so the context must implement PackageClickListener or construction throws
 * ClassCastException. onBindViewHolder forwards to PackageViewHolder.bind, which rebuilds the chip
 * list and swaps in a scroll listener that slides an indicator bar along its track. bind also
 * hides the track when there are no features.
 */
package com.pelravex.rsauser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.Pkg;
import com.bumptech.glide.Glide;

import java.util.List;

public class PackageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Pkg> packages;
    Context context;
    LayoutInflater inflater;
    PackageClickListener listener;

    public PackageAdapter2(Context context, List<Pkg> packages){
        this.context =context;
        this.packages =packages;
        this.listener = (PackageClickListener) context;
        inflater = LayoutInflater.from(context);
    }

    public interface PackageClickListener{
        void onPackageSelected(Pkg pkg);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only ever creates PackageViewHolder, so every row passes this check.
        if (viewHolder instanceof PackageViewHolder){
            ((PackageViewHolder) viewHolder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_sppkgadapter, viewGroup, false);
        return new PackageViewHolder(view);
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder{
        View parent, line, mainLine;
        TextView title;
        ImageView image;
        RecyclerView featureList;
        public PackageViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.txtCategoryName);
            featureList = v.findViewById(R.id.recFeature);
            image = v.findViewById(R.id.img);
            line = v.findViewById(R.id.line);
            mainLine = v.findViewById(R.id.mainLine);
            parent = v.findViewById(R.id.parent);
        }

        public void bind(int position){
            final Pkg pkg = packages.get(position);
            title.setText(pkg.getPkgName());
            Glide.with(context).load(pkg.getPkgImg()).into(image);
            // A new ChipAdapter and layout manager are made on each bind, so a recycled holder
            // never keeps the chips of the package it held before.
            ChipAdapter adapter = new ChipAdapter(context, pkg.getFetures());
            GridLayoutManager manager = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL,false);
            featureList.setLayoutManager(manager);
            featureList.setAdapter(adapter);

            // moves the indicator bar along with the horizontal scroll position; the listener of
            // the holder's previous package goes first
            featureList.clearOnScrollListeners();
            featureList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Keeps the largest scroll range seen so far, so the divisor below does not shrink
                // while items are still being measured.
                int totalWidth = 0;
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int range = recyclerView.computeHorizontalScrollRange();
                    if (range > totalWidth) totalWidth = range;
                    int offset = recyclerView.computeHorizontalScrollOffset();
                    int extent = recyclerView.computeHorizontalScrollExtent();
                    // The bar moves by the free track width times the scrolled fraction: with a
                    // 200px track, a 50px bar, range 1000, extent 400 and offset 300, it moves 150
                    // × 300/600 = 75px.
                    mainLine.setTranslationX((float)(line.getWidth() - mainLine.getWidth()) * (float)((double) offset / (double)(totalWidth - extent)));
                }
            });

            if (pkg.getFetures().isEmpty()){
                // INVISIBLE rather than GONE keeps the track's space in the layout.
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pkg is the final local captured at bind time, so the tap reports the package
                    // this row showed when it was last bound.
                    if (listener!=null)
                        listener.onPackageSelected(pkg);
                }
            });
        }
    }
}
