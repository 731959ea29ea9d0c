/*
 * Row that shows a measured speed as formatted text and as a progress bar in four steps, plus a
 * button that navigates to the speed screen through SpeedNavigateClickListener.
 */
package app.ui.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.misaren.wifi.widget.progress.BaseProgress;
import com.misaren.wifioc.R;

import app.update.ConfigGlobalFlag;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemHolder;

import helper.ActionHelper;

import org.jetbrains.annotations.NotNull;

public final class SpeedProgressItem extends AdapterItem {
   /**
    * Read on every bind, so setting it and rebinding updates both the text and the bar.
    */
   public float speed;

   public SpeedProgressItem(float speed) {
      this.speed = speed;
      itemLayoutId = R.layout.item_check_speed_layout;
      leftInset = 8 * DpUtil.dp();
      rightInset = 8 * DpUtil.dp();
   }

   @Override
   public void onBind(@NotNull ItemHolder itemHolder, int pos, @NotNull AdapterItem data) {
      TextView tvContent = itemHolder.textView(R.id.tv_content);
      if (tvContent != null) {
         // formatSpeed takes a boxed Float, which SpeedResultItem also passes.
         tvContent.setText(ConfigGlobalFlag.instance.formatSpeed(Float.valueOf(speed)));
      }

      BaseProgress progress = itemHolder.view(R.id.noun_progress);
      Button btnAction = itemHolder.view(R.id.mb_action);
      if (btnAction != null) {
         btnAction.setOnClickListener(SpeedNavigateClickListener.navigateToSpeed);
      }

      // All tests are strict greater-than: 2048 itself gives 75, 1024 gives 50, and 512 or less,
      // including zero or negative, gives 25. Example: speed 1500 fails the first test and passes
      // the second, so the bar is set to 75.
      if (speed > 2048) {
         if (progress != null) {
            progress.setProgress(100.0F);
         }
      } else if (speed > 1024) {
         if (progress != null) {
            progress.setProgress(75.0F);
         }
      } else if (speed > 512) {
         if (progress != null) {
            progress.setProgress(50.0F);
         }
      } else {
         if (progress != null) {
            progress.setProgress(25.0F);
         }
      }

      // Rows for which isLastInGroup is true get the footer shape; all others get plain white.
      if (ActionHelper.isLastInGroup(getGroupType())) {
         itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_footer);
      } else {
         itemHolder.itemView.setBackgroundColor(itemHolder.getContext().getResources().getColor(android.R.color.white));
      }

   }
}
