package repository;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.Sale;
import app.settings.DateUtils;

import java.util.Date;

/** The business's product sales, vendas/<dd-MM-yyyy>/<yyyyMMddHHmmss>. */
public final class SaleRepository {

    public DatabaseReference reference;

    public SaleRepository() {
        // The business is fixed when the repository is built.
        reference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("vendas");
    }

    /** Stamps the sale's sort keys from its date and time, then writes it under its day. */
    public void register(Sale venda) {
        // Date and time are joined as "dd/MM/yyyy HH:mm:ss"; this yields a 14-digit yyyyMMddHHmmss
        // sort number and an 8-digit yyyyMMdd day number.
        Date dataHora = DateUtils.parseDateWithPattern("dd/MM/yyyy HH:mm:ss", venda.getDataVenda() + " " + venda.getHoraVenda());
        venda.setOrdenacaoDataNumero(Long.parseLong(DateUtils.formatDate("yyyyMMddHHmmss", dataHora)));
        venda.setDataConsulta(Long.parseLong(DateUtils.formatDate("yyyyMMdd", dataHora)));
        // The first 10 characters are the date; its slashes become dashes because "/" would nest
        // the path. Two sales in the same second share a key, and the later write replaces the
        // earlier.
        reference.child(venda.getDataVenda().substring(0, 10).replaceAll("/", "-"))
                .child("" + venda.getOrdenacaoDataNumero()).setValue(venda);
    }
}
