/*
 * Represents an expandable group header in a list of scan results. It shows a title from a string
 * resource, a progress spinner while loading, and an optional subtitle. Binding shows or hides
 * these from the fields and sets a click on the header row that toggles the expanded flag. The row
 * background depends on whether the group has children and is expanded, so only the header of an
 * open, non-empty group gets the group-header shape.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misaren.wifioc.R;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemHolder;

import java.util.Collections;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScanHeadItem extends AdapterItem {
    /**
     * First is the tag string set in the constructor; second is the string resource id used as the
     * title.
     */
    public final Pair<String, Integer> titlePair;

    /**
     * Read on every bind, so a change shows only after the item is bound again.
     */
    public boolean loading;
    @Nullable
    public String subtitle;

    public ScanHeadItem(@NotNull Pair<String, Integer> pair) {
        super();
        titlePair = pair;
        this.itemLayoutId = R.layout.item_scan_head_layout;
        this.topInset = DpUtil.dp() * 5;
        this.leftInset = DpUtil.dp() * 8;
        this.rightInset = DpUtil.dp() * 8;
        // Tags the item with the pair's first value, one tag per header.
        setTags(Collections.singletonList(pair.getFirst()));
        setExpandable(true);
        // Starts collapsed; the click listener set in onBind flips this flag.
        setExpanded(false);
    }

    @Override
    public void onBind(@NotNull ItemHolder itemHolder, final int position, @NotNull AdapterItem adapterItem) {
        TextView title = (TextView) itemHolder.view(R.id.tv_name);
        if (title != null) {
            title.setText(titlePair.getSecond());
        }

        itemHolder.findImageView(R.id.iv_right);
        ProgressBar pb = (ProgressBar) itemHolder.view(R.id.pb);
        LinearLayout container = itemHolder.view(R.id.bll_root);
        TextView counter = itemHolder.view(R.id.tv_content);

        if (loading) {
            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
            }
        } else {
            if (pb != null) {
                // INVISIBLE rather than GONE keeps the spinner's space, so the row does not shift
                // when loading ends.
                pb.setVisibility(View.INVISIBLE);
            }
        }

        // An empty string counts as no subtitle, and the text is cleared too, so a reused view
        // keeps no earlier value.
        if (subtitle == null || subtitle.length() == 0) {
            if (counter != null) {
                counter.setVisibility(View.INVISIBLE);
            }
            if (counter != null) {
                counter.setText("");
            }
        } else {
            if (counter != null) {
                counter.setVisibility(View.VISIBLE);
            }
            if (counter != null) {
                counter.setText(subtitle);
            }
        }

        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only flips the flag; the background chosen below changes only when onBind
                    // runs again.
                    setExpanded(!isExpanded());
                }
            });
        }

        // A group with no children keeps the plain rounded background even when expanded, for
        // example an expanded header with an empty children list.
        if (children == null || children.isEmpty()) {
            // 这组里面没有数据时
            itemHolder.itemView.setBackgroundResource(R.drawable.round_item_bg);
        } else {
            //这组有数据
            if (isExpanded()) {
                //已经展开
                itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_header);
            } else {
                //未展开
                itemHolder.itemView.setBackgroundResource(R.drawable.round_item_bg);
            }
        }
    }
}
