package app.listeners;

import app.settings.PromotionConfig;
import app.parking.model.Promotion;
import com.mellatra.meulavajato.activity.ActivityPrincipal;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Carrega a promoção na ActivityPrincipal e copia seus dados para a configuração.
 */
public final class PrincipalPromoCallback implements ValueEventListener {

    public final ActivityPrincipal activity;

    public PrincipalPromoCallback(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // The loaded promotion is kept on the activity. PrincipalLoginCallback attaches this
        // listener once per main screen.
        activity.promocao = dataSnapshot.getValue(Promotion.class);
        if (activity.promocao == null) {
            return;
        }
        // These values are copied into static configuration so other screens can read them without
        // the activity.
        PromotionConfig.numeroAcessos = activity.promocao.getNumeroAcessos();
        PromotionConfig.servicoPromocao = activity.promocao.getServicoPromocao();
        PromotionConfig.servicoBrinde = activity.promocao.getServicoBrinde();
        PromotionConfig.ativo = activity.promocao.isAtivo();
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
