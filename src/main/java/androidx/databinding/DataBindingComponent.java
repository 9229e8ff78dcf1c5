package androidx.databinding;

/**
 * The app's binding component, which ViewDataBinding and DataBindingUtil take by name. No layout
 * of the app uses a @BindingAdapter that needs an instance, so the interface declares no getters.
 */
public interface DataBindingComponent {
}
