/*
 * Shows one list row for each finished vehicle record and lets the user act on that record from
 * icons on the row. getView picks a layout based on AppState.dataLoaded, fills the row's text and
 * icons from the CarDto, and shows or hides icons according to the current user and AppSettings
 * flags. Each icon's click listener runs when tapped and looks up the record again by row
 * position. The listeners can edit the payment method in the Firebase database, send an opinion
 * request by WhatsApp, reprint, share a PDF, show damages, or remove the vehicle. printReceipt
 * builds the receipt as WhatsApp text and, when PDF is enabled, as a PDF at the same time; it is
 * shared by the reprint and share-PDF icons.
 */
package app.budget;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PdfReport;
import app.carwash.ReceiptPrinter;
import app.dto.CarDto;
import app.settings.AppSettings;
import app.text.TextJoiner;
import app.settings.DateUtils;
import app.settings.WhatsAppSender;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.PdfViewerActivity;

import app.firebase.DatabaseRoot;
import com.google.firebase.database.DatabaseReference;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.lowagie.text.DocumentException;

/**
 * Rows are never recycled: every getView call inflates a fresh view and builds a new ViewHolder.
 * Listeners therefore always belong to the view that the adapter returns.
 */
public final class CarHistoryAdapter extends ArrayAdapter<CarDto> {

    public Context context;
    public ArrayList<CarDto> items;
    public Activity activity;
    public String userKey;
    /**
     * Holds the record being drawn by the latest getView call. It is overwritten for every row, so
     * it points at a real row only while that getView is running.
     */
    public CarDto currentVehicle;
    /**
     * Set by every click listener before it does anything else. Dialogs and printReceipt then read
     * the record from here, so the most recent click on any row wins.
     */
    public CarDto clickedVehicle;
    /**
     * Shared by the damages and reprint dialogs; each click builds a new builder in this field.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Refreshed on each remove click and shown in the confirmation message. The adapter itself is
     * passed to RemoveVehicleListener, so the code is available there.
     */
    public String confirmationCode;
    public String pendingMessage;
    /**
     * Replaced on each printReceipt call that has PDF enabled. It stays null until the first such
     * call.
     */
    public PdfReport pdfDocument;

    /**
     * The activity is used for dialogs, inflaters, toasts and starting the PDF viewer. userKey
     * picks the database child that a payment edit writes to.
     */
    public CarHistoryAdapter(Context context, ArrayList<CarDto> items, Activity activity, String userKey) {
        // Resource 0 is passed because getView inflates its own layouts. The same items list is
        // given to ArrayAdapter and kept in the field.
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.userKey = userKey;
    }

    /**
     * The convertView argument is ignored and overwritten. For the exit time, the first 13
     * characters of getDataSaida() are cut off; for a string shaped like "dd/MM/yyyy - HH:mm:ss",
     * that leaves only "HH:mm:ss".
     */
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder vHolder = new ViewHolder();

        // The layout without products has no tv_produtos_historico. For that reason
        // vHolder.products is only assigned, and only used further down, when dataLoaded is true.
        if (!AppState.dataLoaded) {
            view = vi.inflate(R.layout.lista_carro_historico, viewGroup, false);
        } else {
            view = vi.inflate(R.layout.lista_carro_historico_com_produto, viewGroup, false);
            vHolder.products = view.findViewById(R.id.tv_produtos_historico);
        }

        vHolder.plate = view.findViewById(R.id.tv_placa_historico);
        vHolder.clientName = view.findViewById(R.id.tv_nome_cliente_historico);
        vHolder.phone = view.findViewById(R.id.tv_telefone_cliente_historico);
        vHolder.entryTime = view.findViewById(R.id.tv_hora_entrada_historico);
        vHolder.exitTime = view.findViewById(R.id.tv_hora_saida_historico);
        vHolder.stayTime = view.findViewById(R.id.tv_permanencia_historico);
        vHolder.value = view.findViewById(R.id.tv_valor_historico);
        vHolder.services = view.findViewById(R.id.tv_servicos_historico);
        vHolder.model = view.findViewById(R.id.tv_modelo_historico);
        vHolder.paymentIcon = view.findViewById(R.id.iv_forma_pagamento);
        vHolder.surveyIcon = view.findViewById(R.id.iv_pesquisa_opiniao);
        vHolder.mileage = view.findViewById(R.id.tv_quilometragem);

        vHolder.reprintIcon = view.findViewById(R.id.iv_segunda_via);
        vHolder.removeIcon = view.findViewById(R.id.iv_remover_veiculo);
        vHolder.editPaymentIcon = view.findViewById(R.id.iv_editar_forma_pagamento);
        vHolder.damagesIcon = view.findViewById(R.id.iv_avarias);
        vHolder.sharePdfIcon = view.findViewById(R.id.iv_compartilhar_pdf);

