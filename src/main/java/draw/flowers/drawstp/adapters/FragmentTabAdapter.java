package draw.flowers.drawstp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
 * each list refers to the same tab.
 */
public class FragmentTabAdapter extends m {


    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment c(int position) {
        return fragments.get(position);
    }


}
