/*
 * Wraps the activity_pet layout: a back ImageButton, a recruit Button and two LinearLayout
 * containers under a LinearLayout root. inflate builds the tree and passes it to bind, which
 * searches for the four children in order. A binding is built only if all four are found;
 * otherwise bind throws naming the first missing id.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_pet}. */
public final class ActivityPetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnRecruit;

  @NonNull
  public final LinearLayout myPetBox;

  @NonNull
  public final LinearLayout shopBox;

  private ActivityPetBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnRecruit, @NonNull LinearLayout myPetBox, @NonNull LinearLayout shopBox) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRecruit = btnRecruit;
    this.myPetBox = myPetBox;
    this.shopBox = shopBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens through addView, which needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPetBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in constructor order, and the block ends at the first null, so a layout
      // missing both btnBack and shopBox reports only btnBack.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRecruit;
      Button btnRecruit = ViewBindings.findChildViewById(rootView, id);
      if (btnRecruit == null) {
        break missingId;
      }

      id = R.id.myPetBox;
      LinearLayout myPetBox = ViewBindings.findChildViewById(rootView, id);
      if (myPetBox == null) {
        break missingId;
      }

      id = R.id.shopBox;
      LinearLayout shopBox = ViewBindings.findChildViewById(rootView, id);
      if (shopBox == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new ActivityPetBinding((LinearLayout) rootView, btnBack, btnRecruit, myPetBox,
          shopBox);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
