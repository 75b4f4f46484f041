/*
 * Pages through a list of strings, one PreViewFragment per entry, created on demand by getItem. A
 * null list yields no pages.
 */
package cn.galvavel.ufo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.galvavel.ufo.view.fragment.PreViewFragment;

import java.util.List;

public class DetalisSimpleFragmentAdapter extends FragmentStatePagerAdapter {
    private List<String> list;

    public DetalisSimpleFragmentAdapter(FragmentManager fm, List<String> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {

        return PreViewFragment.newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }
}
