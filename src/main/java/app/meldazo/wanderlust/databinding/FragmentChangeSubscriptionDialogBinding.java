/*
 * Holds typed references to the views of the fragment_change_subscription_dialog layout: an intro
 * text and a container view. There is also a container, a title and price texts for each of four
 * plans: one month, three months, six months and one year. Only the three, six and twelve month
 * plans have a monthly price text; the one-month plan has just a total. No view model is bound, so
 * the class offers only these views and the inflate and bind factories. As in the category editor
 * binding, the factories fill in the default component and pass the layout id to ViewDataBinding.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

/**
 * Abstract so the implementation class can do the view lookup; the factories return that class
 * through ViewDataBinding.
 */
public abstract class FragmentChangeSubscriptionDialogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout get1MonthSub;
    @NonNull
    public final TextView get1MonthSubTitle;
    @NonNull
    public final TextView get1MonthSubTotalPrice;
    @NonNull
    public final LinearLayout get1YearSub;
    @NonNull
    public final TextView get1YearSubMonthlyPrice;
    @NonNull
    public final TextView get1YearSubTitle;
    @NonNull
    public final TextView get1YearSubTotalPrice;
    @NonNull
    public final LinearLayout get3MonthsSub;
    @NonNull
    public final TextView get3MonthsSubMonthlyPrice;
    @NonNull
    public final TextView get3MonthsSubTitle;
    @NonNull
    public final TextView get3MonthsSubTotalPrice;
    @NonNull
    public final LinearLayout get6MonthsSub;
    @NonNull
    public final TextView get6MonthsSubMonthlyPrice;
    @NonNull
    public final TextView get6MonthsSubTitle;
    @NonNull
    public final TextView get6MonthsSubTotalPrice;
    @NonNull
    public final LinearLayout otherSubOptionsLayout;
    @NonNull
    public final TextView subscriptionOptionsIntro;

    /**
     * Each view is stored in a final field, so the references stay fixed for the binding's
     * lifetime; the implementation passes 0 observed fields.
     */
    protected FragmentChangeSubscriptionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout get1MonthSub, TextView get1MonthSubTitle, TextView get1MonthSubTotalPrice,
            LinearLayout get1YearSub, TextView get1YearSubMonthlyPrice, TextView get1YearSubTitle,
            TextView get1YearSubTotalPrice, LinearLayout get3MonthsSub, TextView get3MonthsSubMonthlyPrice,
            TextView get3MonthsSubTitle, TextView get3MonthsSubTotalPrice, LinearLayout get6MonthsSub,
            TextView get6MonthsSubMonthlyPrice, TextView get6MonthsSubTitle, TextView get6MonthsSubTotalPrice,
            LinearLayout otherSubOptionsLayout, TextView subscriptionOptionsIntro) {
        super(_bindingComponent, _root, _localFieldCount);
        this.get1MonthSub = get1MonthSub;
        this.get1MonthSubTitle = get1MonthSubTitle;
        this.get1MonthSubTotalPrice = get1MonthSubTotalPrice;
        this.get1YearSub = get1YearSub;
        this.get1YearSubMonthlyPrice = get1YearSubMonthlyPrice;
        this.get1YearSubTitle = get1YearSubTitle;
        this.get1YearSubTotalPrice = get1YearSubTotalPrice;
        this.get3MonthsSub = get3MonthsSub;
        this.get3MonthsSubMonthlyPrice = get3MonthsSubMonthlyPrice;
        this.get3MonthsSubTitle = get3MonthsSubTitle;
        this.get3MonthsSubTotalPrice = get3MonthsSubTotalPrice;
        this.get6MonthsSub = get6MonthsSub;
        this.get6MonthsSubMonthlyPrice = get6MonthsSubMonthlyPrice;
        this.get6MonthsSubTitle = get6MonthsSubTitle;
        this.get6MonthsSubTotalPrice = get6MonthsSubTotalPrice;
        this.otherSubOptionsLayout = otherSubOptionsLayout;
        this.subscriptionOptionsIntro = subscriptionOptionsIntro;
    }

    @NonNull
    public static FragmentChangeSubscriptionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentChangeSubscriptionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is forwarded as given; the non-deprecated overloads always supply the
        // default component.
        return ViewDataBinding.<FragmentChangeSubscriptionDialogBinding>inflateInternal(inflater, R.layout.fragment_change_subscription_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentChangeSubscriptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentChangeSubscriptionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the tree is neither attached nor given layout parameters
        // from a parent.
        return ViewDataBinding.<FragmentChangeSubscriptionDialogBinding>inflateInternal(inflater, R.layout.fragment_change_subscription_dialog, null, false, component);
    }

    @NonNull
    public static FragmentChangeSubscriptionDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentChangeSubscriptionDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing view that must have been inflated from
        // fragment_change_subscription_dialog, since that layout id is used to find the binding.
        return (FragmentChangeSubscriptionDialogBinding)bind(component, view, R.layout.fragment_change_subscription_dialog);
    }
}
