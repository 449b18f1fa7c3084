/*
 * Binds the item_gift layout, a root LinearLayout with ivIcon, tvName and tvPrice. inflate builds
 * the view tree and defers to bind, which checks the ids in that order. A complete set yields the
 * binding, and the first gap ends bind with a NullPointerException naming that id.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/**
 * 礼物格 viewBinding —— item_gift
 */
public final class ItemGiftBinding implements ViewBinding {
    /**
     * bind casts its argument to LinearLayout to fill this field, so a root of another type throws
     * a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPrice;

    private ItemGiftBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivIcon,
            @NonNull TextView tvName,
            @NonNull TextView tvPrice) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.tvPrice = tvPrice;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false, so the returned view is the gift layout root. The addView
        // below attaches it and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_gift, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGiftBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the first view that is absent.
        int id = R.id.ivIcon;
        // Example: if ivIcon and tvName are found but tvPrice is missing, the last assignment left
        // id at R.id.tvPrice. getResourceName then gives package:id/tvPrice for the message.
        missing: {
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null)
                break missing;
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null)
                break missing;
            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null)
                break missing;
            // Reached only after all three lookups returned views.
            return new ItemGiftBinding((LinearLayout) rootView, ivIcon, tvName, tvPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
