/*
 * Carries one employee's commission figures for a report as public fields with getters, setters
 * and a debug string. The rate and type setters take no argument and write fixed values.
 */
package app.carwash;

import androidx.annotation.NonNull;

public class CommissionEmployee {

  public String name;

  public int serviceCount;

  public double accumulatedValue;

  public double commissionRate;

  public double amountToReceive;

  /**
   * Not set by any shown constructor or setter, so it stays null unless the public field is
   * assigned directly.
   */
  public String serviceId;

  public String commissionType;

  public CommissionEmployee() {
  }

  /**
   * Leaves the counts and amounts at zero and the rate, type and service id unset until setters or
   * fields are assigned.
   */
  public CommissionEmployee(String name) {
    this.name = name;
  }

  public double getCommissionRate() {
    return commissionRate;
  }

  public String getServiceId() {
    return serviceId;
  }

  public String getName() {
    return name;
  }

  public int getServiceCount() {
    return serviceCount;
  }

  public String getCommissionType() {
    return commissionType;
  }

  public double getAmountToReceive() {
    return amountToReceive;
  }

  public double getAccumulatedValue() {
    return accumulatedValue;
  }

  // Always sets the commission to zero.
  public void setCommissionRate() {
    this.commissionRate = 0.0;
  }

  public void setServiceCount(int serviceCount) {
    this.serviceCount = serviceCount;
  }

  // Always sets the type to a fixed value.
  public void setCommissionType() {
    this.commissionType = "valor fixo";
  }

  public void setAmountToReceive(double amountToReceive) {
    this.amountToReceive = amountToReceive;
  }

  /**
   * Stored as given. Nothing here derives amountToReceive from it or from the rate.
   */
  public void setAccumulatedValue(double accumulatedValue) {
    this.accumulatedValue = accumulatedValue;
  }

  @NonNull
  @Override
  public String toString() {
    return (new StringBuilder())
        .append("ComissaoFuncionario{nome='")
        .append(name)
        .append('\'')
        .append(", idFuncionarioServico='")
        .append(serviceId)
        .append('\'')
        .append(", tipoComissao='")
        .append(commissionType)
        .append('\'')
        .append(", qtdServicos=")
        .append(serviceCount)
        .append(", comissao=")
        .append(commissionRate)
        .append(", valorAcumulado=")
        .append(
            accumulatedValue)
        .append(
            ", valorAReceber=")
        .append(
            amountToReceive)
        .append('}')
        .toString();
  }
}
