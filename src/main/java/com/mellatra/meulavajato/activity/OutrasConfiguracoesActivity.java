package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;
import app.text.TextJoiner;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import app.listeners.ConfiguracoesBinder;

import app.parking.model.Prism;
import app.parking.model.BusinessSettings;

import app.carwash.AppState;
import app.carwash.ImageUtils;
import app.carwash.HistoryKeys;

import androidx.appcompat.app.AppCompatActivity;

import app.firebase.DatabaseRoot;
import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import data.SettingsManager;

import com.google.firebase.database.DatabaseReference;

import static app.listeners.TextComparator.textMatches;
import static app.listeners.CursorHasRowsChecker.textLength;
import static app.listeners.ViewUtils.trimmedText;
import static app.util.EditTextHelper.isEmpty;

public class OutrasConfiguracoesActivity extends AppCompatActivity {

    //Widgets
    public Toolbar toolbar;
    public Switch receberValorMenorSwitch;
    public EditText nomeLavaJatoEditText;
    public Button atualizarNomeButton;
    public Switch enderecoSwitch;
    public EditText enderecoEditText;
    public Button atualizarEnderecoButton;
    public Button definirLogotipoButton;
    public Switch segundaViaReciboSwitch;
    public Switch verCaixaSwitch;
    public Switch cadastrarDespesaSwitch;
    public Switch cnpjSwitch;
    public EditText cnpjEditText;
    public Button atualizarCnpjButton;
    public Switch telefoneSwitch;
    public EditText telefoneEditText;
    public Button atualizarTelefoneButton;
    public RadioGroup telefoneRadioGroup;
    public RadioButton telefoneRadio;
    public RadioButton whatsappRadio;
    public Switch inicioFimServicoSwitch;
    public Switch modeloCorVeiculoSwitch;
    public Switch informarFuncionarioSwitch;
    public Switch habilitarDescontoSwitch;
    public Switch imprimirNomeClienteSwitch;
    public Switch avariasSwitch;
    public Switch observacoesSwitch;
    public Switch outrasFormasPagamentoSwitch;
    public Switch fotoEntradaSwitch;
    public Switch tirarFotoAvariasSwitch;
    public Switch mensagemWhatsAppSwitch;
    public Switch imprimirFotoCarroSwitch;
    public Switch pagamentoPosteriorSwitch;
    public Switch atualizarObservacoesSwitch;
    public Switch desabilitarQrCodeSwitch;
    public Switch pdfSwitch;
    public Switch exibirPdfSwitch;
    public AlertDialog.Builder alertDialogBuilder;
    public ImageView logotipoImageView;
    public Switch previsaoEntregaSwitch;
    public EditText msgReciboEntradaEditText;
    public EditText msgDoisReciboEntradaEditText;
    public Button atualizarMsgReciboButton;
    public Button atualizarMsgDoisReciboButton;
    public Switch prismaSwitch;
    public EditText quantidadePrismasEditText;
    public Switch administradorExcluirSwitch;
    public Switch imprimirCpfCnpjRpsSwitch;
    public RadioGroup administradorExcluirRadioGroup;
    public RadioButton proprietarioExcluirRadio;
    public RadioButton comumExcluirRadio;
    public Switch quilometragemSwitch;
    public Switch nomeCondutorSwitch;
    public Switch assinaturaClienteSwitch;
    public Switch numeracaoSequencialSwitch;
    public EditText numeroInicialSequenciaEditText;
    public Switch deliverySwitch;
    public Button atualizarQrCodeButton;
    public EditText qrCodePagamentoEditText;
    public EditText msgComprovantePagamentoEditText;
    public Button atualizarMsgComprovanteButton;
    public Switch imprimirObservacoesSwitch;
    public Switch historicoDiarioSwitch;
    public Switch removerServicoProdutoSwitch;
    public Switch adicionarOpcaoCaixaSwitch;
    public EditText chavePixEditText;
    public RadioButton pixCpfCnpjRadio;
    public RadioButton pixTelefoneRadio;
    public RadioButton pixEmailRadio;
    public RadioButton pixAleatoriaRadio;
    public Button atualizarChavePixButton;
    //Variáveis globais
    public SettingsManager settingsManager;
    private ConfiguracoesBinder configuracoesBinder;

    /**
     * The local variable is never read. It only touches BusinessSettings.TIPO_TELEFONE when the class is
     * constructed.
     */
    public OutrasConfiguracoesActivity() {
        String tipoTelefone = BusinessSettings.TIPO_TELEFONE;
    }

    /*
    * Exibe uma caixa de diálogo informativa com o título e a mensagem informados
    *
    * @param activity
    * @param titulo
    * @param mensagem
    * @return void
     */
    public static void showInfoDialog(OutrasConfiguracoesActivity activity, String titulo, String mensagem) {
        activity.alertDialogBuilder = new AlertDialog.Builder(activity);
        activity.alertDialogBuilder.setTitle(titulo);
        activity.alertDialogBuilder.setMessage(mensagem);
        activity.alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        activity.alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        activity.alertDialogBuilder.setCancelable(false);
        //Só exibe o diálogo se a activity ainda estiver ativa
        if (!activity.isFinishing()) {
            activity.alertDialogBuilder.show();
        }
    }

