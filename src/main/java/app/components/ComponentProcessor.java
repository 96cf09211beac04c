/*
 * Rewraps the components a registrar supplies so that creating a named component is recorded as a
 * trace section labelled with that name. Components without a name pass through unchanged, and the
 * returned list keeps the registrar's order.
 */
package app.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import app.registry.ComponentBuilder;
import app.registry.ComponentInterceptor;

public class ComponentProcessor implements ComponentInterceptor {
  @Override
  @SuppressWarnings("unchecked")
  public List<ComponentBuilder> processComponents(ComponentRegistrar registrar) {
    List<ComponentBuilder> componentHolders = new ArrayList<>();
    // The registrar's list is cast unchecked, so an element that is not a ComponentBuilder fails
    // here with a ClassCastException.
    for (ComponentBuilder component : (List<ComponentBuilder>) registrar.getComponents()) {
      String instantiatorName = component.getName();
      // Only process instantiators if the name of a component was given.
      if (instantiatorName != null) {
        // The lambda needs an effectively final reference because component is reassigned just
        // below.
        ComponentBuilder original = component;
        component =
            component.setInstantiator(
                container -> {
                  TraceSection.beginSection(instantiatorName);
                  try {
                    return original.getInstantiator().create(container);
                  } finally {
                    TraceSection.endSection();
                  }
                });
      }
      componentHolders.add(component);
    }
    return componentHolders;
  }
}
