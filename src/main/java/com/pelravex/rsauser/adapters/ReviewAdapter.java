/*
 * Shows customer reviews in a RecyclerView that appears endless. getItemCount reports a huge count
 * and onBindViewHolder maps each position back onto the list with a remainder. Each row shows the
 * review text and the author, plus the star rating only when the review's flag asks for it.
 */
package com.pelravex.rsauser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.ReviewCustomerModel;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder>{
    ArrayList<ReviewCustomerModel> reviews;
    LayoutInflater inflater;

    public ReviewAdapter(Context context, ArrayList<ReviewCustomerModel> reviews){
        this.reviews =reviews;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ReviewViewHolder(inflater.inflate(R.layout.adapter_rating_review, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        // With 3 reviews, position 7 gives 7 % 3 = 1, the second review.
        ReviewCustomerModel review=reviews.get(position%reviews.size());
        holder.text.setText(review.getReview());
        holder.author.setText(review.getName());
        // Only the string "1" shows the stars; getStar must then hold text Float.parseFloat
        // accepts, or binding throws NumberFormatException.
        if (review.getShowRating().equals("1")) {
            holder.rating.setRating(Float.parseFloat(review.getStar()));
            holder.rating.setVisibility(View.VISIBLE);
        } else
            holder.rating.setVisibility(View.INVISIBLE);
    }

    // endless list: positions wrap around the reviews
    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, which also keeps the remainder in onBindViewHolder
        // from dividing by zero.
        return reviews ==null || reviews.size()==0?0:Integer.MAX_VALUE;
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        TextView text,author;
        RatingBar rating;

        public ReviewViewHolder(View v) {
            super(v);
            author = v.findViewById(R.id.author);
            text = v.findViewById(R.id.text);
            rating=v.findViewById(R.id.rating);
        }
    }
}
