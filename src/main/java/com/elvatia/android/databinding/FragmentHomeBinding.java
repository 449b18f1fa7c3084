/*
 * Binds the fragment_home layout, which has a search Button and EditText, two LinearLayouts named
 * cardGames and chipCats, two RecyclerViews and a SwipeRefreshLayout. Both inflate overloads build
 * the tree and hand its root to bind. bind looks up the seven children by id in declaration order
 * and calls the private constructor only when all are present. The first missing child ends bind
 * with a NullPointerException that names its id.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code fragment_home}. */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final LinearLayout cardGames;

  @NonNull
  public final LinearLayout chipCats;

  @NonNull
  public final EditText etSearch;

  /**
   * rvCarousel and rvRooms are separate fields looked up by different ids, so swapping their ids
   * in the layout would silently swap which list each field refers to.
   */
  @NonNull
  public final RecyclerView rvCarousel;

  @NonNull
  public final RecyclerView rvRooms;

  @NonNull
  public final SwipeRefreshLayout swipe;

  /**
   * Private, so every instance comes from bind with all seven views already checked for null.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull Button btnSearch,
      @NonNull LinearLayout cardGames, @NonNull LinearLayout chipCats, @NonNull EditText etSearch,
      @NonNull RecyclerView rvCarousel, @NonNull RecyclerView rvRooms,
      @NonNull SwipeRefreshLayout swipe) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.cardGames = cardGames;
    this.chipCats = chipCats;
    this.etSearch = etSearch;
    this.rvCarousel = rvCarousel;
    this.rvRooms = rvRooms;
    this.swipe = swipe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no container layout params. The caller must add the root to a
    // view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root layout params, while attach false keeps the return value the
    // layout's own root for bind. When attachToParent is true, parent must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // A layout missing both etSearch and swipe reports etSearch, since lookups stop at the first
    // failure.
    missingId: {
      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.cardGames;
      LinearLayout cardGames = ViewBindings.findChildViewById(rootView, id);
      if (cardGames == null) {
        break missingId;
      }

      id = R.id.chipCats;
      LinearLayout chipCats = ViewBindings.findChildViewById(rootView, id);
      if (chipCats == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rvCarousel;
      RecyclerView rvCarousel = ViewBindings.findChildViewById(rootView, id);
      if (rvCarousel == null) {
        break missingId;
      }

      id = R.id.rvRooms;
      RecyclerView rvRooms = ViewBindings.findChildViewById(rootView, id);
      if (rvRooms == null) {
        break missingId;
      }

      id = R.id.swipe;
      // The assignment casts to SwipeRefreshLayout. A view with id swipe but another class throws
      // ClassCastException instead of the missing-view error.
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if the
      // root of fragment_home is not a LinearLayout.
      return new FragmentHomeBinding((LinearLayout) rootView, btnSearch, cardGames, chipCats,
          etSearch, rvCarousel, rvRooms, swipe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
