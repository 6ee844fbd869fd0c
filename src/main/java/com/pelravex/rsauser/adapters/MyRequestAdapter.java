/*
 * Lists a user's requests in two row kinds: getItemViewType picks type 1 or 2 from each request's
 * reqType, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands
 * the position to that holder's bind. RSA rows show a preview image over a random placeholder plus
 * a two-state status. AIC rows show the ticket, the vehicle and a status derived from the cancel,
 * approval and completion flags, and they open the ticket detail page on tap once approval is no
 * longer pending. Both holders share the adapter's activity, request list and placeholder list.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pages.TicketDetailPage;
import com.pelravex.rsauser.pojo.MyRequestPojo;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

public class MyRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * The caller's list itself is kept, not a copy, so changes to it need a notify call to show.
     */
    ArrayList<MyRequestPojo>requests;
    LayoutInflater inflater;
    ArrayList<Integer>placeholders;

    public MyRequestAdapter(Activity activity, ArrayList<MyRequestPojo> requests) {
        this.activity=activity;
        this.requests=requests;
        this.inflater=LayoutInflater.from(activity);
        // Drawable resource ids for placeholders; onBindViewHolder reorders this list in place and
        // RSA rows use its first entry.
        placeholders= UiHelper.getPlaceholderImages();
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    // 1 = RSA request, 2 = AIC request
    @Override
    public int getItemViewType(int position) {
        // Only the exact string "1" gives type 1; every other value, such as "3" or an empty
        // string, falls to type 2, and a null reqType throws.
        return (requests.get(position).getReqType().equals("1"))?1:2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Shuffled on every bind of either row type, so the first entry that an RSA row reads
        // changes from bind to bind.
        Collections.shuffle(placeholders);
        if (holder instanceof RsaRequestViewHolder){
            ((RsaRequestViewHolder) holder).bind(position);
        }else {
            ((AicRequestViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1 gets the RSA layout; any other type is built as an AIC holder.
        if (viewType==1){
            View view=inflater.inflate(R.layout.adapter_holder_myrequest_rsa,parent,false);
            return new RsaRequestViewHolder(view);
        }
        View view=inflater.inflate(R.layout.adapter_holder_myrequest_aic,parent,false);
        return new AicRequestViewHolder(view);
    }

    public class RsaRequestViewHolder extends RecyclerView.ViewHolder{

        ImageView preview;
        TextView date,comment,serviceType,status;

        public RsaRequestViewHolder(View view) {
            super(view);
            preview=view.findViewById(R.id.imgPreview);
            date=view.findViewById(R.id.date);
            comment=view.findViewById(R.id.comment);
            serviceType=view.findViewById(R.id.serviceType);
            serviceType=view.findViewById(R.id.serviceType);
            status=view.findViewById(R.id.status);
        }

        public void bind(int position){
            MyRequestPojo pojo=requests.get(position);

            // The placeholder is the first id of the just-shuffled list, so an empty placeholder
            // list would throw here.
            Glide.with(activity).load(pojo.getReqPreviewImg())
                    .placeholder(activity.getResources().getDrawable(placeholders.get(0)))
                    .into(preview);
            date.setText(pojo.getFormattedDate());
            comment.setText(pojo.getComment());
            serviceType.setText(pojo.getServiceType());

            // Only status "2" counts as completed; any other value shows In-Progress.
            if (pojo.getStatus().equals("2")){
                status.setText("Completed");
                status.setTextColor(activity.getResources().getColor(R.color.complete_color));
            }else {
                status.setText("In-Progress");
                status.setTextColor(activity.getResources().getColor(R.color.in_progress_color));
            }
        }
    }

    public class AicRequestViewHolder extends RecyclerView.ViewHolder{

        TextView ticketCode,approvalPending,statusText,date,serviceItemCount,vehicle;
        View canceledView,notCanceledView;
        ImageView modelImage;

        public AicRequestViewHolder(View view) {
            super(view);

            ticketCode=view.findViewById(R.id.txtTicketCode);
            approvalPending=view.findViewById(R.id.txtApprovalPending);
            statusText=view.findViewById(R.id.txtStatus);
            date=view.findViewById(R.id.txtDate);
            serviceItemCount=view.findViewById(R.id.txtServiceItemCount);
            canceledView=view.findViewById(R.id.viewCanceled);
            notCanceledView=view.findViewById(R.id.viewNotCanceled);
            modelImage=view.findViewById(R.id.imgModel);
            vehicle=view.findViewById(R.id.txtVehicle);

        }

        public void bind(int position){
            MyRequestPojo pojo=requests.get(position);
            ticketCode.setText(pojo.getTicketCode());
            date.setText(pojo.getFormattedDate());
            serviceItemCount.setText(pojo.getServiceProductCount());
            vehicle.setText(pojo.getMakeName()+" | "+pojo.getModelName());

            // A canceled ticket hides the normal view and skips the approval badge and the server
            // status entirely.
            if (pojo.getIsCanceled().equals("1")){
                canceledView.setVisibility(View.VISIBLE);
                notCanceledView.setVisibility(View.GONE);

                statusText.setText("CANCELLED");
                statusText.setTextColor(activity.getResources().getColor(R.color.red_negative));
            }else {
                canceledView.setVisibility(View.GONE);
                notCanceledView.setVisibility(View.VISIBLE);

                if (pojo.getApprovalPending().equals("1")){
                    approvalPending.setVisibility(View.VISIBLE);
                }else {
                    approvalPending.setVisibility(View.GONE);
                }

                statusText.setText(pojo.getStatus());
                // The status label and its color come from the server; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                statusText.setTextColor(Color.parseColor(pojo.getColor()));

                // Overrides the server status: a ticket whose approval is not pending and whose
                // completion flag is "1" reads COMPLETED in the fixed color.
                if (pojo.getApprovalPending().equals("0")&&pojo.getIsCompleted().equals("1")){
                    statusText.setText("COMPLETED");
                    statusText.setTextColor(activity.getResources().getColor(R.color.dark_amazon_color));
                }
            }

            // The listener captures this row's pojo and is replaced on each bind. Only
            // approvalPending "0" opens the detail page; any other value shows the wait message
            // instead, including a value that is not "1" and so hid the badge above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pojo.getApprovalPending().equals("0")){
                        Intent intent=new Intent(activity,TicketDetailPage.class);
                        intent.putExtra("data",pojo.getTicketCode());
                        activity.startActivity(intent);
                    }else {
                        Toast.makeText(activity,"Please be patience.. our team will approve this ticket service or you can directly contact with us.",Toast.LENGTH_LONG).show();
                    }
                }
            });

            Glide.with(activity).load(pojo.getModelImage()).into(modelImage);
        }
    }
}
