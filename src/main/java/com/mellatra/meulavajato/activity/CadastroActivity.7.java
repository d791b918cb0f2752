package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import com.mellatra.meulavajato.R;
import app.dto.CarDto;
import java.util.Locale;
import app.parking.model.Car;
import app.settings.AppSettings;
import app.settings.PromotionConfig;

/**
 * Screen for registering a vehicle entry: plate, size, services, products, damage photos and
 * customer contact. Prices and costs are kept per size so the shown total can follow the chosen
 * size.
 */
public class CadastroActivity extends BaseActivity {

    public AutoCompleteTextView placaInput;
    public AutoCompleteTextView modeloInput;

    public Spinner corSpinner = null;

    public EditText campoAdicional;
    public EditText segundoCampoAdicional;
    public EditText observacoesInput;

    public ImageView foto1View, foto2View, cameraImage, foto4View, foto5View, foto6View, photoView;

    public ImageView check1View, check2View, check3View, check4View, check5View, check6View;

    public String caminhoFoto;

    public RadioButton pequenoRadio, intermediarioRadio, grandeRadio, suvRadio, pickupRadio, motoRadio;
    public TextView produtosText;
    public TextView valorProdutosText;
    public TextView avariasView;
    public TextView fundoAvariasText;
    public TextView servicesSelectedText;
    public TextView servicesValueText;
    public TextView counterLabel;
    public EditText nomeClienteInput;
    public EditText celularClienteInput;
    public EditText enderecoInput;
    public View clienteView;
    public CheckBox acceptCheck;
    public CheckBox deliveryCheck;

    public Bitmap fotoBitmap, bitmapTicket;

    public byte[] foto1Bytes;
    public byte[] foto2Bytes;
    public byte[] foto3Bytes;
    public byte[] foto4Bytes;
    public byte[] foto5Bytes;
    public byte[] foto6Bytes;
    public byte[] backPhotoBytes;
    public byte[] fotoCortadaBytes;

    public String tamanho = "Pequeno";

    public String modeloAparelho;
    public String nomeCliente = "";
    public String celularCliente = "";
    public String avariasSelecionadas = "";
    public String fotoAvaria;
    public String textoAdicional;
    public String servicosSelecionados;
    public String produtosSelecionados;

    public boolean servicoEmPromocao;
    public double valorPequeno;
    public double valorIntermediario;
    public double valorGrande;
    public double valorSuv;
    public double valorMoto;
    public double valorPickup;
    public double valorPequenoDesconto;
    public double valorIntermediarioDesconto;
    public double valorGrandeDesconto;
    public double valorSuvDesconto;
    public double valorMotoDesconto;
    public double valorPickupDesconto;
    public double custoPequeno;
    public double custoIntermediario;
    public double custoGrande;
    public double custoSuv;
    public double custoMoto;
    public double custoPickup;
    public double valorServicos;
    public double valorProdutos;
    public double custoServicos;
    public double custoProdutos;

    public boolean fotoTirada;
    public boolean revisaoProgramadaAprovada;

    public ProgressDialog progressDialog;
    public Car carroAtual;
    public CarDto carro;

    public Locale brazilLocale = new Locale("pt", "BR");

