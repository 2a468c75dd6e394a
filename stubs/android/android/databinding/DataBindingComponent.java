// Stand-in for the data binding runtime's DataBindingComponent (android.databinding; the served
// runtime lacks members that the generated classes call). The app declares no binding adapters,
// so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