        // Only rendering uses this field. The listeners below call items.get(position) again when
        // clicked, so they read whatever sits at that index at that time.
        currentVehicle = items.get(position);

        // mostra o num da placa do veículo
        vHolder.plate.setText(currentVehicle.getPlaca());

        // This runs before the payment check, so a record with no payment method hides the edit
        // icon again, even for the administrator.
        if (AppState.userName.equals("administrador")) {
            vHolder.editPaymentIcon.setVisibility(View.VISIBLE);
        }
        // mostra a forma de pagamento em forma de icone caso o campo nao estiver preenchido vai manter o icone escondido
        if (currentVehicle.getFormaPagamento() == null) {
            // INVISIBLE keeps the icon's space in the row, so the other views do not shift.
            vHolder.editPaymentIcon.setVisibility(View.INVISIBLE);
            vHolder.paymentIcon.setVisibility(View.INVISIBLE);
        } else {
            // Only exact string matches get an icon. "Dinheiro" and "Em espécie" share the cash
            // icon, which fits the edit dialog saving "Em espécie" as "Dinheiro".
            switch (currentVehicle.getFormaPagamento()) {
                case "Dinheiro":
                case "Em espécie":
                    vHolder.paymentIcon.setImageResource(R.drawable.dinheiro_icon);
                    break;

                case "Crédito":
                    vHolder.paymentIcon.setImageResource(R.drawable.cartao_credito_icon);
                    break;

                case "Débito":
                    vHolder.paymentIcon.setImageResource(R.drawable.cartao_debito_icon);
                    break;

                case "Em espécie + Crédito":
                    vHolder.paymentIcon.setImageResource(R.drawable.em_especie_credito_icon);
                    break;

                case "Em espécie + Débito":
                    vHolder.paymentIcon.setImageResource(R.drawable.em_especie_debito_icon);
                    break;

                case "Boleto":
                    vHolder.paymentIcon.setImageResource(R.drawable.boleto_icon);
                    break;

                case "Cheque":
                    vHolder.paymentIcon.setImageResource(R.drawable.cheque_icon);
                    break;

                case "Transferência":
                    vHolder.paymentIcon.setImageResource(R.drawable.transferencia_icon);
                    break;

                case "Ticket Log":
                    vHolder.paymentIcon.setImageResource(R.drawable.ticket_log_icon);
                    break;

                case "PIX":
                    vHolder.paymentIcon.setImageResource(R.drawable.pix_icon);
                    break;

                case "Mercado Pago":
                    vHolder.paymentIcon.setImageResource(R.drawable.mercado_pago_icon);
                    break;

                case "PicPay":
                    vHolder.paymentIcon.setImageResource(R.drawable.picpay_icon);
                    break;

                case "Outras opções de pagamento":
                    vHolder.paymentIcon.setImageResource(R.drawable.outras_opcoes_pagamento_icon);
                    break;

                default:
                    // Resource 0 clears the image, so an unknown payment text shows an empty icon
                    // slot instead of an image from the layout.
                    vHolder.paymentIcon.setImageResource(0);
                    break;
            }
        }

        // caso o campo Nome do Cliente não esteja preenchido mostrará na mesma posicao um campo com o texto------
        if (currentVehicle.getNomeCliente() == null || currentVehicle.getNomeCliente().equals("")) {
            // Both null and empty names show the dash placeholder, so the name column is never
            // blank.
            vHolder.clientName.setText("--------");
        } else
            vHolder.clientName.setText(currentVehicle.getNomeCliente());

        // An empty string is written explicitly so that no text from the layout stays in the model
        // field.
        if (currentVehicle.getModelo() == null || currentVehicle.getModelo().isEmpty())
            vHolder.model.setText("");
        else
            vHolder.model.setText(currentVehicle.getModelo());

        // When there is no mileage, setText is not called, and the field keeps whatever text the
        // layout defines.
        if (currentVehicle.getQuilometragem() != null && !currentVehicle.getQuilometragem().isEmpty())
            vHolder.mileage.setText("Km: " + currentVehicle.getQuilometragem());

        // The survey icon appears only when the record has a name, a phone number and its SMS flag
        // set. The survey listener uses all three.
        if (currentVehicle.getNomeCliente() != null && !currentVehicle.getNomeCliente().isEmpty() && currentVehicle.getCelularCliente() != null && !currentVehicle.getCelularCliente().isEmpty() && currentVehicle.isEnviarSMS())
            vHolder.surveyIcon.setVisibility(View.VISIBLE);

