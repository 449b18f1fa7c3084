/*
 * Binds the item_bulletin layout, a LinearLayout root with TextViews tvContent, tvTag and tvTitle.
 * Inflation and binding meet in bind, which checks the three ids in that order. It either returns
 * a binding with every field set or throws a NullPointerException naming the first missing id.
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
 * 公告行 viewBinding —— item_bulletin
 */
public final class ItemBulletinBinding implements ViewBinding {
    /**
     * Set from the root view passed to bind, cast to LinearLayout; any other root type throws a
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvTag;
    @NonNull
    public final TextView tvTitle;

    private ItemBulletinBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvContent,
            @NonNull TextView tvTag,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvContent = tvContent;
        this.tvTag = tvTag;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBulletinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBulletinBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so the result is the layout root, not the parent; the parent
        // may still shape the root's layout params. Adding happens next and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_bulletin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBulletinBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the first view that is absent.
        int id = R.id.tvContent;
        // Example: if only tvTitle is missing, the first two lookups pass and id ends as
        // R.id.tvTitle. That is the id whose name is resolved below.
        missing: {
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null)
                break missing;
            id = R.id.tvTag;
            TextView tvTag = ViewBindings.findChildViewById(rootView, id);
            if (tvTag == null)
                break missing;
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null)
                break missing;
            // All three views were found, so each @NonNull field receives a real view.
            return new ItemBulletinBinding((LinearLayout) rootView, tvContent, tvTag, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
