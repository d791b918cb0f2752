/*
 * Pairs a service name with a quantity; only the name has a getter.
 */
package app.carwash;

public class ServiceItem {

  public String name;

  public int quantity;

  public ServiceItem(String name, int quantity) {
    this.name = name;
    this.quantity = quantity;
  }

  public String getName() {
    return name;
  }
}
