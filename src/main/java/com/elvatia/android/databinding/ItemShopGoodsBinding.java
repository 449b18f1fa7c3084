/*
 * Binds item_shop_goods, a LinearLayout root with a Button btnBuy and TextViews tvDesc, tvName and
 * tvPrice. Inflation goes through bind, which resolves the four ids in that order. If all four
 * exist it builds the binding; otherwise it throws a NullPointerException naming the first one
 * missing.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/**
 * 商品格 viewBinding —— item_shop_goods
 */
public final class ItemShopGoodsBinding implements ViewBinding {
    /**
     * Set from bind's argument cast to LinearLayout; any other root type throws a
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * btnBuy is typed Button, so a view with this id but an incompatible class fails in bind with
     * a ClassCastException.
     */
    @NonNull
    public final Button btnBuy;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPrice;

    private ItemShopGoodsBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnBuy,
            @NonNull TextView tvDesc,
            @NonNull TextView tvName,
            @NonNull TextView tvPrice) {
        this.rootView = rootView;
        this.btnBuy = btnBuy;
        this.tvDesc = tvDesc;
        this.tvName = tvName;
        this.tvPrice = tvPrice;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShopGoodsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShopGoodsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the returned view is the goods layout root rather than the
        // parent. Attaching happens through addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_shop_goods, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShopGoodsBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the first view that is absent.
        int id = R.id.btnBuy;
        // Example: if btnBuy is missing, id keeps its initial value R.id.btnBuy, no other lookups
        // run, and the message names btnBuy.
        missing: {
            Button btnBuy = ViewBindings.findChildViewById(rootView, id);
            if (btnBuy == null)
                break missing;
            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null)
                break missing;
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null)
                break missing;
            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null)
                break missing;
            // All four views were found, so no field of the binding is null.
            return new ItemShopGoodsBinding((LinearLayout) rootView, btnBuy, tvDesc, tvName, tvPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
