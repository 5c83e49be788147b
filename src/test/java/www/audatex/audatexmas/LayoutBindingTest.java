/*
 * Inflates each generated binding class with a themed inflater and checks that a root comes back.
 * A binding's inflate looks up every view that has an id and casts it to its field's type. A
 * missing id or a changed view class therefore fails here with an exception, not later on a
 * screen.
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.audatex.audatexmas.databinding.ActivityOrderBinding;
import www.audatex.audatexmas.databinding.ActivityOrderEstimateBinding;
import www.audatex.audatexmas.databinding.ActivityOrderUpdateBinding;
import www.audatex.audatexmas.databinding.ActivityPhotosBinding;
import www.audatex.audatexmas.databinding.FragmentPersonBinding;
import www.audatex.audatexmas.databinding.FragmentSecondBinding;
import www.audatex.audatexmas.databinding.ItemCaseBinding;
import www.audatex.audatexmas.databinding.ItemLabourBinding;
import www.audatex.audatexmas.databinding.ItemLogBinding;
import www.audatex.audatexmas.databinding.ItemPaintBinding;

/** Each binding class finds all its views, of its view classes, on its own layout. */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {
    @Test
    public void everyBindingBindsItsLayout() {
        // Wrapped in the app theme because Material and AppCompat widgets in these layouts need
        // theme attributes to inflate.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AudatexMAS));
        // Inflated without a parent, so only view lookup and casting are checked, not how the root
        // fits into a container.
        assertNotNull(ActivityOrderBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityOrderEstimateBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityOrderUpdateBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityPhotosBinding.inflate(inflater).getRoot());
        assertNotNull(FragmentPersonBinding.inflate(inflater).getRoot());
        assertNotNull(FragmentSecondBinding.inflate(inflater).getRoot());
        assertNotNull(ItemCaseBinding.inflate(inflater).getRoot());
        assertNotNull(ItemLabourBinding.inflate(inflater).getRoot());
        assertNotNull(ItemLogBinding.inflate(inflater).getRoot());
        assertNotNull(ItemPaintBinding.inflate(inflater).getRoot());
    }
}
