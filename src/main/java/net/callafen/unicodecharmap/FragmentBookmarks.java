/*
 * Supplies a fragment whose view is inflated from the fragment_bookmarks layout; createFragment
 * simply returns a new instance.
 */
package net.callafen.unicodecharmap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder fragment containing a simple view.
 */
public class FragmentBookmarks extends Fragment {

    public static FragmentBookmarks createFragment() {
        return new FragmentBookmarks();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		return inflater.inflate(R.layout.fragment_bookmarks, container, false);
	}

}
