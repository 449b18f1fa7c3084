/*
 * Wraps the item_user row layout and exposes its avatar image and three text views as typed,
 * non-null fields. Callers get an instance either by inflating the layout, which then goes through
 * bind, or by calling bind on an existing view tree. bind checks every view before calling the
 * private constructor, so an instance is only created once all four views are found.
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
 * 用户行 viewBinding —— item_user
 */
public final class ItemUserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final TextView tvMicTag;
    @NonNull
    public final TextView tvNick;
    @NonNull
    public final TextView tvRole;

    private ItemUserBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivAvatar,
            @NonNull TextView tvMicTag,
            @NonNull TextView tvNick,
            @NonNull TextView tvRole) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvMicTag = tvMicTag;
        this.tvNick = tvNick;
        this.tvRole = tvRole;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the row is not attached and its root gets no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater from attaching the row, while the parent still supplies layout
        // params. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUserBinding bind(@NonNull View rootView) {
        int id = R.id.ivAvatar;
        // Lookups run in the order ivAvatar, tvMicTag, tvNick, tvRole, and the first null breaks
        // out of the block. Because id is set before each lookup, it then holds the missing view's
        // id. For example, a layout without tvNick stops at the third lookup and reports tvNick.
        missing: {
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null)
                break missing;
            id = R.id.tvMicTag;
            TextView tvMicTag = ViewBindings.findChildViewById(rootView, id);
            if (tvMicTag == null)
                break missing;
            id = R.id.tvNick;
            TextView tvNick = ViewBindings.findChildViewById(rootView, id);
            if (tvNick == null)
                break missing;
            id = R.id.tvRole;
            TextView tvRole = ViewBindings.findChildViewById(rootView, id);
            if (tvRole == null)
                break missing;
            // Reached only after all four views are found. The root itself must be a LinearLayout
            // or the cast fails.
            return new ItemUserBinding((LinearLayout) rootView, ivAvatar, tvMicTag, tvNick, tvRole);
        }
        // getResourceName gives the full name, for example "com.elvatia.android:id/tvNick", which
        // is more useful in the message than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view never yields a partly filled binding; the exception is the only outcome.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