        // Damages are only offered when the feature is enabled in settings and the record actually
        // has damage text.
        if (AppSettings.habilitarAvarias && currentVehicle.getAvarias() != null && !currentVehicle.getAvarias().isEmpty())
            vHolder.damagesIcon.setVisibility(View.VISIBLE);

        // mostra o telefone do cliente formatado
        vHolder.phone.setText(ImageUtils.formatPhone(currentVehicle.getCelularCliente()));

        // transforma a data de entrada que esta em tipo Date em String modo 24 horas
        String dataHoraFormatadoEntrada = DateUtils.formatDate("HH:mm:ss", DateUtils.parseDateLoose(currentVehicle.getDataEntrada()));
        // exibe na ListView o horario de entrada
        vHolder.entryTime.setText("Entrada: " + dataHoraFormatadoEntrada);

        // corta a String da data de saida para exibir somente o horario
        String dataHoraFormatadoSaida = currentVehicle.getDataSaida().substring(13);
        // exibe na ListView o horario de saida
        vHolder.exitTime.setText("Saída: " + dataHoraFormatadoSaida);

        // mostra na ListView o tempo de permanencia
        String horaMinuto = currentVehicle.getPermanencia();
        // The stay time is shown exactly as stored, with no formatting.
        vHolder.stayTime.setText("Permanência: " + horaMinuto);

        // formata de double para String o valor recebido
        Locale defaultLocale = new Locale("pt", "BR");
        // A pt-BR locale gives a comma as the decimal separator, so 12.5 is shown as "R$ 12,50".
        String valorFormatado = String.format(defaultLocale, "%.2f", currentVehicle.getValorRecebido());
        // mostra na ListView o valor recebido
        vHolder.value.setText("R$ " + valorFormatado);

        // Concatena a String Serviços com um prefixo explicando que os serviços estão sendo exibido em formato de lista
        String concatServicos = "Serviço(s): " + currentVehicle.getServicos();
        // Observations go into the services text only when the receipt setting for observations is
        // on.
        if (AppSettings.imprimirObsComprovante && currentVehicle.getObservacoes() != null && !currentVehicle.getObservacoes().isEmpty())
            concatServicos = concatServicos.concat("\nObservações: ").concat(currentVehicle.getObservacoes());
        // exibe na ListView os servicos
        vHolder.services.setText(concatServicos);

        // caso dataLoaded seja true exibe na ListView os Produtos vendidos
        String concatProdutos;
        // Empty or null products show "Sem produtos" instead of an empty label.
        if (AppState.dataLoaded) {
            if (currentVehicle.getProdutosSelecionados() != null && !currentVehicle.getProdutosSelecionados().isEmpty()) {
                concatProdutos = "Produto(s): " + currentVehicle.getProdutosSelecionados();
                vHolder.products.setText(concatProdutos);
            } else {
                vHolder.products.setText("Sem produtos");
            }
        }

        // The employee line goes into whichever field exists in the chosen layout. With products
        // it is appended after the products text, including after "Sem produtos". Without products
        // it is appended after the services and any observations.
        if (AppSettings.informarFuncionario) {
            if (AppState.dataLoaded && currentVehicle.getFuncionarioServico() != null && !currentVehicle.getFuncionarioServico().isEmpty()) {
                concatProdutos = vHolder.products.getText().toString().concat("\nFunc. serv.: ").concat(currentVehicle.getFuncionarioServico());
                vHolder.products.setText(concatProdutos);
            } else if (!AppState.dataLoaded && currentVehicle.getFuncionarioServico() != null && !currentVehicle.getFuncionarioServico().isEmpty()) {
                concatServicos = vHolder.services.getText().toString().concat("\nFunc. serv.: ").concat(currentVehicle.getFuncionarioServico());
                vHolder.services.setText(concatServicos);
            }
        }

        // se o usuário logado for administrador e a configuração permitir, exibe a opção de remover o veículo
        if ((AppState.userName.equals("administrador") && AppSettings.administradorProprietarioPodeExcluir && AppState.hasPendingOrder)
                || (AppState.userName.equals("administrador") && AppSettings.administradorComumPodeExcluir && !AppState.hasPendingOrder))
            vHolder.removeIcon.setVisibility(View.VISIBLE);

        // Only the administrator sees this icon, and only when the record has a payment method.
        // The dialog lets the user pick a new method and saves it to two places in the database.
        vHolder.editPaymentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared clickedVehicle, which the positive-button listener reads later
                // when it compares and builds the database paths.
                clickedVehicle = items.get(position);

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();

                final View layoutViewElements = inflater.inflate(R.layout.dialog_spinner_forma_pagamento, null);

                // Define qual o título a ser exibido na janela
                builder.setTitle("Alterar forma de pagamento");

