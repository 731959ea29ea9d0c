/*
 * Finds the NavController that owns the clicked view and navigates to the speed destination; the
 * one static instance is shared by every button that uses it.
 */
package app.ui.adapter;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.ViewKt;

import com.misaren.wifioc.R;

public final class SpeedNavigateClickListener implements View.OnClickListener {

    public static final SpeedNavigateClickListener navigateToSpeed = new SpeedNavigateClickListener();

    @Override
    public final void onClick(View view) {
        NavController navController = ViewKt.findNavController(view);
        navController.navigate(R.id.speedFragment);

    }
}
