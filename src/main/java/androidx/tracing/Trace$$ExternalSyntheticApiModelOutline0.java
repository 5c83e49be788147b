/*
 * Static helpers that forward to a DrawerLayout's View window-inset methods: one reads its root
 * window insets, the other installs the listener that receives applied insets.
 */
package androidx.tracing;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static WindowInsets getRootWindowInsets(DrawerLayout layout) {
        return layout.getRootWindowInsets();
    }

    public static void setOnApplyWindowInsetsListener(DrawerLayout layout, View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        layout.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
    }
}
