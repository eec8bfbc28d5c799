/*
 * Binds the shared user profile layout: eight views are exposed as final fields, and a
 * SharedUserProfileViewModel is held for the layout to read. Static inflate and bind overloads
 * create or attach the binding, ending in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.fragment_shared_user_profile, and the overloads without a component argument
 * forward DataBindingUtil's default component. The view model setter is abstract, so storing the
 * model and scheduling a rebind are left to the concrete subclass, while the getter here just
 * returns whatever that setter last stored.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.viewmodels.SharedUserProfileViewModel;

public abstract class FragmentSharedUserProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptySharedTripsTextView;

  @NonNull
  public final RecyclerView existingTripsRecyclerView;

  @NonNull
  public final TextView existingTripsViewLabel;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView profilePhoto;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView sharedTripsRecyclerView;

  @NonNull
  public final TextView sharedTripsViewLabel;

  @Bindable
  protected SharedUserProfileViewModel mSharedUserProfileViewModel;

  /**
   * The eight views follow alphabetical field order and are assigned by position; a subclass must
   * keep the order, because several are TextViews or RecyclerViews of the same type.
   */
  protected FragmentSharedUserProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView emptySharedTripsTextView,
      RecyclerView existingTripsRecyclerView, TextView existingTripsViewLabel, TextView name,
      ImageView profilePhoto, ProgressBar progressBar, RecyclerView sharedTripsRecyclerView,
      TextView sharedTripsViewLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptySharedTripsTextView = emptySharedTripsTextView;
    this.existingTripsRecyclerView = existingTripsRecyclerView;
    this.existingTripsViewLabel = existingTripsViewLabel;
    this.name = name;
    this.profilePhoto = profilePhoto;
    this.progressBar = progressBar;
    this.sharedTripsRecyclerView = sharedTripsRecyclerView;
    this.sharedTripsViewLabel = sharedTripsViewLabel;
  }

  /**
   * Abstract, so each subclass decides how the model is stored and when the layout is rebound to
   * it.
   */
  public abstract void setSharedUserProfileViewModel(
      @Nullable SharedUserProfileViewModel sharedUserProfileViewModel);

  @Nullable
  public SharedUserProfileViewModel getSharedUserProfileViewModel() {
    return mSharedUserProfileViewModel;
  }

  @NonNull
  public static FragmentSharedUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the profile root is returned detached, without parent-derived
    // layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSharedUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSharedUserProfileBinding>inflateInternal(inflater, R.layout.fragment_shared_user_profile, null, false, component);
  }

  @NonNull
  public static FragmentSharedUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the layout goes under root; with false, root only lends layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSharedUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the layout id and parent options straight through; the explicit type argument types
    // the result.
    return ViewDataBinding.<FragmentSharedUserProfileBinding>inflateInternal(inflater, R.layout.fragment_shared_user_profile, root, attachToRoot, component);
  }

  /**
   * For a view already inflated from the shared user profile layout; the default component is
   * added.
   */
  public static FragmentSharedUserProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSharedUserProfileBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind chooses the binding class from this layout id, so the cast holds only for views from
    // fragment_shared_user_profile.
    return (FragmentSharedUserProfileBinding)bind(component, view, R.layout.fragment_shared_user_profile);
  }
}
