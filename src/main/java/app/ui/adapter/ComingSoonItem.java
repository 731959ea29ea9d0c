package app.ui.adapter;

import android.widget.TextView;

import com.misaren.wifioc.R;

import base.adapter.ItemHolder;
import base.adapter.LoadMoreItem;

import org.jetbrains.annotations.NotNull;

public final class ComingSoonItem extends LoadMoreItem {

    @Override
    public void onBindState(@NotNull ItemHolder itemHolder, int state) {
        super.onBindState(itemHolder, state);
        // The base class binds first. When state is STATE_NO_MORE, its text is replaced with the
        // coming-soon message.
        if (state == STATE_NO_MORE) {
            TextView textView = (TextView) itemHolder.view(R.id.text_view);
            if (textView != null) {
                textView.setText("精彩即将呈现...");
            }
        }
    }
}
