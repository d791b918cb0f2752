/*
 * Holds one agreement's row for a report: its name, how many vehicles it covers and their summed
 * total, with a debug string.
 */
package app.carwash;

import androidx.annotation.NonNull;

public class AgreementReportData {

  public String name;

  public int vehicleCount;

  public double total;

  public AgreementReportData() {
  }

  /**
   * Starts the vehicle count at one rather than zero, so a row made for the first vehicle already
   * counts it.
   */
  public AgreementReportData(String name, double total) {
    this.name = name;
    vehicleCount = 1;
    this.total = total;
  }

  public String getName() {
    return name;
  }

  public int getQuantity() {
    return vehicleCount;
  }

  public double getTotal() {
    return total;
  }

  public void setQuantity(int qtdVeiculos) {
    this.vehicleCount = qtdVeiculos;
  }

  public void setTotal(double total) {
    this.total = total;
  }

  @NonNull
  @Override
  public String toString() {
    return (new StringBuilder())
        .append("ConvenioDadosRelatorio{nome='")
        .append(name)
        .append('\'')
        .append(", qtdVeiculos=")
        .append(vehicleCount)
        .append(", total=")
        .append(total)
        .append('}')
        .toString();
  }
}
