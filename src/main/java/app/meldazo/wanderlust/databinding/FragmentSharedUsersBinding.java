/*
 * Exposes the views of fragment_shared_users as final fields and gives static ways to get an
 * instance: inflate creates the layout, while bind wraps a root that already exists. The
 * constructor only stores the views it is handed, after ViewDataBinding has taken the root. Each
 * overload without a component argument forwards to its deprecated twin with
 * DataBindingUtil.getDefaultComponent(). Every path therefore ends in ViewDataBinding's
 * inflateInternal or bind, keyed by R.layout.fragment_shared_users.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.meldazo.wanderlust.R;

/**
 * Holds the views with ids in fragment_shared_users: the travellers list, the empty view and
 * the add button. No layout variables are declared.
 */
public abstract class FragmentSharedUsersBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addSharedUserFab;

  @NonNull
  public final TextView emptyViewBody;

  /**
   * A ConstraintLayout Group sets the visibility of every view it references, so one call shows or
   * hides them together.
   */
  @NonNull
  public final Group emptyViewGroup;

  @NonNull
  public final TextView emptyViewTitle;

  @NonNull
  public final RecyclerView sharedUsersRecyclerView;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the concrete binding
   * passes 0.
   */
  protected FragmentSharedUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addSharedUserFab, TextView emptyViewBody, Group emptyViewGroup,
      TextView emptyViewTitle, RecyclerView sharedUsersRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addSharedUserFab = addSharedUserFab;
    this.emptyViewBody = emptyViewBody;
    this.emptyViewGroup = emptyViewGroup;
    this.emptyViewTitle = emptyViewTitle;
    this.sharedUsersRecyclerView = sharedUsersRecyclerView;
  }

  @NonNull
  public static FragmentSharedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives the inflated view its layout parameters; with attachToRoot true the view is also
    // added to root, which then must not be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSharedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSharedUsersBinding>inflateInternal(inflater, R.layout.fragment_shared_users, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSharedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSharedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the view is neither attached nor given layout parameters from a
    // parent.
    return ViewDataBinding.<FragmentSharedUsersBinding>inflateInternal(inflater, R.layout.fragment_shared_users, null, false, component);
  }

  @NonNull
  public static FragmentSharedUsersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSharedUsersBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_shared_users, since the binding is looked up by that
    // layout id before the cast.
    return (FragmentSharedUsersBinding)bind(component, view, R.layout.fragment_shared_users);
  }
}
