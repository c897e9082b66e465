/*
 * Hosts a navigation drawer and one reused FragmentCharGrid; a drawer choice sets its mode,
 * position 0 for all of Unicode and any other for favorites, and then places it in the container.
 * It keeps the application context in a static field so classes without an activity can reach
 * assets, opens UnicodeInfo on resume and shuts it on pause, and offers the alert helpers that the
 * fragment calls.
 */
package net.callafen.unicodecharmap;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

public class MainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Set in onCreate; getAppContext returns null until then.
     */
    private static Context context; // to have it available even when no activity was created

    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * One instance per activity; its initial mode is replaced by the first drawer selection.
     */
    private final FragmentCharGrid charMatrixFragment = FragmentCharGrid.createFragment(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
        MainActivity.context = getApplicationContext();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startup in onResume, so UnicodeInfo is open only between resume and pause.
        UnicodeInfo.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        UnicodeInfo.startup(this);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The mode is set before the replace; if the fragment is not attached yet, setFullUnicode
        // only stores it.
        this.charMatrixFragment.setFullUnicode(position == 0);
        fragmentManager.beginTransaction()
                .replace(R.id.container, charMatrixFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    public static Context getAppContext() {
        return MainActivity.context;
    }

    void messageBox(String title, CharSequence message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    void showNoDbError() {
        messageBox(getString(R.string.app_name), getString(R.string.str_error_no_database));
    }
}
