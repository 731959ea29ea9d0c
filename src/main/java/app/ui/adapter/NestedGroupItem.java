package app.ui.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misaren.wifioc.R;

import base.adapter.AdapterItem;
import base.adapter.DpUtil;
import base.adapter.ItemAdapterController;
import base.adapter.ItemDecoration;
import base.adapter.ItemHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Row that holds a titled inner list. The caller supplies the adapter and the layout manager, and
 * both are attached on every bind.
 */
public final class NestedGroupItem extends AdapterItem {
   @NotNull
   public final ItemAdapterController adapter;
   public final RecyclerView.LayoutManager layoutManager;
   public ItemDecoration itemDecoration;
   @Nullable
   public String groupName;
   // The inner list the layout manager was last attached to.
   private RecyclerView attachedView;

   public NestedGroupItem(@NotNull ItemAdapterController adapter, @NotNull RecyclerView.LayoutManager layoutManager) {
      this.adapter = adapter;
      this.layoutManager = layoutManager;
      itemLayoutId = R.layout.group_layout;
      topInset = 12 * DpUtil.dp();
      leftInset = 12 * DpUtil.dp();
      rightInset = 12 * DpUtil.dp();
      itemDecoration = new ItemDecoration();
   }

   @Override
   public void onBind(@NotNull ItemHolder itemHolder, int pos, @NotNull AdapterItem adapterItem) {

      RecyclerView utilsView;


      TextView tvTitle = (TextView) itemHolder.view(R.id.tv_group);
      if (tvTitle != null) {
         String name = groupName;
         // A null groupName shows as an empty title.
         tvTitle.setText(name == null ? "" : name);
      }
      utilsView = (RecyclerView) itemHolder.view(R.id.iv_utils);
      if (utilsView != null) {
         // The decoration is added only when the inner list has none, so rebinding doesn't stack
         // copies. A recycled list that already has some other decoration won't get this one.
         if (utilsView.getItemDecorationCount() <= 0) {
            utilsView.addItemDecoration(itemDecoration);
         }

         // A LayoutManager can be attached to only one RecyclerView at a time; RecyclerView throws
         // IllegalArgumentException otherwise. Don't share this instance with another list.
         // A list made again (a new view of the page) takes it over from the old one.
         if (attachedView != null && attachedView != utilsView) {
            attachedView.setLayoutManager(null);
         }
         attachedView = utilsView;
         utilsView.setLayoutManager(layoutManager);
         utilsView.setAdapter(adapter);
      }

   }
}
