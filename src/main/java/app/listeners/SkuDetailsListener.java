package app.listeners;

import com.android.billingclient.api.SkuDetails;
import com.mellatra.meulavajato.activity.AssinaturaActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Caches billing product details by their key. On any non-zero response code nothing is stored.
 */
public final class SkuDetailsListener implements z0.j_2 {
    public final AssinaturaActivity activity;

    public final void a(z0.h result, List<SkuDetails> detailsList) {
        if (result.a == 0) {
            Iterator<SkuDetails> iterator = detailsList.iterator();
            while (iterator.hasNext()) {
                SkuDetails details = iterator.next();
                // A repeated key replaces the earlier entry.
                this.activity.skuDetailsMap.put(details.a(), details);
            }
        }
    }

    public SkuDetailsListener(AssinaturaActivity activity) {
        this.activity = activity;
    }
}
