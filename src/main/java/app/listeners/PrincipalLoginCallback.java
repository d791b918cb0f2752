/*
 * Sets up the main screen's session from the logged-in user's database record. A missing record
 * sends the user to create a parking lot, and a disabled one signs out to the login screen; in
 * both cases the activity finishes. Otherwise the lot name, lot id and user profile go into the
 * static HistoryKeys and AppState holders, and database listeners are attached under the node
 * named lot name, hyphen, lot id. The settings and today's-expenses listeners are replaced on
 * every run, while the services, products, agreements and promotion listeners attach once, guarded
 * by null checks. Finally the access level is committed to preferences.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.parking.model.Login;
import app.carwash.HistoryKeys;
import app.carwash.AppState;
import app.carwash.LoginPrefs;
import app.firebase.DatabaseRoot;
import app.settings.FirebaseHelper;
import app.settings.PatioListener;
import app.settings.DateUtils;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CriarEstacionamentoActivity;
import com.mellatra.meulavajato.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Date;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Monta na ActivityPrincipal a sessão do usuário logado e inicia as consultas.
 */
public final class PrincipalLoginCallback implements ValueEventListener {

    public final ActivityPrincipal activity;

    public PrincipalLoginCallback(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        activity.usuarioLogado = snapshot.getValue(Login.class);
        // A null mapping means this user has no record yet. The return stops everything below from
        // running without a user.
        if (activity.usuarioLogado == null) {

            //chama a tela de criar estacionamento
            Intent intent = new Intent(activity, CriarEstacionamentoActivity.class);
            activity.startActivity(intent);
            activity.finish();
            return;
        } else if (!activity.usuarioLogado.isHabilitado()) {
            activity.firebaseAuth.signOut();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("controleLogin", 0);
            activity.startActivity(intent);
            activity.finish();
            return;
        }

        HistoryKeys.pendingText = activity.usuarioLogado.getNomeEstacionamento();
        HistoryKeys.pendingCount = activity.usuarioLogado.getIdEstacionamento();
        // Every database path below is built from this label, so these fields must be set first.
        // For example, name Centro and id 12 give the child key Centro-12.
        HistoryKeys.pendingLabel = HistoryKeys.pendingText + "-" + HistoryKeys.pendingCount;
        AppState.userName = activity.usuarioLogado.getNivelAcesso();
        AppState.userEmail = activity.usuarioLogado.getNome();
        AppState.userAddress = activity.usuarioLogado.getLogin();
        AppState.hasPendingOrder = activity.usuarioLogado.isProprietario();
        AppState.userPhone = activity.usuarioLogado.getRestricaoNaEmpresa();

        activity.firebaseHelper = new FirebaseHelper();

        // Only this one fixed login makes the new-clients report entry visible.
        if (activity.usuarioLogado.getLogin().equals("admin@mail.example")) {
            activity.relatorioNovosClientesText.setVisibility(View.VISIBLE);
        }
        activity.nomeUsuarioLogadoText.setText(activity.usuarioLogado.getNome());

        // A later change of the user's record runs this again: the settings and expenses listeners
        // of the run before are released first.
        if (activity.configuracoesListener != null) {
            activity.configuracoesRef.removeEventListener(activity.configuracoesListener);
        }
        activity.configuracoesRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes");
        activity.configuracoesRef.addValueEventListener(activity.configuracoesListener = new MainScreenLoader(activity));

        // The patio user listener is attached only while AppState.pendingPermissions is empty. It
        // queries users whose nomeEstacionamento equals this lot's name.
        if (AppState.pendingPermissions.size() == 0) {
            activity.patioListener = new PatioListener();
            activity.patioListenerRef = DatabaseRoot.getReference().child("usuarios");
            activity.patioListenerRef.orderByChild("nomeEstacionamento").equalTo(HistoryKeys.pendingText).addValueEventListener(activity.patioListener);
        }

        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("licenca").addValueEventListener(new SubscriptionStatusListener(activity));

        // A null list means the data has not been requested yet. Creating the empty list before
        // attaching the listener keeps later runs from attaching it again. The services and
        // products queries are sorted by posicao.
        if (AppState.services == null) {
            AppState.services = new ArrayList<>();
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato").orderByChild("posicao").addValueEventListener(activity.convenioLoadListener);
        }

        if (AppState.products == null) {
            AppState.products = new ArrayList<>();
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos").orderByChild("posicao").addValueEventListener(activity.servicosListener);
        }

        if (AppState.agreements == null) {
            AppState.agreements = new ArrayList<>();
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("convenios").addValueEventListener(activity.convenioListener);
        }

        // The stored promotion listener also serves as the guard, so the promotion node is watched
        // once per activity instance.
        if (activity.promocaoListener == null) {
            activity.promocaoRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("promocao");
            activity.promocaoRef.addValueEventListener(activity.promocaoListener = new PrincipalPromoCallback(activity));
        }

        activity.observePatio();

        // Expenses are read per day: the child key is today's date in yyyy-MM-dd form, so the
        // listener follows the date current at the time of this run.
        String dataHoje = DateUtils.formatDate("yyyy-MM-dd", new Date());
        if (activity.despesasListener != null) {
            activity.despesasRef.removeEventListener(activity.despesasListener);
        }
        activity.despesasRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("despesas").child(dataHoje);
        activity.despesasRef.addValueEventListener(activity.despesasListener = new TotalValorUpdater(activity));
        //Define o nível de acesso do usuário para uso de referência em outras partes do app
        LoginPrefs prefs = activity.loginPreferences;
        String nivelAcesso = activity.usuarioLogado.getNivelAcesso();
        // commit writes synchronously, so the access level is stored before this callback returns.
        prefs.editor.putString("NIVEL_ACESSO", nivelAcesso);
        prefs.editor.commit();
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
