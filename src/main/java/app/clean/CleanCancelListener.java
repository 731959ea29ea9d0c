/*
 * Cancel handler for a popup on the clean fragment: cancelling navigates up one step through the
 * fragment's NavController.
 */
package app.clean;

import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.misaren.wifi.ui.clean.CleanFragment;

import com.lxj.xpopup.interfaces.OnCancelListener;

public final class CleanCancelListener implements OnCancelListener {
    public final CleanFragment fragment;

    public CleanCancelListener(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        NavController navController = FragmentKt.findNavController(this.fragment);
        navController.navigateUp();
    }
}
