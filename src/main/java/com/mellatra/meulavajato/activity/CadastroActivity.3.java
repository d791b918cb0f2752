package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;
import app.settings.BillingErrorMessages;
import app.settings.DateUtils;
import settings.WhatsAppSender;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import util.CellWriter;

import e.f_2;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import config.DatabaseRoot;

import o7.h;

import app.parking.model.Car;
import app.parking.model.Product;
import app.parking.model.Quote;
import app.parking.model.ScheduledService;
import app.parking.model.Service;

import carwash.PdfReceiptGenerator;
import carwash.ProductCache;
import carwash.ServiceCache;
import carwash.SessionData;
import carwash.VehicleRemovalScreen;

import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;

import z5.o_2;

public class CadastroActivity extends f_2 {

    public VehicleRemovalScreen relatorioPdf;
    public ScheduledService agendamentoRecemCadastrado;
    public String fileName;
    public View rbTelefones;
    public ProgressDialog progressDialog;
    public EditText edtNomeCliente;
    public EditText edtCelular;
    public EditText edtEndereco;
    public ImageView imgFoto;
    public byte[] fotoBytes;
    public byte[] fotoAvariaBytes;
    public double valorServicos;
    public double valorProdutos;
    public ArrayList<ServiceItem> listaServicos;
    public byte[] fotoExtraBytes;
    public z5.e_2 refServicos;
    public z5.e_2 refProdutos;
    public o_2 listenerServicos;
    public ImageButton btnFoto;
    public o_2 listenerProdutos;
    public boolean servicoEmPromocao;
    public Car clienteAtual;
    public String idEntrada;
    public CarDto veiculo;
    public String tipoEntrada;
    public TextView tvContador;
    public String celularCliente = "";
    public int telefoneSelecionado = 1;
    public Locale brazilianLocale = new Locale("pt", "BR");
    public ArrayList<PrintedProduct> listaProdutos = new ArrayList<>();

