package app.ui.adapter;

import android.widget.TextView;

import com.misaren.wifioc.R;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Row with a title and content, both set on every bind.
 */
public final class DefaultTextItem  extends AdapterItem {
   @NotNull
   public String title;
   @NotNull
   public String content;


   public DefaultTextItem() {
      this("", "", 3);
   }

   // Bits 1 and 2 of defaults select an empty title and content in place of the passed strings.
   public DefaultTextItem(String title, String content, int defaults) {
      String contentValue = content;
      String titleValue;
      // With defaults 3, both fields are empty strings. With defaults 1, title is "" and content
      // is the passed one. With 0, both are the passed strings.
      if ((defaults & 1) != 0) {
         titleValue = "";
      } else {
         titleValue = title;
      }
      if ((defaults & 2) != 0) {
         contentValue = "";
      }
      this.title = titleValue;
      this.content = contentValue;
      itemLayoutId = R.layout.item_normal_mb_layout;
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

   public final void setContent(@NotNull String content) {
      this.content = content;
   }

   public final void setTitle(@NotNull String title) {
      this.title = title;
   }
}
