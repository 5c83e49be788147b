package www.audatex.audatexmas;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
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
                return false;
            }
            showFragment(id == R.id.navigation_person ? new PersonFragment() : new OrderListFragment());
            return true;
        });
        if (savedInstanceState == null) {
            navigation.setSelectedItemId(R.id.navigation_order_list);
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