    /**
     * Rebuilds the form from a scheduled-review car passed in the intent. Nothing happens unless
     * the "revisaoProgramadaAprovada" extra is true.
     */
    public final void carregarRevisaoProgramada() {

        revisaoProgramadaAprovada = getIntent().getBooleanExtra("revisaoProgramadaAprovada", false);
        if (revisaoProgramadaAprovada) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The parcelable is assumed to be present once extras exist. A missing entry would
                // make carro null, and the next line would fail.
                carro = extras.getParcelable("carroDtoRevisaoProgramada");
                counterLabel.setText(carro.getNumero());
                placaInput.setText(carro.getPlaca());

                servicesValueText.setText(String.format(brazilLocale, "%.2f", carro.getValorEmServicos()));
                servicesSelectedText.setText(carro.getServicos());
                servicosSelecionados = carro.getServicos();
                valorServicos = carro.getValorEmServicos();
                custoServicos = carro.getCustoEmServicos();
                // Products are restored only when the text is non-null and non-empty. Otherwise
                // the product fields keep their defaults.
                if (carro.getProdutosSelecionados() != null) {
                    if (!carro.getProdutosSelecionados().isEmpty()) {
                        produtosText.setText(carro.getProdutosSelecionados());
                        valorProdutosText.setText(String.format(brazilLocale, "%.2f", carro.getValorEmProdutos()));
                        produtosSelecionados = carro.getProdutosSelecionados();
                        valorProdutos = carro.getValorEmProdutos();
                        custoProdutos = carro.getCustoEmProdutos();
                    }
                }

                // preencherCarro runs before the size block. Because tamanho is taken from carro
                // afterwards, the radio state set below wins over anything preencherCarro sets.
                preencherCarro(carro);

                // Exactly one size radio is checked to match the stored size. The stored service
                // value and cost are written into that size's slot only, so the promotion logic in
                // onActivityResult finds them under the same size.
                tamanho = carro.getTamanho();
                if (tamanho.equals("Moto")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(true);
                    suvRadio.setChecked(false);
                    valorMoto = carro.getValorEmServicos();
                    custoMoto = carro.getCustoEmServicos();

                } else if (tamanho.equals("Pequeno")) {
                    pequenoRadio.setChecked(true);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPequeno = carro.getValorEmServicos();
                    custoPequeno = carro.getCustoEmServicos();

                } else if (tamanho.equals("Intermediario")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(true);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorIntermediario = carro.getValorEmServicos();
                    custoIntermediario = carro.getCustoEmServicos();

                } else if (tamanho.equals("Grande")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(true);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorGrande = carro.getValorEmServicos();
                    custoGrande = carro.getCustoEmServicos();

                } else if (tamanho.equals("SUV")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(true);
                    valorSuv = carro.getValorEmServicos();
                    custoSuv = carro.getCustoEmServicos();

                } else if (tamanho.equals("Pickup")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(true);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPickup = carro.getValorEmServicos();
                    custoPickup = carro.getCustoEmServicos();
                }


                if (AppSettings.exibirModeloECor) {
                    modeloInput.setText(carro.getModelo());
                    // Null colours become "Sem cor" before the spinner lookup, so colorToCode
                    // always receives a name.
                    if (carro.getCor() == null) {
                        carro.setCor("Sem cor");
                    }

                    corSpinner.setSelection(colorToCode(carro.getCor()));
                }
                if (AppSettings.exibirObservacoes) {
                    observacoesInput.setText(carro.getObservacoes());
                }
                if (AppSettings.exibirDelivery) {
                    enderecoInput.setText(carro.getEndereco());
                    deliveryCheck.setChecked(carro.isDelivery());
                }

                // A non-empty phone number marks the customer as having accepted contact. The
                // fields are filled after setupContactSection so they receive the restored values.
                // getCelularCliente must not be null here.
                if (!carro.getCelularCliente().isEmpty()) {
                    acceptCheck.setChecked(true);
                    nomeCliente = carro.getNomeCliente();
                    celularCliente = carro.getCelularCliente();
                    setupContactSection();
                    nomeClienteInput.setText(carro.getNomeCliente());
                    celularClienteInput.setText(carro.getCelularCliente());
                }

            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 111: { // serviços selecionados

                if (resultCode == Activity.RESULT_OK) {
                    servicosSelecionados = data.getStringExtra("servicosSelecionados");
                    valorPequeno = data.getDoubleExtra("valorPequeno", 0);
                    valorIntermediario = data.getDoubleExtra("valorIntermediario", 0);
                    valorGrande = data.getDoubleExtra("valorGrande", 0);
                    valorSuv = data.getDoubleExtra("valorSUV", 0);
                    valorMoto = data.getDoubleExtra("valorMoto", 0);
                    valorPickup = data.getDoubleExtra("valorPickup", 0);
                    custoPequeno = data.getDoubleExtra("custoPequeno", 0);
                    custoIntermediario = data.getDoubleExtra("custoIntermediario", 0);
                    custoGrande = data.getDoubleExtra("custoGrande", 0);
                    custoSuv = data.getDoubleExtra("custoSUV", 0);
                    custoMoto = data.getDoubleExtra("custoMoto", 0);
                    custoPickup = data.getDoubleExtra("custoPickup", 0);
                    valorPequenoDesconto = data.getDoubleExtra("valorPequenoDesconto", 0);
                    valorIntermediarioDesconto = data.getDoubleExtra("valorIntermediarioDesconto", 0);
                    valorGrandeDesconto = data.getDoubleExtra("valorGrandeDesconto", 0);
                    valorSuvDesconto = data.getDoubleExtra("valorSUVDesconto", 0);
                    valorMotoDesconto = data.getDoubleExtra("valorMotoDesconto", 0);
                    valorPickupDesconto = data.getDoubleExtra("valorPickupDesconto", 0);
                    servicoEmPromocao = data.getBooleanExtra("servicoEmPromocao", false);



                    // An empty selection shows a placeholder text. A missing extra would be null
                    // here and this equals call would throw.
                    if (servicosSelecionados.equals(""))
                        servicesSelectedText.setText("Nenhum serviço selecionado");
                    else
                        servicesSelectedText.setText(servicosSelecionados);

                    // Only the price of the currently selected size becomes valorServicos. The
                    // other per-size prices are kept so a later size change can use them. A
                    // tamanho that matches none of these branches leaves the previous total
                    // untouched.
                    if (tamanho.equals("Pequeno")) {
                        // A zero price for this size means no service applies to it. Both value
                        // and cost reset to zero instead of keeping the previous total.
                        if (valorPequeno == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos = 0;
                        } else {
                            if (PromotionConfig.promocaoAtiva && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    // The promotional discount applies only when the promotion is
                                    // on globally, the returned selection is flagged as
                                    // promotional, a current car exists, and this visit (previous
                                    // accesses plus one) reaches the threshold. Example: with 4
                                    // prior accesses and a threshold of 5, 4 + 1 = 5 qualifies.
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.acessosParaPromocao) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPequeno - valorPequenoDesconto));
                                        // The stored value is the price minus the discount, while
                                        // the cost stays the full size cost. Example: price 50.00
                                        // with discount 10.00 stores 40.00 and shows "40,00".
                                        valorServicos = valorPequeno - valorPequenoDesconto;
                                        custoServicos = custoPequeno;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPequeno));
                                        valorServicos =valorPequeno;
                                        custoServicos = custoPequeno;
                                    }
                                }
                                else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPequeno));
                                    valorServicos =valorPequeno;
                                    custoServicos = custoPequeno;
                                }


                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPequeno));
                                valorServicos =valorPequeno;
                                custoServicos = custoPequeno;

                            }
                        }
                    } else if (tamanho.equals("Intermediario")) {
                        if (valorIntermediario == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos = 0;
                        } else {
                            if (PromotionConfig.promocaoAtiva && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.acessosParaPromocao) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorIntermediario - valorIntermediarioDesconto));
                                        valorServicos = valorIntermediario - valorIntermediarioDesconto;
                                        custoServicos = custoIntermediario;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorIntermediario));
                                        valorServicos =valorIntermediario;
                                        custoServicos = custoIntermediario;
                                    }
                                }
                                else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorIntermediario));
                                    valorServicos =valorIntermediario;
                                    custoServicos = custoIntermediario;
                                }
                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorIntermediario));
                                valorServicos =valorIntermediario;
                                custoServicos = custoIntermediario;

                            }
                        }
                    } else if (tamanho.equals("Grande")) {
                        if (valorGrande == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos =0;
                        } else {
                            if (PromotionConfig.promocaoAtiva && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.acessosParaPromocao) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorGrande - valorGrandeDesconto));
                                        valorServicos = valorGrande - valorGrandeDesconto;
                                        custoServicos = custoGrande;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorGrande));
                                        valorServicos =valorGrande;
                                        custoServicos = custoGrande;
                                    }
                                } else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorGrande));
                                    valorServicos =valorGrande;
                                    custoServicos = custoGrande;
                                }
                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorGrande));
                                valorServicos =valorGrande;
                                custoServicos = custoGrande;

                            }
                        }
                    } else if (tamanho.equals("SUV")) {
                        if (valorSuv == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos = 0;
                        } else {
                            if (PromotionConfig.promocaoAtiva && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.acessosParaPromocao) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorSuv - valorSuvDesconto));
                                        valorServicos = valorSuv - valorSuvDesconto;
                                        custoServicos = custoSuv;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorSuv));
                                        valorServicos =valorSuv;
                                        custoServicos = custoSuv;
                                    }
                                }
                                else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorSuv));
                                    valorServicos =valorSuv;
                                    custoServicos = custoSuv;
                                }

                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorSuv));
                                valorServicos =valorSuv;
                                custoServicos = custoSuv;

                            }
                        }
                    } else if (tamanho.equals("Pickup")) {
                        if (valorPickup == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos = 0;
                        } else {
                            if (PromotionConfig.promocaoAtiva && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.acessosParaPromocao) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPickup - valorPickupDesconto));
                                        valorServicos = valorPickup - valorPickupDesconto;
                                        custoServicos = custoPickup;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPickup));
                                        valorServicos =valorPickup;
                                        custoServicos = custoPickup;
                                    }
                                }
                                else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPickup));
                                    valorServicos =valorPickup;
                                    custoServicos = custoPickup;
                                }
                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPickup));
                                valorServicos =valorPickup;
                                custoServicos = custoPickup;

                            }
                        }
                    } else if (tamanho.equals("Moto")) {
                        if (valorMoto == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos =0;
                        } else {
                            if (PromotionConfig.promocaoAtiva && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.acessosParaPromocao) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorMoto - valorMotoDesconto));
                                        valorServicos = valorMoto - valorMotoDesconto;
                                        custoServicos = custoMoto;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorMoto));
                                        valorServicos =valorMoto;
                                        custoServicos = custoMoto;
                                    }
                                }
                                else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorMoto));
                                        valorServicos =valorMoto;
                                        custoServicos = custoMoto;
                                }

                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorMoto));
                                valorServicos =valorMoto;
                                custoServicos = custoMoto;

                            }

                        }
                    }


                }

                break;
            }

            case 200: {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote the photo to caminhoFoto, so it is decoded from that file.
                    // A null bitmap (unreadable file) skips all further work, including cropping.
                    fotoBitmap = BitmapFactory.decodeFile(caminhoFoto);
                    if (fotoBitmap != null) {
                        // Verifique se a imagem é maior que 2000px em qualquer dimensão
                        if (fotoBitmap.getWidth() >= 2000 || fotoBitmap.getHeight() >= 2000) {
                            // Photos of 2000 px or more on either side are downscaled before text
                            // recognition and display, to limit memory use.
                            fotoBitmap = redimensionarFoto(fotoBitmap);
                        }
                        // Plate text recognition runs on the resized bitmap, before any rotation.
                        reconhecerTextoPlaca();
                        // Rotation is skipped when the device model name contains "moto". The
                        // check is case-sensitive, and modeloAparelho must already be set.
                        if (!modeloAparelho.contains("moto")) {
                            rotacionarFoto(fotoBitmap);
                        }

                        photoView.setImageBitmap(fotoBitmap);

                        try {
                            // The crop screen gets only the file path, with no "fotoAvaria" extra.
                            // Its result therefore comes back to case 300 treated as the main
                            // photo.
                            Intent intent = new Intent(CadastroActivity.this, CortarImagemActivity.class);
                            intent.putExtra("file", caminhoFoto); // Passar o caminho da nova foto para o recorte
                            startActivityForResult(intent, 300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                break;
            }
            case 222: { // produtos selecionados

                if (resultCode == Activity.RESULT_OK) {

                    produtosSelecionados = data.getStringExtra("produtosSelecionados");
                    valorProdutos = data.getDoubleExtra("valorEmProdutos", 0);
                    custoProdutos = data.getDoubleExtra("custoEmProdutos", 0);

                    // An empty product selection resets the shown value to "0,00". valorProdutos
                    // still keeps whatever value the result carried.
                    if (produtosSelecionados.equals("")) {
                        produtosText.setText("Nenhum serviço selecionado");
                        String valorZerado = "0,00";
                        valorProdutosText.setText(valorZerado);
                    } else {
                        produtosText.setText(produtosSelecionados);
                        valorProdutosText.setText(String.format(brazilLocale, "%.2f", valorProdutos));
                    }
                }
                break;
            }
            // Crop result routing: a null fotoAvaria means the main vehicle photo. The names "um"
            // through "seis" map to the six damage slots, and the third slot uses cameraImage.
            case 300: {
                if (resultCode == Activity.RESULT_OK) {
                    try {

                        Bundle extras = data.getExtras();
                        fotoAvaria = extras.getString("fotoAvaria");
                        fotoCortadaBytes = extras.getByteArray("fotoCortada");
                        // A missing byte array throws on .length. The catch below handles that
                        // case by resetting the matching image and showing a message.
                        Bitmap fotoCortada = BitmapFactory.decodeByteArray(fotoCortadaBytes, 0, fotoCortadaBytes.length);
                        if (fotoCortada != null) {
                            if (fotoAvaria == null) {
                                // Only the main photo sets fotoTirada and bitmapTicket. Damage
                                // photos keep their own byte arrays and leave those fields
                                // unchanged.
                                fotoBitmap = fotoCortada;
                                bitmapTicket = fotoCortada;
                                fotoTirada = true;
                                photoView.setImageBitmap(fotoCortada);
                                backPhotoBytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("um")) {
                                foto1View.setImageBitmap(fotoCortada);
                                foto1Bytes = fotoCortadaBytes;


                            } else if (fotoAvaria.equals("dois")) {
                                foto2View.setImageBitmap(fotoCortada);
                                foto2Bytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("três")) {
                                cameraImage.setImageBitmap(fotoCortada);
                                foto3Bytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("quatro")) {
                                foto4View.setImageBitmap(fotoCortada);
                                foto4Bytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("cinco")) {
                                foto5View.setImageBitmap(fotoCortada);
                                foto5Bytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("seis")) {
                                foto6View.setImageBitmap(fotoCortada);
                                foto6Bytes = fotoCortadaBytes;

                            }

                        }

                    } catch (Exception e) {

                        // On failure the cropped bytes are dropped. The slot's earlier bytes field
                        // is left as it was, while its image falls back to the placeholder.
                        fotoBitmap = null;
                        fotoCortadaBytes = null;

                        if (fotoAvaria != null) {
                            if (fotoAvaria.equals("um")) {

                                foto1View.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("dois")) {
                                foto2View.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("três")) {
                                cameraImage.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("quatro")) {
                                foto4View.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("cinco")) {
                                foto5View.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("seis")) {
                                foto6View.setImageResource(R.drawable.sem_foto);
                            }
                        } else {

                            photoView.setImageResource(R.drawable.sem_foto_fundo_branco);

                        }

                        Toast.makeText(CadastroActivity.this, "Problema ao tirar foto", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // A cancelled crop clears the main photo only when the pending photo was the
                    // main one. fotoAvaria here is the value left over from the previous crop
                    // result.
                    if (fotoAvaria == null) {
                        fotoTirada = false;
                        if (photoView != null) {
                            photoView.setImageResource(R.drawable.sem_foto_fundo_branco);
                        }
                    }
                }
                break;
            }

            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406: {
                if (resultCode == Activity.RESULT_OK) {
                    // Damage photos follow the same decode, resize and rotate steps as the main
                    // photo, but skip plate recognition.
                    fotoBitmap = BitmapFactory.decodeFile(caminhoFoto);

                    if (fotoBitmap != null) {
                        // Verifique se a imagem é maior que 2000px em qualquer dimensão
                        if (fotoBitmap.getWidth() >= 2000 || fotoBitmap.getHeight() >= 2000) {
                            fotoBitmap = redimensionarFoto(fotoBitmap);
                        }


                        if (!modeloAparelho.contains("moto")) {
                            rotacionarFoto(fotoBitmap);
                        }

                        // The request code picks both the target view and the slot name. The name
                        // is passed to the crop screen so case 300 can put the cropped image back
                        // into the same slot.
                        String nomeFoto = null;
                        if (requestCode == 401) {
                            foto1View.setImageBitmap(fotoBitmap);
                            // The check mark appears as soon as the raw photo is shown, before
                            // cropping finishes or even if it fails.
                            check1View.setVisibility(View.VISIBLE);
                            nomeFoto = "um";
                        } else if (requestCode == 402) {
                            foto2View.setImageBitmap(fotoBitmap);
                            check2View.setVisibility(View.VISIBLE);
                            nomeFoto = "dois";
                        } else if (requestCode == 403) {
                            cameraImage.setImageBitmap(fotoBitmap);
                            check3View.setVisibility(View.VISIBLE);
                            nomeFoto = "três";
                        } else if (requestCode == 404) {
                            foto4View.setImageBitmap(fotoBitmap);
                            check4View.setVisibility(View.VISIBLE);
                            nomeFoto = "quatro";
                        } else if (requestCode == 405) {
                            foto5View.setImageBitmap(fotoBitmap);
                            check5View.setVisibility(View.VISIBLE);
                            nomeFoto = "cinco";
                        } else if (requestCode == 406) {
                            foto6View.setImageBitmap(fotoBitmap);
                            check6View.setVisibility(View.VISIBLE);
                            nomeFoto = "seis";
                        }

                        try {
                            Intent intent = new Intent(CadastroActivity.this, CortarImagemActivity.class);
                            intent.putExtra("file", caminhoFoto); // Passar o caminho da nova foto para o recorte
                            intent.putExtra("fotoAvaria", nomeFoto);

                            startActivityForResult(intent, 300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
                break;
            }
            case 333: { // avarias selecionadas

                if (resultCode == Activity.RESULT_OK) {

                    avariasSelecionadas = data.getStringExtra("avariasSelecionadas");

                    // Both null and empty results are normalised to "". This lets later checks
                    // rely on a non-null string and shows the "Sem avaria(s)" placeholder.
                    if (avariasSelecionadas == null || avariasSelecionadas.isEmpty()) {
                        avariasSelecionadas = "";
                        avariasView.setText("");
                        fundoAvariasText.setText("Sem avaria(s)");
                        fundoAvariasText.setVisibility(View.VISIBLE);

                    } else {
                        avariasView.setText(avariasSelecionadas);
                        // INVISIBLE rather than GONE keeps the placeholder's layout space, so the
                        // damage text does not shift.
                        fundoAvariasText.setVisibility(View.INVISIBLE);
                    }


                }
                break;
            }
        }

    }

}
