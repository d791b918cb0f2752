package com.mellatra.meulavajato.activity;

import adapters.CoresAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cadastro.CadastrarServicosListener;
import cadastro.ConvenioSelecionadoListener;
import cadastro.CorSelecionadaListener;
import cadastro.Cores;
import cadastro.FecharDialogListener;
import cadastro.FotoAvaria1Listener;
import cadastro.FotoAvaria2Listener;
import cadastro.FotoAvaria3Listener;
import cadastro.FotoAvaria4Listener;
import cadastro.FotoAvaria5Listener;
import cadastro.FotoAvaria6Listener;
import cadastro.HistoricoListener;
import cadastro.ModeloClickListener;
import cadastro.PagamentoPendenteListener;
import cadastro.PlacasListener;
import cadastro.PrismaSelecionadoListener;
import cadastro.PrismasListener;
import cadastro.RemoverFoto1Listener;
import cadastro.RemoverFoto2Listener;
import cadastro.RemoverFoto3Listener;
import cadastro.RemoverFoto4Listener;
import cadastro.RemoverFoto5Listener;
import cadastro.RemoverFoto6Listener;
import cadastro.SelecionarProdutosListener;
import cadastro.TamanhoTexto;
import cadastro.TextoIgual;
import cadastro.TirarFotoListener;

import common.Config;
import common.Datas;
import common.Promocao;

import core.Empresa;
import core.Listas;
import core.Permissoes;
import core.Sessao;
import core.Usuario;

import data.CadastroStore;

import dto.CarroDto;
import dto.ItemCadastro;

import e.f_2;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import l5.e_2;

import model.Anuncio;
import model.Carro;
import model.Convenio;
import model.Orcamento;
import model.Produto;
import model.RevisaoProgramada;
import model.Servico;

import repository.ServicosRepository;

import ui.TextViews;

import validation.Campos;

import z5.l_2;
import z5.o_2;

/**
 * Entry screen for registering a vehicle. The same form also serves scheduling, budgets
 * (orcamento) and scheduled reviews, chosen by intent extras. Optional sections are inflated into
 * parentLayout according to Config flags.
 */
public class CadastroActivity extends f_2 {
    public static final int VALOR_INICIAL;
    public TextView servicosSelecionadosText;
    public Config modelosListener;
    public ArrayAdapter<String> funcionariosAdapter;
    public TextView valorServicosText;
    public PrismasListener prismasListener;
    public boolean agendarCliente;
    public CarroDto carroAAgendar;
    public TextView infoText;
    public HistoricoListener historicoListener;
    public boolean orcamento;
    public boolean editarOrcamento;
    public ImageView previewImage;
    public CadastroStore cadastroStore;
    public boolean revisaoProgramada;
    public Switch imprimirReciboSwitch;
    public ArrayList anuncios;
    public boolean definirDataHora;
    public CheckBox enviarSmsCheck;
    public Bitmap fotoBitmap;
    public Orcamento orcamentoAtual;
    public TextView descEnviarSmsText;
    public Bitmap fotoReduzidaBitmap;
    public RevisaoProgramada revisaoAtual;
    public RadioButton motoRadio;
    public RadioButton pequenoRadio;
    public String servicosSelecionados;
    public RadioButton intermediarioRadio;
    public String produtosSelecionados;
    public RadioButton grandeRadio;
    public LinearLayout parentLayout;
    public double valorPequeno;
    public RadioButton suvRadio;
    public View clienteView;
    public double valorIntermediario;
    public RadioButton pickupRadio;
    public double valorGrande;
    public View historicoView;
    public double valorSuv;
    public View revisaoProgramadaView;
    public double valorPickup;
    public AutoCompleteTextView modeloCarroInput;
    public double valorMoto;
    public TextView produtosSelecionadosText;
    public ProgressDialog progressDialog;
    public double custoPequeno;
    public TextView valorProdutosText;
    public EditText nomeClienteInput;
    public double custoIntermediario;
    public Button definirAvariasButton;
    public EditText celularClienteInput;
    public double custoGrande;
    public TextView descricaoAvariasText;
    public EditText enderecoClienteInput;
    public double custoSuv;
    public TextView fundoAvariasText;
    public CheckBox deliveryCheck;
    public double custoPickup;
    public EditText observacoesInput;
    public double custoMoto;
    public Spinner revisaoProgramadaSpinner;
    public EditText nomeCondutorInput;
    public double valorPequenoDesconto;
    public ImageView fotoAvaria1;
    public EditText quilometragemInput;
    public double valorIntermediarioDesconto;
    public ImageView fotoAvaria2;
    public ImageView fotoCarroImage;
    public double valorGrandeDesconto;
    public ImageView fotoAvaria3;
    public double valorSuvDesconto;
    public ImageView fotoAvaria4;
    public double valorPickupDesconto;
    public ImageView fotoAvaria5;
    public double valorMotoDesconto;
    public ImageView fotoAvaria6;
    public double valorProdutos;
    public ImageView removerFoto1;
    public byte[] fotoBytes;
    public double custoProdutos;
    public ImageView removerFoto2;
    public byte[] fotoReduzidaBytes;
    public ImageView removerFoto3;
    public ImageView removerFoto4;
    public ImageView removerFoto5;
    public ImageView removerFoto6;
    public TextView numeroPrismaText;
    public ImageButton imageButton;
    public ArrayList<String> prismas;
    public TextView dataText;
    public ArrayAdapter<CharSequence> revisaoAdapter;
    public ArrayAdapter<String> prismasAdapter;
    public TextView horaText;
    public boolean servicoEmPromocao;
    public Carro carroEntrada;
    public TextView statusText;
    public boolean orcamentoAprovado;
    public boolean editarAgendamento;
    public boolean servicosCarregados;
    public ServicosRepository servicosRepository;
    public String diaOrdenacao;
    public CarroDto carroDtoOrcamento;
    public ArrayList servicos;
    public String horaOrdenacao;
    public double valorServicos;
    public ArrayAdapter<String> modelosAdapter;
    public Toolbar toolbar;
    public double custoServicos;
    public Button confirmarButton;
    public Button selecionarServicosButton;
    public Carro carroCadastrado;
    public AutoCompleteTextView placaInput;
    public AlertDialog.Builder alertBuilder;
    public TextView numeroControleText;
    public z5.e_2 prismasRef;
    public ArrayList<String> conveniosNomes;
    public Spinner corSpinner = null;
    public Spinner convenioSpinner = null;
    public Spinner funcionarioSpinner = null;
    public Spinner prismaSpinner = null;
    public String tamanho = "Pequeno";
    public int posicao = 1;
    public z5.e_2 patioRef = e_2.i().m(Empresa.id).m("patio");
    public z5.e_2 carrosRef = e_2.i().m(Empresa.id).m("carros");
    public z5.e_2 modelosCarrosRef = e_2.i().m("modelosCarros");
    public z5.e_2 historicoRef = e_2.i().m(Empresa.id).m(Empresa.noHistorico);
    public String caminhoFoto = "";
    public String nomeCliente = "";
    public String celularCliente = "";
    public int camposAdicionados = 1;
    public ArrayList placas = new ArrayList<>();
    public String avariasSelecionadas = "";
    public Locale localeBr = new Locale("pt", "BR");
    public ArrayList<ItemCadastro> itensCadastro = new ArrayList<>();
    public String[] permissoes;
    public String[] permissoesAndroid13;