    // Atualiza valor e total dos produtos do agendamento e, em seguida, gera o recibo e envia o agendamento
    public final void carregarValoresProdutos(ScheduledService agendamento) {
        // The products list is rebuilt from the appointment first, so prices are filled into this
        // new list and not into any earlier one.
        listaProdutos = converterProdutos(agendamento.getProdutos());
        // An empty cache means the prices must be read from the database. Otherwise the cached
        // products are used and the steps below run at once.
        if (ProductCache.produtos.isEmpty()) {
            refProdutos = DatabaseRoot.database().m(SessionData.lavaJatoId).m("produtos");
            listenerProdutos = new o_2() {
                @Override
                public final void b(z5.a_2 snapshot) {
                    for (z5.a_2 filho : snapshot.a()) {
                        Product produto = filho.c(Product.class);
                        for (PrintedProduct item : listaProdutos) {
                            // Products are matched only by exact, case-sensitive name. An item
                            // whose name matches no product keeps whatever valor and total it
                            // already had.
                            if (item.getNome().equals(produto.getNome())) {
                                // Values are formatted with the pt-BR locale, so 12.5 becomes
                                // "12,50". For quantity 3, the total is 12.5 * 3 = 37.5, shown as
                                // "37,50".
                                item.setValor(String.format(brazilianLocale, "%.2f",
                                        Double.valueOf(produto.getValor())));
                                double valor = produto.getValor();
                                // The quantity must be an integer string; anything else makes
                                // parseInt throw NumberFormatException here.
                                double quantidade = Integer.parseInt(item.getQuantidade());
                                item.setTotal(String.format(brazilianLocale, "%.2f", Double.valueOf(valor * quantidade)));
                            }
                        }
                    }
                    // The receipt, the send and finish() run inside the callback. This way the PDF
                    // is built only after prices arrive, and the screen stays open until then.
                    PdfReceiptGenerator.gerar(agendamentoRecemCadastrado, listaServicos, listaProdutos, CadastroActivity.this);
                    enviarAgendamento(agendamentoRecemCadastrado, listaServicos, listaProdutos);
                    finish();
                }

                @Override
                public final void c(z5.b_2 erro) {}
            };
            refProdutos.b(listenerProdutos);
        } else {
            for (Product produto : ProductCache.produtos) {
                for (PrintedProduct item : listaProdutos) {
                    if (item.getNome().equals(produto.getNome())) {
                        item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(produto.getValor())));
                        double valor = produto.getValor();
                        double quantidade = Integer.parseInt(item.getQuantidade());
                        item.setTotal(String.format(brazilianLocale, "%.2f", Double.valueOf(valor * quantidade)));
                    }
                }
            }
            // This follows the same order as the database path: fill prices, build the PDF, send,
            // then close.
            PdfReceiptGenerator.gerar(agendamentoRecemCadastrado, listaServicos, listaProdutos, this);
            enviarAgendamento(agendamentoRecemCadastrado, listaServicos, listaProdutos);
            finish();
        }
    }

    // Atualiza valor (conforme o tamanho do veículo) e descrição dos serviços do cliente atual
    public final void carregarValoresServicos() {
        // The service list is rebuilt from the current client's services before any price or
        // description is filled in.
        listaServicos = converterServicos(clienteAtual.getServicos());
        // Unlike the products path, nothing else is started here. Callers that need the filled
        // values must allow for the database path finishing later.
        if (ServiceCache.servicos.isEmpty()) {
            refServicos = DatabaseRoot.database().m(SessionData.lavaJatoId).m("servicosLavaJato");
            listenerServicos = new o_2() {
                @Override
                public final void b(z5.a_2 snapshot) {
                    for (z5.a_2 filho : snapshot.a()) {
                        Service servico = filho.c(Service.class);
                        for (ServiceItem item : listaServicos) {
                            if (item.getNome().equals(servico.getNome())) {
                                // Size names are compared exactly. A size outside these six leaves
                                // valor unchanged, but the description is still copied.
                                if (clienteAtual.getTamanho().equals("Pequeno")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorCarroPequeno())));
                                } else if (clienteAtual.getTamanho().equals("Intermediario")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorCarroIntermediario())));
                                } else if (clienteAtual.getTamanho().equals("Grande")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorCarroGrande())));
                                } else if (clienteAtual.getTamanho().equals("SUV")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorSUV())));
                                } else if (clienteAtual.getTamanho().equals("Pickup")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorPickup())));
                                } else if (clienteAtual.getTamanho().equals("Moto")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorMoto())));
                                }
                                item.setDescricao(servico.getDescricao());
                                // A name that matched exactly never reaches the embedded-price
                                // check below.
                                continue;
                            }
                            // Serviço com preço embutido no nome, no formato "nome<<valor>>"
                            if (item.getNome().contains("<<")) {
                                // Example: "Polimento<<80.00>>" becomes "Polimento". Only the
                                // description is copied, because the price stays embedded in the
                                // name.
                                String nomeSemValor = item.getNome().substring(0, item.getNome().indexOf("<<"));
                                if (servico.getNome().equals(nomeSemValor)) {
                                    item.setDescricao(servico.getDescricao());
                                }
                            }
                        }
                    }
                }

                @Override
                public final void c(z5.b_2 erro) {}
            };
            refServicos.b(listenerServicos);
        } else {
            for (Service servico : ServiceCache.servicos) {
                for (ServiceItem item : listaServicos) {
                    // This follows the same matching rules as the database path above: exact name
                    // first, then a name with an embedded "<<valor>>".
                    if (item.getNome().equals(servico.getNome())) {
                        if (clienteAtual.getTamanho().equals("Pequeno")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorCarroPequeno())));
                        } else if (clienteAtual.getTamanho().equals("Intermediario")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorCarroIntermediario())));
                        } else if (clienteAtual.getTamanho().equals("Grande")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorCarroGrande())));
                        } else if (clienteAtual.getTamanho().equals("SUV")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorSUV())));
                        } else if (clienteAtual.getTamanho().equals("Pickup")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorPickup())));
                        } else if (clienteAtual.getTamanho().equals("Moto")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorMoto())));
                        }
                        item.setDescricao(servico.getDescricao());
                        continue;
                    }
                    if (item.getNome().contains("<<")) {
                        String nomeSemValor = item.getNome().substring(0, item.getNome().indexOf("<<"));
                        if (servico.getNome().equals(nomeSemValor)) {
                            item.setDescricao(servico.getDescricao());
                        }
                    }
                }
            }
        }
    }

    // Envia uma foto do pátio; índice 0 é a foto principal, os demais são fotos de avarias
    public final void enviarFoto(String nomeBase, String sufixo, byte[] bytesFoto, final int indice, final int totalFotos) {
        String nomeArquivo = nomeBase + "-" + sufixo;
        // The dialog is created only for the call where indice equals totalFotos. All listeners
        // below touch it only under that same condition.
        progressDialog = null;

        if (indice == totalFotos) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Enviando fotos...");
            progressDialog.show();
        }

        o7.k_2 storageReference;
        // Index 0 goes to "patio/<name>". Other indices go to "patio/avarias/" with the index
        // added to the file name, so photos of one entry do not overwrite each other.
        if (indice == 0) {
            storageReference = CellWriter.child(DatabaseRoot.storage().d("lavajatos"), SessionData.lavaJatoId, "patio", nomeArquivo);
        } else {
            // Each damage photo gets a distinct name from the same base name and suffix by adding
            // its index.
            String nomeArquivoFotoAvaria = BillingErrorMessages.concat(nomeArquivo, indice);
            storageReference = DatabaseRoot.storage().d("lavajatos").d(SessionData.lavaJatoId).d("patio").d("avarias").d(nomeArquivoFotoAvaria);
        }

        o7.t uploadTask = storageReference.i(bytesFoto);
        k4.e_2 falhaListener = new k4.e_2() {
            @Override
            public final void d(Exception exception) {
                if (indice == totalFotos) {
                    // Only the call that opened the dialog closes it. Other uploads report failure
                    // by toast alone.
                    progressDialog.dismiss();
                }
                Toast.makeText(CadastroActivity.this, "Erro ao fazer o upload da imagem", Toast.LENGTH_LONG).show();
            }
        };
        // Listeners are registered with this activity, so they are tied to its lifecycle.
        uploadTask.c.a(this, null, falhaListener);
        k4.f_2 sucessoListener = new k4.f_2() {
            @Override
            public final void e(Object taskSnapshot) {
                if (indice == totalFotos) {
                    progressDialog.dismiss();
                }
            }
        };
        uploadTask.b.a(this, null, sucessoListener);
        h progressoListener = new h() {
            @Override
            public final void a(Object evento) {
                o7.b0_2.b_2 taskSnapshot = (o7.b0_2.b_2) evento;
                if (indice == totalFotos) {
                    double enviados = taskSnapshot.b;
                    double total = taskSnapshot.this$0.n;
                    // Percent is bytes sent times 100 over the total bytes. For example, 512 of
                    // 2048 bytes shows 25%.
                    progressDialog.setMessage("Enviando fotos... " + (int) (enviados * 100.0 / total) + "%");
                }
            }
        };
        uploadTask.f.a(this, null, progressoListener);
    }

    public final void enviarOrcamento(Quote orcamento, ArrayList<ServiceItem> servicos, ArrayList<PrintedProduct> produtos) {
        try {
            // && binds tighter than ||. Work is done when WhatsApp is on and a phone is set, or
            // whenever a PDF is wanted.
            if (AppSettings.enviarWhatsApp && !orcamento.getCelularCliente().isEmpty() || AppSettings.gerarPdf) {
                if (AppSettings.gerarPdf) {
                    // The PDF object is created only when gerarPdf is set. Every later use of
                    // relatorioPdf is guarded by the same flag.
                    relatorioPdf = new VehicleRemovalScreen(this);
                    relatorioPdf.iniciar(orcamento.getNomeCliente(), orcamento.getPlaca(), orcamento.getId(), "Or\u00e7amento");
                    relatorioPdf.definirPasta("Or\u00e7amentos", true);
                    relatorioPdf.adicionarCabecalho(true);
                }

                StringBuilder mensagem = new StringBuilder();
                mensagem.append("Ol\u00e1, *");
                mensagem.append(orcamento.getNomeCliente());
                mensagem.append("*! Tudo bem?");
                mensagem.append("\n\nAbaixo, apresentamos o seu or\u00e7amento:");
                mensagem.append("\n\n*>> ");
                mensagem.append(AppSettings.nomeLavaJato);
                mensagem.append(" <<*");
                if (AppSettings.exibirInfoAdicional) {
                    mensagem.append("\n");
                    mensagem.append(AppSettings.infoAdicional);
                }
                if (AppSettings.exibirCnpj) {
                    mensagem.append("\nCNPJ: ");
                    mensagem.append(AppSettings.cnpj);
                }
                mensagem.append("\n\n-- Or\u00e7amento - ");
                mensagem.append(DateUtils.formatar("dd/MM/yyyy", orcamento.getDataOrcamento()));
                mensagem.append(" --");
                mensagem.append("\n\nNome: ");
                mensagem.append(orcamento.getNomeCliente());
                mensagem.append("\nPlaca: ");
                mensagem.append(orcamento.getPlaca());
                // The model line needs both the setting and a non-empty model. getModelo() is not
                // checked for null here.
                if (AppSettings.exibirModelo && !orcamento.getModelo().isEmpty()) {
                    mensagem.append("\nModelo: ");
                    mensagem.append(orcamento.getModelo());
                }
                if (orcamento.getNomeCondutor() != null && !orcamento.getNomeCondutor().isEmpty()) {
                    mensagem.append("\nCondutor: ");
                    mensagem.append(orcamento.getNomeCondutor());
                }
                if (orcamento.getQuilometragem() != null && !orcamento.getQuilometragem().isEmpty()) {
                    mensagem.append("\nQuilometragem: ");
                    mensagem.append(orcamento.getQuilometragem());
                }
                if (orcamento.getObservacoes() != null && !orcamento.getObservacoes().isEmpty()) {
                    mensagem.append("\nObserva\u00e7\u00f5es: ");
                    mensagem.append(orcamento.getObservacoes());
                }

                // The PDF mirrors the message: title, client data, then a services header.
                if (AppSettings.gerarPdf) {
                    relatorioPdf.adicionarSeparador();
                    relatorioPdf.adicionarParagrafo("-- Or\u00e7amento - " + DateUtils.formatar("dd/MM/yyyy", orcamento.getDataOrcamento()) + " --", 1, relatorioPdf.fonteTitulo);
                    relatorioPdf.adicionarSeparador();
                    relatorioPdf.adicionarDados(orcamento);
                    relatorioPdf.adicionarSeparador();
                    relatorioPdf.adicionarLinhaValor("Nome do servi\u00e7o", relatorioPdf.fonteCabecalho, "Valor R$", relatorioPdf.fonteCabecalho);
                    relatorioPdf.adicionarSeparador();
                }

                mensagem.append("\n==========================");
                mensagem.append("\n*Nome do servi\u00e7o  --  Valor(R$)*");
                mensagem.append("\n----------------------------------------------");

                for (ServiceItem servico : servicos) {
                    // Serviço sem valor cadastrado: o valor vem embutido no nome, no formato "<<valor>>"
                    if (servico.getValor() == null) {
                        String valorComFinal = servico.getNome().substring(servico.getNome().indexOf("<<")).replace("<<", "");
                        Double valor = Double.parseDouble(valorComFinal.substring(0, valorComFinal.indexOf(">>")));
                        servico.setValor(String.format(brazilianLocale, "%.2f", valor));
                        // The regex removes only the digits.digits form, so a name such as
                        // "X<<35>>" keeps its marker after the value is set.
                        servico.setNome(servico.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    }
                    mensagem.append("\n");
                    mensagem.append(servico.getNome());
                    mensagem.append("  --  ");
                    mensagem.append(servico.getValor());

                    if (AppSettings.gerarPdf) {
                        relatorioPdf.adicionarLinhaValor(servico.getNome(), relatorioPdf.fonteItemNome, servico.getValor(), relatorioPdf.fonteItemValor);
                        if (servico.getDescricao() != null && !servico.getDescricao().isEmpty()) {
                            relatorioPdf.adicionarParagrafo(servico.getDescricao(), 0, relatorioPdf.fonteDescricao);
                        }
                    }
                }

                // The services subtotal and the products section are added only when there are
                // products. Otherwise only the grand total follows the services.
                if (!produtos.isEmpty()) {
                    mensagem.append("\n----------------------------------------------");
                    // Subtotals come from the stored quote totals, not from summing the listed
                    // lines.
                    String totalServicos = String.format(brazilianLocale, "%.2f", Double.valueOf(orcamento.getValorEmServicos()));
                    mensagem.append("\n_Total em servi\u00e7os: ");
                    mensagem.append("R$ ");
                    mensagem.append(totalServicos);
                    mensagem.append("_");
                    mensagem.append("\n\n==========================");
                    mensagem.append("\n*Nome do produto  --  Valor(R$)*");
                    mensagem.append("\n----------------------------------------------");

                    if (AppSettings.gerarPdf) {
                        relatorioPdf.adicionarSeparador();
                        relatorioPdf.adicionarLinhaValor("Total em servi\u00e7os", relatorioPdf.fonteCabecalho, totalServicos, relatorioPdf.fonteSubtotal);
                        relatorioPdf.adicionarSeparador();
                        relatorioPdf.adicionarLinhaValor("Nome do produto", relatorioPdf.fonteCabecalho, "Valor R$", relatorioPdf.fonteCabecalho);
                        relatorioPdf.adicionarSeparador();
                    }
                    // Each message line reads "name -- (quantity * unit value) -- total", all as
                    // strings already formatted.
                    for (PrintedProduct produto : produtos) {
                        mensagem.append("\n");
                        mensagem.append(produto.getNome());
                        mensagem.append("  --  ");
                        mensagem.append("(");
                        mensagem.append(produto.getQuantidade());
                        mensagem.append(" * ");
                        mensagem.append(produto.getValor());
                        mensagem.append(")");
                        mensagem.append("  --  ");
                        mensagem.append(produto.getTotal());

                        if (AppSettings.gerarPdf) {
                            relatorioPdf.adicionarLinhaValor(produto.getNome(), relatorioPdf.fonteItemNome, produto.getTotal(), relatorioPdf.fonteItemValor);
                            relatorioPdf.adicionarParagrafo("Quantidade: " + produto.getQuantidade() + " * " + produto.getValor(), 0, relatorioPdf.fonteDescricao);
                        }
                    }
                    mensagem.append("\n----------------------------------------------");
                    String totalProdutos = String.format(brazilianLocale, "%.2f", Double.valueOf(orcamento.getValorEmProdutos()));
                    mensagem.append("\n_Total em produtos: ");
                    mensagem.append("R$ ");
                    mensagem.append(totalProdutos);
                    mensagem.append("_");
                    if (AppSettings.gerarPdf) {
                        relatorioPdf.adicionarSeparador();
                        relatorioPdf.adicionarLinhaValor("Total em produtos", relatorioPdf.fonteCabecalho, totalProdutos, relatorioPdf.fonteSubtotal);
                    }
                }

                mensagem.append("\n==========================");
                mensagem.append("\n_TOTAL: ");
                mensagem.append("R$ ");
                // The grand total is services plus products. For example, 100.0 + 37.5 is shown as
                // "137,50".
                mensagem.append(String.format(brazilianLocale, "%.2f",
                        Double.valueOf(orcamento.getValorEmServicos() + orcamento.getValorEmProdutos())));
                mensagem.append("_");
                mensagem.append("\n----------------------------------------------");
                mensagem.append("\n\n- V\u00e1lido at\u00e9: ");
                mensagem.append(orcamento.getValidoAte());
                mensagem.append(" -");
                mensagem.append("\n\n*> Volte sempre! <*");
                // The footer is added after "Volte sempre!", so it is the last part of the
                // message.
                adicionarRodape(mensagem);

                if (AppSettings.gerarPdf) {
                    relatorioPdf.adicionarSeparador();
                    relatorioPdf.adicionarLinhaValor("Total", relatorioPdf.fonteTotal,
                            "R$ " + String.format(brazilianLocale, "%.2f",
                            Double.valueOf(orcamento.getValorEmServicos() + orcamento.getValorEmProdutos())), relatorioPdf.fonteTotalValor);
                    relatorioPdf.adicionarSeparador();
                    relatorioPdf.adicionarParagrafo("V\u00e1lido at\u00e9 " + orcamento.getValidoAte(), 1, relatorioPdf.fonteRodape);
                    relatorioPdf.adicionarSeparador();
                    if (AppSettings.exibirAssinatura) {
                        relatorioPdf.adicionarEspaco();
                        relatorioPdf.adicionarEspaco();
                        relatorioPdf.adicionarParagrafo("________________________________________", 1, relatorioPdf.fonteAssinatura);
                        relatorioPdf.adicionarParagrafo("Assinatura do cliente", 1, relatorioPdf.fonteAssinatura);
                    }
                    relatorioPdf.adicionarEspaco();
                    relatorioPdf.adicionarParagrafo("Volte sempre!", 1, relatorioPdf.fonteRodape);
                }

                if (AppSettings.enviarWhatsApp && !orcamento.getCelularCliente().isEmpty()) {
                    celularCliente = orcamento.getCelularCliente();
                    // Formatting characters are removed and 55 is prefixed. For example, "(11)
                    // 98765-4321" becomes "5511987654321". Both telefone and celularCliente hold
                    // this value.
                    String telefone = celularCliente = "55" + celularCliente.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
                    boolean gerarPdf = AppSettings.gerarPdf;

                    // With the viewer enabled, the finished file, the message and the phone are
                    // passed on to PdfViewerActivity, and nothing is sent from here.
                    if (gerarPdf && AppSettings.abrirVisualizadorPdf) {
                        // The PDF must be finished before its path is handed to the viewer or
                        // before WhatsApp opens.
                        relatorioPdf.finalizar(true);

                        Intent intent = new Intent(this, PdfViewerActivity.class);

                        intent.putExtra("file", relatorioPdf.caminhoArquivo());
                        intent.putExtra("mensagem", mensagem.toString());
                        intent.putExtra("telefone", celularCliente);
                        intent.putExtra("tipoEntrada", "Orcamento");

                        startActivity(intent);

                    } else if (gerarPdf) {
                        relatorioPdf.finalizar(true);

                        if (WhatsAppSender.enviar(celularCliente, mensagem.toString(), this)) {
                            Toast.makeText(this, "Preparando WhatsApp para envio do or\u00e7amento...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                        }
                    } else if (WhatsAppSender.enviar(telefone, mensagem.toString(), this)) {
                        Toast.makeText(this, "Preparando WhatsApp para envio do or\u00e7amento...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no WhatsApp send, the PDF, if enabled, is still finished. The viewer
                    // gets an empty message and phone.
                    boolean gerarPdf = AppSettings.gerarPdf;
                    if (gerarPdf && AppSettings.abrirVisualizadorPdf) {
                        relatorioPdf.finalizar(true);

                        Intent intent = new Intent(this, PdfViewerActivity.class);

                        intent.putExtra("file", relatorioPdf.caminhoArquivo());
                        intent.putExtra("mensagem", "");
                        intent.putExtra("telefone", "");
                        intent.putExtra("tipoEntrada", "Orcamento");

                        startActivity(intent);
                    } else if (gerarPdf) {
                        relatorioPdf.finalizar(true);
                    }
                }
            }
        } catch (x8.k_2 | IOException ex) {
            ex.printStackTrace();
        }
    }

}