    /*
    * Inicializa os widgets e define as ações de cada configuração
    *
    * @param savedInstanceState
    * @return void
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outras_configuracoes);

        //Inicializa os widgets
        toolbar = findViewById(R.id.toolbar_outras_configuracoes);
        receberValorMenorSwitch = findViewById(R.id.st_configuracao_receber_valor_menor);
        enderecoSwitch = findViewById(R.id.st_configuracao_endereco);
        nomeLavaJatoEditText = findViewById(R.id.et_customizar_nome_lava_jato);
        atualizarNomeButton = findViewById(R.id.bt_atualizar_nome_lava_jato);
        enderecoEditText = findViewById(R.id.et_customizar_endereco_lava_jato);
        atualizarEnderecoButton = findViewById(R.id.bt_atualizar_endereco_lava_jato);
        definirLogotipoButton = findViewById(R.id.bt_definir_logotipo);
        segundaViaReciboSwitch = findViewById(R.id.st_configuracao_segunda_via_recibo_saida);
        verCaixaSwitch = findViewById(R.id.st_configuracao_funcionario_comum_ver_caixa);
        cadastrarDespesaSwitch = findViewById(R.id.st_configuracao_funcionario_comum_cadastrar_despesa);
        cnpjSwitch = findViewById(R.id.st_configuracao_cnpj);
        cnpjEditText = findViewById(R.id.et_customizar_cnpj);
        telefoneSwitch = findViewById(R.id.st_configuracao_telefone);
        telefoneEditText = findViewById(R.id.et_customizar_telefone);
        telefoneRadioGroup = findViewById(R.id.rg_customizacao_telefone);
        telefoneRadio = findViewById(R.id.rb_config_telefone);
        whatsappRadio = findViewById(R.id.rb_config_whatsapp);
        atualizarCnpjButton = findViewById(R.id.bt_atualizar_cnpj);
        atualizarTelefoneButton = findViewById(R.id.bt_atualizar_telefone);
        modeloCorVeiculoSwitch = findViewById(R.id.st_configuracao_modelo_cor_veiculo);
        inicioFimServicoSwitch = findViewById(R.id.st_configuracao_inicio_fim_servico);
        habilitarDescontoSwitch = findViewById(R.id.st_configuracao_habilitar_desconto);
        imprimirNomeClienteSwitch = findViewById(R.id.st_configuracao_imprimir_nome_cliente);
        informarFuncionarioSwitch = findViewById(R.id.st_configuracao_informar_funcionario);
        avariasSwitch = findViewById(R.id.st_configuracao_habilitar_avarias);
        observacoesSwitch = findViewById(R.id.st_configuracao_habilitar_observacoes);
        mensagemWhatsAppSwitch = findViewById(R.id.st_configuracao_habilitar_mensagem_whatsapp);
        imprimirCpfCnpjRpsSwitch = findViewById(R.id.st_configuracao_imprimir_cpf_cnpj_rps);
        previsaoEntregaSwitch = findViewById(R.id.st_habilitar_previsao_entrega);
        fotoEntradaSwitch = findViewById(R.id.st_configuracao_habilitar_foto_entrada);
        tirarFotoAvariasSwitch = findViewById(R.id.st_configuracao_habilitar_tirar_foto_avarias);
        pagamentoPosteriorSwitch = findViewById(R.id.st_configuracao_habilitar_pagamento_posterior);
        atualizarObservacoesSwitch = findViewById(R.id.st_configuracao_funcionario_atualizar_observacoes);
        pdfSwitch = findViewById(R.id.st_configuracao_habilitar_pdf);
        exibirPdfSwitch = findViewById(R.id.st_configuracao_exibir_pdf);
        imprimirFotoCarroSwitch = findViewById(R.id.st_configuracao_imprimir_foto_carro_ticket);
        outrasFormasPagamentoSwitch = findViewById(R.id.st_configuracao_outras_formas_pagamento);
        logotipoImageView = findViewById(R.id.iv_logotipo);
        msgReciboEntradaEditText = findViewById(R.id.et_customizar_msg_recibo_entrada);
        atualizarMsgReciboButton = findViewById(R.id.bt_atualizar_msg_recibo_entrada);
        msgDoisReciboEntradaEditText = findViewById(R.id.et_customizar_msg_dois_recibo_entrada);
        atualizarMsgDoisReciboButton = findViewById(R.id.bt_atualizar_msg_dois_recibo_entrada);
        prismaSwitch = findViewById(R.id.st_configuracao_habilitar_prisma);
        quantidadePrismasEditText = findViewById(R.id.et_quantidade_prismas);
        administradorExcluirRadioGroup = findViewById(R.id.rg_customizacao_administrador_excluir);
        proprietarioExcluirRadio = findViewById(R.id.rb_administrador_proprietario_pode_excluir);
        comumExcluirRadio = findViewById(R.id.rb_administrador_comum_pode_excluir);
        administradorExcluirSwitch = findViewById(R.id.st_administrador_poder_excluir);
        quilometragemSwitch = findViewById(R.id.st_configuracao_habilitar_quilometragem);
        nomeCondutorSwitch = findViewById(R.id.st_configuracao_habilitar_nome_condutor);
        assinaturaClienteSwitch = findViewById(R.id.st_configuracao_habilitar_assinatura_cliente);
        desabilitarQrCodeSwitch = findViewById(R.id.st_configuracao_desabilitar_impressao_qr_code);
        numeracaoSequencialSwitch = findViewById(R.id.st_configuracao_habilitar_numeracao_sequencial);
        numeroInicialSequenciaEditText = findViewById(R.id.et_numero_inicial_sequencia);
        deliverySwitch = findViewById(R.id.st_habilitar_delivery);
        imprimirObservacoesSwitch = findViewById(R.id.st_configuracao_imprimir_observacoes_comprovante);
        historicoDiarioSwitch = findViewById(R.id.st_configuracao_funcionario_comum_historico_diario);
        removerServicoProdutoSwitch = findViewById(R.id.st_configuracao_funcionario_remover_servico_produto);
        adicionarOpcaoCaixaSwitch = findViewById(R.id.st_configuracao_adicionar_opcao_caixa_tela_principal);
        msgComprovantePagamentoEditText = findViewById(R.id.et_customizar_msg_comprovante_pagamento);
        atualizarMsgComprovanteButton = findViewById(R.id.bt_atualizar_msg_comprovante_pagamento);
        atualizarQrCodeButton = findViewById(R.id.bt_atualizar_qrcode_pagamento);
        qrCodePagamentoEditText = findViewById(R.id.et_qrcode_pagamento);
        chavePixEditText = findViewById(R.id.et_chave_pix);
        pixCpfCnpjRadio = findViewById(R.id.rb_pix_cpf_cnpj);
        pixTelefoneRadio = findViewById(R.id.rb_pix_telefone);
        pixEmailRadio = findViewById(R.id.rb_pix_email);
        pixAleatoriaRadio = findViewById(R.id.rb_pix_aleatoria);
        atualizarChavePixButton = findViewById(R.id.bt_atualizar_chave_pix);

        //Configuração da Toolbar
        toolbar.setTitle("Configurações");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        //Carrega o id do lava jato
        ImageUtils.loadEstablishmentId(getApplicationContext());

        //Formata o EditText para validar o telefone
        String PHONE_MASK = "(" + "NN" + ") " + "NNNNN-NNNN";
        SimpleMaskFormatter phoneMaskFormatter = new SimpleMaskFormatter(PHONE_MASK);
        telefoneEditText.addTextChangedListener(new MaskTextWatcher(telefoneEditText, phoneMaskFormatter));

        //Oculta os botões Atualizar dos campos editáveis
        atualizarNomeButton.setVisibility(View.INVISIBLE);
        atualizarEnderecoButton.setVisibility(View.INVISIBLE);

        //Define o listener para escutar por alterações nas configurações
        settingsManager = new SettingsManager(4);
        // The value listener is added once per onCreate and removed in onDestroy.
        configuracoesBinder = new ConfiguracoesBinder(this);
        settingsManager.mDatabaseReference.addValueEventListener(configuracoesBinder);

        // The logo is only shown if a bitmap is already in memory. Otherwise the ImageView keeps
        // its layout default.
        Bitmap logotipo = AppSettings.logotipoBitmap;
        if (logotipo != null) {
            //Define a imagem
            logotipoImageView.setImageBitmap(logotipo);
        }

        //Verifica se o usuário logado é o administrador
        if (AppState.userName.equals("administrador") && AppState.hasPendingOrder) {
            //Habilita o direito de excluir processos
            administradorExcluirSwitch.setEnabled(true);
        }

        //Define a ação para o Switch de receber valor menor
        receberValorMenorSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receberValorMenorSwitch.isChecked()) {
                    //Habilita a opção de receber um valor menor e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("receberValorMenor").setValue(true);
                } else {
                    //Desativa a opção de receber um valor menor e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("receberValorMenor").setValue(false);
                }
            }
        });

        //Define a ação para o Switch de imprimir endereço no recibo
        enderecoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enderecoSwitch.isChecked()) {
                    //Requisita o foco
                    enderecoEditText.requestFocus();
                    //Habilita a opção de imprimir endereço e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("imprimirEndereco").setValue(true);
                } else {
                    //Desativa a opção de imprimir endereço e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("imprimirEndereco").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da segunda via do recibo de saída
        segundaViaReciboSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (segundaViaReciboSwitch.isChecked()) {
                    //Habilita a opção de imprimir 2ª via do recibo de saída e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("segundaViaReciboSaida").setValue(true);
                } else {
                    //Desativa a opção de imprimir 2ª via do recibo de saída e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("segundaViaReciboSaida").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da modelo e cor do veículo
        modeloCorVeiculoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modeloCorVeiculoSwitch.isChecked()) {
                    //Habilita a opção de modelo e cor/tipo do veículo e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("modeloCorVeiculo").setValue(true);
                } else {
                    //Desativa a opção de modelo e cor/tipo do veículo e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("modeloCorVeiculo").setValue(false);
                }
            }
        });

        //Define a ação para o Switch de início e fim do serviço
        inicioFimServicoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inicioFimServicoSwitch.isChecked()) {
                    //Habilita a opção para exibir o botão 'Definir início e fim do serviço' e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("inicioFimServico").setValue(true);
                } else {
                    //Desativa a opção para exibir o botão 'Definir início e fim do serviço' e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("inicioFimServico").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção do funcionário ver o caixa
        verCaixaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verCaixaSwitch.isChecked()) {
                    //Habilita a opção de funcionário ver o caixa e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("funcionarioComumVerCaixa").setValue(true);
                } else {
                    //Desativa a opção de funcionário ver o caixa e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("funcionarioComumVerCaixa").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção do funcionário cadastrar despesa no caixa
        cadastrarDespesaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cadastrarDespesaSwitch.isChecked()) {
                    //Habilita a opção de funcionário cadastrar despesa e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("funcionarioComumCadastrarDespesa").setValue(true);
                } else {
                    //Desativa a opção de funcionário cadastrar despesa e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("funcionarioComumCadastrarDespesa").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção do funcionário definir desconto
        habilitarDescontoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (habilitarDescontoSwitch.isChecked()) {
                    //Habilita a opção de definir desconto e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarDesconto").setValue(true);
                } else {
                    //Desativa a opção de definir desconto e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarDesconto").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de imprimir o nome do cliente
        imprimirNomeClienteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imprimirNomeClienteSwitch.isChecked()) {
                    //Habilita a opção de imprimir o nome do cliente e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("imprimirNomeCliente").setValue(true);
                } else {
                    //Desativa a opção de imprimir o nome do cliente e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("imprimirNomeCliente").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção do funcionário ser informado para cada serviço
        informarFuncionarioSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning this on also opens a dialog explaining how to set up commission. Turning
                // it off only saves the value.
                if (informarFuncionarioSwitch.isChecked()) {
                    //Habilita a opção de em cada serviço ser informado o nome do funcionário e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("informarFuncionario").setValue(true);
                    //Exibe uma caixa de diálogo explicativa
                    alertDialogBuilder = new AlertDialog.Builder(OutrasConfiguracoesActivity.this);
                    alertDialogBuilder.setTitle("Comissão do funcionário");
                    alertDialogBuilder.setMessage("O recurso 'Informar funcionário para o serviço' permite configurar uma " +
                            "forma de calcular a comissão para cada funcionário.\n\nPara configurar o cálculo " +
                            "da comissão:\n1- Acesse a opção 'Funcionários', na área de administração;\n2- Após selecionar um funcionário, "+"" +
                            "clique no botão 'Definir comissão';\n3- Na tela que surgir, defina como a comissão do funcionário deve ser calculada e clique em 'Salvar'.");
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alertDialogBuilder.setCancelable(false);
                    // Unlike showInfoDialog, this call does not check isFinishing first.
                    alertDialogBuilder.show();
                } else {
                    //Desativa a opção de funcionário ser informado para cada serviço e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("informarFuncionario").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção para habilitar avarias
        avariasSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avariasSwitch.isChecked()) {
                    //Habilita a opção para habilitar avarias e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarAvarias").setValue(true);
                } else {
                    //Desativa a opção de avarias e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarAvarias").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção para habilitar observações
        observacoesSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (observacoesSwitch.isChecked()) {
                    //Habilita a opção de observações e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarObservacoes").setValue(true);
                } else {
                    //Desativa a opção de observações e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarObservacoes").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção para habilitar mensagens via WhatsApp
        mensagemWhatsAppSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mensagemWhatsAppSwitch.isChecked()) {
                    //Habilita a opção para habilitar o recurso 'Mensagem via WhatsApp' e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarMensagemWhatsApp").setValue(true);
                } else {
                    //Desativa a opção de recurso 'Mensagem via WhatsApp' e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarMensagemWhatsApp").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção para habilitar impressão de CPF/CNPJ em RPS
        imprimirCpfCnpjRpsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imprimirCpfCnpjRpsSwitch.isChecked()) {
                    //Habilita a impressão de CPF/CNPJ em RPS e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("imprimirCPFCNPJRPS").setValue(true);
                } else {
                    //Desativa a impressão de CPF/CNPJ em RPS e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("imprimirCPFCNPJRPS").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção para habilitar a previsão de entrega
        previsaoEntregaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previsaoEntregaSwitch.isChecked()) {
                    //Habilita a previsão de entrega e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarPrevisaoEntrega").setValue(true);
                } else {
                    //Desativa a previsão de entrega e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("habilitarPrevisaoEntrega").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de habilitar tirar foto do carro na entrada
        fotoEntradaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fotoEntradaSwitch.isChecked()) {
                    //Habilita a opção de habilitar tirar foto do carro na entrada
                    settingsManager.mDatabaseReference.child("habilitarFotoEntrada").setValue(true);
                } else {
                    //Desativa a opção de habilitar tirar foto do carro na entrada
                    settingsManager.mDatabaseReference.child("habilitarFotoEntrada").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de habilitar tirar foto de avarias do carro na entrada
        tirarFotoAvariasSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tirarFotoAvariasSwitch.isChecked()) {
                    //Habilita a opção de tirar foto de avarias
                    settingsManager.mDatabaseReference.child("habilitarTirarFotoAvarias").setValue(true);
                } else {
                    //Desativa a opção de tirar foto de avarias
                    settingsManager.mDatabaseReference.child("habilitarTirarFotoAvarias").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de habilitar pagamento posterior do serviço
        pagamentoPosteriorSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagamentoPosteriorSwitch.isChecked()) {
                    //Habilita a opção de habilitar pagamento posterior do serviço
                    settingsManager.mDatabaseReference.child("habilitarPagamentoPosterior").setValue(true);
                } else {
                    //Desativa a opção de habilitar pagamento posterior do serviço
                    settingsManager.mDatabaseReference.child("habilitarPagamentoPosterior").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de funcionário atualizar observações do serviço
        atualizarObservacoesSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (atualizarObservacoesSwitch.isChecked()) {
                    //Habilita a opção de funcionário atualizar observações do serviço
                    settingsManager.mDatabaseReference.child("funcionarioAtualizarObservacoes").setValue(true);
                } else {
                    //Desativa a opção de funcionário atualizar observações do serviço
                    settingsManager.mDatabaseReference.child("funcionarioAtualizarObservacoes").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de habilitar geração de PDF nos recibos
        pdfSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display switch is only usable while PDF generation is on.
                if (pdfSwitch.isChecked()) {
                    //Habilita o Switch para definir se o PDF deve ser exibido
                    exibirPdfSwitch.setEnabled(true);
                    //Habilita a opção de habilitar geração de PDF nos recibos
                    settingsManager.mDatabaseReference.child("habilitarPDF").setValue(true);
                    //Atualiza a variável global
                    AppSettings.exibirPDF = true;
                    AppSettings.habilitarPDF = true;
                } else {
                    //Desativa a opção para definir se o PDF deve ser exibido
                    exibirPdfSwitch.setEnabled(false);
                    //Desativa a opção de habilitar geração de PDF nos recibos
                    settingsManager.mDatabaseReference.child("habilitarPDF").setValue(false);
                    // Turning PDF generation off also turns off PDF display in the database. This
                    // keeps display from staying enabled while generation is disabled.
                    settingsManager.setExibirPdf(false);
                    //Atualiza a variável global
                    AppSettings.exibirPDF = false;
                    AppSettings.habilitarPDF = false;
                }
            }
        });

        //Define a ação para o Switch que define se o PDF deve ser exibido
        exibirPdfSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exibirPdfSwitch.isChecked()) {
                    //Habilita a opção de exibir o PDF
                    settingsManager.setExibirPdf(true);
                    //Atualiza a variável global
                    AppSettings.exibirPDF = true;
                } else {
                    //Desabilita a opção de exibir o PDF
                    settingsManager.setExibirPdf(false);
                    //Atualiza a variável global
                    AppSettings.exibirPDF = false;
                }
            }
        });

        //Define a ação para o Switch da opção de formas de pagamento
        outrasFormasPagamentoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outrasFormasPagamentoSwitch.isChecked()) {
                    //Habilita a opção de formas de pagamento
                    settingsManager.mDatabaseReference.child("habilitarOutrasFormasPagamento").setValue(true);
                } else {
                    //Desativa a opção de formas de pagamento
                    settingsManager.mDatabaseReference.child("habilitarOutrasFormasPagamento").setValue(false);
                }
            }
        });
        //Define a ação para o Switch da opção de habilitar quilometragem
        quilometragemSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quilometragemSwitch.isChecked()) {
                    //Habilita a opção de quilometragem
                    settingsManager.mDatabaseReference.child("habilitarQuilometragem").setValue(true);
                } else {
                    //Desativa a opção de quilometragem
                    settingsManager.mDatabaseReference.child("habilitarQuilometragem").setValue(false);
                }
            }
        });
        //Define a ação para o Switch da opção de habilitar nome do condutor
        nomeCondutorSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nomeCondutorSwitch.isChecked()) {
                    //Habilita a opção de nome do condutor
                    settingsManager.mDatabaseReference.child("habilitarNomeCondutor").setValue(true);
                } else {
                    //Desativa a opção de nome do condutor
                    settingsManager.mDatabaseReference.child("habilitarNomeCondutor").setValue(false);
                }
            }
        });
        //Define a ação para o Switch da opção de habilitar assinatura do cliente
        assinaturaClienteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assinaturaClienteSwitch.isChecked()) {
                    //Habilita a opção de assinatura do cliente
                    settingsManager.mDatabaseReference.child("habilitarAssinaturaCliente").setValue(true);
                } else {
                    //Desativa a opção de assinatura do cliente
                    settingsManager.mDatabaseReference.child("habilitarAssinaturaCliente").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de desabilitar a impressão do QR Code
        desabilitarQrCodeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (desabilitarQrCodeSwitch.isChecked()) {
                    //Desabilita a impressão do QR Code
                    settingsManager.mDatabaseReference.child("desabilitarImpressaoQRCode").setValue(true);
                } else {
                    //Volta a habilitar a impressão do QR Code
                    settingsManager.mDatabaseReference.child("desabilitarImpressaoQRCode").setValue(false);
                }
            }
        });
        //Define a ação para a opção do funcionário ver o histórico diário
        historicoDiarioSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historicoDiarioSwitch.isChecked()) {
                    //Habilita a opção para o funcionário ver o histórico diário e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("funcionarioComumHistoricoDiario").setValue(true);
                } else {
                    //Desativa a opção para o funcionário ver o histórico diário e salva a alteração no BD
                    settingsManager.mDatabaseReference.child("funcionarioComumHistoricoDiario").setValue(false);
                }
            }
        });

        //Define a ação para a opção do funcionário remover serviço/produto
        removerServicoProdutoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removerServicoProdutoSwitch.isChecked()) {
                    //Habilita a opção para o funcionário remover produto/serviço 'Remover serviço/produto'
                    settingsManager.mDatabaseReference.child("funcionarioRemoverServicoProduto").setValue(true);
                } else {
                    //Desativa a opção para o funcionário remover produto/serviço 'Remover serviço/produto'
                    settingsManager.mDatabaseReference.child("funcionarioRemoverServicoProduto").setValue(false);
                }
            }
        });

        //Define a ação para a opção de adicionar o Caixa na tela principal
        adicionarOpcaoCaixaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adicionarOpcaoCaixaSwitch.isChecked()) {
                    //Adiciona a opção Caixa na tela principal
                    settingsManager.mDatabaseReference.child("adicionarOpcaoCaixaTelaPrincipal").setValue(true);
                } else {
                    //Remove a opção Caixa da tela principal
                    settingsManager.mDatabaseReference.child("adicionarOpcaoCaixaTelaPrincipal").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de habilitar delivery
        deliverySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliverySwitch.isChecked()) {
                    //Habilita a opção de delivery
                    settingsManager.mDatabaseReference.child("habilitarDelivery").setValue(true);
                } else {
                    //Desativa a opção de delivery
                    settingsManager.mDatabaseReference.child("habilitarDelivery").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de imprimir observações do comprovante
        imprimirObservacoesSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imprimirObservacoesSwitch.isChecked()) {
                    //Habilita a opção de imprimir observações do comprovante
                    settingsManager.mDatabaseReference.child("imprimirObsComprovante").setValue(true);
                } else {
                    //Desativa a opção de imprimir observações do comprovante
                    settingsManager.mDatabaseReference.child("imprimirObsComprovante").setValue(false);
                }
            }
        });

        //Define a ação para a opção do administrador poder excluir processos
        administradorExcluirSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (administradorExcluirSwitch.isChecked()) {
                    //Exibe as opções para informar o usuário com permissão de excluir
                    administradorExcluirRadioGroup.setVisibility(View.VISIBLE);
                    //Habilita a opção de administrador poder excluir processos
                    settingsManager.mDatabaseReference.child("administradorProprietarioPodeExcluir").setValue(true);
                    // Both branches reset the "common employee may delete" option to false. The
                    // owner-only choice therefore becomes the default each time the switch
                    // changes.
                    settingsManager.setExcluirComum(false);
                } else {
                    //Oculta as opções para informar o usuário com permissão de excluir
                    administradorExcluirRadioGroup.setVisibility(View.INVISIBLE);
                    //Desativa a opção de administrador poder excluir processos
                    settingsManager.mDatabaseReference.child("administradorProprietarioPodeExcluir").setValue(false);
                    settingsManager.setExcluirComum(false);
                }
            }
        });

        //Define que apenas o proprietário pode excluir
        proprietarioExcluirRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (proprietarioExcluirRadio.isChecked()) {
                    settingsManager.setExcluirComum(false);
                }
            }
        });

        //Define que um funcionário comum pode excluir
        comumExcluirRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comumExcluirRadio.isChecked()) {
                    settingsManager.setExcluirComum(true);
                }
            }
        });

        //Define a ação para o Switch da opção de habilitar a numeração sequencial
        numeracaoSequencialSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numeracaoSequencialSwitch.isChecked()) {

                    // While this flag is set the switch is put back and nothing is written. Both
                    // enabling and disabling are refused, and the dialog explains that the lot has
                    // to be empty first.
                    if (AppState.offlineMode) {
                        //O usuário não pode habilitar o recurso com veículos no pátio
                        numeracaoSequencialSwitch.setChecked(false);
                        //Exibe à caixa de diálogo
                        showInfoDialog(OutrasConfiguracoesActivity.this, "Veículos no pátio", "Para habilitar este recurso é preciso que o pátio esteja vazio.");
                    } else {
                        //Sem número inicial informado, a sequência começa em 1
                        if (textMatches(numeroInicialSequenciaEditText, "0") || isEmpty(numeroInicialSequenciaEditText)) {
                            numeroInicialSequenciaEditText.setText("1");
                        }
                        //Exibe uma mensagem ao usuário
                        showInfoDialog(OutrasConfiguracoesActivity.this, "Múltiplos aparelhos", "Caso utilize o app em mais de um aparelho simultaneamente para registrar a entrada de veículos, certifique-se de que todos estejam conectados à internet para evitar a perda da sincronização dos dados.\n\nSe isso acontecer, veículos podem ser cadastrados com o mesmo número de identificação.");
                        //Habilita a opção de habilitar a numeração sequencial
                        long numeroInicial = Long.parseLong(numeroInicialSequenciaEditText.getText().toString());
                        settingsManager.mDatabaseReference.child("habilitarNumeracaoSequencial").setValue(true);
                        // The starting number is kept in AppState as well as being written to the
                        // database below.
                        AppState.lastUpdateTime = numeroInicial;
                        //Salva o número inicial do contador
                        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("contador").child("numero").setValue(numeroInicial);
                    }
                } else {
                    if (AppState.offlineMode) {
                        //Exibe à caixa de diálogo
                        showInfoDialog(OutrasConfiguracoesActivity.this, "Veículos no pátio", "Para desabilitar este recurso é preciso que o pátio esteja vazio.");
                        //O usuário não pode desabilitar o recurso com veículos no pátio
                        numeracaoSequencialSwitch.setChecked(true);
                    } else {
                        //Desativa a opção de habilitar a numeração sequencial
                        settingsManager.mDatabaseReference.child("habilitarNumeracaoSequencial").setValue(false);
                        Toast.makeText(OutrasConfiguracoesActivity.this, "Recurso desabilitado", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //Define a ação para o Switch da opção de habilitar prismas
        prismaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prismaSwitch.isChecked()) {
                    if (AppState.offlineMode) {
                        //Exibe à caixa de diálogo
                        showInfoDialog(OutrasConfiguracoesActivity.this, "Veículos no pátio", "Para habilitar este recurso é preciso que o pátio esteja vazio.");
                        //O usuário não pode habilitar o recurso com veículos no pátio
                        prismaSwitch.setChecked(false);
                    } else if (textMatches(quantidadePrismasEditText, "0") || isEmpty(quantidadePrismasEditText)) {
                        // A count of zero or an empty field leaves the switch off, so nothing is
                        // written to the database.
                        prismaSwitch.setChecked(false);
                        Toast.makeText(OutrasConfiguracoesActivity.this, "Informe o número de prismas", Toast.LENGTH_SHORT).show();
                    } else {
                        //Habilita a opção de prismas
                        settingsManager.mDatabaseReference.child("habilitarPrisma").setValue(true);
                        //Obtém a quantidade de prismas
                        int quantidadePrismas = Integer.parseInt(quantidadePrismasEditText.getText().toString());
                        settingsManager.mDatabaseReference.child("quantidadePrismas").setValue(quantidadePrismas);
                        //Registra os prismas numerados de 1 até a quantidade informada
                        DatabaseReference prismasReference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas");
                        // Prisms are numbered from 1 up to the amount typed, inclusive, and each
                        // one is written under its own number as the key. An amount of 5 produces
                        // five children under "prismas".
                        for (int i = 1; i <= quantidadePrismas; i++) {
                            // The number goes through formatNumber before being used as the key.
                            // Whatever text that call returns becomes the child name in the
                            // database.
                            Prism prism = new Prism(TextJoiner.concat("", i));
                            prismasReference.child(prism.getNumero()).setValue(prism);
                        }
                        Toast.makeText(OutrasConfiguracoesActivity.this, "Prismas cadastrados", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (AppState.offlineMode) {
                        //Exibe à caixa de diálogo
                        showInfoDialog(OutrasConfiguracoesActivity.this, "Veículos no pátio", "Para desabilitar este recurso é preciso que o pátio esteja vazio.");
                        //O usuário não pode desabilitar o recurso com veículos no pátio
                        prismaSwitch.setChecked(true);
                    } else {
                        //Desativa a opção de prisma
                        settingsManager.mDatabaseReference.child("habilitarPrisma").setValue(false);
                        //Remove os prismas cadastrados
                        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").setValue(null);
                        Toast.makeText(OutrasConfiguracoesActivity.this, "Recurso desabilitado", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //Define a ação para o Switch da opção de imprimir foto do carro em tickets
        imprimirFotoCarroSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing the photo on tickets depends on the entry-photo switch being on. If it
                // is off, the tap is undone and nothing is saved.
                if (!fotoEntradaSwitch.isChecked() && imprimirFotoCarroSwitch.isChecked()) {
                    //Exibe à caixa de diálogo
                    showInfoDialog(OutrasConfiguracoesActivity.this, "Impressão de foto", "Para habilitar esta opção, a opção 'Foto do carro na entrada' precisa estar habilitada.");
                    //Desabilita a opção
                    imprimirFotoCarroSwitch.setChecked(false);
                } else if (imprimirFotoCarroSwitch.isChecked()) {
                    //Habilita a opção de foto do carro em tickets
                    settingsManager.mDatabaseReference.child("imprimirFotoCarroTicket").setValue(true);
                } else {
                    //Desativa a opção de foto do carro em tickets
                    settingsManager.mDatabaseReference.child("imprimirFotoCarroTicket").setValue(false);
                }
            }
        });

        //Define a ação para o Switch da opção de habilitar tirar foto de avarias
        tirarFotoAvariasSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tirarFotoAvariasSwitch.isChecked()) {
                    //Habilita a opção de tirar foto de avarias
                    settingsManager.mDatabaseReference.child("habilitarTirarFotoAvarias").setValue(true);
                } else {
                    //Desativa a opção de tirar foto de avarias
                    settingsManager.mDatabaseReference.child("habilitarTirarFotoAvarias").setValue(false);
                }
            }
        });

        //Define a ação para o botão 'Definir logotipo'
        definirLogotipoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo is chosen on another screen. This one only shows whatever bitmap
                // AppSettings holds when onCreate runs.
                Intent intent = new Intent(OutrasConfiguracoesActivity.this, UploadImageActivity.class);
                startActivity(intent);
            }
        });

        //Define ação para o nome do lava jato
        nomeLavaJatoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This callback fires on every keystroke, and also when text is set from code such
                // as by the settings listener. The check only sets the button visible when it is
                // still hidden.
                if (atualizarNomeButton.getVisibility() == View.INVISIBLE) {
                    atualizarNomeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Define ação para o endereço
        enderecoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on any change to the field, including text filled in by code.
                if (atualizarEnderecoButton.getVisibility() == View.INVISIBLE) {
                    atualizarEnderecoButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Define a ação para o botão Atualizar nome do lava jato
        atualizarNomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Verifica se o campo está vazio
                if (!textMatches(nomeLavaJatoEditText, "")) {
                    //Atualiza o nome no banco de dados
                    settingsManager.mDatabaseReference.child("nomeFantasia").setValue(trimmedText(nomeLavaJatoEditText));
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Nome do lava jato atualizado", Toast.LENGTH_SHORT).show();
                    //Oculta o botão
                    atualizarNomeButton.setVisibility(View.INVISIBLE);
                } else {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Informe um nome válido", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Define a ação para o botão Atualizar endereço
        atualizarEnderecoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Verifica se o campo está vazio
                if (!textMatches(enderecoEditText, "")) {
                    //Atualiza o endereço no banco de dados
                    settingsManager.mDatabaseReference.child("endereco").setValue(trimmedText(enderecoEditText));
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Endereço do lava jato atualizado", Toast.LENGTH_SHORT).show();
                    //Oculta o botão
                    atualizarEnderecoButton.setVisibility(View.INVISIBLE);
                } else {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Informe um endereço válido", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Define a ação para o Switch do CNPJ
        cnpjSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cnpjSwitch.isChecked()) {
                    //Verifica se o campo está vazio
                    if (textLength(cnpjEditText) > 0) {
                        //Habilita a opção de imprimir CNPJ no recibo
                        settingsManager.mDatabaseReference.child("adicionarCNPJ").setValue(true);
                        //Atualiza o CNPJ no banco de dados
                        settingsManager.mDatabaseReference.child("cnpj").setValue(trimmedText(cnpjEditText));
                    } else {
                        // The switch has already flipped when onClick runs, so inverting it turns
                        // it back off. The CNPJ is then neither enabled nor saved.
                        cnpjSwitch.setChecked(!cnpjSwitch.isChecked());
                        //Exibe uma mensagem
                        Toast.makeText(OutrasConfiguracoesActivity.this, "Informe o CNPJ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //Desativa a opção de imprimir CNPJ no recibo
                    settingsManager.mDatabaseReference.child("adicionarCNPJ").setValue(false);
                }
            }
        });

        //Define a ação para o Switch do telefone
        telefoneSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (telefoneSwitch.isChecked()) {
                    //Verifica se o telefone é válido
                    if (textLength(telefoneEditText) == 14 || textLength(telefoneEditText) == 15) {
                        //Atualiza no banco
                        settingsManager.mDatabaseReference.child("adicionarTelefone").setValue(true);
                        settingsManager.mDatabaseReference.child("telefone").setValue(telefoneEditText.getText().toString());
                        telefoneRadioGroup.setVisibility(View.VISIBLE);
                    } else {
                        // The switch has already flipped by the time onClick runs, so inverting it
                        // here undoes the user's tap. The radio group is still shown even though
                        // the number was rejected.
                        telefoneSwitch.setChecked(!telefoneSwitch.isChecked());
                        telefoneRadioGroup.setVisibility(View.VISIBLE);
                        //Exibe uma mensagem
                        Toast.makeText(OutrasConfiguracoesActivity.this, "Informe um telefone/celular válido", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //Desabilita no banco
                    telefoneRadioGroup.setVisibility(View.INVISIBLE);
                    // Turning the switch off hides the type choice and stores false, but the saved
                    // number is kept.
                    settingsManager.mDatabaseReference.child("adicionarTelefone").setValue(false);
                }
            }
        });

        //Define a ação para o botão Atualizar CNPJ
        atualizarCnpjButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Verifica se o CNPJ foi informado
                if (textLength(cnpjEditText) > 0) {
                    //Atualiza o CNPJ no banco de dados
                    settingsManager.mDatabaseReference.child("cnpj").setValue(trimmedText(cnpjEditText));
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "CNPJ atualizado", Toast.LENGTH_SHORT).show();
                } else {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Informe o CNPJ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Define a ação para o botão Atualizar telefone
        atualizarTelefoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Verifica se o telefone é válido
                if (textLength(telefoneEditText) == 14 || textLength(telefoneEditText) == 15) {
                    //Com 14 caracteres, reposiciona o hífen depois do quarto dígito
                    String telefone = trimmedText(telefoneEditText);
                    // With 14 characters the number has eight local digits, for example "(11)
                    // 2345-6789", and the hyphen is moved to sit after the fourth of them.
                    // Removing the hyphen leaves 13 characters, so substring(0, 9) keeps "(11)
                    // 2345" and the remainder "6789" follows the new hyphen. Any other length,
                    // such as 15, is saved exactly as trimmed.
                    if (telefone.length() == 14) {
                        telefone = telefone.replace("-", "");
                        // Index 9 only holds for the 14-character form with its hyphen removed.
                        // The 15-character form never reaches this split.
                        String parte1 = telefone.substring(0, 9);
                        String parte2 = telefone.substring(9);
                        telefone = parte1 + "-" + parte2;
                    }
                    //Atualiza o telefone no banco de dados
                    settingsManager.mDatabaseReference.child("telefone").setValue(telefone);
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Telefone atualizado", Toast.LENGTH_SHORT).show();
                } else {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Informe um telefone/celular válido", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Define a ação para o botão Telefone
        telefoneRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (telefoneRadio.isChecked()) {
                    // Only the radio that becomes checked writes its type. Clicking a radio that
                    // is already selected writes the same value again.
                    settingsManager.mDatabaseReference.child("tipoTelefone").setValue(BusinessSettings.TIPO_TELEFONE);
                }
            }
        });

        //Define a ação para o botão Whatsapp
        whatsappRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (whatsappRadio.isChecked()) {
                    settingsManager.mDatabaseReference.child("tipoTelefone").setValue(BusinessSettings.TIPO_TELEFONE_WHATSAPP);
                }
            }
        });

        //Define a ação para o botão Atualizar mensagem do recibo de entrada
        atualizarMsgReciboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Mensagem atualizada", Toast.LENGTH_SHORT).show();
                    // The toast is shown before the write is made, whatever the write's outcome.
                    // The trimmed text is saved even when it is empty.
                    settingsManager.mDatabaseReference.child("msgReciboEntrada").setValue(trimmedText(msgReciboEntradaEditText));
            }
        });

        //Define a ação para o botão Atualizar mensagem 2 do recibo de entrada
        atualizarMsgDoisReciboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Exibe uma mensagem
                Toast.makeText(OutrasConfiguracoesActivity.this, "Mensagem atualizada", Toast.LENGTH_SHORT).show();
                settingsManager.mDatabaseReference.child("msgDoisReciboEntrada").setValue(trimmedText(msgDoisReciboEntradaEditText));
            }
        });

        //Define a ação para o botão Atualizar mensagem do comprovante de pagamento
        atualizarMsgComprovanteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Exibe uma mensagem
                Toast.makeText(OutrasConfiguracoesActivity.this, "Mensagem atualizada", Toast.LENGTH_SHORT).show();
                settingsManager.mDatabaseReference.child("msgComprovantePagamento").setValue(trimmedText(msgComprovantePagamentoEditText));
            }
        });

        //Define a ação para o botão Atualizar QR Code
        atualizarQrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Exibe uma mensagem
                Toast.makeText(OutrasConfiguracoesActivity.this, "Código QR atualizado", Toast.LENGTH_SHORT).show();
                // The trimmed text is saved with no check, so an empty field stores an empty
                // value.
                settingsManager.mDatabaseReference.child("qrCodePagamento").setValue(trimmedText(qrCodePagamentoEditText));
            }
        });

        //Define a ação para o botão Atualizar chave PIX
        atualizarChavePixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Exibe uma mensagem
                Toast.makeText(OutrasConfiguracoesActivity.this, "Chave PIX atualizada", Toast.LENGTH_SHORT).show();
                // Like the other text fields, the key is saved without checking its format against
                // the type chosen below.
                settingsManager.mDatabaseReference.child("chavePIX").setValue(trimmedText(chavePixEditText));
            }
        });

        //Define a ação para o botão Email
        pixEmailRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pixEmailRadio.isChecked()) {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Tipo da chave PIX atualizado para e-mail", Toast.LENGTH_SHORT).show();
                    // The type is passed as a literal label to setTipoChavePix, and each radio
                    // button writes its own label.
                    settingsManager.setTipoChavePix("E-mail");
                }
            }
        });

        //Define a ação para o botão Telefone da chave PIX
        pixTelefoneRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pixTelefoneRadio.isChecked()) {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Tipo da chave PIX atualizado para telefone", Toast.LENGTH_SHORT).show();
                    settingsManager.setTipoChavePix("Telefone");
                }
            }
        });

        //Define a ação para o botão CPF/CNPJ
        pixCpfCnpjRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pixCpfCnpjRadio.isChecked()) {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Tipo da chave PIX atualizado para CPF/CNPJ", Toast.LENGTH_SHORT).show();
                    settingsManager.setTipoChavePix("CPF/CNPJ");
                }
            }
        });

        //Define a ação para o botão Chave aleatória
        pixAleatoriaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pixAleatoriaRadio.isChecked()) {
                    //Exibe uma mensagem
                    Toast.makeText(OutrasConfiguracoesActivity.this, "Tipo da chave PIX atualizado para chave aleatória", Toast.LENGTH_SHORT).show();
                    settingsManager.setTipoChavePix("Chave aleatória");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        //Remove o listener das configurações
        if (settingsManager != null && configuracoesBinder != null) {
            settingsManager.mDatabaseReference.removeEventListener(configuracoesBinder);
        }
        super.onDestroy();
    }

}
