/*
 * Wraps the panel_social layout and gives typed access to its four tab buttons, the four pages
 * they belong to, three RecyclerViews and a game grid. A caller inflates the layout, which passes
 * the new tree to bind, or calls bind directly on an existing tree. bind looks up all twelve views
 * in a fixed order. It stops at the first one not found and throws with that view's resource name.
 * Only after every lookup succeeds does it call the private constructor, so each field of an
 * instance is non-null.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/**
 * 「社交」面板 viewBinding —— 组合传声筒 / 游戏 / 公聊 / 私聊四子页。
 */
public final class PanelSocialBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout gameGrid;
    @NonNull
    public final ScrollView pageGame;
    @NonNull
    public final LinearLayout pageHorn;
    @NonNull
    public final LinearLayout pagePm;
    @NonNull
    public final LinearLayout pagePublic;
    @NonNull
    public final RecyclerView rvHorn;
    @NonNull
    public final RecyclerView rvPm;
    @NonNull
    public final RecyclerView rvPublic;
    @NonNull
    public final Button tabGame;
    @NonNull
    public final Button tabHorn;
    @NonNull
    public final Button tabPm;
    @NonNull
    public final Button tabPublic;

    /**
     * Private, so bind is the only way an instance is made and the non-null field contract holds
     * for each of the twelve views.
     */
    private PanelSocialBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout gameGrid,
            @NonNull ScrollView pageGame,
            @NonNull LinearLayout pageHorn,
            @NonNull LinearLayout pagePm,
            @NonNull LinearLayout pagePublic,
            @NonNull RecyclerView rvHorn,
            @NonNull RecyclerView rvPm,
            @NonNull RecyclerView rvPublic,
            @NonNull Button tabGame,
            @NonNull Button tabHorn,
            @NonNull Button tabPm,
            @NonNull Button tabPublic) {
        this.rootView = rootView;
        this.gameGrid = gameGrid;
        this.pageGame = pageGame;
        this.pageHorn = pageHorn;
        this.pagePm = pagePm;
        this.pagePublic = pagePublic;
        this.rvHorn = rvHorn;
        this.rvPm = rvPm;
        this.rvPublic = rvPublic;
        this.tabGame = tabGame;
        this.tabHorn = tabHorn;
        this.tabPm = tabPm;
        this.tabPublic = tabPublic;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelSocialBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the panel comes back detached and without
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelSocialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, so that attaching is decided by the flag
        // below; parent still supplies the root's layout params. attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.panel_social, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelSocialBinding bind(@NonNull View rootView) {
        int id = R.id.gameGrid;
        // The labeled block lets any failed lookup jump straight to the error path. Lookups go
        // gameGrid, pageGame, pageHorn, pagePm, pagePublic, rvHorn, rvPm, rvPublic, tabGame,
        // tabHorn, tabPm, tabPublic. If several views are absent, only the earliest in this order
        // is reported. For example, a layout missing both rvPm and tabGame reports rvPm.
        missing: {
            LinearLayout gameGrid = ViewBindings.findChildViewById(rootView, id);
            if (gameGrid == null)
                break missing;
            id = R.id.pageGame;
            // findChildViewById is generic, so a view with this id but of another type gives a
            // ClassCastException here rather than a null.
            ScrollView pageGame = ViewBindings.findChildViewById(rootView, id);
            if (pageGame == null)
                break missing;
            id = R.id.pageHorn;
            LinearLayout pageHorn = ViewBindings.findChildViewById(rootView, id);
            if (pageHorn == null)
                break missing;
            id = R.id.pagePm;
            LinearLayout pagePm = ViewBindings.findChildViewById(rootView, id);
            if (pagePm == null)
                break missing;
            id = R.id.pagePublic;
            LinearLayout pagePublic = ViewBindings.findChildViewById(rootView, id);
            if (pagePublic == null)
                break missing;
            id = R.id.rvHorn;
            RecyclerView rvHorn = ViewBindings.findChildViewById(rootView, id);
            if (rvHorn == null)
                break missing;
            id = R.id.rvPm;
            RecyclerView rvPm = ViewBindings.findChildViewById(rootView, id);
            if (rvPm == null)
                break missing;
            id = R.id.rvPublic;
            RecyclerView rvPublic = ViewBindings.findChildViewById(rootView, id);
            if (rvPublic == null)
                break missing;
            id = R.id.tabGame;
            // The tabs are looked up as plain Button; a subclass in the layout still matches, but
            // an unrelated view type fails the cast.
            Button tabGame = ViewBindings.findChildViewById(rootView, id);
            if (tabGame == null)
                break missing;
            id = R.id.tabHorn;
            Button tabHorn = ViewBindings.findChildViewById(rootView, id);
            if (tabHorn == null)
                break missing;
            id = R.id.tabPm;
            Button tabPm = ViewBindings.findChildViewById(rootView, id);
            if (tabPm == null)
                break missing;
            id = R.id.tabPublic;
            Button tabPublic = ViewBindings.findChildViewById(rootView, id);
            if (tabPublic == null)
                break missing;
            // Reached only when all twelve lookups return non-null. The root must itself be a
            // LinearLayout for the cast to succeed.
            return new PanelSocialBinding((LinearLayout) rootView, gameGrid, pageGame, pageHorn, pagePm, pagePublic, rvHorn,
                    rvPm, rvPublic, tabGame, tabHorn, tabPm, tabPublic);
        }
        // The message carries the full resource name, for example "com.elvatia.android:id/tabPm",
        // so a layout edit that drops a view is easy to trace.
        String missingId = rootView.getResources().getResourceName(id);
        // The panel has no optional views, so any single missing id makes binding fail.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
