package com.mellatra.meulavajato.activity;

import app.settings.a6_2;
import app.settings.c6_2;
import app.settings.e2_2;
import app.settings.i5_2;
import app.settings.j5_2;
import app.settings.k4_2;
import app.settings.t5_2;
import app.settings.w5_2;
import app.settings.y5_2;
import app.settings.z5_2;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import e.f_2;
import helper.DatabaseRoot;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import k4.j_2;

import app.parking.model.Car;
import app.parking.model.Login;
import app.settings.AppSettings;
import app.settings.EmailKeyEncoder;
import z5.e_2;
import z5.o_2;

public class CadastroActivity extends f_2 {

    public Spinner corSpinner = null;

    // OUTRAS VARIAVEIS
    public String tamanho = "Pequeno";
    public String servicosSelecionados;
    public String produtosSelecionados;
    public String nomeCliente = "";
    public String celularCliente = "";
    public double valorServicos, custoServicos, valorProdutos, custoProdutos;
    public double valorMoto, valorMotoDesconto, valorPequeno, valorIntermediario, valorGrande, valorGrandeDesconto, valorSuv, valorSuvDesconto, valorPickup;
    public double custoMoto, custoPequeno, custoIntermediario, custoGrande, custoSuv, custoPickup;
    public e_2 refUsuario;
    public o_2 listenerUsuario;
    public Car carroAtual;
    public Login estacionamentoAtual;
    public String caminhoFoto, modeloAparelho;
    public byte[] fotoBytes, foto1Bytes, foto2Bytes, foto3Bytes, foto5Bytes, backPhotoBytes, signatureBytes;
    public boolean checkedOnce;
    public boolean agendarOrcamento;
    public boolean clienteCarregado;
    public boolean modoOrcamento, modoRevisao;
    public Bitmap bitmapFoto;
    public Locale brazilLocale = new Locale("pt", "BR");
    public View clienteView;
    public CarDto budgetHeader;
    public ProgressDialog progressDialog;

    // ELEMENTOS
    public Button botaoPrincipal;
    public EditText quilometragemInput, nomeClienteInput, celularClienteInput, observacoesInput,enderecoInput;
    public String phoneNumber;
    public AutoCompleteTextView placaInput, modeloInput;
    public ImageView photoView;
    public Toolbar toolbar;
    public RadioButton pequenoRadio, intermediarioRadio, grandeRadio, pickupRadio, motoRadio, suvRadio;
    public LinearLayout objetoReview;
    public ArrayList<PrintedProduct> listaServicos = new ArrayList<PrintedProduct>();
    public CheckBox acceptCheck, deliveryCheck;
    public Switch chaveAtivo;
    public EditText campoAdicional;
    public TextView nameLabel, counterLabel, discountLabel, dateLabel, servicesValueText, servicesSelectedText;

    // ***************************************************************************************************************************

