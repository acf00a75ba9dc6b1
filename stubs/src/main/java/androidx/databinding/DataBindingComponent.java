// Stand-in for androidx.databinding's DataBindingComponent (databinding-runtime is not served).
// The app binds no adapters through a component, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
