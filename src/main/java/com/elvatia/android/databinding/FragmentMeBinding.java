/*
 * Binds the fragment_me layout, whose root is a ScrollView, to eleven child views: nine TextViews,
 * one Button and one ImageView. Callers either inflate the layout, optionally adding it to a
 * parent, or pass an already inflated view to bind. Both paths end in bind, which checks each id
 * in turn and builds the binding only when all eleven are found. The first missing view stops the
 * checks and is named in the NullPointerException.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code fragment_me}. */
public final class FragmentMeBinding implements ViewBinding {
  /**
   * The root here is a ScrollView, so bind casts to ScrollView and getRoot returns that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Several btn fields are typed TextView, not Button. Each lookup result is assigned to the
   * declared type, so an element with one of these ids but an incompatible class fails in bind
   * with a ClassCastException.
   */
  @NonNull
  public final TextView btnAgent;

  @NonNull
  public final TextView btnBill;

  @NonNull
  public final TextView btnGames;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final TextView btnNoble;

  @NonNull
  public final TextView btnPet;

  @NonNull
  public final TextView btnSettings;

  @NonNull
  public final TextView btnSpin;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvNick;

  private FragmentMeBinding(@NonNull ScrollView rootView, @NonNull TextView btnAgent,
      @NonNull TextView btnBill, @NonNull TextView btnGames, @NonNull Button btnLogout,
      @NonNull TextView btnNoble, @NonNull TextView btnPet, @NonNull TextView btnSettings,
      @NonNull TextView btnSpin, @NonNull ImageView ivAvatar, @NonNull TextView tvLevel,
      @NonNull TextView tvNick) {
    this.rootView = rootView;
    this.btnAgent = btnAgent;
    this.btnBill = btnBill;
    this.btnGames = btnGames;
    this.btnLogout = btnLogout;
    this.btnNoble = btnNoble;
    this.btnPet = btnPet;
    this.btnSettings = btnSettings;
    this.btnSpin = btnSpin;
    this.ivAvatar = ivAvatar;
    this.tvLevel = tvLevel;
    this.tvNick = tvNick;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the ScrollView itself. Attaching
    // is done by addView, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // Example: with btnAgent through btnPet present and btnSettings absent, the break leaves id at
    // R.id.btnSettings. getResourceName then turns that id into the package:id/btnSettings text in
    // the message.
    missingId: {
      id = R.id.btnAgent;
      TextView btnAgent = ViewBindings.findChildViewById(rootView, id);
      if (btnAgent == null) {
        break missingId;
      }

      id = R.id.btnBill;
      TextView btnBill = ViewBindings.findChildViewById(rootView, id);
      if (btnBill == null) {
        break missingId;
      }

      id = R.id.btnGames;
      TextView btnGames = ViewBindings.findChildViewById(rootView, id);
      if (btnGames == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnNoble;
      TextView btnNoble = ViewBindings.findChildViewById(rootView, id);
      if (btnNoble == null) {
        break missingId;
      }

      id = R.id.btnPet;
      TextView btnPet = ViewBindings.findChildViewById(rootView, id);
      if (btnPet == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      TextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnSpin;
      TextView btnSpin = ViewBindings.findChildViewById(rootView, id);
      if (btnSpin == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvNick;
      TextView tvNick = ViewBindings.findChildViewById(rootView, id);
      if (tvNick == null) {
        break missingId;
      }

      // Reaching this line means all eleven lookups returned non-null views, which matches the
      // @NonNull fields.
      return new FragmentMeBinding((ScrollView) rootView, btnAgent, btnBill, btnGames, btnLogout,
          btnNoble, btnPet, btnSettings, btnSpin, ivAvatar, tvLevel, tvNick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
