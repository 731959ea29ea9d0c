// Stand-in for XPopup's com.lxj.xpopup.impl.ConfirmPopupView: a centred popup with a title, a text and cancel / confirm buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * A centred confirm popup whose constructor builds its views once, either from the given layout or
 * as a white box holding a title, a text and two buttons. createContent then fills those views
 * from the public fields and wires the buttons so that each calls its listener, if set, and then
 * dismisses. The title is hidden when it is empty, and the cancel button when isHideCancel is set.
 */
public class ConfirmPopupView extends CenterPopupView {
    public CharSequence title;
    public CharSequence content;
    /** Shown in the content's place while the content is empty. */
    public CharSequence hint;
    /** Button texts; empty: the system's cancel / OK. */
    public CharSequence cancelText;
    public CharSequence confirmText;
    public OnCancelListener cancelListener;
    public OnConfirmListener confirmListener;
    public boolean isHideCancel;

    private final View root;
    private final TextView titleView;
    private final TextView contentTextView;
    private final TextView cancelView;
    private final TextView confirmView;

    /**
     * bindLayoutId: the app's own layout with TextViews tv_title, tv_content, tv_cancel and
     * tv_confirm, or 0 for plain views.
     */
    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        if (bindLayoutId != 0) {
            root = LayoutInflater.from(context).inflate(bindLayoutId, this, false);
            titleView = root.findViewById(idOf("tv_title"));
            contentTextView = root.findViewById(idOf("tv_content"));
            cancelView = root.findViewById(idOf("tv_cancel"));
            confirmView = root.findViewById(idOf("tv_confirm"));
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(Color.WHITE);
            box.setPadding(dp(20), dp(20), dp(20), dp(8));
            titleView = new TextView(context);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            contentTextView = new TextView(context);
            contentTextView.setPadding(0, dp(12), 0, dp(12));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            cancelView = new Button(context);
            confirmView = new Button(context);
            buttons.addView(cancelView);
            buttons.addView(confirmView);
            box.addView(titleView);
            box.addView(contentTextView);
            box.addView(buttons);
            root = box;
        }
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    /** Fills the views from the fields as they are when the popup first shows. */
    @Override
    protected View createContent() {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        contentTextView.setText(content);
        contentTextView.setHint(hint);
        cancelView.setText(TextUtils.isEmpty(cancelText) ? getContext().getText(android.R.string.cancel) : cancelText);
        confirmView.setText(TextUtils.isEmpty(confirmText) ? getContext().getText(android.R.string.ok) : confirmText);
        cancelView.setVisibility(isHideCancel ? GONE : VISIBLE);
        cancelView.setOnClickListener(button -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        confirmView.setOnClickListener(button -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        return root;
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
