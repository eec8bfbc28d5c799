package androidx.databinding;

/**
 * The component interface the data-binding compiler generates for an app. This app declares no
 * instance binding adapters, so it has no methods; ViewDataBinding and the generated bindings only
 * pass it through.
 */
public interface DataBindingComponent {
}
