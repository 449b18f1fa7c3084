/*
 * Binds item_feature, a LinearLayout holding an ImageView ivIcon and a TextView tvLabel. The
 * inflate overloads create the layout and pass its root to bind. bind finds ivIcon and then
 * tvLabel and constructs the binding only when both exist. Otherwise it throws a
 * NullPointerException carrying the resource name of the first missing id.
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
 * 功能入口格 viewBinding —— item_feature
 */
public final class ItemFeatureBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The lookup is typed, so an element with id ivIcon that is not an ImageView fails in bind
     * with a ClassCastException.
     */
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvLabel;

    private ItemFeatureBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivIcon,
            @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvLabel = tvLabel;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach here, so it returns the layout root. When attachToParent is
        // true, addView is then called on parent, which must not be null.
        View root = inflater.inflate(R.layout.item_feature, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFeatureBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the first view that is absent.
        int id = R.id.ivIcon;
        // Example: with ivIcon absent, id still holds its first value, R.id.ivIcon. The message
        // therefore names ivIcon even if tvLabel is missing as well.
        missing: {
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null)
                break missing;
            id = R.id.tvLabel;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null)
                break missing;
            return new ItemFeatureBinding((LinearLayout) rootView, ivIcon, tvLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
