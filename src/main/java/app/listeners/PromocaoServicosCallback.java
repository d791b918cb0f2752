package app.listeners;

import com.mellatra.meulavajato.activity.PromocaoActivity;

import app.parking.model.Service;
import app.settings.PromotionConfig;
import z5.a_2;
import z5.b_2;
import z5.o_2;

/** Ouvinte dos serviços disponíveis para os spinners. */
public final class PromocaoServicosCallback implements o_2 {
    public final PromocaoActivity activity;

    public PromocaoServicosCallback(PromocaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(a_2 dataSnapshot) {
        // Clears first, so repeated callbacks do not duplicate entries; the prompt always stays at
        // index 0.
        activity.servicos.clear();
        activity.servicos.add("Escolha o serviço");

        for (a_2 data1 : dataSnapshot.a()) {
            Service s = data1.c(Service.class);
            activity.servicos.add(s.getNome());
        }

        // The selections are looked up against the freshly rebuilt list.
        activity.servicoSpinner.setSelection(PromocaoActivity.indexOfServico(activity, PromotionConfig.servicoPadrao));
        activity.brindeSpinner.setSelection(PromocaoActivity.indexOfServico(activity, PromotionConfig.brindePadrao));
        // Tells the adapter the list changed, so the spinners show the new services.
        activity.adapter.notifyDataSetChanged();

    }

    @Override
    public void c(b_2 databaseError) {
    }
}
