/*
 * Binds item_room, a LinearLayout root with an ImageView ivThumb and TextViews tvAnchor, tvName
 * and tvOnline. Both inflate overloads create the layout and call bind. bind looks up the four ids
 * in that order and builds the binding only when all are found. The first missing id ends bind
 * with a NullPointerException naming it.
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
 * 房间行 viewBinding —— item_room
 */
public final class ItemRoomBinding implements ViewBinding {
    /**
     * bind casts the given view to LinearLayout to fill this field; a root of another type throws
     * a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each lookup is typed, so an element with one of these ids but an incompatible view class
     * fails in bind with a ClassCastException.
     */
    @NonNull
    public final ImageView ivThumb;
    @NonNull
    public final TextView tvAnchor;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvOnline;

    private ItemRoomBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivThumb,
            @NonNull TextView tvAnchor,
            @NonNull TextView tvName,
            @NonNull TextView tvOnline) {
        this.rootView = rootView;
        this.ivThumb = ivThumb;
        this.tvAnchor = tvAnchor;
        this.tvName = tvName;
        this.tvOnline = tvOnline;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRoomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the room layout root. addView
        // attaches it afterwards and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRoomBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the first view that is absent.
        int id = R.id.ivThumb;
        // Example: if ivThumb and tvAnchor are present but tvName is missing, id is R.id.tvName at
        // the break. tvOnline is then never looked up, and the message names tvName.
        missing: {
            ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
            if (ivThumb == null)
                break missing;
            id = R.id.tvAnchor;
            TextView tvAnchor = ViewBindings.findChildViewById(rootView, id);
            if (tvAnchor == null)
                break missing;
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null)
                break missing;
            id = R.id.tvOnline;
            TextView tvOnline = ViewBindings.findChildViewById(rootView, id);
            if (tvOnline == null)
                break missing;
            return new ItemRoomBinding((LinearLayout) rootView, ivThumb, tvAnchor, tvName, tvOnline);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
