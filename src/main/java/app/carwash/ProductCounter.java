/*
 * Pairs a product name with a quantity, with getters and a debug string; the quantity is fixed at
 * construction because no setter exists.
 */
package app.carwash;

import androidx.annotation.NonNull;

public class ProductCounter {

  public String name;

  public int quantity;

  public ProductCounter(String name, int qtde) {
    this.name = name;
    quantity = qtde;
  }

  @NonNull
  @Override
  public String toString() {
    return (new StringBuilder())
        .append("ContadorProduto{nome='")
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
}