    public final boolean temConexao(){
        boolean temConexao = false;
        ConnectivityManager gerenciador = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo infoRede = gerenciador.getActiveNetworkInfo();
        if (infoRede != null && infoRede.isConnected()){
            temConexao = true;
        } else{
            temConexao = false;
        }

        return temConexao;
    }
    public final void preencherCarro(CarDto car){
        carroAtual = new Car();
        carroAtual.setId(car.getNumero());
        carroAtual.setPlaca(car.getPlaca());
        carroAtual.setTamanho(car.getTamanho());
        carroAtual.setNomeCliente(car.getNomeCliente());
        carroAtual.setCelularCliente(car.getCelularCliente());
        carroAtual.setServicos(car.getServicos());
        carroAtual.setValorEmServicos(car.getValorEmServicos());
        carroAtual.setCustoEmServicos(car.getCustoEmServicos());
        carroAtual.setProdutosSelecionados(car.getProdutosSelecionados());
        carroAtual.setValorEmProdutos(car.getValorEmProdutos());
        carroAtual.setCustoEmProdutos(car.getCustoEmProdutos());
        carroAtual.setObservacoes(car.getObservacoes());
        carroAtual.setQuilometragem(car.getQuilometragem());
        carroAtual.setNomeCondutor(car.getNomeCondutor());
        carroAtual.setModelo(car.getModelo());
        carroAtual.setCor(car.getCor());
        carroAtual.setHistoricoServicos(car.getHistoricoServicos());
        carroAtual.setEmail(car.getEmail());
        carroAtual.setEndereco(car.getEndereco());
        carroAtual.setDelivery(car.isDelivery());
        carroAtual.setPontoReferencia(car.getPontoReferencia());
    }
    public final void reconhecerTextoPlaca(){
        // Plate recognition runs only when the plate field holds fewer than 7 characters and a
        // photo was taken, so a plate the user has already typed in full is never overwritten.
        if(placaInput.getText().toString().length() < 7 && bitmapFoto != null){
            // DETECTAR TEXTO
            // rotacionando a foto
            if (!modeloAparelho.contains("moto")){
                rotacionarFoto(bitmapFoto);
            }

            Bitmap fotoAtual = bitmapFoto;
            l7.a_2 imagem = new l7.a_2(fotoAtual);
            int versaoVision = h7.a_2.b;
            i5_2 contextoMlKit = r5.f_2.e().c(h7.a_2.class).a;
            HashMap instancias = m7.c_2.g;
            m7.c_2 detector;
            // recupera (ou cria) o reconhecedor de texto associado ao contexto
            synchronized (m7.c_2.class) {
                i3.o_2.i(contextoMlKit, "MlKitContext must not be null");
                i3.o_2.i(contextoMlKit.b(), "Persistence key must not be null");
                c6_2 chaveContexto = c6_2.a(contextoMlKit);
                HashMap detectores = m7.c_2.g;
                detector = (m7.c_2) detectores.get(chaveContexto);
                if (detector == null) {
                    detector = new m7.c_2(chaveContexto, null);
                    detectores.put(chaveContexto, detector);
                }
            }
            int rotacao = 1;
            int rotacionada = 0;
            // At least one of the on-device or cloud recognizers must exist; the local one is
            // preferred and the cloud one is used only when it is null.
            i3.o_2.b(detector.e != null || detector.f != null, "Either on-device or cloud text recognizer should be enabled.");
            w5_2 reconhecedorLocal = detector.e;
            k4.h tarefa;
            if (reconhecedorLocal != null) {
                // reconhecimento no aparelho
                l4.b_2 quadro;
                // The converted frame is cached in imagem.d under the image's lock, so the
                // conversion below runs once per image even if it is requested again.
                synchronized (imagem) {
                    if (imagem.d == null) {
                        l4.b_2.a_2 construtor = new l4.b_2.a_2();
                        if (imagem.b != null) {
                            int formato = 842094169;
                            // Format 17 is passed through unchanged; 842094169 is converted by
                            // y5_2.c and its metadata rewritten with format 17, and any other
                            // format throws.
                            if (imagem.c.d != 17) {
                                if (imagem.c.d != 842094169) {
                                    throw new IllegalStateException("Must be one of: IMAGE_FORMAT_NV21, IMAGE_FORMAT_YV12");
                                }
                                ByteBuffer bufferOriginal = imagem.b;
                                ((Buffer) bufferOriginal).rewind();
                                int tamanhoBuffer = bufferOriginal.limit();
                                byte[] dados = new byte[tamanhoBuffer];
                                bufferOriginal.get(dados, 0, tamanhoBuffer);
                                imagem.b = ByteBuffer.wrap(y5_2.c(dados));
                                int largura = imagem.c.a;
                                i3.o_2.b(largura > 0, "Image buffer width should be positive.");
                                int altura = imagem.c.b;
                                i3.o_2.b(altura > 0, "Image buffer height should be positive.");
                                int rotacaoMetadados = imagem.c.c;
                                // Rotation metadata must be one of the four quarter-turn codes 0
                                // to 3, the same range checked again when the frame is built.
                                i3.o_2.a(rotacaoMetadados == 0 || rotacaoMetadados == 1 || rotacaoMetadados == 2 || rotacaoMetadados == 3);
                                imagem.c = new l7.b_2(largura, altura, rotacaoMetadados, 17);
                            }
                            ByteBuffer buffer = imagem.b;
                            int largura = imagem.c.a;
                            int altura = imagem.c.b;
                            int formatoImagem = imagem.c.d;
                            if (formatoImagem != 17) {
                                if (formatoImagem != 842094169) {
                                    formato = 0;
                                }
                            } else {
                                formato = 17;
                            }
                            construtor.a(buffer, largura, altura, formato);
                            int rotacaoImagem = imagem.c.c;
                            // A rotation code of 1 matches no branch and keeps the initial value
                            // of rotacao, which is 1; 0, 2 and 3 are set explicitly and anything
                            // else throws.
                            if (rotacaoImagem != 0) {
                                if (rotacaoImagem != 1) {
                                    if (rotacaoImagem != 2) {
                                        if (rotacaoImagem != 3) {
                                            throw new IllegalArgumentException(new StringBuilder(29)
                                                    .append("Invalid rotation: ").append(rotacaoImagem).toString());
                                        }
                                        rotacao = 3;
                                    } else {
                                        rotacao = 2;
                                    }
                                }
                            } else {
                                rotacao = 0;
                            }
                            construtor.a.a.d = rotacao;
                        } else {
                            Bitmap bitmapImagem = imagem.c();
                            int largura = bitmapImagem.getWidth();
                            int altura = bitmapImagem.getHeight();
                            l4.b_2 quadroEmConstrucao = construtor.a;
                            quadroEmConstrucao.c = bitmapImagem;
                            l4.b_2.b_3 metadados = quadroEmConstrucao.a;
                            metadados.a = largura;
                            metadados.b = altura;
                        }
                        long marcaTempo = imagem.f;
                        l4.b_2 quadroPronto = construtor.a;
                        quadroPronto.a.c = marcaTempo;
                        // A frame needs either a byte buffer or a bitmap, and the builder fails
                        // fast when neither was set.
                        if (quadroPronto.b == null && quadroPronto.c == null) {
                            throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
                        }
                        imagem.d = quadroPronto;
                    }
                    quadro = imagem.d;
                }
                l4.b_2.b_3 metadadosQuadro = quadro.a;
                // Frames smaller than 32 pixels on either side are not sent to the recognizer; the
                // task is completed at once with an error, so the failure listener fires instead.
                tarefa = metadadosQuadro.a >= 32 && metadadosQuadro.b >= 32 ? reconhecedorLocal.f.a(reconhecedorLocal.e, new z5_2(quadro))
                        : k4.k_2.d(new f7.a_2("Image width and height should be at least 32!", 3));
            } else {
                // reconhecimento na nuvem
                a6_2 reconhecedorNuvem = detector.f;
                k4_2 tipoDeteccao = k4_2.CLOUD_TEXT_DETECT;
                k4_2 tipoSelecionado = reconhecedorNuvem.j.a == 2 ? k4_2.CLOUD_DOCUMENT_TEXT_DETECT : tipoDeteccao;
                j5_2.a(reconhecedorNuvem.i).b(e2_2.s(), tipoSelecionado);
                int largura;
                int altura;
                if (imagem.c != null) {
                    // Rotation codes 1 and 3 are quarter turns, so width and height are swapped
                    // before the scale is computed.
                    if (imagem.c.c == 1 || imagem.c.c == 3) {
                        rotacionada = 1;
                    }
                    l7.b_2 metadados = imagem.c;
                    largura = rotacionada != 0 ? metadados.b : metadados.a;
                    altura = rotacionada != 0 ? imagem.c.a : imagem.c.b;
                } else {
                    largura = imagem.c().getWidth();
                    altura = imagem.c().getHeight();
                }
                // The image is scaled to fit within 1024 by 768 while keeping its aspect ratio;
                // for a 2048 by 1536 image the scale is min(0.5, 0.5) = 0.5.
                float escala = Math.min((float) 1024 / largura, (float) 768 / altura);
                byte[] dadosImagem;
                // Only images larger than the limit are shrunk; smaller ones are sent as they are,
                // with the scale pinned to 1.0.
                if (escala < 1.0F) {
                    Bitmap bitmapImagem = imagem.c();
                    Matrix matrizEscala = new Matrix();
                    matrizEscala.postScale(escala, escala);
                    dadosImagem = y5_2.a(Bitmap.createBitmap(bitmapImagem, 0, 0, imagem.a.getWidth(), imagem.a.getHeight(), matrizEscala, true));
                } else {
                    dadosImagem = imagem.b(true);
                    escala = 1.0F;
                }
                Pair pair = Pair.create(dadosImagem, escala);
                // A null byte array means the image could not be encoded, so the task fails with
                // an error instead of a request being sent.
                if (pair.first == null) {
                    tarefa = k4.k_2.d(new f7.a_2("Can not convert the image format", 3));
                } else {
                    List modelos = Collections.singletonList(reconhecedorNuvem.f);
                    tarefa = reconhecedorNuvem.g.a(reconhecedorNuvem.e, new t5_2((byte[]) pair.first, (Float) pair.second, modelos, reconhecedorNuvem.h));
                }
            }
            k4.f_2 sucessoListener = new k4.f_2() {
                    @Override
                    public final void e(Object result) {
                        // The recognized raw text is passed through extractPlate; any exception
                        // there is swallowed, leaving the plate field unchanged.
                        String resultadoBruto = ((m7.b_2) result).b;
                        try {
                            placaInput.setText(extractPlate(CadastroActivity.this, resultadoBruto));
                            if (placaInput.getText().toString().equals("")){
                            }
                        } catch (Exception t) {
                        }
                    }
                };
            k4.f0_2 tarefaReconhecimento = (k4.f0_2) tarefa;
            // The success listener is attached on the executor j_2.a; failures go to
            // FalhaReconhecimentoListener.
            tarefaReconhecimento.h(j_2.a, sucessoListener);
            tarefaReconhecimento.g(new FalhaReconhecimentoListener());
        }
    }
    public final void carregarUsuario(final boolean msgDeAlerta){
        // Listener para receber os dados do Usuário
        listenerUsuario = new o_2() {
            @Override
            public final void b(z5.a_2 dataSnapshot) {
                // A null Login means the user record is missing or unreadable, and the screen is
                // closed because it cannot work without it.
                estacionamentoAtual = dataSnapshot.c(Login.class);
                if (estacionamentoAtual == null){
                    Toast.makeText(CadastroActivity.this,"Erro ao recuperar os dados",Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                //Atualizando os dados da memoria em massa do programa
                HistoryKeys.a = estacionamentoAtual.getNomeEstacionamento();
                HistoryKeys.b = estacionamentoAtual.getIdEstacionamento();
                // The combined key has the form name-id; for name "Lava" and id "12" it is
                // "Lava-12".
                HistoryKeys.c = HistoryKeys.a + "-" + HistoryKeys.b;
                AppState.g = estacionamentoAtual.getNivelAcesso();
                AppState.i = estacionamentoAtual.getNome();

                // When msgDeAlerta is true the user is asked to repeat the action that triggered
                // the reload, and the message names the button that matches the current mode.
                if (msgDeAlerta){
                    if (checkedOnce || agendarOrcamento || modoOrcamento || clienteCarregado || modoRevisao){
                        if (checkedOnce || agendarOrcamento){
                            Toast.makeText(CadastroActivity.this,"Clique novamente em: Agendar", Toast.LENGTH_LONG).show();
                        } else {
                            if (modoRevisao){
                                Toast.makeText(CadastroActivity.this,"Clique novamente em: Programar revisão", Toast.LENGTH_LONG).show();
                            } else{
                                Toast.makeText(CadastroActivity.this,"Clique novamente em: Salvar orçamento", Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        Toast.makeText(CadastroActivity.this,"Clique novamente em: Entrar", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public final void c(z5.b_2 databaseError) {
            }
        };

        // The email is encoded before use because it becomes a child key under "usuarios".
        String emailUsuario = EmailKeyEncoder.d(DatabaseRoot.l());

        // Pegar referência do usuário para receber os dados
        refUsuario = DatabaseRoot.i().m("usuarios").m(emailUsuario);
        // The listener is registered on refUsuario and stored in a field, so both can be used
        // later to detach it.
        refUsuario.c(listenerUsuario);
    }
    /**
     * This parses text of the form "Nome(valor), Nome2(valor2)" into name and value pairs. For
     * "Lavagem(30,00), Cera(15,00)" the items are ("Lavagem", "30"), then "00)" with no opening
     * parenthesis, which throws. Values must therefore not contain commas, and every part needs
     * parentheses or substring throws. An empty string gives an empty list, and null throws.
     */
    public final ArrayList<PrintedProduct> parseServicos(String servicos){
        ArrayList<PrintedProduct> retorno = new ArrayList<>();
        int indexVirgula;
        String parteServico, valor, nome, servicosRestantes;
        servicosRestantes = servicos;
        while (!servicosRestantes.equals("")) {
            if (servicosRestantes.contains(",")){
                indexVirgula = servicosRestantes.indexOf(",") ;
                parteServico = servicosRestantes.substring(0,servicosRestantes.indexOf(","));
                valor = parteServico.substring(parteServico.indexOf("("));
                valor = valor.substring(1,valor.indexOf(")"));
                nome = parteServico.substring(0,parteServico.indexOf("("));
                retorno.add(new PrintedProduct(nome,valor));
                // Cutting from the comma keeps it at the start; it is removed only when followed
                // by a space. With a bare "," separator the comma stays, the next part starts with
                // it, and the same index is hit again.
                servicosRestantes =servicosRestantes.substring(indexVirgula);
                if (servicosRestantes.startsWith(", ")){
                    servicosRestantes = servicosRestantes.replaceFirst(", ","");
                }
            } else {
                valor = servicosRestantes.substring(servicosRestantes.indexOf("("));
                valor = valor.substring(1,valor.indexOf(")"));
                nome = servicosRestantes.substring(0,servicosRestantes.indexOf("("));
                retorno.add(new PrintedProduct(nome,valor));
                servicosRestantes = "";
            }
        }
        return retorno;
    }
    /**
     * This splits a list separated by ", " into items and keeps each part's text whole. An empty
     * string gives an empty list.
     */
    public final ArrayList<ServiceItem> parseProdutos(String produtos){
        ArrayList<ServiceItem> retorno = new ArrayList<>();
        int indexVirgula;
        String parteProduto, servicosRestantes;
        servicosRestantes = produtos;
        while (!servicosRestantes.equals("")) {
            if (servicosRestantes.contains(",")){
                indexVirgula = servicosRestantes.indexOf(",") ;
                parteProduto = servicosRestantes.substring(0,servicosRestantes.indexOf(","));
                retorno.add(new ServiceItem(parteProduto));
                servicosRestantes =servicosRestantes.substring(indexVirgula);
                if (servicosRestantes.startsWith(", ")){
                    servicosRestantes = servicosRestantes.replaceFirst(", ","");
                }
            } else {
                retorno.add(new ServiceItem(servicosRestantes));
                servicosRestantes = "";
            }
        }
        return retorno;
    }
    public final Bitmap redimensionarFoto(Bitmap bitmap){
        Bitmap resizedBitmap;
        // On API 25 and below the photo is shrunk more, by 1/8 or by 1/12 on "moto" models; newer
        // versions use 1/4. For example, a 4000 by 3000 photo becomes 500 by 375 at 1/8.
        if (Build.VERSION.SDK_INT <= 25){
            if (!modeloAparelho.contains("moto")){
                resizedBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/8,bitmap.getHeight()/8 , true);
            } else {
                resizedBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/12,bitmap.getHeight()/12 , true);
            }
        } else {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/4,bitmap.getHeight()/4 , true);
        }
        return resizedBitmap;
    }
    public final void rotacionarFoto(Bitmap bitmap){
        ExifInterface ei = null;
        try {
            // caminhoFoto must point to the saved photo. If reading it fails, ei stays null and
            // the next line throws.
            ei = new ExifInterface(caminhoFoto);
        } catch (IOException e) {

            e.printStackTrace();
        }

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        Matrix matrix = new Matrix();

        // Only 90 and 180 degree orientations are corrected; 270 and mirrored values leave the
        // identity matrix, so the image is copied unrotated.
        switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            default:
        }

        // The result replaces bitmapFoto, not the bitmap argument, so callers read the rotated
        // image from the field.
        bitmapFoto = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    public final void carregarAgendamento(){
        // The whole preload runs only when the screen was opened with agendarOrcamento set and the
        // extras include the budget DTO.
        agendarOrcamento = getIntent().getBooleanExtra("agendarOrcamento",false);
        if (agendarOrcamento){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                budgetHeader = bundle.getParcelable("carroDtoOrcamento");
                // getNumero must return text here; setText with an int would be taken as a
                // resource id.
                counterLabel.setText(budgetHeader.getNumero());
                placaInput.setText(budgetHeader.getPlaca());

                servicesValueText.setText(String.format(brazilLocale,"%.2f",budgetHeader.getValorEmServicos()));
                servicesSelectedText.setText(budgetHeader.getServicos());
                servicosSelecionados = budgetHeader.getServicos();
                valorServicos = budgetHeader.getValorEmServicos();
                custoServicos = budgetHeader.getCustoEmServicos();

                // Products are loaded only when they are present and non-empty, so earlier product
                // fields stay as they are otherwise.
                if (budgetHeader.getProdutosSelecionados() != null){
                    if (!budgetHeader.getProdutosSelecionados().isEmpty()){
                        nameLabel.setText(budgetHeader.getProdutosSelecionados());
                        dateLabel.setText(String.format(brazilLocale,"%.2f",budgetHeader.getValorEmProdutos()));
                        produtosSelecionados = budgetHeader.getProdutosSelecionados();
                        valorProdutos = budgetHeader.getValorEmProdutos();
                        custoProdutos = budgetHeader.getCustoEmProdutos();
                    }
                }

                // carroAtual is rebuilt from the DTO before the UI switches to scheduling mode, so
                // later saves start from the budget's data.
                preencherCarro(budgetHeader);

                toolbar.setTitle("Agendar veículo");

                setupScheduling();
                botaoPrincipal.setText("Agendar");

                // Selecionando um tipo de veículo:
                tamanho = budgetHeader.getTamanho();
                if (tamanho.equals("Moto")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(true);
                    suvRadio.setChecked(false);
                    // The budget's service totals become the price and cost for the chosen size,
                    // so switching size keeps the budgeted value.
                    valorMoto = budgetHeader.getValorEmServicos();
                    custoMoto = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Pequeno")){
                    pequenoRadio.setChecked(true);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPequeno = budgetHeader.getValorEmServicos();
                    custoPequeno = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Intermediario")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(true);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorIntermediario = budgetHeader.getValorEmServicos();
                    custoIntermediario = budgetHeader.getCustoEmServicos();
                }else if (tamanho.equals("Grande")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(true);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorGrande = budgetHeader.getValorEmServicos();
                    custoGrande = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("SUV")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(true);
                    valorSuv = budgetHeader.getValorEmServicos();
                    custoSuv = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Pickup")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(true);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPickup = budgetHeader.getValorEmServicos();
                    custoPickup = budgetHeader.getCustoEmServicos();
                }

                if (AppSettings.D){
                    modeloInput.setText(budgetHeader.getModelo());
                    // A null color is replaced with "Sem cor" before being mapped to a spinner
                    // position, so colorToCode never receives null.
                    if (budgetHeader.getCor() == null){
                        budgetHeader.setCor("Sem cor");
                    }
                    corSpinner.setSelection(colorToCode(budgetHeader.getCor()));
                }
                if (AppSettings.J){
                    observacoesInput.setText(budgetHeader.getObservacoes());
                }
                if (AppSettings.c0){
                    enderecoInput.setText(budgetHeader.getEndereco());
                    deliveryCheck.setChecked(budgetHeader.isDelivery());
                }

                // Carregar as informações do cliente:
                if (!budgetHeader.getCelularCliente().isEmpty()){
                    acceptCheck.setChecked(true);
                    nomeCliente = budgetHeader.getNomeCliente();
                    celularCliente = budgetHeader.getCelularCliente();
                    // The contact section is built only once; clienteCarregado guards against
                    // inflating it twice.
                    if (!clienteCarregado){
                        setupContactSection();
                    }
                    nomeClienteInput.setText(budgetHeader.getNomeCliente());
                    celularClienteInput.setText(budgetHeader.getCelularCliente());
                }
            }
        }
    }
}
