/*
 * Pages through pictures with a state-saving fragment pager, creating one preview fragment for
 * each picture path; a null list gives zero pages.
 */
package cn.galvavel.ufo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.view.fragment.PreViewFragment;

import java.util.List;

public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

    private List<PictureDetails> list;

    public SimpleFragmentAdapter(FragmentManager fm, List<PictureDetails> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for each request, and only the picture's path is passed to it.
        return PreViewFragment.newInstance(list.get(position).getPath());
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }
}
