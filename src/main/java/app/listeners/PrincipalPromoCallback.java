package app.listeners;

import app.settings.PromotionConfig;
import app.parking.model.Promotion;
import com.mellatra.meulavajato.activity.ActivityPrincipal;

import z5.a_2;
import z5.b_2;
import z5.o_2;

/**
 * Carrega a promoção na ActivityPrincipal e copia seus dados para a configuração.
 */
public final class PrincipalPromoCallback implements o_2 {

    public final ActivityPrincipal activity;

    public PrincipalPromoCallback(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void b(a_2 dataSnapshot) {
        // The loaded promotion is kept on the activity. PrincipalLoginCallback checks it for null
        // to avoid loading it again.
        activity.sessionHelper = dataSnapshot.c(Promotion.class);
        // These values are copied into static configuration so other screens can read them without
        // the activity.
        PromotionConfig.numeroAcessos = activity.sessionHelper.getNumeroAcessos();
        PromotionConfig.servicoPromocao = activity.sessionHelper.getServicoPromocao();
        PromotionConfig.servicoBrinde = activity.sessionHelper.getServicoBrinde();
        PromotionConfig.ativo = activity.sessionHelper.isAtivo();
    }

    @Override
    public final void c(b_2 databaseError) {
    }
}
