/*
 * Row that shows a title and a label for a safety level; the last row of its group gets the footer
 * background and every other row gets plain white.
 */
package app.ui.adapter;

import android.widget.TextView;

import com.misaren.wifioc.R;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemHolder;

import helper.ActionHelper;

import org.jetbrains.annotations.NotNull;

public final class SafetyStatusItem  extends AdapterItem {

   @NotNull
   public String title;
   /**
    * onBind maps 0 to 3 to four fixed labels; any other value leaves the content text as the
    * recycled view last had it.
    */
   public int safetyLevel;

   public SafetyStatusItem(@NotNull String title, int safetyLevel) {
      this.title = title;
      this.safetyLevel = safetyLevel;
      itemLayoutId = R.layout.item_normal_safe_layout;
      leftInset = 8 * DpUtil.dp();
      rightInset = 8 * DpUtil.dp();
   }

   @Override
   public void onBind(@NotNull ItemHolder itemHolder, int pos, @NotNull AdapterItem adapterItem) {
      TextView tv_title = itemHolder.textView(R.id.tv_title);
      if (tv_title != null) {
         tv_title.setText(title);
      }
      TextView textView;
      // The content view is looked up inside each case, so an unmatched level does no lookup and
      // no write.
      switch (safetyLevel) {
         case 0:
            if ((textView = itemHolder.textView(R.id.tv_content)) != null) {
               textView.setText("安全");
            }
            break;
         case 1:
            if ((textView = itemHolder.textView(R.id.tv_content)) != null) {
               textView.setText("一般");
            }
            break;
         case 2:
            if ((textView = itemHolder.textView(R.id.tv_content)) != null) {
               textView.setText("警告");
            }
            break;
         case 3:
            if ((textView = itemHolder.textView(R.id.tv_content)) != null) {
               textView.setText("未知");
            }
            break;
      }
      // Only the last-in-group test is made here, so any row for which it is false, including a
      // first or single row, gets the white background.
      if (ActionHelper.isLastInGroup(getGroupType())) {
         itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_footer);
      } else {
         itemHolder.itemView.setBackgroundColor(itemHolder.getContext().getResources().getColor(android.R.color.white));
      }
   }
}
