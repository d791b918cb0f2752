/*
 * Reacts to each change of the user's license record. It deserializes the record into License,
 * stores it on ActivityPrincipal and counts the whole days left until expiry. By its status
 * string, it either shows a notice and enables or disables the main buttons and icons, or rewrites
 * the status and expiry and saves the record back through firebaseHelper. Statuses that grant time
 * are turned into "Assinatura efetivada" or "Em período de avaliação" before saving. If this
 * listener watches the same location, that save delivers a new snapshot, which the trial or
 * confirmed branch then handles.
 */
package app.listeners;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import android.view.View;
import android.widget.Toast;

import app.carwash.AppState;
import app.parking.model.License;
import app.settings.DateUtils;

import com.mellatra.meulavajato.activity.ActivityPrincipal;

import java.util.Date;

public final class SubscriptionStatusListener implements ValueEventListener {
   public final ActivityPrincipal activity;

   public SubscriptionStatusListener(ActivityPrincipal activity) {
      this.activity = activity;
   }

   @Override
   public final void onDataChange(DataSnapshot snapshot) {
      // getValue returns null when the location holds no data, and the next line would then throw
      // NullPointerException, as it would for a null expiry date.
      this.activity.assinaturaUsuario = snapshot.getValue(License.class);
      Date dataExpiracao = this.activity.assinaturaUsuario.getDataExpiracao();
      Date dataHoje = new Date();
      // The difference is in milliseconds, and dividing by a day's milliseconds truncates toward
      // zero. For example, 1.5 days left gives 1, 0.5 days gives 0, and 0.5 days past expiry also
      // gives 0, so the last two both take the expired branch.
      long diff = dataExpiracao.getTime() - dataHoje.getTime();
      int qtdDiasRestantes = (int)(diff / 86400000L);
      // The raw status is copied before any branch below rewrites it. A converted status such as
      // "Mais 3 dias" therefore stays in AppState.authToken until the next snapshot arrives.
      AppState.authToken = this.activity.assinaturaUsuario.getStatusAssinatura();
      Toast toast;
      // Every check calls equals on the status, so a null status throws NullPointerException here.
      if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Em período de avaliação")) {
         // An expired trial disables all ten main buttons and icons and shows the license prompt.
         if (qtdDiasRestantes <= 0) {
            this.activity.qtdDiasTesteText.setText("Assine a licença");
            toast = Toast.makeText(this.activity, "O período de avaliação expirou. Clique em: Assinar licença.", Toast.LENGTH_LONG);
            toast.show();
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);
            this.activity.entradaButton.setEnabled(false);
            this.activity.saidaButton.setEnabled(false);
            this.activity.patioButton.setEnabled(false);
            this.activity.agendarClienteIcon.setEnabled(false);
            this.activity.convenioIcon.setEnabled(false);
            this.activity.clientesIcon.setEnabled(false);
            this.activity.orcamentosIcon.setEnabled(false);
            this.activity.pagamentosEmAbertoIcon.setEnabled(false);
            this.activity.vendasIcon.setEnabled(false);
            this.activity.revisaoIcon.setEnabled(false);
         } else if (qtdDiasRestantes == 1) {
            toast = Toast.makeText(this.activity, "Falta "+qtdDiasRestantes+" dia para encerrar o seu período de avaliação. Clique em: Assinar/Renovar licença.", Toast.LENGTH_LONG);
            toast.show();
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);

