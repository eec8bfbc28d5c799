/*
 * Concrete binding for the debt settlement layout that only resolves views. It maps six ids to
 * slots 1 to 6 and takes the CoordinatorLayout root from slot 0, and it has no variables or
 * observed fields. The dirty-flag cycle still runs, so the pending-binding checks keep working:
 * invalidateAll sets the single bit, and executeBindings just clears it.
 */
package app.meldazo.wanderlust.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

public class FragmentDebtSettlementBindingImpl extends FragmentDebtSettlementBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each slot must match the index the constructor reads. For example, done_fab maps to 6 and
    // becomes doneFab.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.shared_user_balances_view_label, 1);
    sViewsWithIds.put(R.id.shared_user_balances_recycler_view, 2);
    sViewsWithIds.put(R.id.empty_debts_to_settle_text_view, 3);
    sViewsWithIds.put(R.id.debts_settled_view_label, 4);
    sViewsWithIds.put(R.id.debts_settled_recycler_view, 5);
    sViewsWithIds.put(R.id.done_fab, 6);
  }

  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

  public FragmentDebtSettlementBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 slots: the root plus the six id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentDebtSettlementBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 0 observed fields, since nothing here watches LiveData or observables.
    super(bindingComponent, root, 0
      , (androidx.recyclerview.widget.RecyclerView) bindings[5]
      , (android.widget.TextView) bindings[4]
      , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
      , (android.widget.TextView) bindings[3]
      , (androidx.recyclerview.widget.RecyclerView) bindings[2]
      , (android.widget.TextView) bindings[1]
      );
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is ever registered, so there is never a change to handle.
    return false;
  }


  @Override
  protected void executeBindings() {
    // Only clears the flag, as there are no expressions to evaluate; hasPendingBindings reports
    // false afterwards.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
