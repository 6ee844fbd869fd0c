package com.pelravex.rsauser.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelravex.rsauser.fragments.WorkshopProductFragment;
import com.pelravex.rsauser.pojo.SPListPojo;

import java.util.ArrayList;

/**
 * Each entry in spList backs one position: its getName() value is returned for that position, and
 * it is handed on, with type, to WorkshopProductFragment.newInstance.
 */
public class SparePagerAdapter extends androidx.fragment.app.s_2 {

    ArrayList<SPListPojo>spList;
    String type;
    h.c.d.f_2 gson;

    public SparePagerAdapter(FragmentManager fm,ArrayList<SPListPojo>spList,String type) {
        super(fm);
        this.spList=spList;
        this.type=type;
        gson=new h.c.d.f_2();
    }

    @Override
    public int a() {
        return spList.size();
    }

    @Override
    public CharSequence a(int position) {
        return spList.get(position).getName();
    }

    @Override
    public Fragment c(int position) {
        return WorkshopProductFragment.newInstance(gson.a(spList.get(position)),type);
    }
}
