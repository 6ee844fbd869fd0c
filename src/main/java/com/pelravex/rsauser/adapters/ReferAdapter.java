/*
 * Feeds a list-style view with refer entries, each row showing a text and an image loaded through
 * Glide. getCount follows the list size, while getItem and getItemId return fixed values (null and
 * 0), so entries can't be looked up through them.
 */
package com.pelravex.rsauser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.ReferPojo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ReferAdapter extends BaseAdapter {

    private Context context;
    ArrayList<ReferPojo> refers;

    public ReferAdapter(Context context, ArrayList<ReferPojo> refers){
        this.context =context;
        this.refers =refers;
    }


    @Override
    public int getCount() {
        return refers.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The incoming view is replaced, so every call inflates a new row; with no parent passed,
        // the layout params on the root of refer_list_holder are not applied.
        view= LayoutInflater.from(context).inflate(R.layout.refer_list_holder,null);
        TextView name=view.findViewById(R.id.text);
        name.setText(refers.get(i).getText());
        ImageView img=view.findViewById(R.id.img);
        Glide.with(context).load(refers.get(i).getImg()).into(img);
        return view;
    }
}
