/*
 * Runs once the establishment's settings record arrives and applies it to the main screen. First
 * it copies every setting into the static AppSettings fields, putting defaults in place of null
 * texts. Later steps and other screens read those fields. Next it picks the logo source: an image
 * already held in memory, the default drawable, or a download from Firebase Storage. Then it sets
 * the toolbar title and the visibility of the cash summary for the logged-in user's access level.
 * Finally it starts the optional pending-payment and counter listeners and saves the establishment
 * identifier in shared preferences.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.ActivityPrincipal;

import app.carwash.ImageRequestManager;
import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.BusinessSettings;
import app.settings.AppSettings;

/**
 * Fills AppSettings from the BusinessSettings record and then sets up the main screen from it: logo,
 * toolbar title, which cash fields show, and the pending-payment and sequential-number listeners.
 */
public final class MainScreenLoader implements ValueEventListener {
    /**
     * The screen being configured; every view, field and method touched below belongs to it.
     */
    public final ActivityPrincipal activity;

    /**
     * AppSettings is only consistent after this runs, because every later step reads the values
     * written at its top. settings is used without a null check, so the snapshot must hold a
     * BusinessSettings record.
     */
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        BusinessSettings settings = dataSnapshot.getValue(BusinessSettings.class);
        AppSettings.receberValorMenor = settings.isReceberValorMenor();
        AppSettings.nomeFantasia = settings.getNomeFantasia();
        AppSettings.imprimirEndereco = settings.isImprimirEndereco();
        AppSettings.endereco = settings.getEndereco();
        AppSettings.segundaViaReciboSaida = settings.isSegundaViaReciboSaida();
        AppSettings.funcionarioComumVerCaixa = settings.isFuncionarioComumVerCaixa();
        AppSettings.funcionarioComumCadastrarDespesa = settings.isFuncionarioComumCadastrarDespesa();
        AppSettings.adicionarCNPJ = settings.isAdicionarCNPJ();
        AppSettings.cnpj = settings.getCnpj();
        AppSettings.adicionarTelefone = settings.isAdicionarTelefone();
        AppSettings.telefone = settings.getTelefone();
        AppSettings.tipoTelefone = settings.getTipoTelefone();
        AppSettings.modeloCorVeiculo = settings.isModeloCorVeiculo();
        AppSettings.inicioFimServico = settings.isInicioFimServico();
        AppSettings.habilitarDesconto = settings.isHabilitarDesconto();
        AppSettings.imprimirNomeCliente = settings.isImprimirNomeCliente();
        AppSettings.informarFuncionario = settings.isInformarFuncionario();
        AppSettings.habilitarAvarias = settings.isHabilitarAvarias();
        AppSettings.habilitarObservacoes = settings.isHabilitarObservacoes();
        AppSettings.habilitarMensagemWhatsApp = settings.isHabilitarMensagemWhatsApp();
        AppSettings.imprimirCPFCNPJRPS = settings.isImprimirCPFCNPJRPS();
        AppSettings.habilitarPrevisaoEntrega = settings.isHabilitarPrevisaoEntrega();
        AppSettings.habilitarFotoEntrada = settings.isHabilitarFotoEntrada();
        AppSettings.habilitarTirarFotoAvarias = settings.isHabilitarTirarFotoAvarias();
        AppSettings.habilitarPagamentoPosterior = settings.isHabilitarPagamentoPosterior();
        AppSettings.funcionarioAtualizarObservacoes = settings.isFuncionarioAtualizarObservacoes();
        AppSettings.funcionarioRemoverServicoProduto = settings.isFuncionarioRemoverServicoProduto();
        AppSettings.habilitarPDF = settings.isHabilitarPDF();
        AppSettings.exibirPDF = settings.isExibirPDF();
        AppSettings.imprimirFotoCarroTicket = settings.isImprimirFotoCarroTicket();
        AppSettings.habilitarPrisma = settings.isHabilitarPrisma();
        AppSettings.habilitarOutrasFormasPagamento = settings.isHabilitarOutrasFormasPagamento();
        AppSettings.administradorProprietarioPodeExcluir = settings.isAdministradorProprietarioPodeExcluir();
        AppSettings.administradorComumPodeExcluir = settings.isAdministradorComumPodeExcluir();
        AppSettings.habilitarNomeCondutor = settings.isHabilitarNomeCondutor();
        AppSettings.habilitarQuilometragem = settings.isHabilitarQuilometragem();
        AppSettings.habilitarAssinaturaCliente = settings.isHabilitarAssinaturaCliente();
        AppSettings.habilitarDelivery = settings.isHabilitarDelivery();
        AppSettings.adicionarOpcaoCaixaTelaPrincipal = settings.isAdicionarOpcaoCaixaTelaPrincipal();
        AppSettings.habilitarNumeracaoSequencial = settings.isHabilitarNumeracaoSequencial();
        AppSettings.imprimirObsComprovante = settings.isImprimirObsComprovante();
        AppSettings.desabilitarImpressaoQRCode = settings.isDesabilitarImpressaoQRCode();
        AppSettings.funcionarioComumHistoricoDiario = settings.isFuncionarioComumHistoricoDiario();
        AppSettings.temLogotipo = settings.getTemLogotipo();
        AppSettings.qrCodePagamento = settings.getQrCodePagamento();
        AppSettings.chavePIX = settings.getChavePIX();
        // A missing PIX key type falls back to "Telefone", so later readers never see null here.
        AppSettings.tipoChavePIX = settings.getTipoChavePIX() == null ? "Telefone" : settings.getTipoChavePIX();
        // The three receipt messages get an empty string for null, so code that appends them to
        // printed text does not need its own null check.
        if (settings.getMsgReciboEntrada() == null) {
            AppSettings.msgReciboEntrada = "";
        } else {
            AppSettings.msgReciboEntrada = settings.getMsgReciboEntrada();
        }
        if (settings.getMsgDoisReciboEntrada() == null) {
            AppSettings.msgDoisReciboEntrada = "";
        } else {
            AppSettings.msgDoisReciboEntrada = settings.getMsgDoisReciboEntrada();
        }
        if (settings.getMsgComprovantePagamento() == null) {
            AppSettings.msgComprovantePagamento = "";
        } else {
            AppSettings.msgComprovantePagamento = settings.getMsgComprovantePagamento();
        }
        // Null and "Imprimir nome" both end up as "Imprimir nome"; any other stored text is kept
        // as it is.
        if (settings.getImprimirMarca() == null) {
            AppSettings.imprimirMarca = "Imprimir nome";
        } else if (settings.getImprimirMarca().equals("Imprimir nome")) {
            AppSettings.imprimirMarca = "Imprimir nome";
        } else {
            AppSettings.imprimirMarca = settings.getImprimirMarca();
        }
        final ActivityPrincipal atividade =  this.activity;
        int requestCode = ActivityPrincipal.CODIGO_PADRAO;
        // A remote load happens only when no bitmap is in memory yet and the logo flag is either
        // unknown (null) or "SIM". Any other flag value, or an existing bitmap, takes the local
        // branch below.
        if (AppSettings.logotipoBitmap == null && (AppSettings.temLogotipo == null || AppSettings.temLogotipo.equals("SIM"))) {
            try {
                // The logo sits under imagens/<establishment key>/logotipo in the default storage
                // bucket.
                StorageReference reference = FirebaseStorage.getInstance().getReference().child("imagens/" + HistoryKeys.pendingLabel + "/logotipo");
                // When the flag is unknown, the code also asks for the file's download URL. The
                // success and failure listeners attached here get the result, and success runs on
                // the main thread.
                if (AppSettings.temLogotipo == null) {
                    final Task downloadUrlTask = reference.getDownloadUrl();
                    downloadUrlTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new LogotipoSelecionadoListener());
                    downloadUrlTask.addOnFailureListener(new LogoUploadFailureListener());
                }
                // Glide loads the storage reference as a bitmap, crops it to a circle and caches
                // every variant on disk. It hands the result to LogoCarregadoTarget, which gets
                // the activity. Any exception thrown while setting this up is printed and the
                // screen setup carries on.
                Glide.with(atividade).asBitmap().
                        load(reference).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).
                          listener(new ImprimirMarcaCallback()).into(new LogoCarregadoTarget(atividade));
            } catch (Exception ex) { ex.printStackTrace(); }
        } else {
            // This branch runs either when a bitmap is already cached, which is shown directly, or
            // when the flag says there is no logo, which shows the bundled default image.
            Bitmap logoBitmap = AppSettings.logotipoBitmap;
            if (logoBitmap == null) {
                atividade.caixaLogoIcon.setImageResource(R.drawable.park_logo_meu_lava_jato_oficial);
            } else atividade.caixaLogoIcon.setImageBitmap(logoBitmap);
        }
        // The title is set on the toolbar before it becomes the support action bar.
        this.activity.toolbar.setTitle(AppSettings.nomeFantasia);
        this.activity.setSupportActionBar(this.activity.toolbar);
        // Administrators, and regular staff when the setting allows them to see the cash, get the
        // full cash summary. getNivelAcesso() must not return null, or equals throws.
        if (this.activity.usuarioLogado.getNivelAcesso().equals("administrador") || AppSettings.funcionarioComumVerCaixa) {
            this.activity.simboloSifraoText.setVisibility(View.VISIBLE);
            this.activity.valorDiarioText.setVisibility(View.VISIBLE);
            this.activity.valorDinheiroText.setVisibility(View.VISIBLE);
            this.activity.valorCartaoText.setVisibility(View.VISIBLE);
            this.activity.valorAReceberText.setVisibility(View.VISIBLE);
            this.activity.valorDespesasText.setVisibility(View.VISIBLE);
            this.activity.descricaoDinheiroText.setVisibility(View.VISIBLE);
            this.activity.descricaoCartaoText.setVisibility(View.VISIBLE);
            this.activity.descricaoValorAReceberText.setVisibility(View.VISIBLE);
            this.activity.descricaoDespesasText.setVisibility(View.VISIBLE);
            this.activity.sifraoDinheiroText.setVisibility(View.VISIBLE);
            this.activity.sifraoCartaoText.setVisibility(View.VISIBLE);
            this.activity.sifraoValorAReceberText.setVisibility(View.VISIBLE);
            this.activity.sifraoDespesasText.setVisibility(View.VISIBLE);
            this.activity.barraResumoCaixaIcon.setVisibility(View.VISIBLE);
            this.activity.totalCaixaText.setVisibility(View.VISIBLE);
            this.activity.acessarDespesasIcon.setVisibility(View.VISIBLE);
            this.activity.visibilidadeCaixaIcon.setVisibility(View.VISIBLE);
            this.activity.brancoTransparenteIcon.setVisibility(View.VISIBLE);
            this.activity.infoFormasPagamentoIcon.setVisibility(View.VISIBLE);
        } else {
            this.activity.simboloSifraoText.setVisibility(View.INVISIBLE);
            this.activity.valorDiarioText.setVisibility(View.INVISIBLE);
            this.activity.valorDinheiroText.setVisibility(View.INVISIBLE);
            this.activity.valorCartaoText.setVisibility(View.INVISIBLE);
            this.activity.valorAReceberText.setVisibility(View.INVISIBLE);
            this.activity.valorDespesasText.setVisibility(View.INVISIBLE);
            this.activity.descricaoDinheiroText.setVisibility(View.INVISIBLE);
            this.activity.descricaoCartaoText.setVisibility(View.INVISIBLE);
            this.activity.descricaoValorAReceberText.setVisibility(View.INVISIBLE);
            this.activity.sifraoDinheiroText.setVisibility(View.INVISIBLE);
            this.activity.sifraoCartaoText.setVisibility(View.INVISIBLE);
            this.activity.sifraoValorAReceberText.setVisibility(View.INVISIBLE);
            this.activity.sifraoDespesasText.setVisibility(View.INVISIBLE);
            this.activity.barraResumoCaixaIcon.setVisibility(View.INVISIBLE);
            this.activity.totalCaixaText.setVisibility(View.INVISIBLE);
            this.activity.atualizarCaixaIcon.setVisibility(View.INVISIBLE);
            this.activity.visibilidadeCaixaIcon.setVisibility(View.INVISIBLE);
            this.activity.infoFormasPagamentoIcon.setVisibility(View.INVISIBLE);
            this.activity.brancoTransparenteIcon.setVisibility(View.INVISIBLE);
            // Staff who cannot see the cash can still reach the expense entry when the expense
            // setting is on; otherwise both expense views stay hidden.
            if (AppSettings.funcionarioComumCadastrarDespesa) {
                this.activity.descricaoDespesasText.setVisibility(View.VISIBLE);
                this.activity.acessarDespesasIcon.setVisibility(View.VISIBLE);
            } else {
                this.activity.descricaoDespesasText.setVisibility(View.INVISIBLE);
                this.activity.acessarDespesasIcon.setVisibility(View.INVISIBLE);
            }
        }
        // Runs after the visibility choices above, so anything it changes takes precedence over
        // them.
        this.activity.updateAdminVisibility();
        // Pending-payment tracking starts only when deferred payment is enabled.
        if (AppSettings.habilitarPagamentoPosterior != false) {
            this.activity.observePagamentoPendente();
        }
        final ActivityPrincipal tarefa = this.activity;
        // With sequential numbering on, a persistent listener is attached to the establishment's
        // "contador" node. It is stored on the activity, so the activity holds the reference
        // needed to detach it.
        if (AppSettings.habilitarNumeracaoSequencial != false) {
            tarefa.userNumberListener = new UserNumberListener(tarefa);
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("contador")
                    .addValueEventListener(tarefa.userNumberListener);
        }
        // commit() writes the establishment key to disk synchronously, and its boolean result is
        // ignored.
        SharedPreferences.Editor editor = this.activity.getApplicationContext().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE)
                .edit();
        editor.putString("Identificador estabelecimento", HistoryKeys.pendingLabel);
        editor.commit();
    }

    public MainScreenLoader(final ActivityPrincipal activity) {
        this.activity = activity;
    }

    /**
     * On cancellation nothing is applied, so AppSettings keeps its previous values and the main
     * screen is not configured.
     */
    @Override
    public final void onCancelled(final DatabaseError databaseError) {
    }
}
