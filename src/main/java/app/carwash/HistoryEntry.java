/*
 * Pairs a service name with a count for a history list, with a debug string that shows both.
 */
package app.carwash;

import androidx.annotation.NonNull;

public class HistoryEntry {

  public String serviceName;

  public int quantity;

  /**
   * Leaves the name null and the count zero.
   */
  public HistoryEntry() {
  }

  public HistoryEntry(String serviceName, int quantity) {
    this.serviceName = serviceName;
    this.quantity = quantity;
  }

  @NonNull
  @Override
  public String toString() {
    return (new StringBuilder())
        .append("DadoHistorico{nomeServico='")
        .append(serviceName)
        .append('\'')
        .append(", quantidade=")
        .append(quantity)
        .append('}')
        .toString();
  }
}
