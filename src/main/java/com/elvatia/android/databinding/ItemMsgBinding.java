/*
 * Binds the item_msg layout, a LinearLayout root with a single TextView, tvMsg. inflate creates
 * the layout, and bind looks up tvMsg. bind returns the binding, or throws a NullPointerException
 * naming the id when the view is absent.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/**
 * 客服消息行 viewBinding —— item_msg
 */
public final class ItemMsgBinding implements ViewBinding {
    /**
     * Set from the root passed to bind, cast to LinearLayout; any other root type throws a
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvMsg;

    private ItemMsgBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvMsg) {
        this.rootView = rootView;
        this.tvMsg = tvMsg;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMsgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMsgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater returns the layout root because attachToRoot is false. Attaching is left to
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMsgBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the first view that is absent.
        int id = R.id.tvMsg;
        // There is only one lookup, so the only possible break leaves id at R.id.tvMsg and the
        // message always names tvMsg.
        missing: {
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null)
                break missing;
            return new ItemMsgBinding((LinearLayout) rootView, tvMsg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
