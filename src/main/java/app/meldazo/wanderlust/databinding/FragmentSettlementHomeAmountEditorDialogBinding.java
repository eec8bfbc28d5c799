/*
 * Wraps the settlement home amount editor dialog layout, exposing its TextInputEditText, its
 * TextInputLayout and a currency TextView as final fields. Static inflate overloads create the
 * layout, with or without a parent, and bind overloads attach to a view already inflated from it;
 * every path ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_settlement_home_amount_editor_dialog. The overloads without a component
 * argument use DataBindingUtil's default component.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentSettlementHomeAmountEditorDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText homeAmount;

  @NonNull
  public final TextInputLayout homeAmountLayout;

  @NonNull
  public final TextView homeCurrency;

  /**
   * Views follow the field order, with the edit text first, its layout second and the currency
   * label last; a subclass must keep that order.
   */
  protected FragmentSettlementHomeAmountEditorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText homeAmount, TextInputLayout homeAmountLayout,
      TextView homeCurrency) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeAmount = homeAmount;
    this.homeAmountLayout = homeAmountLayout;
    this.homeCurrency = homeCurrency;
  }

  @NonNull
  public static FragmentSettlementHomeAmountEditorDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the dialog root is returned detached and without parent-derived
    // layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettlementHomeAmountEditorDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettlementHomeAmountEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_settlement_home_amount_editor_dialog, null, false, component);
  }

  @NonNull
  public static FragmentSettlementHomeAmountEditorDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the layout is added under root; with false, root only provides layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettlementHomeAmountEditorDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Passes the layout id and parent options straight through; the explicit type argument fixes
    // the returned binding type.
    return ViewDataBinding.<FragmentSettlementHomeAmountEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_settlement_home_amount_editor_dialog, root, attachToRoot, component);
  }

  /**
   * Use on a view already inflated from this dialog layout; only the default component is added.
   */
  public static FragmentSettlementHomeAmountEditorDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettlementHomeAmountEditorDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind resolves the binding class from this layout id, so the cast fails for a view inflated
    // from any other layout.
    return (FragmentSettlementHomeAmountEditorDialogBinding)bind(component, view, R.layout.fragment_settlement_home_amount_editor_dialog);
  }
}
