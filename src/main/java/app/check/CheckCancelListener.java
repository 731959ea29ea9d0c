/*
 * Cancel handler for a popup on the check fragment: cancelling navigates up one step through the
 * fragment's NavController.
 */
package app.check;

import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.misaren.wifi.ui.check.SaftCheckFragment;

import com.lxj.xpopup.interfaces.OnCancelListener;

public final class CheckCancelListener implements OnCancelListener {
    public final SaftCheckFragment fragment;

    public CheckCancelListener(SaftCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        NavController navController = FragmentKt.findNavController(this.fragment);
        navController.navigateUp();
    }
}