                // Cria a função do Spinner prenchendo as opções de pagamentos de acordo com o array será pego dos resources
                final Spinner spinner = layoutViewElements.findViewById(R.id.sp_forma_pagamento);

                ArrayAdapter<String> payAdapter;

                // The list of options depends on the setting for other payment methods. Either
                // array must contain the placeholder text checked below.
                if (AppSettings.habilitarOutrasFormasPagamento) {
                    payAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, activity.getResources().getStringArray(R.array.opcoesCompleto));
                } else {
                    payAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, activity.getResources().getStringArray(R.array.opcoesPadrao));
                }
                payAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(payAdapter);

                // Verifica qual forma de pagamento foi escolhida
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The spinner is read when "Ok" is pressed, not when the selection
                        // changes.
                        String pgt = spinner.getSelectedItem().toString();

                        // "Em espécie" is saved as "Dinheiro", so both spellings map to the same
                        // stored value.
                        if (pgt.equals("Em espécie"))
                            pgt = "Dinheiro";

                        // verifica se o spinner não foi selecionado
                        if (pgt.equals("Escolha a forma de pagamento")) {
                            // Alerta a necessidade de se escolher alguma forma de pagamento através da mensagem via Toast
                            Toast.makeText(activity, "Escolha a forma de pagamento", Toast.LENGTH_SHORT).show();
                            // Leaving the placeholder selected writes nothing. Picking the method
                            // that is already stored also writes nothing and shows no toast.
                            dialog.dismiss();

                        } else if (!pgt.equals(clickedVehicle.getFormaPagamento())) {
                            // The record is updated under the HistoryKeys.pendingLabel node, at
                            // path, then a date or userKey child, then placaData, then
                            // formaPagamento.
                            DatabaseReference pendingServices = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
                            // Takes the first 10 characters of the exit string and turns
                            // "dd/MM/yyyy" into "dd-MM-yyyy".
                            String dataOrdenacao = clickedVehicle.getDataSaida().substring(0, 10).replace("/", "-");
                            // Joins the number and the plate, so number 7 and plate ABC1234 give
                            // the key "7-ABC1234".
                            String placaData = clickedVehicle.getNumero() + "-" + clickedVehicle.getPlaca();
                            int mes;
                            try {
                                // substring(6, 10) takes the four characters after "dd/MM/", which
                                // is the year part of a dd/MM/yyyy prefix, and the code stores it
                                // in mes.
                                mes = Integer.parseInt(clickedVehicle.getDataSaida().substring(6, 10));
                            } catch (Exception e) {
                                // Used when the first parse throws. It parses the last four
                                // characters of the exit string instead; if that fails as well,
                                // the exception leaves the click handler.
                                mes = Integer.parseInt(clickedVehicle.getDataSaida().substring(clickedVehicle.getDataSaida().length() - 4));
                            }
                            // Values up to 2023 give the plain "historico" node. Larger values are
                            // appended to the name, so records are split into one node per value.
                            String path = "historico" + ((mes > 2023) ? mes : "");
                            // The branch only decides which key string goes between path and
                            // placaData. Either way, only the formaPagamento child is overwritten.
                            if (userKey.equals(dataOrdenacao))
                                pendingServices.child(path).child(dataOrdenacao).child(placaData).child("formaPagamento").setValue(pgt);
                            else
                                pendingServices.child(path).child(userKey).child(placaData).child("formaPagamento").setValue(pgt);

                            // salva a String forma de pagamento no histórico do veículo no banco de dados
                            DatabaseReference carHistory = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.carHistoryKey);
                            // The same change is mirrored in the per-plate history, which is keyed
                            // by plate and then by the record's own getDataOrdenacao().
                            carHistory.child(clickedVehicle.getPlaca()).child(clickedVehicle.getDataOrdenacao()).child("formaPagamento").setValue(pgt);

                            // setValue is started without a completion listener, so this toast
                            // appears before the database confirms the write.
                            Toast.makeText(activity, "Forma de pagamento atualizada!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Cancel only closes the dialog, and nothing is written.
                builder.setNegativeButton("Cancelar", new DismissListener());

                // define a view do diálogo
                builder.setView(layoutViewElements);

                final AlertDialog mostrarDialogo = builder.create();
                mostrarDialogo.show();
            }
        });

        // Builds a fixed opinion-request message addressed to the client by name and hands it to
        // WhatsAppSender. The result decides which toast is shown.
        vHolder.surveyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedVehicle = items.get(position);
                // The stored phone number gets the prefix 55 in front and is otherwise passed
                // unchanged.
                String telefone = "55" + clickedVehicle.getCelularCliente();

                StringBuilder sms = new StringBuilder();
                sms.append("Olá, *").append(clickedVehicle.getNomeCliente()).append("*! Tudo bem?");
                sms.append("\n\nGostaríamos de saber a sua opinião sobre o nosso atendimento.");
                sms.append("\n\nEm uma escala de *1* a *5*, sendo *1* para _Insatisfeito_ e *5* para _Totalmente satisfeito_, qual avaliação você nos daria?");
                // TextJoiner.join receives the builder and the closing lines. The business name is
                // appended afterwards and wrapped in asterisks, so WhatsApp shows it in bold.
                TextJoiner.join(sms, "\n\nPodemos melhorar em algo?", "\n\nAgradecemos desde já pela atenção e opinião!", "\n\nAté breve!", "\n*");
                sms.append(AppSettings.nomeFantasia);
                sms.append("*");

                if (WhatsAppSender.send(telefone, sms.toString(), activity))
                    Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
            }
        });

        // The printer step runs only when a printer is configured. printReceipt(clickedVehicle,
        // false) then always runs at the end of this handler, even when the "not configured" toast
        // is shown. printReceipt decides for itself whether it sends or creates anything.
        vHolder.reprintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedVehicle = items.get(position);

                // When PDF is enabled but no printer is set up, both printer branches are skipped
                // and only printReceipt runs.
                if (!AppSettings.configurouImpressora && !AppSettings.habilitarPDF) {
                    Toast.makeText(activity, "Impressora não configurada", Toast.LENGTH_SHORT).show();

                } else if (AppSettings.configurouImpressora) {
                    String modelo = clickedVehicle.getModelo();

                    // A null model is turned into "" before it reaches the printer listeners and
                    // ReceiptPrinter.
                    if (modelo == null)
                        modelo = "";

                    // The signature dialog is not modal in code, so printReceipt below runs right
                    // after show(). It does not wait for the Sim/Não answer that chooses between
                    // the two print listeners.
                    if (AppSettings.habilitarAssinaturaCliente) {
                        CarDto carroVerificado = clickedVehicle;
                        dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Assinatura do cliente");
                        dialogBuilder.setMessage("Imprimir espaço para assinatura do cliente?");
                        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        dialogBuilder.setPositiveButton("Sim", new ServiceReceiptListener(carroVerificado, modelo));
                        dialogBuilder.setNegativeButton("Não", new ServiceReceiptAltListener(carroVerificado, modelo));
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.show();
                    } else {
                        CarDto carroVerificado = clickedVehicle;
                        String servicos = carroVerificado.getServicos();
                        clickedVehicle.getProdutosSelecionados();

                        // The positional flags are passed unchanged to ReceiptPrinter. A false
                        // result means printing failed, and the user is asked to restore the
                        // printer connection.
                        if (!ReceiptPrinter.printExitReceipt(carroVerificado, modelo, servicos, null, null, false, true, false, false))
                            Toast.makeText(activity, "Não foi possível imprimir. Reestabeleça a conexão com a impressora.", Toast.LENGTH_LONG).show();
                    }
                }
                // gera o comprovante e envia pelo WhatsApp quando habilitado
                printReceipt(clickedVehicle, false);
            }
        });

        // Sharing needs PDF enabled. With shareFile true, printReceipt opens the PDF viewer and
        // skips both the share step and the WhatsApp message.
        vHolder.sharePdfIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedVehicle = items.get(position);

                if (AppSettings.habilitarPDF) {
                    printReceipt(clickedVehicle, true);
                } else {
                    Toast.makeText(activity, "Habilite a opção que permite gerar PDF em 'Outras configurações'", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Shows the stored damage text as-is in a dialog that cannot be cancelled and only has an
        // Ok button.
        vHolder.damagesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedVehicle = items.get(position);
                String avarias = clickedVehicle.getAvarias();

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Avarias registradas");
                dialogBuilder.setMessage(avarias);
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setPositiveButton("Ok", new IgnoreListener());
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            }
        });

        // Removal needs the user to type a freshly generated code. The dialog only collects the
        // input; RemoveVehicleListener gets the adapter, the input field and the record to act on
        // when "Sim" is pressed.
        vHolder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedVehicle = items.get(position);
                CarDto carroVerificado = clickedVehicle;
                // Concatenating with "" turns the random code into text, so it can be shown in the
                // message and compared as a string.
                confirmationCode = "" + ImageUtils.randomCode();
                // cria uma janela para confirmação da exclusão do veículo
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle("Exclusão de veículo");
                builder.setMessage("Confirma a exclusão do veículo de placa " + carroVerificado.getPlaca() + "?\n\n" +
                        "Para confirmar a exclusão, informe o número " + confirmationCode + " no espaço abaixo e clique em 'Sim'.");

                // campo onde o usuário informa o número de confirmação
                EditText edtClientName = new EditText(activity);
                LinearLayout.LayoutParams layoutParams = new
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                edtClientName.setLayoutParams(layoutParams);
                builder.setView(edtClientName);

                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // The adapter is passed so the listener can reach shared state such as
                // confirmationCode.
                builder.setPositiveButton("Sim", new RemoveVehicleListener(CarHistoryAdapter.this, edtClientName, carroVerificado));
                builder.setNegativeButton("Não", new DoNothingListener());
                builder.show();
            }
        });
        // The holder is stored on the view even though getView never reads a tag back, because
        // each call builds a new holder.
        view.setTag(vHolder);

        return view;
    }

    // monta o comprovante em texto para o WhatsApp e, se habilitado, em PDF
    public final void printReceipt(final CarDto car, boolean shareFile) {
        // The WhatsApp text is built in printText, and the same fields are added to pdfDocument
        // when PDF is enabled. With shareFile false, the finished PDF is shared and the text is
        // sent by WhatsApp. With shareFile true, only the PDF viewer is opened.
        try {
            // With PDF enabled the body always runs. Otherwise it needs a non-null, non-empty
            // phone, the record's SMS flag and the WhatsApp message setting.
            if (((car.getCelularCliente() != null && car.isEnviarSMS()) || AppSettings.habilitarPDF)
                    && ((AppSettings.habilitarMensagemWhatsApp && car.getCelularCliente() != null && !car.getCelularCliente().isEmpty()) || AppSettings.habilitarPDF)) {
                Locale defaultLocale = new Locale("pt", "BR");

                if (AppSettings.habilitarPDF) {
                    // Each call creates a new PDF file named from the client, plate and number.
                    // The header is added before any content.
                    pdfDocument = new PdfReport(activity);
                    pdfDocument.setFileName(car.getNomeCliente(), car.getPlaca(), car.getNumero(), "Comprovante");
                    pdfDocument.createPdfFile("Comprovantes", true);
                    pdfDocument.addHeader(true);
                }

                // A null phone becomes the text "55null" here. It is only used later under a
                // non-null phone check.
                String telefone = "55" + car.getCelularCliente();
                StringBuilder printText = new StringBuilder();
                String convenio = car.getConvenio();

                if (convenio == null)
                    convenio = "";

                String tituloRecibo;

                // A record with no payment method and a stay of "00:00:00" gets the cancellation
                // title. Any other record is titled as a payment receipt.
                if (car.getFormaPagamento() == null && car.getPermanencia().equals("00:00:00"))
                    tituloRecibo = "Comprovante de cancelamento";
                else
                    tituloRecibo = "Comprovante de pagamento";

                printText.append("*- ").append(tituloRecibo).append(" -*\n");

                if (AppSettings.habilitarPDF) {
                    pdfDocument.addSeparator();
                    pdfDocument.addParagraph(tituloRecibo, 1, pdfDocument.headingFont);
                    pdfDocument.addSeparator();
                }

                Date dataHoraEntrada = DateUtils.parseDateLoose(car.getDataEntrada());

                // In the text, the name appears when either the name setting or the CPF/CNPJ
                // setting is on. The PDF block below prints any non-empty name.
                if ((AppSettings.imprimirNomeCliente || AppSettings.imprimirCPFCNPJRPS) && car.getNomeCliente() != null && !car.getNomeCliente().isEmpty())
                    printText.append("\nNome: ").append(car.getNomeCliente());

                if (AppSettings.imprimirCPFCNPJRPS && car.getCpfCnpj() != null && !car.getCpfCnpj().isEmpty())
                    printText.append("\nCPF/CNPJ: ").append(car.getCpfCnpj());

                printText.append("\nPlaca: ").append(car.getPlaca());

                if (AppSettings.modeloCorVeiculo && car.getModelo() != null && !car.getModelo().isEmpty())
                    printText.append("\nModelo: ").append(car.getModelo());

                printText.append("\nNúmero: ").append(car.getNumero());
                printText.append("\nData entrada: ").append(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataHoraEntrada));
                printText.append("\nData saída: ").append(car.getDataSaida());
                printText.append("\nPermanência: ").append(car.getPermanencia());

                if (AppSettings.habilitarNomeCondutor && car.getNomeCondutor() != null && !car.getNomeCondutor().isEmpty())
                    printText.append("\nCondutor: ").append(car.getNomeCondutor());

                if (AppSettings.habilitarQuilometragem && car.getQuilometragem() != null && !car.getQuilometragem().isEmpty())
                    printText.append("\nQuilometragem: ").append(car.getQuilometragem());

                // The PDF adds name, driver and mileage whenever they are present, without the
                // setting checks used for the text. It does not add the vehicle number.
                if (AppSettings.habilitarPDF) {
                    if (car.getNomeCliente() != null && !car.getNomeCliente().isEmpty())
                        pdfDocument.addLabelValue("Nome:", pdfDocument.highlightFont, car.getNomeCliente(), pdfDocument.bodyFont);

                    if (AppSettings.habilitarPDF && AppSettings.imprimirCPFCNPJRPS && car.getCpfCnpj() != null && !car.getCpfCnpj().isEmpty())
                        pdfDocument.addLabelValue("CPF/CNPJ:", pdfDocument.highlightFont, car.getCpfCnpj(), pdfDocument.bodyFont);

                    pdfDocument.addLabelValue("Placa:", pdfDocument.highlightFont, car.getPlaca(), pdfDocument.bodyFont);

                    if (AppSettings.modeloCorVeiculo && car.getModelo() != null && !car.getModelo().isEmpty())
                        pdfDocument.addLabelValue("Modelo:", pdfDocument.highlightFont, car.getModelo(), pdfDocument.bodyFont);

                    pdfDocument.addLabelValue("Data entrada:", pdfDocument.highlightFont, DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataHoraEntrada), pdfDocument.bodyFont);
                    pdfDocument.addLabelValue("Data saída:", pdfDocument.highlightFont, car.getDataSaida(), pdfDocument.bodyFont);
                    pdfDocument.addLabelValue("Permanência:", pdfDocument.highlightFont, car.getPermanencia(), pdfDocument.bodyFont);

                    if (car.getNomeCondutor() != null && !car.getNomeCondutor().isEmpty())
                        pdfDocument.addLabelValue("Condutor:", pdfDocument.highlightFont, car.getNomeCondutor(), pdfDocument.bodyFont);

                    if (car.getQuilometragem() != null && !car.getQuilometragem().isEmpty())
                        pdfDocument.addLabelValue("Quilometragem:", pdfDocument.highlightFont, car.getQuilometragem(), pdfDocument.bodyFont);
                }

                // The payment line is left out for records with an agreement (convenio) and for
                // records with no payment method.
                if (convenio.isEmpty() && car.getFormaPagamento() != null) {
                    printText.append("\nForma de pagamento: ").append(car.getFormaPagamento());

                    if (AppSettings.habilitarPDF) {
                        pdfDocument.addLabelValue("Forma de pagamento:", pdfDocument.highlightFont, car.getFormaPagamento(), pdfDocument.bodyFont);
                    }
                }

                if (car.getObservacoes() != null && !car.getObservacoes().isEmpty()) {
                    if (AppSettings.habilitarPDF) {
                        pdfDocument.addSeparator();
                        pdfDocument.addParagraph("Observações", 0, pdfDocument.labelFont);
                        pdfDocument.addParagraph(car.getObservacoes(), 0, pdfDocument.valueFont);
                        pdfDocument.addSeparator();
                    }
                }

                // remove os marcadores de valor dos serviços
                if (car.getServicos().contains("<<")) {
                    // Removes value markers such as "<<25.00>>" from the services text, so
                    // "Lavagem<<25.00>>" becomes "Lavagem".
                    String regex = "<<[0-9]+[.][0-9]+>>";
                    // The stripped text is written back into the CarDto. When called from a row,
                    // that is the same object held in items, so the row and later calls see the
                    // cleaned services.
                    car.setServicos(car.getServicos().replaceAll(regex, ""));
                }

                printText.append("\n========================");
                printText.append("\nServiço(s) realizado(s): ").append("\n").append(car.getServicos());
                printText.append("\n------------------------");
                // Amounts use the pt-BR locale, so 30.0 is printed as "30,00".
                printText.append("\nTotal em serviços: R$ ").append(String.format(defaultLocale, "%.2f", car.getValorEmServicos()));

                if (AppSettings.habilitarPDF) {
                    pdfDocument.addSeparator();
                    pdfDocument.addLabelValue("Serviço(s) realizado(s)", pdfDocument.highlightFont, "Valor R$", pdfDocument.highlightFont);

                    pdfDocument.addSeparator();
                    pdfDocument.addLabelValue(car.getServicos(), pdfDocument.labelFont, String.format(defaultLocale, "%.2f", car.getValorEmServicos()), pdfDocument.valueFont);
                }

                if (car.getProdutosSelecionados() != null && !car.getProdutosSelecionados().isEmpty()) {
                    printText.append("\n========================");
                    printText.append("\nProduto(s) comprado(s): ").append("\n").append(car.getProdutosSelecionados());
                    printText.append("\n------------------------");
                    printText.append("\nTotal em produtos: R$ ").append(String.format(defaultLocale, "%.2f", car.getValorEmProdutos()));

                    if (AppSettings.habilitarPDF) {
                        pdfDocument.addSeparator();
                        pdfDocument.addLabelValue("Produto(s) comprado(s)", pdfDocument.highlightFont, "Valor R$", pdfDocument.highlightFont);

                        pdfDocument.addSeparator();
                        pdfDocument.addLabelValue(car.getProdutosSelecionados(), pdfDocument.labelFont, String.format(defaultLocale, "%.2f", car.getValorEmProdutos()), pdfDocument.valueFont);
                    }
                }

                printText.append("\n========================");
                // The total is services plus products, so 30,00 in services and 15,50 in products
                // give "Total: R$ 45,50".
                printText.append("\nTotal: R$ ").append(String.format(defaultLocale, "%.2f", car.getValorEmServicos() + car.getValorEmProdutos()));

                if (AppSettings.habilitarPDF) {
                    pdfDocument.addSeparator();
                    pdfDocument.addLabelValue("Total", pdfDocument.totalFont, "R$ " + String.format(defaultLocale, "%.2f", car.getValorEmServicos() + car.getValorEmProdutos()), pdfDocument.finalFont);
                }

                // A discount line appears only when the discount is positive. The final value is
                // getValorTotal() minus the discount, so a total of 50 and a discount of 5 give
                // "45,00".
                if (car.getDesconto() > 0) {
                    printText.append("\nDesconto: R$ -").append(String.format(defaultLocale, "%.2f", car.getDesconto()));
                    printText.append("\nValor final: R$ ").append(String.format(defaultLocale, "%.2f", car.getValorTotal() - car.getDesconto()));

                    if (AppSettings.habilitarPDF) {
                        pdfDocument.addLabelValue("Desconto", pdfDocument.labelFont, "R$ -" + String.format(defaultLocale, "%.2f", car.getDesconto()), pdfDocument.valueFont);
                        pdfDocument.addSeparator();
                        pdfDocument.addLabelValue("Valor final", pdfDocument.totalFont, "R$ " + String.format(defaultLocale, "%.2f", car.getValorTotal() - car.getDesconto()), pdfDocument.finalFont);
                    }
                }

                // An optional custom closing message from settings is added to the text and the
                // PDF, if one is set.
                if (AppSettings.msgComprovantePagamento != null && !AppSettings.msgComprovantePagamento.isEmpty()) {
                    printText.append("\n\n").append(AppSettings.msgComprovantePagamento);

                    if (AppSettings.habilitarPDF) {
                        pdfDocument.addSeparator();
                        pdfDocument.addParagraph(AppSettings.msgComprovantePagamento, 3, pdfDocument.valueFont);
                    }
                }

                if (AppSettings.habilitarPDF) {
                    // The signature line goes only into the PDF; the WhatsApp text has no
                    // signature section.
                    if (AppSettings.habilitarAssinaturaCliente) {
                        pdfDocument.addSeparator();
                        pdfDocument.addSpacer();
                        pdfDocument.addParagraph("________________________________________", 1, pdfDocument.smallFont);
                        pdfDocument.addParagraph("Assinatura do cliente", 1, pdfDocument.smallFont);
                    }

                    pdfDocument.addSeparator();
                    // The document is finished before it is shared here or handed to the viewer
                    // through getFilePath below.
                    pdfDocument.finish(true);

                    if (!shareFile) {
                        pdfDocument.sharePdf();
                    }
                }

                // The farewell and the business name are appended only to the text, after all PDF
                // work is done.
                printText.append("\n\nVolte sempre!\n").append("*").append(AppSettings.nomeFantasia).append("*");

                if (AppSettings.imprimirEndereco)
                    printText.append("\n").append(AppSettings.endereco);
                if (AppSettings.adicionarCNPJ)
                    printText.append("\nCNPJ: ").append(AppSettings.cnpj);

                // The message is sent only when a phone exists, the record allows SMS and this is
                // not a share request. Even with PDF enabled, a record without these gets no
                // message.
                if (car.getCelularCliente() != null && car.isEnviarSMS() && !shareFile) {
                    boolean result = WhatsAppSender.send(telefone, printText.toString(), activity);

                    if (result)
                        Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }

                // The viewer receives the path of the file that was just finished, through the
                // "file" extra.
                if (AppSettings.habilitarPDF && shareFile) {
                    Intent pdfViewIntent = new Intent(activity, PdfViewerActivity.class);
                    pdfViewIntent.putExtra("file", pdfDocument.getFilePath());
                    activity.startActivity(pdfViewIntent);
                }
            }

        } catch (DocumentException | IOException e) {
            // If any step throws one of these exceptions, the rest of the method is skipped,
            // including the message and the viewer, and the stack trace is printed without telling
            // the user.
            e.printStackTrace();
        }
    }
}
