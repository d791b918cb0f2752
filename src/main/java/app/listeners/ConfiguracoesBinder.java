/*
 * Fills the OutrasConfiguracoesActivity form from a BusinessSettings object read through a
 * Firebase Realtime Database value listener. onDataChange copies each setting onto the activity's
 * public switches, text fields and radio buttons. It then applies the rules that depend on several
 * values: the PIX key type, who may delete, and the phone type. A missing settings node closes the
 * screen instead. Read errors are ignored, so the form keeps what it already shows.
 */
package app.listeners;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import android.view.View;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity;

import app.carwash.AppState;
import app.parking.model.BusinessSettings;

public final class ConfiguracoesBinder implements ValueEventListener {
    public final OutrasConfiguracoesActivity activity;

    public ConfiguracoesBinder(OutrasConfiguracoesActivity activity) {
        this.activity = activity;
    }

    /**
     * Each snapshot delivery rewrites every field below, so any unsaved edits in the form are
     * overwritten.
     */
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // getValue maps the snapshot onto BusinessSettings by property name and yields null when
        // the node holds no data, which is the first branch below.
        BusinessSettings settings = dataSnapshot.getValue(BusinessSettings.class);
        // With no settings there is nothing to show, so the user is told to return to the main
        // screen and this activity is finished.
        if (settings == null) {
            Toast.makeText(activity, "Retorne à tela principal do app", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.receberValorMenorSwitch.setChecked(settings.isReceberValorMenor());
            activity.nomeLavaJatoEditText.setText(settings.getNomeFantasia());
            activity.enderecoSwitch.setChecked(settings.isImprimirEndereco());
            activity.enderecoEditText.setText(settings.getEndereco());
            activity.cnpjEditText.setText(settings.getCnpj());
            activity.cnpjSwitch.setChecked(settings.isAdicionarCNPJ());
            activity.msgReciboEntradaEditText.setText(settings.getMsgReciboEntrada());
            activity.msgDoisReciboEntradaEditText.setText(settings.getMsgDoisReciboEntrada());
            activity.msgComprovantePagamentoEditText.setText(settings.getMsgComprovantePagamento());
            activity.modeloCorVeiculoSwitch.setChecked(settings.isModeloCorVeiculo());
            activity.inicioFimServicoSwitch.setChecked(settings.isInicioFimServico());
            activity.habilitarDescontoSwitch.setChecked(settings.isHabilitarDesconto());
            activity.segundaViaReciboSwitch.setChecked(settings.isSegundaViaReciboSaida());
            activity.imprimirNomeClienteSwitch.setChecked(settings.isImprimirNomeCliente());
            activity.informarFuncionarioSwitch.setChecked(settings.isInformarFuncionario());
            activity.avariasSwitch.setChecked(settings.isHabilitarAvarias());
            activity.observacoesSwitch.setChecked(settings.isHabilitarObservacoes());
            activity.mensagemWhatsAppSwitch.setChecked(settings.isHabilitarMensagemWhatsApp());
            activity.imprimirCpfCnpjRpsSwitch.setChecked(settings.isImprimirCPFCNPJRPS());
            activity.previsaoEntregaSwitch.setChecked(settings.isHabilitarPrevisaoEntrega());
            activity.fotoEntradaSwitch.setChecked(settings.isHabilitarFotoEntrada());
            activity.tirarFotoAvariasSwitch.setChecked(settings.isHabilitarTirarFotoAvarias());
            activity.pagamentoPosteriorSwitch.setChecked(settings.isHabilitarPagamentoPosterior());
            activity.outrasFormasPagamentoSwitch.setChecked(settings.isHabilitarOutrasFormasPagamento());
            activity.verCaixaSwitch.setChecked(settings.isFuncionarioComumVerCaixa());
            activity.cadastrarDespesaSwitch.setChecked(settings.isFuncionarioComumCadastrarDespesa());
            activity.atualizarObservacoesSwitch.setChecked(settings.isFuncionarioAtualizarObservacoes());
            activity.imprimirFotoCarroSwitch.setChecked(settings.isImprimirFotoCarroTicket());
            activity.prismaSwitch.setChecked(settings.isHabilitarPrisma());
            // The prism count is a number, so concatenating it with an empty string turns it into
            // text, e.g. 5 becomes "5".
            activity.quantidadePrismasEditText.setText("" + settings.getQuantidadePrismas());
            activity.quilometragemSwitch.setChecked(settings.isHabilitarQuilometragem());
            activity.nomeCondutorSwitch.setChecked(settings.isHabilitarNomeCondutor());
            activity.assinaturaClienteSwitch.setChecked(settings.isHabilitarAssinaturaCliente());
            activity.desabilitarQrCodeSwitch.setChecked(settings.isDesabilitarImpressaoQRCode());
            activity.deliverySwitch.setChecked(settings.isHabilitarDelivery());
            activity.imprimirObservacoesSwitch.setChecked(settings.isImprimirObsComprovante());
            activity.numeracaoSequencialSwitch.setChecked(settings.isHabilitarNumeracaoSequencial());
            activity.historicoDiarioSwitch.setChecked(settings.isFuncionarioComumHistoricoDiario());
            activity.removerServicoProdutoSwitch.setChecked(settings.isFuncionarioRemoverServicoProduto());
            activity.adicionarOpcaoCaixaSwitch.setChecked(settings.isAdicionarOpcaoCaixaTelaPrincipal());
            // The starting-number field is filled from AppState.lastUpdateTime, not from the
            // settings object.
            activity.numeroInicialSequenciaEditText.setText("" + AppState.lastUpdateTime);
            activity.qrCodePagamentoEditText.setText(settings.getQrCodePagamento());
            activity.chavePixEditText.setText(settings.getChavePIX());
            activity.pdfSwitch.setChecked(settings.isHabilitarPDF());
            activity.exibirPdfSwitch.setChecked(settings.isExibirPDF());

            // This block only ever enables the display-PDF switch; when PDF is off, the switch
            // keeps whatever enabled state it already had.
            if (settings.isHabilitarPDF()) {
                activity.exibirPdfSwitch.setEnabled(true);
            }

            // An absent or empty PIX key type falls back to Telefone, so settings saved without a
            // type still check the phone radio.
            String tipo = settings.getTipoChavePIX();
            if (tipo == null || tipo.isEmpty()) {
                tipo = "Telefone";
            }

            // Matching is exact and case-sensitive; a stored value outside these four labels
            // checks none of the radios and leaves the group as it was.
            switch (tipo) {
                case "Telefone":
                    activity.pixTelefoneRadio.setChecked(true);
                    break;
                case "E-mail":
                    activity.pixEmailRadio.setChecked(true);
                    break;
                case "CPF/CNPJ":
                    activity.pixCpfCnpjRadio.setChecked(true);
                    break;
                case "Chave aleatória":
                    activity.pixAleatoriaRadio.setChecked(true);
                    break;
            }

            activity.administradorExcluirSwitch.setChecked(settings.isAdministradorProprietarioPodeExcluir());
            // One of the two delete-permission radios is always checked: the common-administrator
            // one when that is allowed, otherwise the owner one.
            if (settings.isAdministradorComumPodeExcluir()) {
                activity.comumExcluirRadio.setChecked(true);
            } else {
                activity.proprietarioExcluirRadio.setChecked(true);
            }

            // The group is shown only when all three conditions hold: the user name is
            // administrador, AppState.hasPendingOrder is true and the owner-may-delete flag is
            // set. AppState.userName must be non-null here. INVISIBLE still keeps the group's
            // layout space.
            if (AppState.userName.equals("administrador") && (AppState.hasPendingOrder && (settings.isAdministradorProprietarioPodeExcluir()))) {
                activity.administradorExcluirRadioGroup.setVisibility(View.VISIBLE);
            } else {
                activity.administradorExcluirRadioGroup.setVisibility(View.INVISIBLE);
            }

            activity.telefoneEditText.setText(settings.getTelefone());
            activity.telefoneSwitch.setChecked(settings.isAdicionarTelefone());
            // The phone-type group is shown and set only when adding the phone is enabled;
            // otherwise this method leaves its visibility unchanged.
            if (settings.isAdicionarTelefone()) {
                activity.telefoneRadioGroup.setVisibility(View.VISIBLE);
                String tipoTelefone = settings.getTipoTelefone();
                // A null phone type is treated as BusinessSettings.TIPO_TELEFONE; any other non-null
                // value selects the WhatsApp radio.
                if (tipoTelefone == null) {
                    tipoTelefone = BusinessSettings.TIPO_TELEFONE;
                }
                if (tipoTelefone.equals(BusinessSettings.TIPO_TELEFONE)) {
                    activity.telefoneRadio.setChecked(true);
                } else {
                    activity.whatsappRadio.setChecked(true);
                }
            }
        }
    }

    /**
     * Read failures are ignored, so the form keeps the values it already shows and no message
     * appears.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