            this.activity.qtdDiasTesteText.setText(qtdDiasRestantes + " dia(s)");
         } else if (qtdDiasRestantes >= 2 && qtdDiasRestantes <= 7) {
            toast = Toast.makeText(this.activity, "Falta(m) "+qtdDiasRestantes+" dia(s) para encerrar o seu período de avaliação. Assine em: Assinar licença.", Toast.LENGTH_LONG);
            toast.show();
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);

            this.activity.qtdDiasTesteText.setText(qtdDiasRestantes + " dia(s)");
         } else if (qtdDiasRestantes >= 8 && qtdDiasRestantes <= 20) {
            toast = Toast.makeText(this.activity, "Falta(m) " + qtdDiasRestantes + " dia(s) para encerrar o seu período de avaliação", Toast.LENGTH_LONG);
            toast.show();
            this.activity.qtdDiasTesteText.setText(qtdDiasRestantes + " dia(s)");
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);
         }
      } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Assine a licença")) {
         this.activity.qtdDiasTesteText.setText("Assine a licença");
         toast = Toast.makeText(this.activity, "Clique em Assinar licença para voltar a utilizar o aplicativo.", Toast.LENGTH_LONG);
         toast.show();
         this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);
         this.activity.entradaButton.setEnabled(false);
         this.activity.saidaButton.setEnabled(false);
         this.activity.patioButton.setEnabled(false);
         this.activity.agendarClienteIcon.setEnabled(false);
         this.activity.convenioIcon.setEnabled(false);
         this.activity.clientesIcon.setEnabled(false);
         this.activity.orcamentosIcon.setEnabled(false);
         this.activity.pagamentosEmAbertoIcon.setEnabled(false);
         this.activity.vendasIcon.setEnabled(false);
         this.activity.revisaoIcon.setEnabled(false);
      } else if (!this.activity.assinaturaUsuario.getStatusAssinatura().equals("Assinatura confirmada") && !this.activity.assinaturaUsuario.getStatusAssinatura().equals("Assinatura efetivada")) {
         // A processing subscription is unlocked at once and promoted to "Assinatura efetivada",
         // with 1095 days added to its current expiry. For example, an expiry 10 days away becomes
         // 1105 days away. Because the new status is saved, this branch does not match the same
         // record again.
         if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Processando assinatura")) {
            this.activity.qtdDiasTesteText.setText("");
            this.activity.assinarLicencaButton.setVisibility(View.INVISIBLE);
            this.activity.entradaButton.setEnabled(true);
            this.activity.saidaButton.setEnabled(true);
            this.activity.patioButton.setEnabled(true);
            this.activity.agendarClienteIcon.setEnabled(true);
            this.activity.convenioIcon.setEnabled(true);
            this.activity.clientesIcon.setEnabled(true);
            this.activity.orcamentosIcon.setEnabled(true);
            this.activity.pagamentosEmAbertoIcon.setEnabled(true);
            this.activity.vendasIcon.setEnabled(true);
            this.activity.revisaoIcon.setEnabled(true);
            this.activity.assinaturaUsuario.setStatusAssinatura("Assinatura efetivada");
            this.activity.assinaturaUsuario.setDataExpiracao(DateUtils.addDays(this.activity.assinaturaUsuario.getDataExpiracao(), 1095));
            this.activity.firebaseHelper.save(this.activity.assinaturaUsuario);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Assinatura expirada")) {
            this.activity.qtdDiasTesteText.setText("Assine a licença");
            toast = Toast.makeText(this.activity, "Clique em Assinar licença para voltar a utilizar o aplicativo.", Toast.LENGTH_LONG);
            toast.show();
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);
            this.activity.assinarLicencaButton.setText("Assinar licença");
            this.activity.entradaButton.setEnabled(false);
            this.activity.saidaButton.setEnabled(false);
            this.activity.patioButton.setEnabled(false);
            this.activity.agendarClienteIcon.setEnabled(false);
            this.activity.convenioIcon.setEnabled(false);
            this.activity.clientesIcon.setEnabled(false);
            this.activity.orcamentosIcon.setEnabled(false);
            this.activity.pagamentosEmAbertoIcon.setEnabled(false);
            this.activity.vendasIcon.setEnabled(false);
            this.activity.revisaoIcon.setEnabled(false);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Assinatura pendente")) {
            this.activity.qtdDiasTesteText.setText("Assinatura pendente");
            toast = Toast.makeText(this.activity, "Pagamento pendente: Entre em contato conosco para regularizar o pagamento da mensalidade.", Toast.LENGTH_LONG);
            toast.show();
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);
            this.activity.assinarLicencaButton.setText("Mais informações");
            this.activity.entradaButton.setEnabled(true);
            this.activity.saidaButton.setEnabled(true);
            this.activity.patioButton.setEnabled(true);
            this.activity.agendarClienteIcon.setEnabled(true);
            this.activity.convenioIcon.setEnabled(true);
            this.activity.clientesIcon.setEnabled(true);
            this.activity.orcamentosIcon.setEnabled(true);
            this.activity.pagamentosEmAbertoIcon.setEnabled(true);
            this.activity.vendasIcon.setEnabled(true);
            this.activity.revisaoIcon.setEnabled(true);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Assinatura pendente2")) {
            this.activity.qtdDiasTesteText.setText("Assinatura pendente");
            toast = Toast.makeText(this.activity, "Pagamento pendente: Verifique os dados do cartão informado na Play Store.", Toast.LENGTH_LONG);
            toast.show();
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);
            this.activity.assinarLicencaButton.setText("Mais informações");
            this.activity.entradaButton.setEnabled(true);
            this.activity.saidaButton.setEnabled(true);
            this.activity.patioButton.setEnabled(true);
            this.activity.agendarClienteIcon.setEnabled(true);
            this.activity.convenioIcon.setEnabled(true);
            this.activity.clientesIcon.setEnabled(true);
            this.activity.orcamentosIcon.setEnabled(true);
            this.activity.pagamentosEmAbertoIcon.setEnabled(true);
            this.activity.vendasIcon.setEnabled(true);
            this.activity.revisaoIcon.setEnabled(true);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Assinatura provisória")) {
            this.activity.qtdDiasTesteText.setText("Assinatura provisória");
            toast = Toast.makeText(this.activity, "Acesso provisório. Efetue a assinatura para que o acesso ao sistema seja normalizado.", Toast.LENGTH_LONG);
            toast.show();
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);
            this.activity.assinarLicencaButton.setText("Assinar licença");
            this.activity.entradaButton.setEnabled(true);
            this.activity.saidaButton.setEnabled(true);
            this.activity.patioButton.setEnabled(true);
            this.activity.agendarClienteIcon.setEnabled(true);
            this.activity.convenioIcon.setEnabled(true);
            this.activity.clientesIcon.setEnabled(true);
            this.activity.orcamentosIcon.setEnabled(true);
            this.activity.pagamentosEmAbertoIcon.setEnabled(true);
            this.activity.vendasIcon.setEnabled(true);
            this.activity.revisaoIcon.setEnabled(true);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Mais 3 dias")) {
            this.activity.assinaturaUsuario.setStatusAssinatura("Em período de avaliação");
            this.activity.assinaturaUsuario.setDataExpiracao(DateUtils.addDays(this.activity.assinaturaUsuario.getDataExpiracao(), 3));
            this.activity.firebaseHelper.save(this.activity.assinaturaUsuario);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Mais 6 dias")) {
            this.activity.assinaturaUsuario.setStatusAssinatura("Em período de avaliação");
            this.activity.assinaturaUsuario.setDataExpiracao(DateUtils.addDays(this.activity.assinaturaUsuario.getDataExpiracao(), 6));
            this.activity.firebaseHelper.save(this.activity.assinaturaUsuario);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Adicionar 5 dias")) {
            this.activity.assinaturaUsuario.setStatusAssinatura("Em período de avaliação");
            this.activity.assinaturaUsuario.setDataExpiracao(DateUtils.addDaysFromToday(5));
            this.activity.firebaseHelper.save(this.activity.assinaturaUsuario);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Adicionar 10 dias")) {
            this.activity.assinaturaUsuario.setStatusAssinatura("Em período de avaliação");
            this.activity.assinaturaUsuario.setDataExpiracao(DateUtils.addDaysFromToday(10));
            this.activity.firebaseHelper.save(this.activity.assinaturaUsuario);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Adicionar 15 dias")) {
            this.activity.assinaturaUsuario.setStatusAssinatura("Em período de avaliação");
            this.activity.assinaturaUsuario.setDataExpiracao(DateUtils.addDaysFromToday(15));
            this.activity.firebaseHelper.save(this.activity.assinaturaUsuario);
         } else if (this.activity.assinaturaUsuario.getStatusAssinatura().equals("Assinatura bloqueada")) {
            this.activity.qtdDiasTesteText.setText("Assine a licença");
            toast = Toast.makeText(this.activity, "Clique em Assinar licença para voltar a utilizar o aplicativo.", Toast.LENGTH_LONG);
            toast.show();
            this.activity.assinarLicencaButton.setVisibility(View.VISIBLE);
            this.activity.assinarLicencaButton.setText("Assinar licença");
            this.activity.entradaButton.setEnabled(false);
            this.activity.saidaButton.setEnabled(false);
            this.activity.patioButton.setEnabled(false);
            this.activity.agendarClienteIcon.setEnabled(false);
            this.activity.convenioIcon.setEnabled(false);
            this.activity.clientesIcon.setEnabled(false);
            this.activity.orcamentosIcon.setEnabled(false);
            this.activity.pagamentosEmAbertoIcon.setEnabled(false);
            this.activity.vendasIcon.setEnabled(false);
            this.activity.revisaoIcon.setEnabled(false);
            this.activity.configuracaoButton2.setEnabled(false);
            this.activity.configuracaoButton.setEnabled(false);
            this.activity.configuracaoButton3.setEnabled(false);
         }
      }

   }

   /**
    * Read errors are ignored, and the screen keeps the state of the last successful snapshot.
    */
   @Override
   public final void onCancelled(DatabaseError erro) {
   }
}
