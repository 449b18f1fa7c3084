/*
 * Gives typed access to the activity_bank views: a back button, two conversion buttons, the
 * etAmount field and the tvGold and tvPoints TextViews, inside a LinearLayout root. inflate
 * creates the hierarchy and delegates to bind. bind resolves the six ids one after another and
 * either returns a binding with every field set or throws, naming the first id it could not find.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_bank}. */
public final class ActivityBankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnGold2Points;

  @NonNull
  public final Button btnPoints2Gold;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final TextView tvGold;

  @NonNull
  public final TextView tvPoints;

  private ActivityBankBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnGold2Points, @NonNull Button btnPoints2Gold, @NonNull EditText etAmount,
      @NonNull TextView tvGold, @NonNull TextView tvPoints) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnGold2Points = btnGold2Points;
    this.btnPoints2Gold = btnPoints2Gold;
    this.etAmount = etAmount;
    this.tvGold = tvGold;
    this.tvPoints = tvPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The final false keeps the inflater from attaching the view itself, so the returned View is
    // the layout root. Attaching happens just below when requested, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBankBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnGold2Points;
      Button btnGold2Points = ViewBindings.findChildViewById(rootView, id);
      if (btnGold2Points == null) {
        break missingId;
      }

      id = R.id.btnPoints2Gold;
      Button btnPoints2Gold = ViewBindings.findChildViewById(rootView, id);
      if (btnPoints2Gold == null) {
        break missingId;
      }

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.tvGold;
      TextView tvGold = ViewBindings.findChildViewById(rootView, id);
      if (tvGold == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      return new ActivityBankBinding((LinearLayout) rootView, btnBack, btnGold2Points,
          btnPoints2Gold, etAmount, tvGold, tvPoints);
    }
    // Worked case: a layout lacking both tvGold and tvPoints passes the first four lookups and
    // breaks at tvGold. The message is then the fixed prefix followed by tvGold's full resource
    // name, ending in id/tvGold.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
