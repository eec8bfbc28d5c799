/*
 * Binds the currency row layout, a ConstraintLayout with three TextViews for currency code, name
 * and exchange rate. bind looks up the three by id in that order. It throws a NullPointerException
 * naming the first one that is not present.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.meldazo.wanderlust.R;

public final class CurrencyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currencyCode;

  @NonNull
  public final TextView currencyName;

  @NonNull
  public final TextView exchangeRate;

  private CurrencyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView currencyCode,
      @NonNull TextView currencyName, @NonNull TextView exchangeRate) {
    this.rootView = rootView;
    this.currencyCode = currencyCode;
    this.currencyName = currencyName;
    this.exchangeRate = exchangeRate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns this layout's root for bind. When attachToParent is true the
    // root is then added to the parent, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrencyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.currency_code;
      TextView currencyCode = ViewBindings.findChildViewById(rootView, id);
      if (currencyCode == null) {
        break missingId;
      }

      id = R.id.currency_name;
      TextView currencyName = ViewBindings.findChildViewById(rootView, id);
      if (currencyName == null) {
        break missingId;
      }

      // Suppose code and name were found but exchange_rate is not. Then id holds
      // R.id.exchange_rate when the block is left, so that name appears in the message.
      id = R.id.exchange_rate;
      TextView exchangeRate = ViewBindings.findChildViewById(rootView, id);
      if (exchangeRate == null) {
        break missingId;
      }

      // All three views exist. A root that is not a ConstraintLayout makes this cast throw
      // ClassCastException.
      return new CurrencyBinding((ConstraintLayout) rootView, currencyCode, currencyName,
          exchangeRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
