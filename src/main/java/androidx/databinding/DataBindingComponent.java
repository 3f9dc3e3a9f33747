package androidx.databinding;

/**
 * The component passed to bindings. No binding adapter of the app needs an instance, so it has no
 * getters.
 */
public interface DataBindingComponent {
}
