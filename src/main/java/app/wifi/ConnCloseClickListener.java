/*
 * Close handler for the connection screen's ad slot. It removes every child of the fl_ad
 * FrameLayout and sets it to GONE, so the slot takes up no space in the layout.
 */
package app.wifi;

import android.view.View;
import android.widget.FrameLayout;

import com.misaren.wifi.R;
import com.misaren.wifi.ui.wifi.ConnActivity;

public final class ConnCloseClickListener implements View.OnClickListener {
    public final ConnActivity activity;

    public ConnCloseClickListener(ConnActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FrameLayout layout = (FrameLayout)this.activity.findCachedView(R.id.fl_ad);
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }
}
