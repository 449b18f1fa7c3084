/*
 * Wraps the item_tuanzhan row layout so callers reach its join button and two text views through
 * typed fields instead of looking them up by id each time. A caller either inflates a new row,
 * which builds the view tree and passes it to bind, or calls bind on a tree it already has. bind
 * is the only caller of the private constructor, so every instance holds all three views.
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

import com.google.android.material.button.MaterialButton;
import com.elvatia.android.R;

/**
 * 团战行 viewBinding —— item_tuanzhan
 */
public final class ItemTuanzhanBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnJoin;
    @NonNull
    public final TextView tvMeta;
    @NonNull
    public final TextView tvMode;

    private ItemTuanzhanBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnJoin,
            @NonNull TextView tvMeta,
            @NonNull TextView tvMode) {
        this.rootView = rootView;
        this.btnJoin = btnJoin;
        this.tvMeta = tvMeta;
        this.tvMode = tvMode;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTuanzhanBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTuanzhanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root, while false stops the
        // inflater from attaching it; attaching is done below instead. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_tuanzhan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTuanzhanBinding bind(@NonNull View rootView) {
        int id = R.id.btnJoin;
        // id is set before each lookup, so a break leaves it holding the first view not found. For
        // example, if btnJoin is found but tvMeta is not, the exception names tvMeta.
        missing: {
            MaterialButton btnJoin = ViewBindings.findChildViewById(rootView, id);
            if (btnJoin == null)
                break missing;
            id = R.id.tvMeta;
            TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvMeta == null)
                break missing;
            id = R.id.tvMode;
            TextView tvMode = ViewBindings.findChildViewById(rootView, id);
            if (tvMode == null)
                break missing;
            // The cast requires the bound root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new ItemTuanzhanBinding((LinearLayout) rootView, btnJoin, tvMeta, tvMode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
