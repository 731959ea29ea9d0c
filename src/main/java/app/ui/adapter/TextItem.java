/*
 * Plain row that writes title and content into their two text views on every bind. Both fields are
 * public and mutable, so a caller can change them and rebind to update the row.
 */
package app.ui.adapter;

import android.widget.TextView;

import com.misaren.wifioc.R;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemHolder;

import org.jetbrains.annotations.NotNull;

public final class TextItem extends AdapterItem {
    @NotNull
    public String title;
    @NotNull
    public String content;


    /**
     * Both strings are declared non-null, and onBind passes them straight to setText.
     */
    public TextItem(@NotNull String title, @NotNull String content) {
        this.title = title;
        this.content = content;
        itemLayoutId = R.layout.item_normal_text_layout;
        leftInset = 8 * DpUtil.dp();
        rightInset = 8 * DpUtil.dp();
    }

    @Override
    public void onBind(@NotNull ItemHolder itemHolder, int pos, @NotNull AdapterItem adapterItem) {

        TextView tv_title = itemHolder.textView(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
        TextView tv_content = itemHolder.textView(R.id.tv_content);
        if (tv_content != null) {
            tv_content.setText(content);
        }

    }
}
