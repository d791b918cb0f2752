/*
 * Counts how often a named service occurs, starting at zero and changed through setQuantity, with
 * a debug string.
 */
package app.carwash;

import androidx.annotation.NonNull;

public class ServiceCounter {

  public String name;

  public int quantity;

  /**
   * Starts at zero, so a counter can exist before any service is counted.
   */
  public ServiceCounter(String name) {
    this.name = name;
    quantity = 0;
  }

  @NonNull
  @Override
  public String toString() {
    return (new StringBuilder())
        .append("ContadorServico{nome='")
        .append(name)
        .append('\'')
        .append(
            ", quantidade=")
        .append(
            quantity)
        .append('}')
        .toString();
  }

  public String getName() {
    return name;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }
}
