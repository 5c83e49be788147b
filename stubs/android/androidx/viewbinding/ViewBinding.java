// Stand-in for androidx.viewbinding (not served by any registry reached here): the interface
// that the generated classes in databinding/ implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
