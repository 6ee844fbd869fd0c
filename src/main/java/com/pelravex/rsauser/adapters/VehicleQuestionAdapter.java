/*
 * Shows a list of vehicle questions, each with a label and a switch, and writes each switch change
 * back into its question as "1" or "0" while recoloring the label. The list given to the
 * constructor is kept by reference and updated in place, so the caller reads the answers from it.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.VehiclequesModel;

import java.util.ArrayList;

public class VehicleQuestionAdapter extends RecyclerView.Adapter<VehicleQuestionAdapter.QuestionViewHolder> {

    ArrayList<VehiclequesModel> questions;
    Activity activity;

    public VehicleQuestionAdapter(ArrayList<VehiclequesModel>questions, Activity activity){
        this.activity=activity;
        this.questions=questions;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(activity).inflate(R.layout.adapter_vehiclequestion_layout,parent,false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        VehiclequesModel question=questions.get(position);
        holder.label.setText(question.getQuestion());
        question.setIsSelected(question.getIsSelected());
        // The new listener is attached before setChecked below, so on a recycled row any state
        // change that setChecked causes is written to this question rather than to the one the row
        // showed before.
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    // Answers are stored as strings, matching the "1" comparison used when
                    // binding.
                    question.setIsSelected("1");
                    holder.label.setTextColor(activity.getResources().getColor(R.color.in_progress_color));
                }else {
                    question.setIsSelected("0");
                    holder.label.setTextColor(activity.getResources().getColor(R.color.standTextBlack));
                }
            }
        });
        // A recycled row's switch is set to this answer too; a null answer throws here.
        holder.switchButton.setChecked(question.getIsSelected().equals("1"));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder{

        TextView label;
        SwitchCompat switchButton;

        public QuestionViewHolder(View view) {
            super(view);
            label=view.findViewById(R.id.txtLabelQuestion);
            switchButton=view.findViewById(R.id.switchbtn);
        }
    }
}
