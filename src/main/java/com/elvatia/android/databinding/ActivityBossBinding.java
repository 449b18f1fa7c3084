/*
 * Collects the seven views of activity_boss: a back ImageButton, the btnHit and btnJoin buttons,
 * the fighterBox container, the ivPet image and the tvBoss and tvHp TextViews, all under a
 * LinearLayout root. inflate produces the hierarchy and feeds it to bind. bind resolves each id in
 * a fixed alphabetical order, stops at the first missing one and reports it, and otherwise returns
 * a binding whose fields all hold found views.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_boss}. */
public final class ActivityBossBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnHit;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final LinearLayout fighterBox;

  @NonNull
  public final ImageView ivPet;

  @NonNull
  public final TextView tvBoss;

  @NonNull
  public final TextView tvHp;

  /**
   * Private; callers get instances from bind or inflate, and both ensure all seven views exist
   * before this runs.
   */
  private ActivityBossBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnHit, @NonNull Button btnJoin, @NonNull LinearLayout fighterBox,
      @NonNull ImageView ivPet, @NonNull TextView tvBoss, @NonNull TextView tvHp) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnHit = btnHit;
    this.btnJoin = btnJoin;
    this.fighterBox = fighterBox;
    this.ivPet = ivPet;
    this.tvBoss = tvBoss;
    this.tvHp = tvHp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBossBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBossBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only provides layout parameters here; passing false makes the
    // inflater return the layout root itself, which bind then searches and casts.
    View root = inflater.inflate(R.layout.activity_boss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view surfaces here as a NullPointerException from bind. If attachToParent was
    // true, the root has already been added to parent by then and stays attached.
    return bind(root);
  }

  @NonNull
  public static ActivityBossBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnHit;
      Button btnHit = ViewBindings.findChildViewById(rootView, id);
      if (btnHit == null) {
        break missingId;
      }

      id = R.id.btnJoin;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.fighterBox;
      LinearLayout fighterBox = ViewBindings.findChildViewById(rootView, id);
      if (fighterBox == null) {
        break missingId;
      }

      id = R.id.ivPet;
      ImageView ivPet = ViewBindings.findChildViewById(rootView, id);
      if (ivPet == null) {
        break missingId;
      }

      id = R.id.tvBoss;
      TextView tvBoss = ViewBindings.findChildViewById(rootView, id);
      if (tvBoss == null) {
        break missingId;
      }

      id = R.id.tvHp;
      TextView tvHp = ViewBindings.findChildViewById(rootView, id);
      if (tvHp == null) {
        break missingId;
      }

      return new ActivityBossBinding((LinearLayout) rootView, btnBack, btnHit, btnJoin, fighterBox,
          ivPet, tvBoss, tvHp);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing ivPet
    // produces a message ending in id/ivPet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
