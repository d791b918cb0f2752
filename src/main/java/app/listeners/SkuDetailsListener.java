/*
 * Billing library callback that fills the activity's skuDetailsMap with each returned SkuDetails,
 * keyed by its SKU. Response code 0 is the library's OK code; any other code leaves the map
 * untouched. A repeated SKU replaces the earlier entry.
 */
package app.listeners;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mellatra.meulavajato.activity.AssinaturaActivity;

import java.util.Iterator;
import java.util.List;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
    public final AssinaturaActivity activity;

    public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) {
        if (result.getResponseCode() == 0) {
            Iterator<SkuDetails> iterator = detailsList.iterator();
            while (iterator.hasNext()) {
                SkuDetails details = iterator.next();
                this.activity.skuDetailsMap.put(details.getSku(), details);
            }
        }
    }

    public SkuDetailsListener(AssinaturaActivity activity) {
        this.activity = activity;
    }
}