    /**
     * Order matters here. Optional sections are inserted relative to the end of parentLayout, so
     * each inflate shifts the insertion point of the ones after it. The mode flags must also be
     * read before the sections that test them.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.mellatra.meulavajato.R.layout.activity_cadastro);
        toolbar = (Toolbar) findViewById(com.mellatra.meulavajato.R.id.toolbar_cadastro);
        placaInput = (AutoCompleteTextView) findViewById(com.mellatra.meulavajato.R.id.et_placa);
        confirmarButton = (Button) findViewById(com.mellatra.meulavajato.R.id.botao_entrar);
        selecionarServicosButton = (Button) findViewById(com.mellatra.meulavajato.R.id.bt_selecionar_servicos);
        this.numeroControleText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_numero_controle);
        servicosSelecionadosText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_servicos_selecionados);
        valorServicosText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_valor_servicos_selecionados);
        imprimirReciboSwitch = (Switch) findViewById(com.mellatra.meulavajato.R.id.st_imprimir_recibo_entrada);
        enviarSmsCheck = (CheckBox) findViewById(com.mellatra.meulavajato.R.id.cb_enviar_sms);
        descEnviarSmsText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_cadastro_desc_enviar_sms);
        motoRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_moto);
        pequenoRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_pequeno);
        intermediarioRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_intermediario);
        grandeRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_grande);
        suvRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_suv);
        pickupRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_pickup);
        parentLayout = (LinearLayout) findViewById(com.mellatra.meulavajato.R.id.parent_linear_layout);
        toolbar.setTitle("Entrada");
        toolbar.setNavigationIcon(com.mellatra.meulavajato.R.drawable.ic_action_arrow_left);
        A(toolbar);
        // Reloads the session and the database references when the company id is missing
        String empresaId = Empresa.id;
        if (empresaId == null || empresaId.isEmpty()) {
            Sessao.carregar(getApplicationContext());
            patioRef = e_2.i().m(Empresa.id).m("patio");
            carrosRef = e_2.i().m(Empresa.id).m("carros");
            historicoRef = e_2.i().m(Empresa.id).m(Empresa.noHistorico);
        }
        agendarCliente = getIntent().getBooleanExtra("agendarCliente", false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            carroAAgendar = (CarroDto) extras.getParcelable("carroAAgendar");
        }
        orcamento = getIntent().getBooleanExtra("orcamento", false);
        editarOrcamento = getIntent().getBooleanExtra("editarOrcamento", false);
        revisaoProgramada = getIntent().getBooleanExtra("revisaoProgramada", false);
        // Permission requests only run from API 23. From API 33 a separate permission list is
        // used.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 23 && sdk < 33) {
            Permissoes.solicitar(permissoes, this);
        } else if (sdk >= 33) {
            Permissoes.solicitar(permissoesAndroid13, this);
        }
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, placas);
        placaInput.setAdapter(adapter);
        carrosRef.c(new PlacasListener(this));
        // The colour list is shared through Listas, so it is only filled when empty. This avoids
        // duplicate entries when the screen is opened again.
        if (Config.modeloECor) {
            if (Listas.cores.isEmpty()) {
                Cores.adicionar("Sem cor", com.mellatra.meulavajato.R.drawable.sem_cor, Listas.cores);
                Cores.adicionar("Branco", com.mellatra.meulavajato.R.drawable.branco, Listas.cores);
                Cores.adicionar("Cinza", com.mellatra.meulavajato.R.drawable.cinza, Listas.cores);
                Cores.adicionar("Cinza escuro", com.mellatra.meulavajato.R.drawable.cinza_escuro, Listas.cores);
                Cores.adicionar("Preto", com.mellatra.meulavajato.R.drawable.preto, Listas.cores);
                Cores.adicionar("Vermelho", com.mellatra.meulavajato.R.drawable.vermelho, Listas.cores);
                Cores.adicionar("Amarelo", com.mellatra.meulavajato.R.drawable.amarelo, Listas.cores);
                Cores.adicionar("Azul", com.mellatra.meulavajato.R.drawable.azul, Listas.cores);
                Cores.adicionar("Verde", com.mellatra.meulavajato.R.drawable.verde, Listas.cores);
                Cores.adicionar("Laranja", com.mellatra.meulavajato.R.drawable.laranja, Listas.cores);
                Cores.adicionar("Rosa", com.mellatra.meulavajato.R.drawable.rosa, Listas.cores);
            }
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.modelo_carro, null);
            ViewGroup group = parentLayout;
            // Inserted three children before the end, above the trailing fixed rows of the layout.
            // Later sections that use -1 or -2 land below it.
            group.addView(view, group.getChildCount() - 3);
            corSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_opcoes_cores);
            modeloCarroInput = (AutoCompleteTextView) findViewById(com.mellatra.meulavajato.R.id.et_modelo_carro);
            camposAdicionados++;
            CoresAdapter coresAdapter = new CoresAdapter(this, Listas.cores);
            corSpinner.setAdapter(coresAdapter);
            corSpinner.setOnItemSelectedListener(new CorSelecionadaListener(this));
            modeloCarroInput.setOnItemClickListener(new ModeloClickListener());
            if (modelosAdapter == null) {
                modelosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Listas.modelos);
            }
            modeloCarroInput.setAdapter(modelosAdapter);
            ArrayList modelos = Listas.modelos;
            // Car models are fetched once per process. If Listas.modelos already holds entries, no
            // listener is attached.
            if (modelos == null || modelos.isEmpty()) {
                modelosCarrosRef.c(modelosListener = new Config());
            }
        }
        // Photo capture is offered only for a plain walk-in entry. It is never offered for
        // budgets, reviews or scheduling.
        if (Config.fotoEntrada && podeTirarFoto() && !orcamento && !editarOrcamento && !revisaoProgramada
                && !agendarCliente && !editarAgendamento) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_foto, null);
            // This condition repeats the outer guard, so the -4 branch is never taken here.
            if (!agendarCliente && !editarAgendamento) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 3);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 4);
            }
            this.fotoCarroImage = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_carro);
            ((ImageButton) findViewById(com.mellatra.meulavajato.R.id.ib_tirar_foto_carro))
                    .setOnClickListener(new TirarFotoListener(this));
        }
        if (Config.fotosAvarias && podeTirarFoto() && !orcamento && !editarOrcamento && !revisaoProgramada
                && !agendarCliente && !editarAgendamento) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_registrar_avarias_com_fotos, null);
            if (!agendarCliente && !editarAgendamento) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 3);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 4);
            }
            fotoAvaria1 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria1);
            fotoAvaria2 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria2);
            fotoAvaria3 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria3);
            fotoAvaria4 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria4);
            fotoAvaria5 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria5);
            fotoAvaria6 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria6);
            removerFoto1 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto1);
            removerFoto2 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto2);
            removerFoto3 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto3);
            removerFoto4 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto4);
            removerFoto5 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto5);
            removerFoto6 = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto6);
            fotoAvaria1.setOnClickListener(new FotoAvaria1Listener(this));
            fotoAvaria2.setOnClickListener(new FotoAvaria2Listener(this));
            fotoAvaria3.setOnClickListener(new FotoAvaria3Listener(this));
            fotoAvaria4.setOnClickListener(new FotoAvaria4Listener(this));
            fotoAvaria5.setOnClickListener(new FotoAvaria5Listener(this));
            fotoAvaria6.setOnClickListener(new FotoAvaria6Listener(this));
            removerFoto1.setOnClickListener(new RemoverFoto1Listener(this));
            removerFoto2.setOnClickListener(new RemoverFoto2Listener(this));
            removerFoto3.setOnClickListener(new RemoverFoto3Listener(this));
            removerFoto4.setOnClickListener(new RemoverFoto4Listener(this));
            removerFoto5.setOnClickListener(new RemoverFoto5Listener(this));
            removerFoto6.setOnClickListener(new RemoverFoto6Listener(this));
        }
        // A failure while building the products section is only logged. The screen still opens
        // without it.
        try {
            ArrayList<Produto> produtos = Usuario.produtos;
            if (produtos != null && produtos.size() > 0) {
                getApplicationContext();
                View view = ((LayoutInflater) getSystemService("layout_inflater"))
                        .inflate(com.mellatra.meulavajato.R.layout.layout_selecionar_produtos, null);
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
                produtosSelecionadosText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_produtos_selecionados);
                valorProdutosText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_valor_produtos_selecionados);
                ((ImageButton) findViewById(com.mellatra.meulavajato.R.id.ib_selecionar_produtos))
                        .setOnClickListener(new SelecionarProdutosListener(this));
                camposAdicionados++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scheduling takes precedence over every other mode for the title and the date/time
        // fields. Review and budget setup are skipped when agendarCliente is set.
        if (agendarCliente) {
            toolbar.setTitle("Agendar ve\u00edculo");
            mostrarCamposDataHora();
            confirmarButton.setText("Agendar");
        } else {
            boolean revisao = revisaoProgramada;
            if (revisao) {
                toolbar.setTitle("Revis\u00e3o programada");
                // Visibility 4 is INVISIBLE. The SMS choice stays forced on because a review or
                // budget always needs the client contact.
                descEnviarSmsText.setVisibility(4);
                enviarSmsCheck.setVisibility(4);
                enviarSmsCheck.setChecked(true);
                mostrarCamposCliente();
                placaInput.requestFocus();
                if (revisaoProgramadaView == null) {
                    getApplicationContext();
                    View view = revisaoProgramadaView = ((LayoutInflater) getSystemService("layout_inflater"))
                            .inflate(com.mellatra.meulavajato.R.layout.layout_revisao_programada, null);
                    ViewGroup group = parentLayout;
                    group.addView(view, group.getChildCount() - 1);
                    revisaoProgramadaSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_revisao_programada);
                    (revisaoAdapter = ArrayAdapter.createFromResource(this,
                            com.mellatra.meulavajato.R.array.opcoes_revisao_programada,
                            android.R.layout.simple_spinner_item))
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    revisaoProgramadaSpinner.setAdapter(revisaoAdapter);
                }
                confirmarButton.setText("Programar revis\u00e3o");
            } else if (Config.previsaoEntrega && !orcamento && !editarOrcamento && !revisao) {
                mostrarCamposDataHora();
            } else if (orcamento || editarOrcamento) {
                toolbar.setTitle("Or\u00e7amento");
                descEnviarSmsText.setVisibility(4);
                enviarSmsCheck.setVisibility(4);
                enviarSmsCheck.setChecked(true);
                mostrarCamposCliente();
                placaInput.requestFocus();
                confirmarButton.setText("Salvar or\u00e7amento");
                imprimirReciboSwitch.setVisibility(4);
            }
        }
        if (Config.prisma && !orcamento && !editarOrcamento && !revisaoProgramada) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_prisma, null);
            ViewGroup group = parentLayout;
            group.addView(view, group.getChildCount() - 1);
            prismaSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_prisma);
            numeroPrismaText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_numero_prisma);
            camposAdicionados++;
            prismaSpinner.setOnItemSelectedListener(new PrismaSelecionadoListener(this));
            (prismasRef = e_2.i().m(Empresa.id).m("prismas")).c(prismasListener = new PrismasListener(this));
        }
        if (Config.nomeCondutor) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_nome_condutor, null);
            camposAdicionados++;
            // In review mode the section goes one slot higher, above the review-period block added
            // just before.
            if (!revisaoProgramada) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 2);
            }
            nomeCondutorInput = (EditText) findViewById(com.mellatra.meulavajato.R.id.et_nome_condutor);
        }
        if (Config.quilometragem) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_quilometragem, null);
            camposAdicionados++;
            if (!revisaoProgramada) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 2);
            }
            quilometragemInput = (EditText) findViewById(com.mellatra.meulavajato.R.id.et_quilometragem);
        }
        if (Config.delivery) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_delivery_endereco, null);
            camposAdicionados++;
            if (!revisaoProgramada) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 2);
            }
            enderecoClienteInput = (EditText) findViewById(com.mellatra.meulavajato.R.id.et_endereco_cliente);
            deliveryCheck = (CheckBox) findViewById(com.mellatra.meulavajato.R.id.cb_habilitar_delivery);
            // carroCadastrado is normally still null during onCreate. In that case the address
            // comes from the car being scheduled, if any.
            Carro carro = this.carroCadastrado;
            if (carro != null) {
                enderecoClienteInput.setText(carro.getEndereco());
                deliveryCheck.setChecked(this.carroCadastrado.isDelivery());
            } else {
                CarroDto carroDto = carroAAgendar;
                if (carroDto != null) {
                    enderecoClienteInput.setText(carroDto.getEndereco());
                    deliveryCheck.setChecked(carroAAgendar.isDelivery());
                }
            }
        }
        if (!Config.imprimirReciboEntrada) {
            imprimirReciboSwitch.setChecked(false);
            imprimirReciboSwitch.setEnabled(false);
        } else {
            imprimirReciboSwitch.setChecked(true);
            imprimirReciboSwitch.setEnabled(true);
        }
        if (Config.avarias && !orcamento && !editarOrcamento) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_avarias, null);
            ViewGroup group = parentLayout;
            group.addView(view, group.getChildCount() - 1);
            definirAvariasButton = (Button) findViewById(com.mellatra.meulavajato.R.id.bt_definir_avarias);
            descricaoAvariasText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_descricao_avarias);
            fundoAvariasText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_fundo_registrar_avarias);
            camposAdicionados++;
            definirAvariasButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(CadastroActivity.this, AvariasActivity.class);
                    intent.putExtra("avariasSelecionadas", CadastroActivity.this.avariasSelecionadas);
                    CadastroActivity.this.startActivityForResult(intent, 333);
                }
            });
        }
        if (Config.observacoes) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_observacoes, null);
            if (!revisaoProgramada) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 2);
            }
            camposAdicionados++;
            observacoesInput = (EditText) findViewById(com.mellatra.meulavajato.R.id.et_observacoes);
        }
        ArrayList<Convenio> convenios = Usuario.convenios;
        // Position 0 of the spinner is the "Selecionar convênio" placeholder. Real agreements
        // start at index 1.
        if (convenios != null && convenios.size() > 0 && !orcamento && !editarOrcamento && !revisaoProgramada) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.spinner_opcoes_convenio, null);
            ViewGroup group = parentLayout;
            group.addView(view, group.getChildCount() - 1);
            convenioSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_opcoes_cobranca);
            camposAdicionados++;
            conveniosNomes = new ArrayList<>();
            ArrayAdapter conveniosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, conveniosNomes);
            conveniosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            conveniosNomes.add("Selecionar conv\u00eanio");
            for (int i = 0; i < Usuario.convenios.size(); i++) {
                conveniosNomes.add(Usuario.convenios.get(i).getNome());
            }
            convenioSpinner.setAdapter(conveniosAdapter);
            convenioSpinner.setOnItemSelectedListener(new ConvenioSelecionadoListener(this));
        }
        if (Config.selecionarFuncionario && !orcamento && !editarOrcamento && !revisaoProgramada) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService("layout_inflater"))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_selecionar_funcionario, null);
            ViewGroup group = parentLayout;
            group.addView(view, group.getChildCount() - 1);
            camposAdicionados++;
            funcionarioSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_funcionarios);
            (funcionariosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Usuario.funcionarios))
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            funcionarioSpinner.setAdapter(funcionariosAdapter);
            funcionariosAdapter.notifyDataSetChanged();
        }
        // Ads are refreshed on every change. Only those whose validity date is today or later are
        // kept.
        e_2.i().m(Empresa.id).m("anuncios").c(new o_2() {
            @Override
            public final void b(z5.a_2 snapshot) {
                CadastroActivity.this.anuncios = new ArrayList<>();
                Date date = new Date();
                for (z5.a_2 grupo : snapshot.a()) {
                    for (z5.a_2 item : grupo.a()) {
                        Anuncio anuncio = item.c(Anuncio.class);
                        String dataValidade = anuncio.getDataValidade();
                        // dataValidade is expected as dd-MM-yyyy, for example "05-03-2025".
                        DateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        Date validade;
                        try {
                            validade = format.parse(dataValidade);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            validade = null;
                        }
                        // If the date fails to parse, validade is null and compareTo throws.
                        if (date.compareTo(validade) <= 0) {
                            CadastroActivity.this.anuncios.add(anuncio);
                        }
                    }
                }
            }

            @Override
            public final void c(z5.b_2 error) {}
        });
        servicosRepository = new ServicosRepository();
        servicos = new ArrayList<>();
        ((z5.e_2) servicosRepository.referencia).h("posicao").c(new o_2() {
            @Override
            public final void b(z5.a_2 snapshot) {
                CadastroActivity.this.servicos.clear();
                for (z5.a_2 item : snapshot.a()) {
                    Servico servico = item.c(Servico.class);
                    CadastroActivity.this.servicos.add(servico);
                }
                if (CadastroActivity.this.servicos.isEmpty()) {
                    CadastroActivity.this.servicosSelecionadosText.setText("N\u00e3o h\u00e1 servi\u00e7os cadastrados. Para cadastrar, acesse Admin -> Servi\u00e7os e Pre\u00e7os.");
                } else {
                    CadastroActivity activity = CadastroActivity.this;
                    if (!activity.orcamentoAprovado && !activity.editarAgendamento && !activity.editarOrcamento
                            && !activity.servicosCarregados) {
                        activity.servicosSelecionadosText.setText("Nenhum servi\u00e7o selecionado");
                    }
                }
            }

            @Override
            public final void c(z5.b_2 error) {}
        });
        cadastroStore = new CadastroStore();
        // An approved or edited budget prefills the whole form from the parcelable
        // "carroDtoOrcamento". The budget totals are copied into the value/cost pair for the
        // stored size only.
        if ((orcamentoAprovado = getIntent().getBooleanExtra("orcamentoAprovado", false)) || editarOrcamento) {
            Bundle extrasOrcamento = getIntent().getExtras();
            if (extrasOrcamento != null) {
                CarroDto carroDto = carroDtoOrcamento = (CarroDto) extrasOrcamento.getParcelable("carroDtoOrcamento");
                this.numeroControleText.setText(carroDto.getNumero());
                placaInput.setText(carroDtoOrcamento.getPlaca());
                valorServicosText.setText(String.format(localeBr, "%.2f", carroDtoOrcamento.getValorEmServicos()));
                servicosSelecionadosText.setText(carroDtoOrcamento.getServicos());
                servicosSelecionados = carroDtoOrcamento.getServicos();
                valorServicos = carroDtoOrcamento.getValorEmServicos();
                custoServicos = carroDtoOrcamento.getCustoEmServicos();
                if (carroDtoOrcamento.getProdutosSelecionados() != null
                        && !carroDtoOrcamento.getProdutosSelecionados().isEmpty()) {
                    produtosSelecionadosText.setText(carroDtoOrcamento.getProdutosSelecionados());
                    valorProdutosText.setText(String.format(localeBr, "%.2f", carroDtoOrcamento.getValorEmProdutos()));
                    produtosSelecionados = carroDtoOrcamento.getProdutosSelecionados();
                    this.valorProdutos = carroDtoOrcamento.getValorEmProdutos();
                    custoProdutos = carroDtoOrcamento.getCustoEmProdutos();
                }
                preencherCamposExtras(carroDtoOrcamento);
                // tamanho must be one of Moto, Pequeno, Intermediario, Grande, SUV or Pickup. Any
                // other value leaves every radio as it was.
                if ((tamanho = carroDtoOrcamento.getTamanho()).equals("Moto")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(true);
                    suvRadio.setChecked(false);
                    valorMoto = carroDtoOrcamento.getValorEmServicos();
                    custoMoto = carroDtoOrcamento.getCustoEmServicos();
                } else if (tamanho.equals("Pequeno")) {
                    pequenoRadio.setChecked(true);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPequeno = carroDtoOrcamento.getValorEmServicos();
                    custoPequeno = carroDtoOrcamento.getCustoEmServicos();
                } else if (tamanho.equals("Intermediario")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(true);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorIntermediario = carroDtoOrcamento.getValorEmServicos();
                    custoIntermediario = carroDtoOrcamento.getCustoEmServicos();
                } else if (tamanho.equals("Grande")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(true);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorGrande = carroDtoOrcamento.getValorEmServicos();
                    custoGrande = carroDtoOrcamento.getCustoEmServicos();
                } else if (tamanho.equals("SUV")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(true);
                    valorSuv = carroDtoOrcamento.getValorEmServicos();
                    custoSuv = carroDtoOrcamento.getCustoEmServicos();
                } else if (tamanho.equals("Pickup")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(true);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPickup = carroDtoOrcamento.getValorEmServicos();
                    custoPickup = carroDtoOrcamento.getCustoEmServicos();
                }
                if (Config.modeloECor) {
                    modeloCarroInput.setText(carroDtoOrcamento.getModelo());
                    if (carroDtoOrcamento.getCor() == null) {
                        carroDtoOrcamento.setCor("Sem cor");
                    }
                    corSpinner.setSelection(posicaoCor(carroDtoOrcamento.getCor()));
                }
                if (Config.observacoes) {
                    observacoesInput.setText(carroDtoOrcamento.getObservacoes());
                }
                if (Config.delivery) {
                    enderecoClienteInput.setText(carroDtoOrcamento.getEndereco());
                    deliveryCheck.setChecked(carroDtoOrcamento.isDelivery());
                }
                // getCelularCliente() must not be null here. A non-empty phone turns on the SMS
                // fields and fills in the client data.
                if (!carroDtoOrcamento.getCelularCliente().isEmpty()) {
                    enviarSmsCheck.setChecked(true);
                    nomeCliente = carroDtoOrcamento.getNomeCliente();
                    celularCliente = carroDtoOrcamento.getCelularCliente();
                    if (!editarOrcamento) {
                        mostrarCamposCliente();
                    }
                    nomeClienteInput.setText(carroDtoOrcamento.getNomeCliente());
                    celularClienteInput.setText(carroDtoOrcamento.getCelularCliente());
                }
            }
        }
        configurarTamanhos();
        configurarCampos();
        confirmarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only administrators, and employees with no permission or an entry permission,
                // may confirm. Other users get no feedback.
                if (Usuario.tipo.equals("administrador") || Usuario.tipo.equals("funcionario") && Usuario.permissao == null
                        || Usuario.tipo.equals("funcionario") && Usuario.permissao.isEmpty()
                        || Usuario.tipo.equals("funcionario") && Usuario.permissao.equals("apenas entrada")
                        || Usuario.tipo.equals("funcionario") && Usuario.permissao.equals("entrada e saida")) {
                    if (Config.delivery && CadastroActivity.this.deliveryCheck.isChecked()
                            && CadastroActivity.this.enderecoClienteInput.getText().toString().trim().isEmpty()) {
                        Toast.makeText(CadastroActivity.this, "Informe o endere\u00e7o do cliente", 1).show();
                        return;
                    }
                    if (Empresa.id != null && !Empresa.id.isEmpty()) {
                        CadastroActivity activity = CadastroActivity.this;
                        String placa = CadastroActivity.formatarPlaca(activity, activity.placaInput.getText().toString());
                        CadastroActivity activity1 = CadastroActivity.this;
                        // Budgets accept an empty plate and save it as "AAA 0000" so the
                        // 8-character check below still passes. Reviews require a real plate.
                        if (activity1.orcamento || activity1.editarOrcamento || activity1.revisaoProgramada) {
                            if (placa.isEmpty()) {
                                CadastroActivity activity2 = CadastroActivity.this;
                                if (activity2.orcamento || activity2.editarOrcamento) {
                                    placa = "AAA 0000";
                                }
                            }
                            if (Campos.vazio(CadastroActivity.this.nomeClienteInput)) {
                                Toast.makeText(CadastroActivity.this, "\u00c9 preciso informar o nome do cliente", 1)
                                        .show();
                                return;
                            }
                            if (CadastroActivity.this.revisaoProgramada) {
                                if (placa.isEmpty()) {
                                    Toast.makeText(CadastroActivity.this, "Informe uma placa v\u00e1lida", 1).show();
                                    return;
                                }
                                // A formatted mobile number is 14 or 15 characters with its mask,
                                // for example "(11) 91234-5678" is 15.
                                if (TamanhoTexto.de(CadastroActivity.this.celularClienteInput) != 15
                                        && TamanhoTexto.de(CadastroActivity.this.celularClienteInput) != 14) {
                                    Toast.makeText(CadastroActivity.this,
                                            "\u00c9 preciso informar o n\u00famero de celular do cliente", 1).show();
                                    return;
                                }
                            }
                        }
                        CadastroActivity activity2 = CadastroActivity.this;
                        if (activity2.definirDataHora && (TextViews.textoIgual(activity2.dataText, "Data")
                                || TextViews.textoIgual(CadastroActivity.this.horaText, "Hora"))) {
                            Toast.makeText(CadastroActivity.this, "\u00c9 preciso definir a data e a hora de entrada",
                                    1).show();
                            return;
                        }
                        // Formatted plates are 8 characters, for example "ABC 1234". Anything
                        // shorter is rejected.
                        if (placa.length() < 8) {
                            Toast.makeText(CadastroActivity.this, "Informe uma placa v\u00e1lida", 0).show();
                        } else {
                            String servicosTexto = CadastroActivity.this.servicosSelecionados;
                            if (servicosTexto != null && !servicosTexto.isEmpty()) {
                                CadastroActivity activity3 = CadastroActivity.this;
                                if (activity3.revisaoProgramada) {
                                    // Spinner item 0 is the prompt, so a review period must be
                                    // chosen.
                                    if (activity3.revisaoProgramadaSpinner.getSelectedItemId() == 0L) {
                                        Toast.makeText(CadastroActivity.this,
                                                "Escolha o per\u00edodo at\u00e9 a pr\u00f3xima revis\u00e3o", 0).show();
                                    } else {
                                        z5.e_2 revisoesRef = e_2.i().m(Empresa.id).m("revisaoProgramada");
                                        Date date = new Date();
                                        CadastroActivity.this.revisaoAtual = new RevisaoProgramada();
                                        CadastroActivity activity4 = CadastroActivity.this;
                                        activity4.revisaoAtual.setId(activity4.numeroControleText.getText().toString());
                                        CadastroActivity.this.revisaoAtual.setPlaca(placa);
                                        CadastroActivity activity5 = CadastroActivity.this;
                                        activity5.revisaoAtual.setTamanho(activity5.tamanho);
                                        CadastroActivity activity6 = CadastroActivity.this;
                                        activity6.revisaoAtual.setNomeCliente(activity6.nomeClienteInput.getText().toString());
                                        CadastroActivity activity7 = CadastroActivity.this;
                                        activity7.revisaoAtual.setCelularCliente(activity7.celularClienteInput.getText().toString());
                                        CadastroActivity.this.revisaoAtual.setEmail("");
                                        CadastroActivity.this.revisaoAtual.setPontoReferencia("");
                                        if (Config.delivery) {
                                            CadastroActivity activity8 = CadastroActivity.this;
                                            activity8.revisaoAtual.setEndereco(activity8.enderecoClienteInput.getText().toString().trim());
                                            CadastroActivity activity9 = CadastroActivity.this;
                                            activity9.revisaoAtual.setDelivery(activity9.deliveryCheck.isChecked());
                                        } else {
                                            CadastroActivity.this.revisaoAtual.setEndereco("");
                                            CadastroActivity.this.revisaoAtual.setDelivery(false);
                                        }
                                        CadastroActivity.this.revisaoAtual.setEnviarSMS(true);
                                        CadastroActivity.this.revisaoAtual.setDataDoAgendamento(Datas.formatar("dd/MM/yyyy", date));
                                        // The review date is today plus the chosen period.
                                        // dataOrdenacao uses yyyyMMddHHmmss so string order
                                        // matches date order.
                                        Date dataRevisao = Datas.somarPeriodo(date,
                                                Datas.periodo(CadastroActivity.this.revisaoProgramadaSpinner.getSelectedItem().toString()));
                                        CadastroActivity.this.revisaoAtual.setDataRevisao(dataRevisao);
                                        CadastroActivity.this.revisaoAtual.setDataAgendada(Datas.formatar("dd/MM/yyyy", dataRevisao));
                                        CadastroActivity activity8 = CadastroActivity.this;
                                        activity8.revisaoAtual.setServicos(activity8.servicosSelecionadosText.getText().toString());
                                        CadastroActivity activity9 = CadastroActivity.this;
                                        activity9.revisaoAtual.setValorEmServicos(CadastroActivity.getValorServicos(activity9));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setCustoEmServicos(CadastroActivity.getCustoServicos(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this).setFuncionarioRevisaoProgramada(Usuario.nome);
                                        if (Config.observacoes) {
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setObservacoes(CadastroActivity.getObservacoesInput(CadastroActivity.this).getText()
                                                    .toString().trim());
                                        }
                                        if (Config.quilometragem) {
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setQuilometragem(CadastroActivity.getQuilometragemInput(CadastroActivity.this)
                                                    .getText().toString().trim());
                                        }
                                        if (Config.nomeCondutor) {
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setNomeCondutor(CadastroActivity.getNomeCondutorInput(CadastroActivity.this).getText()
                                                    .toString().trim());
                                        }
                                        if (Config.modeloECor) {
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setModelo(CadastroActivity.getModeloCarroInput(CadastroActivity.this).getText()
                                                    .toString());
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setCor(CadastroActivity.getCorSelecionada(CadastroActivity.this).getNome());
                                        }
                                        if (CadastroActivity.getProdutosSelecionados(CadastroActivity.this) == null) {
                                            CadastroActivity.inicializarProdutos(CadastroActivity.this);
                                        }
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setProdutos(CadastroActivity.getProdutosSelecionados(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setValorEmProdutos(CadastroActivity.getValorProdutos(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setCustoEmProdutos(CadastroActivity.getCustoProdutos(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setDataOrdenacao(Datas.formatar("yyyyMMddHHmmss", dataRevisao));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setPeriodoAgendamento(CadastroActivity.getRevisaoProgramadaSpinner(CadastroActivity.this)
                                                .getSelectedItem().toString());
                                        CadastroActivity.atualizarContador(CadastroActivity.this);
                                        RevisaoProgramada revisao = CadastroActivity.getRevisaoAtual(CadastroActivity.this);
                                        // Reviews and budgets are keyed "<control
                                        // number>-<plate>". Saving again with the same pair
                                        // overwrites the entry.
                                        revisoesRef.m(revisao.getId() + "-" + revisao.getPlaca()).o(revisao);
                                        CadastroActivity activity10 = CadastroActivity.this;
                                        CadastroActivity.finalizarRevisao(activity10, CadastroActivity.getRevisaoAtual(activity10));
                                    }
                                } else if (!activity3.orcamento && !activity3.editarOrcamento) {
                                    activity3.carroEntrada = new Carro();
                                    CadastroActivity.this.carroEntrada.setPlaca(placa);
                                    CadastroActivity activity4 = CadastroActivity.this;
                                    activity4.carroEntrada.setTamanho(activity4.tamanho);
                                    CadastroActivity activity5 = CadastroActivity.this;
                                    activity5.carroEntrada.setId(activity5.numeroControleText.getText().toString());
                                    CadastroActivity.this.carroEntrada.setFuncionarioEntrada(Usuario.nome);
                                    CadastroActivity activity6 = CadastroActivity.this;
                                    Carro cadastrado = activity6.carroCadastrado;
                                    if (cadastrado == null) {
                                        activity6.carroEntrada.setHistoricoServicos("");
                                        CadastroActivity.this.carroEntrada.setPontoReferencia("");
                                        CadastroActivity.this.carroEntrada.setEmail("");
                                    } else {
                                        if (cadastrado.getHistoricoServicos() == null) {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setHistoricoServicos("");
                                        } else {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setHistoricoServicos(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getHistoricoServicos());
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setTotalAcessos(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getTotalAcessos());
                                        }
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEmail(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEmail());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setPontoReferencia(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                .getPontoReferencia());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEndereco(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEndereco());
                                    }
                                    CadastroActivity activity7 = CadastroActivity.this;
                                    String fotosAvarias = CadastroActivity.salvarFotosAvarias(activity7,
                                            CadastroActivity.getCarroEntrada(activity7).getId(),
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).getPlaca());
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this).setFotosAvarias(fotosAvarias);
                                    // A walk-in entry takes either the manually set date/time or
                                    // now. A scheduled or approved-budget entry uses the sort date
                                    // built from the picker.
                                    if (!CadastroActivity.isAgendarCliente(CadastroActivity.this)
                                            && !CadastroActivity.isOrcamentoAprovado(CadastroActivity.this)) {
                                        if (CadastroActivity.isDataHoraManual(CadastroActivity.this)) {
                                            Date date = Datas.parse("dd/MM/yyyy HH:mm:ss",
                                                    CadastroActivity.getDataText(CadastroActivity.this).getText().toString() + " "
                                                    + CadastroActivity.getHoraText(CadastroActivity.this).getText().toString());
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setHoraEntrada(date);
                                            CadastroActivity.setDiaOrdenacao(CadastroActivity.this, Datas.formatar("yyyyMMdd", date));
                                            CadastroActivity.setHoraOrdenacao(CadastroActivity.this, Datas.formatar("HHmmss", date));
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setAgendado(false);
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setNoEstacionamento(1);
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setDiaEntrada(Datas.formatar("dd/MM/yyyy", date));
                                        } else {
                                            Date date = new Date();
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setHoraEntrada(date);
                                            CadastroActivity.setDiaOrdenacao(CadastroActivity.this, Datas.formatar("yyyyMMdd", date));
                                            CadastroActivity.setHoraOrdenacao(CadastroActivity.this, Datas.formatar("HHmmss", date));
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setAgendado(false);
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setNoEstacionamento(1);
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setDiaEntrada(Datas.formatar("dd/MM/yyyy", date));
                                            // A chosen prism number is marked unavailable in the
                                            // database right away. The "Selecione o número"
                                            // placeholder stores an empty prism.
                                            if (Config.prisma) {
                                                String prisma;
                                                if (CadastroActivity.getPrismaSpinner(CadastroActivity.this) != null
                                                        && CadastroActivity.getPrismaSpinner(CadastroActivity.this).getSelectedItem()
                                                        != null) {
                                                    prisma = CadastroActivity.getPrismaSpinner(CadastroActivity.this).getSelectedItem()
                                                            .toString();
                                                } else {
                                                    prisma = "Selecione o n\u00famero";
                                                }
                                                if (prisma.equals("Selecione o n\u00famero")) {
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this).setPrisma("");
                                                } else {
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this).setPrisma(prisma);
                                                    e_2.i().m(Empresa.id).m("prismas").m(prisma).m("disponivel")
                                                            .o(Boolean.FALSE);
                                                }
                                            }
                                            // Delivery forecast: a missing hour defaults to
                                            // 16:00:00 and a missing date defaults to today. "/20"
                                            // is removed to turn dd/MM/yyyy into dd/MM/yy, for
                                            // example "10/05/2024" becomes "10/05/24".
                                            if (Config.previsaoEntrega) {
                                                if (CadastroActivity.getHoraText(CadastroActivity.this).getText().toString()
                                                        .equals("Hora") && CadastroActivity.getDataText(CadastroActivity.this)
                                                        .getText().toString().equals("Data")) {
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .setHoraPrevisaoEntrega("");
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .setDataPrevisaoEntrega("");
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this).setPrevisaoEntrega("");
                                                } else {
                                                    if (CadastroActivity.getHoraText(CadastroActivity.this).getText().toString()
                                                            .equals("Hora")) {
                                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                                .setHoraPrevisaoEntrega("16:00:00");
                                                    } else {
                                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                                .setHoraPrevisaoEntrega(CadastroActivity.getHoraText(CadastroActivity.this)
                                                                .getText().toString());
                                                    }
                                                    if (CadastroActivity.getDataText(CadastroActivity.this).getText().toString()
                                                            .equals("Data")) {
                                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                                .setDataPrevisaoEntrega(Datas.formatar("dd/MM/yy", date));
                                                    } else {
                                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                                .setDataPrevisaoEntrega(CadastroActivity.getDataText(CadastroActivity.this)
                                                                .getText().toString().replace("/20", "/"));
                                                    }
                                                    Date previsao = Datas.parse("HH:mm:ss - dd/MM/yy",
                                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .getHoraPrevisaoEntrega() + " - "
                                                            + CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .getDataPrevisaoEntrega());
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .setPrevisaoEntrega(Datas.formatar("yyyyMMddHHmmss", previsao));
                                                }
                                            }
                                        }
                                    } else {
                                        // The date plus time texts must total 18 characters, for
                                        // example "10/05/2024" plus "14:30:00" gives 10+8.
                                        if ((CadastroActivity.getDataText(CadastroActivity.this).getText().toString()
                                                + CadastroActivity.getHoraText(CadastroActivity.this).getText().toString())
                                                .length() != 18) {
                                            Toast.makeText(CadastroActivity.this,
                                                    "Informe data e hora para agendar o servi\u00e7o", 1).show();
                                            return;
                                        }
                                        Date date = Datas.deOrdenacao(CadastroActivity.getDiaOrdenacao(CadastroActivity.this),
                                                CadastroActivity.getHoraOrdenacao(CadastroActivity.this));
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setHoraEntrada(date);
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setAgendado(true);
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setNoEstacionamento(0);
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setDiaEntrada(Datas.formatar("dd/MM/yyyy", date));
                                    }
                                    if (CadastroActivity.getProdutosSelecionados(CadastroActivity.this) != null) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setProdutosSelecionados(CadastroActivity.getProdutosSelecionados(CadastroActivity.this));
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setValorEmProdutos(CadastroActivity.getValorProdutos(CadastroActivity.this));
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setCustoEmProdutos(CadastroActivity.getCustoProdutos(CadastroActivity.this));
                                    }
                                    // Contact fields are re-derived from the registered car. This
                                    // overrides the values set earlier in this handler, and the
                                    // delivery block below then overrides the address again.
                                    if (CadastroActivity.getCarroCadastrado(CadastroActivity.this) == null) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setPontoReferencia("");
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setEmail("");
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setEndereco("");
                                    } else {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEmail(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEmail());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEndereco(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEndereco());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setPontoReferencia(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                .getPontoReferencia());
                                    }
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setDataOrdenacao(CadastroActivity.getDiaOrdenacao(CadastroActivity.this)
                                            + CadastroActivity.getHoraOrdenacao(CadastroActivity.this));
                                    if (Config.selecionarFuncionario) {
                                        String funcionario;
                                        if (CadastroActivity.getFuncionarioSpinner(CadastroActivity.this).getSelectedItem() != null) {
                                            funcionario = CadastroActivity.getFuncionarioSpinner(CadastroActivity.this).getSelectedItem().toString();
                                        } else {
                                            funcionario = "Selecionar funcion\u00e1rio";
                                        }
                                        if (funcionario.equals("Selecionar funcion\u00e1rio")) {
                                            funcionario = "";
                                        }
                                        // Spinner position n corresponds to idsFuncionarios index
                                        // n-1 because position 0 is the prompt. A missing index
                                        // stores an empty id.
                                        if (CadastroActivity.getFuncionarioSpinner(CadastroActivity.this).getSelectedItemPosition() != 0) {
                                            try {
                                                CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                        .setIdFuncionarioServico(Usuario.idsFuncionarios.get(CadastroActivity.getFuncionarioSpinner(CadastroActivity.this)
                                                        .getSelectedItemPosition() - 1));
                                            } catch (Exception e) {
                                                CadastroActivity.getCarroEntrada(CadastroActivity.this).setIdFuncionarioServico("");
                                            }
                                        } else {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setIdFuncionarioServico("");
                                        }
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setFuncionarioServico(funcionario);
                                    }
                                    if (Config.avarias) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setAvarias(CadastroActivity.getAvariasSelecionadas(CadastroActivity.this));
                                    }
                                    if (Config.observacoes) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setObservacoes(CadastroActivity.getObservacoesInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                    }
                                    if (Config.delivery) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEndereco(CadastroActivity.getEnderecoInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setDelivery(CadastroActivity.getDeliveryCheck(CadastroActivity.this).isChecked());
                                    } else {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setDelivery(false);
                                    }
                                    if (Config.quilometragem) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setQuilometragem(CadastroActivity.getQuilometragemInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                    }
                                    if (Config.nomeCondutor) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setNomeCondutor(CadastroActivity.getNomeCondutorInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                    }
                                    if (Usuario.conveniosAtivos) {
                                        String convenio;
                                        if (CadastroActivity.getConvenioSpinner(CadastroActivity.this) != null
                                                && CadastroActivity.getConvenioSpinner(CadastroActivity.this).getSelectedItem() != null) {
                                            convenio = CadastroActivity.getConvenioSpinner(CadastroActivity.this).getSelectedItem().toString();
                                        } else {
                                            convenio = "Selecionar conv\u00eanio";
                                        }
                                        if (convenio.equals("Selecionar conv\u00eanio")) {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setConvenio("");
                                        } else {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setConvenio(convenio);
                                        }
                                    }
                                    if (CadastroActivity.getServicosSelecionados(CadastroActivity.this) == null) {
                                        CadastroActivity.inicializarServicos(CadastroActivity.this);
                                    }
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setServicos(CadastroActivity.getServicosSelecionados(CadastroActivity.this));
                                    CadastroActivity.atualizarValoresServicos(CadastroActivity.this);
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setValorEmServicos(CadastroActivity.getValorServicos(CadastroActivity.this));
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setCustoEmServicos(CadastroActivity.getCustoServicos(CadastroActivity.this));
                                    if (Config.modeloECor) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setModelo(CadastroActivity.getModeloCarroInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setCor(CadastroActivity.getCorSelecionada(CadastroActivity.this).getNome());
                                    }
                                    if (CadastroActivity.getEnviarSmsCheck(CadastroActivity.this).isChecked()) {
                                        CadastroActivity activity8 = CadastroActivity.this;
                                        CadastroActivity.setNomeCliente(activity8,
                                                CadastroActivity.getNomeClienteInput(activity8).getText().toString().trim());
                                        CadastroActivity activity9 = CadastroActivity.this;
                                        CadastroActivity.setCelularCliente(activity9,
                                                CadastroActivity.getCelularClienteInput(activity9).getText().toString());
                                        CadastroActivity activity10 = CadastroActivity.this;
                                        // The phone is stripped of its mask, leaving 10 or 11
                                        // digits, for example "(11) 91234-5678" becomes
                                        // "11912345678".
                                        CadastroActivity.setCelularCliente(activity10,
                                                CadastroActivity.getCelularCliente(activity10).replace("(", "").replace(")", "")
                                                .replace(" ", "").replace("-", ""));
                                        if (CadastroActivity.getServicosSelecionadosText(CadastroActivity.this).getText().toString()
                                                .equals("Nenhum servi\u00e7o selecionado")) {
                                            Toast.makeText(CadastroActivity.this,
                                                    "Para o envio da mensagem \u00e9 necess\u00e1ria a sele\u00e7\u00e3o de pelo menos um servi\u00e7o",
                                                    1).show();
                                            return;
                                        }
                                        if (CadastroActivity.getNomeCliente(CadastroActivity.this).length() <= 1
                                                || CadastroActivity.getCelularCliente(CadastroActivity.this).length() != 11
                                                && CadastroActivity.getCelularCliente(CadastroActivity.this).length() != 10) {
                                            Toast.makeText(CadastroActivity.this, "Verifique os dados do cliente", 0)
                                                    .show();
                                            return;
                                        }
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setEnviarSMS(true);
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setNomeCliente(CadastroActivity.getNomeCliente(CadastroActivity.this));
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setCelularCliente(CadastroActivity.getCelularCliente(CadastroActivity.this));
                                    } else {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setEnviarSMS(false);
                                        if (CadastroActivity.getCarroCadastrado(CadastroActivity.this) != null) {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setNomeCliente(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getNomeCliente());
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setCelularCliente(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getCelularCliente());
                                        } else {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setNomeCliente("");
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setCelularCliente("");
                                        }
                                    }
                                    if (CadastroActivity.isFotoTirada(CadastroActivity.this)) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setFotoEntrada(true);
                                        CadastroActivity activity8 = CadastroActivity.this;
                                        CadastroActivity.salvarFotoEntrada(activity8, CadastroActivity.getCarroEntrada(activity8).getId(),
                                                CadastroActivity.getCarroEntrada(CadastroActivity.this).getPlaca(),
                                                CadastroActivity.getFotoEntrada(CadastroActivity.this));
                                    }
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setFotoEntrada(CadastroActivity.isFotoTirada(CadastroActivity.this));
                                    // The counter is advanced before the car is written to the
                                    // patio. The control number shown on screen is the one already
                                    // assigned to this car.
                                    CadastroActivity.atualizarContador(CadastroActivity.this);
                                    if (!CadastroActivity.isVeioDeOrcamento(CadastroActivity.this)
                                            && !CadastroActivity.isOrcamentoAprovado(CadastroActivity.this)) {
                                        if (CadastroActivity.isVeioDeRevisao(CadastroActivity.this)) {
                                            Carro carro = CadastroActivity.getCarroEntrada(CadastroActivity.this);
                                            carro.setInfoAuxiliar("revisao programada");
                                        }
                                    } else {
                                        Carro carro = CadastroActivity.getCarroEntrada(CadastroActivity.this);
                                        carro.setInfoAuxiliar("orcamento");
                                    }
                                    // The car goes to the patio and the client record first. The
                                    // source budget or review is removed afterwards.
                                    CadastroActivity.salvarNoPatio(CadastroActivity.this, placa);
                                    CadastroActivity.atualizarCarroCliente(CadastroActivity.this, placa);
                                    if (!CadastroActivity.isVeioDeOrcamento(CadastroActivity.this)
                                            && !CadastroActivity.isOrcamentoAprovado(CadastroActivity.this)) {
                                        if (CadastroActivity.isVeioDeRevisao(CadastroActivity.this)) {
                                            CadastroActivity.removerRevisaoProgramada(CadastroActivity.this);
                                        }
                                    } else {
                                        CadastroActivity.removerOrcamento(CadastroActivity.this);
                                    }
                                } else {
                                    z5.e_2 orcamentosRef = e_2.i().m(Empresa.id).m("orcamentos");
                                    Date date = new Date();
                                    CadastroActivity.this.orcamentoAtual = new Orcamento();
                                    CadastroActivity activity4 = CadastroActivity.this;
                                    activity4.orcamentoAtual.setId(activity4.numeroControleText.getText().toString());
                                    CadastroActivity.this.orcamentoAtual.setPlaca(placa);
                                    CadastroActivity activity5 = CadastroActivity.this;
                                    activity5.orcamentoAtual.setTamanho(activity5.tamanho);
                                    CadastroActivity activity6 = CadastroActivity.this;
                                    activity6.orcamentoAtual.setNomeCliente(activity6.nomeClienteInput.getText().toString());
                                    CadastroActivity activity7 = CadastroActivity.this;
                                    activity7.orcamentoAtual.setCelularCliente(activity7.celularClienteInput.getText().toString());
                                    CadastroActivity.this.orcamentoAtual.setDataOrcamento(date);
                                    CadastroActivity activity8 = CadastroActivity.this;
                                    activity8.orcamentoAtual.setServicos(activity8.servicosSelecionadosText.getText().toString());
                                    CadastroActivity activity9 = CadastroActivity.this;
                                    activity9.orcamentoAtual.setValorEmServicos(activity9.valorServicos);
                                    CadastroActivity activity10 = CadastroActivity.this;
                                    activity10.orcamentoAtual.setCustoEmServicos(activity10.custoServicos);
                                    CadastroActivity.this.orcamentoAtual.setFuncionarioOrcamento(Usuario.nome);
                                    if (Config.observacoes) {
                                        CadastroActivity activity11 = CadastroActivity.this;
                                        activity11.orcamentoAtual.setObservacoes(activity11.observacoesInput.getText().toString().trim());
                                    }
                                    if (Config.quilometragem) {
                                        CadastroActivity activity11 = CadastroActivity.this;
                                        activity11.orcamentoAtual.setQuilometragem(activity11.quilometragemInput.getText().toString().trim());
                                    }
                                    if (Config.nomeCondutor) {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setNomeCondutor(CadastroActivity.getNomeCondutorInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                    }
                                    if (CadastroActivity.getProdutosSelecionados(CadastroActivity.this) == null) {
                                        CadastroActivity.inicializarProdutos(CadastroActivity.this);
                                    }
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                            .setProdutos(CadastroActivity.getProdutosSelecionados(CadastroActivity.this));
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                            .setValorEmProdutos(CadastroActivity.getValorProdutos(CadastroActivity.this));
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                            .setCustoEmProdutos(CadastroActivity.getCustoProdutos(CadastroActivity.this));
                                    if (Config.delivery) {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setEndereco(CadastroActivity.getEnderecoInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setDelivery(CadastroActivity.getDeliveryCheck(CadastroActivity.this).isChecked());
                                    } else {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setEndereco("");
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setDelivery(false);
                                    }
                                    if (CadastroActivity.getCarroCadastrado(CadastroActivity.this) == null) {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setHistoricoServicos("");
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setEmail("");
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setPontoReferencia("");
                                    } else {
                                        if (CadastroActivity.getCarroCadastrado(CadastroActivity.this).getHistoricoServicos() == null) {
                                            CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setHistoricoServicos("");
                                        } else {
                                            CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                    .setHistoricoServicos(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getHistoricoServicos());
                                        }
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setEmail(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEmail());
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setPontoReferencia(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                .getPontoReferencia());
                                    }
                                    String dia = Datas.formatar("yyyyMMdd", date);
                                    String hora = Datas.formatar("HHmmss", date);
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setDataOrdenacao(dia + hora);
                                    if (Config.modeloECor) {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setModelo(CadastroActivity.getModeloCarroInput(CadastroActivity.this).getText()
                                                .toString());
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setCor(CadastroActivity.getCorSelecionada(CadastroActivity.this).getNome());
                                    }
                                    // A budget is valid for 9 days from creation. For example,
                                    // created 01/03 gives a validity of 10/03.
                                    Date validoAte = Datas.somarDias(CadastroActivity.getOrcamentoAtual(CadastroActivity.this).getDataOrcamento(),
                                            9);
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                            .setValidoAte(Datas.formatar("dd/MM/yyyy", validoAte));
                                    CadastroActivity.atualizarContador(CadastroActivity.this);
                                    Orcamento orcamentoSalvo = CadastroActivity.getOrcamentoAtual(CadastroActivity.this);
                                    orcamentosRef.m(orcamentoSalvo.getId() + "-" + orcamentoSalvo.getPlaca()).o(orcamentoSalvo);
                                    CadastroActivity activity11 = CadastroActivity.this;
                                    CadastroActivity.finalizarOrcamento(activity11, CadastroActivity.getOrcamentoAtual(activity11));
                                }
                            } else {
                                Toast.makeText(CadastroActivity.this,
                                        "\u00c9 preciso selecionar pelo menos um servi\u00e7o", 0).show();
                            }
                        }
                    } else {
                        CadastroActivity activity = CadastroActivity.this;
                        activity.recarregarDados(true);
                    }
                }
            }
        });
        selecionarServicosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ArrayList<Servico> servicosCadastrados = Usuario.servicos;
                if (servicosCadastrados != null && !servicosCadastrados.isEmpty()) {
                    Intent intent = new Intent(CadastroActivity.this, SelecionarServicosActivity.class);
                    intent.putExtra("servicosSelecionados", CadastroActivity.this.servicosSelecionados);
                    intent.putExtra("tamanho", CadastroActivity.this.tamanho);
                    intent.putExtra("valorPequeno", CadastroActivity.this.valorPequeno);
                    intent.putExtra("valorIntermediario", CadastroActivity.this.valorIntermediario);
                    intent.putExtra("valorGrande", CadastroActivity.this.valorGrande);
                    intent.putExtra("valorSUV", CadastroActivity.this.valorSuv);
                    intent.putExtra("valorPickup", CadastroActivity.this.valorPickup);
                    intent.putExtra("valorMoto", CadastroActivity.this.valorMoto);
                    intent.putExtra("custoPequeno", CadastroActivity.this.custoPequeno);
                    intent.putExtra("custoIntermediario", CadastroActivity.this.custoIntermediario);
                    intent.putExtra("custoGrande", CadastroActivity.this.custoGrande);
                    intent.putExtra("custoSUV", CadastroActivity.this.custoSuv);
                    intent.putExtra("custoPickup", CadastroActivity.this.custoPickup);
                    intent.putExtra("custoMoto", CadastroActivity.this.custoMoto);
                    intent.putExtra("valorPequenoDesconto", CadastroActivity.this.valorPequenoDesconto);
                    intent.putExtra("valorIntermediarioDesconto", CadastroActivity.this.valorIntermediarioDesconto);
                    intent.putExtra("valorGrandeDesconto", CadastroActivity.this.valorGrandeDesconto);
                    intent.putExtra("valorSUVDesconto", CadastroActivity.this.valorSuvDesconto);
                    intent.putExtra("valorPickupDesconto", CadastroActivity.this.valorPickupDesconto);
                    intent.putExtra("valorMotoDesconto", CadastroActivity.this.valorMotoDesconto);
                    intent.putExtra("servicoEmPromocao", CadastroActivity.this.servicoEmPromocao);
                    Carro carro = CadastroActivity.this.carroCadastrado;
                    if (carro != null) {
                        intent.putExtra("numeroAcessosPromocao", carro.getNumeroAcessos());
                    }
                    CadastroActivity.this.startActivityForResult(intent, 111);
                } else {
                    CadastroActivity activity = CadastroActivity.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    activity.alertBuilder = builder;
                    builder.setTitle("Cadastrar servi\u00e7os");
                    builder.setMessage("Para cadastrar os servi\u00e7os oferecidos por seu lava jato (exemplo: lavagem simples, higieniza\u00e7\u00e3o, entre outros), acesse 'Admin' -> 'Servi\u00e7os e pre\u00e7os'.\n\nDeseja acessar essa op\u00e7\u00e3o para cadastrar os servi\u00e7os?");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton("Sim", new CadastrarServicosListener(activity));
                    activity.alertBuilder.setNegativeButton("N\u00e3o", new FecharDialogListener());
                    AlertDialog.Builder dialog = activity.alertBuilder;
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
        enviarSmsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                if (CadastroActivity.this.enviarSmsCheck.isChecked()) {
                    CadastroActivity.this.mostrarCamposCliente();
                } else {
                    CadastroActivity activity = CadastroActivity.this;
                    activity.parentLayout.removeView(activity.clienteView);
                    CadastroActivity activity1 = CadastroActivity.this;
                    activity1.nomeCliente = "";
                    activity1.celularCliente = "";
                }
            }
        });
        placaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                CadastroActivity activity = CadastroActivity.this;
                final String placa = CadastroActivity.formatarPlaca(activity, activity.placaInput.getText().toString());
                // Only a complete 8-character plate triggers a lookup of the registered car. A
                // shorter plate resets every field that the lookup filled.
                if (placa.length() == 8) {
                    CadastroActivity.this.carrosRef.m(placa).b(new o_2() {
                        @Override
                        public final void b(z5.a_2 snapshot) {
                            CadastroActivity.this.carroCadastrado = snapshot.c(Carro.class);
                            CadastroActivity activity6 = CadastroActivity.this;
                            if (activity6.carroCadastrado == null) {
                                if (Promocao.ativa) {
                                    Toast.makeText(activity6, "Cliente novo. Informe a ele sobre a promo\u00e7\u00e3o",
                                            1).show();
                                } else {
                                    Toast.makeText(activity6, "Cliente novo", 0).show();
                                }
                            } else if (Promocao.ativa) {
                                Toast.makeText(activity6, "Informe ao cliente sobre a promo\u00e7\u00e3o", 1).show();
                            }
                            Carro carro = CadastroActivity.this.carroCadastrado;
                            // If there is no stored contact and no typed contact, SMS is switched
                            // off for a plain entry. In budget and review modes it stays on.
                            if ((carro == null || carro.getNomeCliente() == null
                                    || CadastroActivity.this.carroCadastrado.getCelularCliente() == null)
                                    && CadastroActivity.this.enviarSmsCheck.isChecked()
                                    && TextoIgual.de(CadastroActivity.this.nomeClienteInput, "")
                                    && TextoIgual.de(CadastroActivity.this.celularClienteInput, "")) {
                                CadastroActivity activity7 = CadastroActivity.this;
                                if (!activity7.orcamento && !activity7.editarOrcamento && !activity7.revisaoProgramada) {
                                    activity7.enviarSmsCheck.setChecked(false);
                                }
                            }
                            Carro cadastrado = CadastroActivity.this.carroCadastrado;
                            if (cadastrado != null) {
                                if (cadastrado.getHistoricoServicos() != null
                                        && !CadastroActivity.this.carroCadastrado.getHistoricoServicos().isEmpty()
                                        || CadastroActivity.this.carroCadastrado.getTotalAcessos() < 1) {
                                    CadastroActivity.exibirHistorico(CadastroActivity.this);
                                } else {
                                    CadastroActivity activity7 = CadastroActivity.this;
                                    activity7.historicoListener = new HistoricoListener(activity7);
                                    activity7.historicoRef.m(activity7.carroCadastrado.getPlaca()).c(activity7.historicoListener);
                                }
                                CadastroActivity activity7 = CadastroActivity.this;
                                activity7.tamanho = activity7.carroCadastrado.getTamanho();
                                CadastroActivity activity8 = CadastroActivity.this;
                                activity8.selecionarTamanho(activity8.tamanho);
                                if (CadastroActivity.this.carroCadastrado.getNomeCliente() != null
                                        && CadastroActivity.this.carroCadastrado.getCelularCliente() != null
                                        && !CadastroActivity.this.carroCadastrado.getNomeCliente().equals("")
                                        && !CadastroActivity.this.carroCadastrado.getCelularCliente().equals("")) {
                                    CadastroActivity.this.enviarSmsCheck.setChecked(true);
                                    CadastroActivity activity9 = CadastroActivity.this;
                                    if (activity9.orcamento || activity9.editarOrcamento || activity9.revisaoProgramada) {
                                        activity9.nomeClienteInput.setText(activity9.carroCadastrado.getNomeCliente());
                                        CadastroActivity activity10 = CadastroActivity.this;
                                        activity10.celularClienteInput.setText(activity10.carroCadastrado.getCelularCliente());
                                    }
                                }
                                if (Config.delivery && CadastroActivity.this.carroCadastrado.getEndereco() != null
                                        && !CadastroActivity.this.carroCadastrado.getEndereco().isEmpty()) {
                                    CadastroActivity activity9 = CadastroActivity.this;
                                    activity9.enderecoClienteInput.setText(activity9.carroCadastrado.getEndereco());
                                }
                                if (Config.modeloECor && CadastroActivity.this.carroCadastrado.getModelo() != null
                                        && CadastroActivity.this.carroCadastrado.getCor() != null) {
                                    CadastroActivity activity9 = CadastroActivity.this;
                                    activity9.modeloCarroInput.setText(activity9.carroCadastrado.getModelo());
                                    if (CadastroActivity.this.carroCadastrado.getCor() == null) {
                                        CadastroActivity.this.carroCadastrado.setCor("Sem cor");
                                    }
                                    CadastroActivity activity10 = CadastroActivity.this;
                                    activity10.corSpinner.setSelection(activity10.posicaoCor(activity10.carroCadastrado.getCor()));
                                }
                                if (Promocao.ativa) {
                                    // For example, if 10 visits are needed and 9 are done, the
                                    // "Falta 01" message is shown. With 7 done, it reports that 3
                                    // are missing.
                                    if (CadastroActivity.this.carroCadastrado.getNumeroAcessos() >= Promocao.quantidadeNecessaria) {
                                        Toast.makeText(CadastroActivity.this, "Promo\u00e7\u00e3o alcan\u00e7ada!", 0)
                                                .show();
                                        Toast.makeText(CadastroActivity.this,
                                                "O servi\u00e7o " + Promocao.servicoGratuito
                                                + " ser\u00e1 gratuito quando selecionado", 1).show();
                                    } else if (CadastroActivity.this.carroCadastrado.getNumeroAcessos() + 1 == Promocao.quantidadeNecessaria) {
                                        Toast.makeText(CadastroActivity.this,
                                                "Falta 01 servi\u00e7o " + Promocao.tipoServico
                                                + " para ganhar o(a) " + Promocao.servicoGratuito, 1).show();
                                    } else {
                                        Toast.makeText(CadastroActivity.this,
                                                "Faltam " + (Promocao.quantidadeNecessaria - CadastroActivity.this.carroCadastrado.getNumeroAcessos())
                                                + " servi\u00e7os do tipo " + Promocao.tipoServico
                                                + " para ganhar a promo\u00e7\u00e3o", 1).show();
                                    }
                                }
                                // dataAniversario starts with dd-MM and is matched against today's
                                // day and month.
                                if (CadastroActivity.this.carroCadastrado.getDataAniversario() != null
                                        && !CadastroActivity.this.carroCadastrado.getDataAniversario().isEmpty()
                                        && Datas.formatar("dd-MM", new Date())
                                        .equals(CadastroActivity.this.carroCadastrado.getDataAniversario().substring(0, 5))) {
                                    if (CadastroActivity.this.carroCadastrado.getNomeCliente() == null) {
                                        Toast.makeText(CadastroActivity.this, "Anivers\u00e1rio do cliente!", 1).show();
                                    } else if (CadastroActivity.this.carroCadastrado.getNomeCliente().isEmpty()) {
                                        Toast.makeText(CadastroActivity.this, "Anivers\u00e1rio do cliente!", 1).show();
                                    } else {
                                        Toast.makeText(CadastroActivity.this,
                                                "Anivers\u00e1rio de " + CadastroActivity.this.carroCadastrado.getNomeCliente()
                                                + " hoje!", 1).show();
                                    }
                                }
                            }
                            CadastroActivity.this.placaInput.requestFocus();
                            CadastroActivity activity7 = CadastroActivity.this;
                            try {
                                View currentFocus = activity7.getCurrentFocus();
                                if (currentFocus != null) {
                                    ((InputMethodManager) activity7.getSystemService("input_method"))
                                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                                }
                            } catch (Exception ignored) {}
                            CadastroActivity activity8 = CadastroActivity.this;
                            if (Config.pagamentoPendente) {
                                l_2 pagamentosQuery = e_2.i().m(Empresa.id).m("pagamentoPendente");
                                PagamentoPendenteListener pagamentoListener = new PagamentoPendenteListener(activity8);
                                pagamentosQuery.h("placa").e(placa).b(pagamentoListener);
                            }
                        }

                        @Override
                        public final void c(z5.b_2 error) {}
                    });
                } else {
                    Carro carro = CadastroActivity.this.carroCadastrado;
                    if (carro != null) {
                        if (carro.getTamanho() != null && !CadastroActivity.this.carroCadastrado.getTamanho().isEmpty()) {
                            CadastroActivity activity1 = CadastroActivity.this;
                            activity1.selecionarTamanho(activity1.carroCadastrado.getTamanho());
                        } else {
                            CadastroActivity.this.selecionarTamanho("Pequeno");
                        }
                        CadastroActivity activity1 = CadastroActivity.this;
                        HistoricoListener listener = activity1.historicoListener;
                        if (listener != null) {
                            // The history listener is detached so that an old plate's data cannot
                            // refill the form after the plate is edited.
                            activity1.historicoRef.i(listener);
                        }
                        CadastroActivity activity2 = CadastroActivity.this;
                        activity2.parentLayout.removeView(activity2.historicoView);
                        CadastroActivity activity3 = CadastroActivity.this;
                        activity3.historicoView = null;
                        if (activity3.servicosSelecionados != null) {
                            activity3.servicosSelecionados = "";
                            activity3.servicosSelecionadosText.setText("Nenhum servi\u00e7o selecionado");
                            CadastroActivity.this.valorServicosText.setText("0,00");
                            CadastroActivity activity4 = CadastroActivity.this;
                            activity4.valorServicos = 0.0;
                            activity4.custoServicos = 0.0;
                            activity4.valorPequeno = 0.0;
                            activity4.valorIntermediario = 0.0;
                            activity4.valorGrande = 0.0;
                            activity4.valorSuv = 0.0;
                            activity4.valorPickup = 0.0;
                            activity4.valorMoto = 0.0;
                        }
                        if (Config.modeloECor) {
                            CadastroActivity.this.modeloCarroInput.setText("");
                            CadastroActivity.this.corSpinner.setSelection(0);
                        }
                        if (Config.delivery) {
                            CadastroActivity.this.enderecoClienteInput.setText("");
                            CadastroActivity.this.deliveryCheck.setChecked(false);
                        }
                        if (CadastroActivity.this.enviarSmsCheck.isChecked()) {
                            CadastroActivity activity4 = CadastroActivity.this;
                            if (!activity4.orcamento && !activity4.editarOrcamento && !activity4.revisaoProgramada
                                    && !activity4.agendarCliente && !activity4.editarAgendamento) {
                                activity4.enviarSmsCheck.setChecked(false);
                            }
                            CadastroActivity.this.nomeClienteInput.setText("");
                            CadastroActivity.this.celularClienteInput.setText("");
                        }
                        CadastroActivity activity4 = CadastroActivity.this;
                        // A blank Carro with "Sem cor" replaces the previous match.
                        // carroCadastrado stays non-null, so later edits still reach this reset
                        // branch.
                        if (activity4.carroCadastrado != null) {
                            activity4.carroCadastrado = new Carro();
                            CadastroActivity.this.carroCadastrado.setCor("Sem cor");
                        }
                        CadastroActivity activity5 = CadastroActivity.this;
                        activity5.servicoEmPromocao = false;
                        activity5.valorPequenoDesconto = 0.0;
                        activity5.valorIntermediarioDesconto = 0.0;
                        activity5.valorGrandeDesconto = 0.0;
                        activity5.valorSuvDesconto = 0.0;
                        activity5.valorPickupDesconto = 0.0;
                        activity5.valorMotoDesconto = 0.0;
                    }
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }
}
