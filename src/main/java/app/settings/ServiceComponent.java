package app.settings;

import components.Component;
import components.Dependency;
import runtime.Container;

public final class ServiceComponent {
  public static final Component<ServiceComponent> COMPONENT;

  static {
    Component.Builder builder = Component.builder(ServiceComponent.class);
    builder.add(Dependency.required(Container.class));
    builder.factory = PageLayout.FACTORY;
    COMPONENT = builder.build();
  }

  public final Container dependencies;

  public ServiceComponent(Container container) {
    this.dependencies = container;
  }

  /**
   * Returns the instance of the given type held by the underlying container.
   *
   * @param anInterface a type for which its instance should be obtained from container.
   * @param <T> an injected type.
   */
  public final <T> T resolve(Class<T> anInterface) {
    return dependencies.get(anInterface);
  }

  /** Returns the id of the underlying container. */
  public final String getName() {
    return dependencies.getId();
  }
}
