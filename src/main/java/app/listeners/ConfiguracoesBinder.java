package app.listeners;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import android.view.View;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity;

import app.carwash.AppState;
import app.parking.model.Settings2;

/**
 * Fills the other-settings screen from one settings snapshot; the widget values mirror the stored
 * flags and texts field by field.
 */
public final class ConfiguracoesBinder implements ValueEventListener {
    public final OutrasConfiguracoesActivity activity;

    public ConfiguracoesBinder(OutrasConfiguracoesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // A null result means the snapshot held no settings, so the screen cannot be filled.
        Settings2 settings2 = dataSnapshot.getValue(Settings2.class);
        if (settings2 == null) {
            // With no settings to show, the screen closes instead of presenting default widget
            // values.
            Toast.makeText(activity, "Retorne à tela principal do app", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.receberValorMenorSwitch.setChecked(settings2.isReceberValorMenor());
            activity.nomeLavaJatoEditText.setText(settings2.getNomeFantasia());
            activity.enderecoSwitch.setChecked(settings2.isImprimirEndereco());
            activity.enderecoEditText.setText(settings2.getEndereco());
            activity.cnpjEditText.setText(settings2.getCnpj());
            activity.cnpjSwitch.setChecked(settings2.isAdicionarCNPJ());
            activity.msgReciboEntradaEditText.setText(settings2.getMsgReciboEntrada());
            activity.msgDoisReciboEntradaEditText.setText(settings2.getMsgDoisReciboEntrada());
            activity.msgComprovantePagamentoEditText.setText(settings2.getMsgComprovantePagamento());
            activity.modeloCorVeiculoSwitch.setChecked(settings2.isModeloCorVeiculo());
            activity.inicioFimServicoSwitch.setChecked(settings2.isInicioFimServico());
            activity.habilitarDescontoSwitch.setChecked(settings2.isHabilitarDesconto());
            activity.segundaViaReciboSwitch.setChecked(settings2.isSegundaViaReciboSaida());
            activity.imprimirNomeClienteSwitch.setChecked(settings2.isImprimirNomeCliente());
            activity.informarFuncionarioSwitch.setChecked(settings2.isInformarFuncionario());
            activity.avariasSwitch.setChecked(settings2.isHabilitarAvarias());
            activity.observacoesSwitch.setChecked(settings2.isHabilitarObservacoes());
            activity.mensagemWhatsAppSwitch.setChecked(settings2.isHabilitarMensagemWhatsApp());
            activity.imprimirCpfCnpjRpsSwitch.setChecked(settings2.isImprimirCPFCNPJRPS());
            activity.previsaoEntregaSwitch.setChecked(settings2.isHabilitarPrevisaoEntrega());
            activity.fotoEntradaSwitch.setChecked(settings2.isHabilitarFotoEntrada());
            activity.tirarFotoAvariasSwitch.setChecked(settings2.isHabilitarTirarFotoAvarias());
            activity.pagamentoPosteriorSwitch.setChecked(settings2.isHabilitarPagamentoPosterior());
            activity.outrasFormasPagamentoSwitch.setChecked(settings2.isHabilitarOutrasFormasPagamento());
            activity.verCaixaSwitch.setChecked(settings2.isFuncionarioComumVerCaixa());
            activity.cadastrarDespesaSwitch.setChecked(settings2.isFuncionarioComumCadastrarDespesa());
            activity.atualizarObservacoesSwitch.setChecked(settings2.isFuncionarioAtualizarObservacoes());
            activity.imprimirFotoCarroSwitch.setChecked(settings2.isImprimirFotoCarroTicket());
            activity.prismaSwitch.setChecked(settings2.isHabilitarPrisma());
            // Concatenating with an empty string turns the numeric count into text for the input
            // field.
            activity.quantidadePrismasEditText.setText("" + settings2.getQuantidadePrismas());
            activity.quilometragemSwitch.setChecked(settings2.isHabilitarQuilometragem());
            activity.nomeCondutorSwitch.setChecked(settings2.isHabilitarNomeCondutor());
            activity.assinaturaClienteSwitch.setChecked(settings2.isHabilitarAssinaturaCliente());
            activity.desabilitarQrCodeSwitch.setChecked(settings2.isDesabilitarImpressaoQRCode());
            activity.deliverySwitch.setChecked(settings2.isHabilitarDelivery());
            activity.imprimirObservacoesSwitch.setChecked(settings2.isImprimirObsComprovante());
            activity.numeracaoSequencialSwitch.setChecked(settings2.isHabilitarNumeracaoSequencial());
            activity.historicoDiarioSwitch.setChecked(settings2.isFuncionarioComumHistoricoDiario());
            activity.removerServicoProdutoSwitch.setChecked(settings2.isFuncionarioRemoverServicoProduto());
            activity.adicionarOpcaoCaixaSwitch.setChecked(settings2.isAdicionarOpcaoCaixaTelaPrincipal());
            // This field is filled from AppState.lastUpdateTime, not from the settings snapshot.
            activity.numeroInicialSequenciaEditText.setText("" + AppState.lastUpdateTime);
            activity.qrCodePagamentoEditText.setText(settings2.getQrCodePagamento());
            activity.chavePixEditText.setText(settings2.getChavePIX());
            activity.pdfSwitch.setChecked(settings2.isHabilitarPDF());
            activity.exibirPdfSwitch.setChecked(settings2.isExibirPDF());

            // The display-PDF switch is only ever enabled here, never disabled, so its enabled
            // state depends on the layout default when PDF is off.
            if (settings2.isHabilitarPDF()) {
                activity.exibirPdfSwitch.setEnabled(true);
            }

            String tipo = settings2.getTipoChavePIX();
            // A missing or empty key type falls back to "Telefone", so the phone radio is checked
            // by default.
            if (tipo == null || tipo.isEmpty()) {
                tipo = "Telefone";
            }

            // Any other stored value matches no case and leaves every PIX radio as it was.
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

            activity.administradorExcluirSwitch.setChecked(settings2.isAdministradorProprietarioPodeExcluir());
            // Exactly one of the two delete-permission radios is checked on every call.
            if (settings2.isAdministradorComumPodeExcluir()) {
                activity.comumExcluirRadio.setChecked(true);
            } else {
                activity.proprietarioExcluirRadio.setChecked(true);
            }

            // The radio group stays in the layout as INVISIBLE, keeping its space, unless the user
            // is "administrador", hasPendingOrder is set and the owner-may-delete flag is on.
            if (AppState.userName.equals("administrador") && (AppState.hasPendingOrder && (settings2.isAdministradorProprietarioPodeExcluir()))) {
                activity.administradorExcluirRadioGroup.setVisibility(View.VISIBLE);
            } else {
                activity.administradorExcluirRadioGroup.setVisibility(View.INVISIBLE);
            }

            activity.telefoneEditText.setText(settings2.getTelefone());
            activity.telefoneSwitch.setChecked(settings2.isAdicionarTelefone());
            // With the phone option off, the radio group's visibility and selection are left
            // untouched.
            if (settings2.isAdicionarTelefone()) {
                activity.telefoneRadioGroup.setVisibility(View.VISIBLE);
                String tipoTelefone = settings2.getTipoTelefone();
                // A null phone type is treated as Settings2.TIPO_TELEFONE; any other non-null
                // value selects the WhatsApp radio.
                if (tipoTelefone == null) {
                    tipoTelefone = Settings2.TIPO_TELEFONE;
                }
                if (tipoTelefone.equals(Settings2.TIPO_TELEFONE)) {
                    activity.telefoneRadio.setChecked(true);
                } else {
                    activity.whatsappRadio.setChecked(true);
                }
            }
        }
    }

    /**
     * Read errors are ignored and the widgets keep their current values.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
