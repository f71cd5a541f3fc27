/*
 * Adds no behaviour; it only passes the component to the superclass, whose get() builds each
 * description fragment factory.
 */
package app.db;

/** The graph's name for DescriptionFragmentSubcomponentFactoryProvider. */
public class DescriptionFragmentInjectorFactoryProvider extends DescriptionFragmentSubcomponentFactoryProvider {
    public DescriptionFragmentInjectorFactoryProvider(AppComponentImpl component) {
      super(component);
    }
}
