/*
 * Binds one row of a checklist-style list: the fixed titleType picks a title string and icon,
 * loadState shows or hides a progress bar, content fills the secondary text, and the row's place
 * in its group picks its background. onBind reads all three fields on every call and keeps nothing
 * between binds, so a caller changes content or loadState and rebinds the row to refresh it.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;

import com.misaren.wifioc.R;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemGroupType;
import base.adapter.ItemHolder;

import helper.ActionHelper;

import org.jetbrains.annotations.NotNull;

public final class CleanTitleItem extends AdapterItem {

   /**
    * Picks the title and icon in onBind: 0, 1 and 2 each have a matching pair, and any other value
    * leaves whatever the recycled views last showed.
    */
   public final int titleType;
   @NotNull
   public String content;
   /**
    * 0 hides the progress bar and 1 shows it; any other value leaves its visibility as the reused
    * view had it.
    */
   public int loadState;


   public CleanTitleItem(int titleType) {
      this.titleType = titleType;
      // Starts as an empty string, so the content line is blank until a caller fills it and
      // rebinds.
      this.content = "";
      itemLayoutId = R.layout.item_clean_title_layout;
      leftInset = 12 * DpUtil.dp();
      rightInset = 12 * DpUtil.dp();
   }

   @Override
   public void onBind(@NotNull ItemHolder itemHolder, int pos, @NotNull AdapterItem adapterItem) {
      ImageFilterView ivIcon;
      TextView tvTitle;
      TextView tvContent;
      ProgressBar pb;
      tvTitle = itemHolder.textView(R.id.tv_title);
      tvContent = itemHolder.textView(R.id.tv_content);
      pb = (ProgressBar) itemHolder.view(R.id.pb);

      ivIcon = (ImageFilterView) itemHolder.view(R.id.iv_icon);
      switch (loadState) {
         case 0:
            if (pb != null) {
               pb.setVisibility(View.GONE);
            }
            break;
         case 1:
            if (pb != null) {
               pb.setVisibility(View.VISIBLE);
            }
            break;
      }
      switch (titleType) {
         case 0:
            if (tvTitle != null) {
               tvTitle.setText(R.string.check_net_app);
            }

            if (ivIcon != null) {
               ivIcon.setImageResource(R.drawable.ic_check);
            }

            break;
         case 1:
            if (tvTitle != null) {
               tvTitle.setText(R.string.check_wifi_link);
            }

            if (ivIcon != null) {
               ivIcon.setImageResource(R.drawable.ic_optimization);
            }

            break;
         case 2:
            if (tvTitle != null) {
               tvTitle.setText(R.string.check_net_optimization);
            }

            if (ivIcon != null) {
               ivIcon.setImageResource(R.drawable.ic_net);
            }

            break;
      }

      // Both branches leave the text view showing content; the empty case writes the empty string
      // explicitly, so a recycled view never keeps text from an earlier row.
      if (content.length() == 0) {
         if (tvContent != null) {
            tvContent.setText("");
         }
      } else if (tvContent != null) {
         tvContent.setText(content);
      }

      // The checks run in order, so a group type that matches several of them takes the first:
      // single gets the fully rounded background, then first gets the header shape, then last gets
      // the footer shape, and any other row gets plain white.
      ItemGroupType groupType = getGroupType();
      if (ActionHelper.isSingleItem(groupType)) {
         itemHolder.itemView.setBackgroundResource(R.drawable.round_item_bg);
      } else if (ActionHelper.isFirstInGroup(groupType)) {
         itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_header);
      } else if (ActionHelper.isLastInGroup(groupType)) {
         itemHolder.itemView.setBackgroundResource(R.drawable.shape_group_footer);
      } else {
         itemHolder.itemView.setBackgroundColor(ContextCompat.getColor(itemHolder.getContext(), android.R.color.white));
      }

   }
}
