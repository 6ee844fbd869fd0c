/*
 * Builds one pager page per SPListPojo, titled by its name. Each page is a WorkshopProductFragment
 * created from the item serialized to JSON, plus the shared type string.
 */
package com.pelravex.rsauser.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelravex.rsauser.fragments.WorkshopProductFragment;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SparePagerAdapter extends FragmentPagerAdapter {

    ArrayList<SPListPojo>spList;
    String type;
    Gson gson;

    public SparePagerAdapter(FragmentManager fm,ArrayList<SPListPojo>spList,String type) {
        super(fm);
        this.spList=spList;
        this.type=type;
        gson=new Gson();
    }

    @Override
    public int getCount() {
        return spList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return spList.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for pages that have no existing fragment, so each
        // item is serialized once per fragment created.
        return WorkshopProductFragment.newInstance(gson.toJson(spList.get(position)),type);
    }
}
