package net.callafen.unicodecharmap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer that lists the grid's modes: position 0 all characters, position 1 favorites.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity that hosts this fragment.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerListView.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.drawer_modes)));
        mDrawerListView.setOnItemClickListener((parent, view, position, id) -> selectItem(position));
        return mDrawerListView;
    }

    /**
     * Joins the drawer to its layout and starts in position 0, the full grid.
     *
     * @param fragmentId   id of this fragment's view in the activity's layout
     * @param drawerLayout the layout that holds the drawer
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The options menu depends on whether the drawer shows, so it is rebuilt on each change.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        selectItem(0);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void selectItem(int position) {
        mDrawerListView.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
    }
}
