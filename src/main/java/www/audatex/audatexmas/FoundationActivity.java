/*
 * Hosts the signed-in or guest main screen. Selecting a bottom navigation item swaps a new
 * fragment into fragment_container, except the new-order item, which starts OrderActivity instead.
 * On first creation the code selects the order list, which runs the same listener and so installs
 * OrderListFragment. The same first creation asks a signed-in user on Android 13 or later for the
 * notification permission.
 */
package www.audatex.audatexmas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Main screen after login or guest entry: the order list first, the profile, and the new-order
 * item, which opens OrderActivity.
 */
public class FoundationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foundation);

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.navigation_order) {
                startActivity(new Intent(this, OrderActivity.class));
                // Returning false leaves the previous item highlighted, so the tab that was open
                // still shows after coming back from OrderActivity.
                return false;
            }
            // Any item other than the profile falls back to the order list, so a newly added menu
            // item would show OrderListFragment until it is handled here.
            showFragment(id == R.id.navigation_person ? new PersonFragment() : new OrderListFragment());
            return true;
        });
        // Skipped on recreation because the fragment manager restores the shown fragment itself,
        // and a second replace would discard that state; the permission prompt is likewise asked
        // only once.
        if (savedInstanceState == null) {
            navigation.setSelectedItemId(R.id.navigation_order_list);
            // Pushed cases (WebSocketManager) show notifications, which Android 13 and later
            // allow only with this permission; guests get no pushes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && !getSharedPreferences("user_prefs", MODE_PRIVATE).getBoolean("is_guest", false)
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
    }

    /**
     * Each call replaces whatever the container holds and adds nothing to the back stack, so Back
     * leaves the activity instead of returning to the earlier tab.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
