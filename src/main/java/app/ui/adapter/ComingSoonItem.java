package app.ui.adapter;

import android.widget.TextView;

import com.misaren.wifioc.R;

import base.adapter.ItemHolder;
import base.adapter.LoadMoreItem;

import org.jetbrains.annotations.NotNull;

public final class ComingSoonItem extends LoadMoreItem {

    @Override
    public void onBindState(@NotNull ItemHolder itemHolder, int pos) {
        super.onBindState(itemHolder, pos);
        // The base class binds first. When pos is 2, its text is replaced with the coming-soon
        // message.
        if (pos == 2) {
            TextView textView = (TextView) itemHolder.view(R.id.text_view);
            if (textView != null) {
                textView.setText("精彩即将呈现...");
            }
        }
    }
}
