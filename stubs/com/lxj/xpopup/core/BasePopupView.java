// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView: a full-screen layer over the activity holding the popup's content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private View content;
    private OnBackPressedCallback backCallback;

    public BasePopupView(Context context) {
        super(context);
        // Touches outside the content land on this layer; the content takes its own.
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
    }

    /** The content's layout; popups that build their views in code override createContent instead. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, when the content is in place: set up its views here. */
    protected void onCreate() {
    }

    /** Called each time the popup has been put on screen. */
    protected void onShow() {
    }

    protected View createContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Where the content sits in the layer: the whole screen unless a popup says otherwise. */
    protected LayoutParams contentParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Puts the popup over its activity's content; nothing happens while it is shown. */
    public void show() {
        if (getParent() != null) return;
        if (popupInfo == null) popupInfo = new PopupInfo();
        if (content == null) {
            content = createContent();
            content.setClickable(true);
            addView(content, contentParams());
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : Color.TRANSPARENT);
        Activity activity = activityOf(getContext());
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (activity instanceof OnBackPressedDispatcherOwner) {
            // While shown, back presses belong to the popup: the callback (or the flag) decides if it closes.
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    SimpleCallback callback = popupInfo.popupCallback;
                    // In XPopup a callback that returns true has handled the back press itself and
                    // the popup stays, while false leaves it to dismissOnBackPressed; here true
                    // closes the popup and false keeps it.
                    if (callback != null ? callback.onBackPressed(BasePopupView.this) : popupInfo.dismissOnBackPressed) {
                        dismiss();
                    }
                }
            };
            ((OnBackPressedDispatcherOwner) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        if (popupInfo.popupAnimation == PopupAnimation.TranslateAlphaFromBottom) {
            content.setAlpha(0f);
            content.setTranslationY(getResources().getDisplayMetrics().heightPixels);
            content.animate().alpha(1f).translationY(0f).setDuration(300).start();
        }
        onShow();
    }

    /** Takes the popup off the screen; nothing happens when it is not shown. */
    public void dismiss() {
        if (getParent() == null) return;
        // Closes at once, whereas XPopup first plays the popup's exit animation and takes the view
        // away when it ends.
        content.animate().cancel();
        content.setAlpha(1f);
        content.setTranslationY(0f);
        ((ViewGroup) getParent()).removeView(this);
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
