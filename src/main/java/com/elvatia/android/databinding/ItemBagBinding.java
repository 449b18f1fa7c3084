/*
 * Binds the item_bag row layout, a LinearLayout holding three TextViews with ids tvMeta, tvName
 * and tvNum. inflate builds the row, optionally adds it to a parent, and hands its root to bind.
 * bind finds the three views in that order and builds the binding only when all of them are
 * present.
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
 * 背包行 viewBinding —— item_bag
 */
public final class ItemBagBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, cast to LinearLayout; bind throws a ClassCastException for
     * a root of any other type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvMeta;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNum;

    private ItemBagBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvMeta,
            @NonNull TextView tvName,
            @NonNull TextView tvNum) {
        this.rootView = rootView;
        this.tvMeta = tvMeta;
        this.tvName = tvName;
        this.tvNum = tvNum;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBagBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the row root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBagBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes this return the row root rather than the parent. attachToParent
        // true then adds the root with addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_bag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBagBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the first view that is absent.
        int id = R.id.tvMeta;
        // Example: if tvMeta is found but tvName is missing, id is R.id.tvName at the break. The
        // NullPointerException message then ends with package:id/tvName, and tvNum is never looked
        // up.
        missing: {
            TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvMeta == null)
                break missing;
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null)
                break missing;
            id = R.id.tvNum;
            TextView tvNum = ViewBindings.findChildViewById(rootView, id);
            if (tvNum == null)
                break missing;
            return new ItemBagBinding((LinearLayout) rootView, tvMeta, tvName, tvNum);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
