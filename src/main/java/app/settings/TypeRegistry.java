package app.settings;

public interface TypeRegistry {

  /**
   * Returns true if this registry has schema information for a message of the given class.
   */
  boolean supports(Class<?> clazz);

  /**
   * Returns the schema information for a message of the given class.
   */
  SchemaInfo lookup(Class<?> clazz);
}
