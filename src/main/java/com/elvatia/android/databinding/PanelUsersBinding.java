/*
 * Wraps the panel_users layout and exposes its search field, user list and tip text as typed
 * fields. A caller either inflates the layout and has it bound, or binds an existing view tree.
 * bind finds each required view in turn and throws on the first one missing. Only a full set of
 * three views reaches the private constructor.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/**
 * 「用户」面板 viewBinding —— panel_users
 */
public final class PanelUsersBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etFindUser;
    @NonNull
    public final RecyclerView rvUsers;
    @NonNull
    public final TextView tvWhisperTip;

    private PanelUsersBinding(@NonNull LinearLayout rootView,
            @NonNull EditText etFindUser,
            @NonNull RecyclerView rvUsers,
            @NonNull TextView tvWhisperTip) {
        this.rootView = rootView;
        this.etFindUser = etFindUser;
        this.rvUsers = rvUsers;
        this.tvWhisperTip = tvWhisperTip;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelUsersBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the panel is returned detached and has no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelUsersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here; the parent only shapes layout params, and attaching is
        // left to the flag below. A true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.panel_users, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelUsersBinding bind(@NonNull View rootView) {
        int id = R.id.etFindUser;
        // id is updated before each of the three lookups (etFindUser, rvUsers, tvWhisperTip), so
        // after a break it names the first missing view. For example, a tree without rvUsers
        // reports rvUsers even if tvWhisperTip is also absent.
        missing: {
            EditText etFindUser = ViewBindings.findChildViewById(rootView, id);
            if (etFindUser == null)
                break missing;
            id = R.id.rvUsers;
            RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
            if (rvUsers == null)
                break missing;
            id = R.id.tvWhisperTip;
            TextView tvWhisperTip = ViewBindings.findChildViewById(rootView, id);
            if (tvWhisperTip == null)
                break missing;
            // The root passed to bind must be a LinearLayout; any other type fails this cast.
            return new PanelUsersBinding((LinearLayout) rootView, etFindUser, rvUsers, tvWhisperTip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
