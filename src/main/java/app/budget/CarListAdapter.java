/*
 * Renders each car in the yard list and drives what happens when a car leaves or is cancelled.
 * getView picks one of four row layouts from the entry-photo setting and AppState.dataLoaded, then
 * fills text and icons from the Car at that position. The exit button copies the car into a
 * CarDto, computes the stay time and hands the record to PagamentoActivity, finishing the current
 * screen. The cancel button, shown only to the administrator, opens a confirmation dialog whose
 * Yes listener receives this adapter and the car. registerExit writes the exit records to the
 * database, frees the prism, deletes stored photos, updates daily revenue and cash entries, then
 * offers a cancellation receipt; printReceipt and offerReceiptCopy chain the original and an
 * optional second copy. The currentCar and dialogBuilder fields are overwritten on every call that
 * sets them.
 */
package app.budget;

import com.google.firebase.storage.StorageReference;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.PagamentoActivity;

import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.HistoryKeys;
import app.carwash.ReceiptPrinter;
import app.dto.CarDto;
import app.parking.model.CashRecord;
import app.parking.model.Car;
import app.parking.model.Promotion;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;

import app.text.TextJoiner;
import app.storage.ReferencePaths;
import app.firebase.DatabaseRoot;
import app.database.BancoDados;

import java.util.ArrayList;
import java.util.Date;

/**
 * Row adapter for cars in the yard; both getView and the static helpers below reach the host
 * screen through the activity field and reuse the shared dialogBuilder.
 */
public final class CarListAdapter extends ArrayAdapter<Car> {
    public Activity activity;
    /**
     * Replaced by each method that shows a dialog, so it only ever holds the builder of the most
     * recent dialog.
     */
    public AlertDialog.Builder dialogBuilder;
    public Context context;
    /**
     * Reassigned on every getView call, so after the list is drawn it holds the last row bound,
     * not any particular car; the click handlers re-read cars.get(position) for that reason.
     */
    public Car currentCar;
    public ArrayList<Car> cars;
    /**
     * Moment against which delivery forecasts are measured in getView; it is fixed at
     * construction, so the late-service warnings only change when a new adapter is built.
     */
    public Date referenceDate;
    public String pendingNote;

    public CarListAdapter(Context context, ArrayList<Car> cars, Date referenceDate, Activity activity) {
        // Resource id 0 is passed because getView inflates its own layouts and never relies on the
        // adapter's default row view.
        super(context, 0, cars);
        this.context = context;
        this.activity = activity;
        this.cars = cars;
        this.referenceDate = referenceDate;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View carView;
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        CarViewHolder carViewHolder = new CarViewHolder();
        // Four layouts: photo plus products, photo only, products only, plain; tvProdutos is bound
        // only when dataLoaded and ivFoto only when entry photos are enabled, and the later code
        // reads them under the same flags, so these conditions must stay matched.
        if (AppSettings.habilitarFotoEntrada) {
            if (AppState.dataLoaded)
            {
                carView = layoutInflater.inflate(R.layout.lista_carro_com_foto_com_produto, parent, false);
                carViewHolder.tvProdutos = carView.findViewById(R.id.tv_produtos);

            } else {
                carView = layoutInflater.inflate(R.layout.lista_carro_com_foto, parent, false);
            }
            carViewHolder.ivFoto = carView.findViewById(R.id.iv_foto_do_carro);
        } else if (AppState.dataLoaded) {
            carView = layoutInflater.inflate(R.layout.lista_carro_com_produto, parent, false);
            carViewHolder.tvProdutos = carView.findViewById(R.id.tv_produtos);
        } else {
            carView = layoutInflater.inflate(R.layout.lista_carro, parent, false);
        }
        carViewHolder.tvNumero = carView.findViewById(R.id.tv_numero);
        carViewHolder.tvPlaca = carView.findViewById(R.id.tv_placa);
        carViewHolder.tvServico = carView.findViewById(R.id.tv_servico);
        carViewHolder.btSaida = carView.findViewById(R.id.bt_carro_saida);
        carViewHolder.btExcluir = carView.findViewById(R.id.bt_excluir_carro_lista_patio);
        carViewHolder.tvModelo = carView.findViewById(R.id.tv_modelo_carro);
        carViewHolder.ivCor = carView.findViewById(R.id.iv_cor_do_carro);
        carViewHolder.ivStatusServico = carView.findViewById(R.id.iv_status_servico);
        carViewHolder.ivAgendado = carView.findViewById(R.id.iv_agendado);
        carViewHolder.tvHoraAgendada = carView.findViewById(R.id.tv_hora_agendada);
        carViewHolder.tvNomeCliente = carView.findViewById(R.id.tv_nome_cliente_patio);
        carViewHolder.ivPrisma = carView.findViewById(R.id.iv_prisma_patio);
        carViewHolder.ivDelivery = carView.findViewById(R.id.iv_delivery);
        carViewHolder.tvNumeroPrisma = carView.findViewById(R.id.tv_numero_prisma_patio);
        carViewHolder.ivFuncionarioServico = carView.findViewById(R.id.iv_funcionario_servico);
        carViewHolder.ivServicoEmAtraso = carView.findViewById(R.id.iv_veiculo_servico_em_atraso);
        // Every later read in this method goes through currentCar, which is why it is set before
        // any text is filled in.
        currentCar = cars.get(position);
        carViewHolder.tvPlaca.setText(currentCar.getPlaca());
        // Only tags made of digits, a dot and digits inside double angle brackets are removed, for
        // example "Lavagem<<1.50>> completa" becomes "Lavagem completa"; a "<<" of any other shape
        // stays visible.
        if (currentCar.getServicos().contains("<<"))
        {
            // hide the <<n.n>> tags embedded in the service text
            carViewHolder.tvServico.setText(currentCar.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>",""));
        }
        else
            carViewHolder.tvServico.setText(currentCar.getServicos());
        // Exact, case-sensitive match on the user name; for anyone else the cancel button keeps
        // whatever visibility the layout gives it.
        if (AppState.userName.equals("administrador")) {
            carViewHolder.btExcluir.setVisibility(View.VISIBLE);
        }
        // A null or empty product list shows the "Sem produto(s)" placeholder instead of a blank
        // line.
        if (AppState.dataLoaded) {
            if (currentCar.getProdutosSelecionados() == null || currentCar.getProdutosSelecionados().isEmpty())
                carViewHolder.tvProdutos.setText("Sem produto(s)");
            else
                carViewHolder.tvProdutos.setText(currentCar.getProdutosSelecionados());
        }
        carViewHolder.tvNumero.setText(currentCar.getId());
        // Delivery rows stack name, address and reference on separate lines, for example name N,
        // address A and reference R give "N\nA\nR"; with an empty name the address starts the text
        // without a leading newline, but the reference always gets one.
        if(currentCar.isDelivery())
        {
            carViewHolder.ivDelivery.setVisibility(View.VISIBLE);
            String cliente = currentCar.getNomeCliente();
            if(currentCar.getEndereco() != null && !currentCar.getEndereco().isEmpty())
            {
                if(!cliente.isEmpty())
                    cliente = cliente.concat("\n");
                cliente = cliente.concat(currentCar.getEndereco());
            }
            if(currentCar.getPontoReferencia() != null && !currentCar.getPontoReferencia().isEmpty())
            {
                cliente = cliente.concat("\n");
                cliente = cliente.concat(currentCar.getPontoReferencia());
            }
            carViewHolder.tvNomeCliente.setText(cliente);
        }
        else
            carViewHolder.tvNomeCliente.setText(currentCar.getNomeCliente());
        // The photo is looked up under lavajatos, the pendingLabel node and patio by id and plate
        // joined with a dash, e.g. id "12" and plate "ABC1D23" give "12-ABC1D23"; registerExit
        // deletes the file by the same name.
        if (AppSettings.habilitarFotoEntrada && currentCar.isFotoEntrada()){
            String nomeFoto = currentCar.getId() + "-" + currentCar.getPlaca();

            StorageReference ref = ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel,
                    "patio", nomeFoto);

            Glide.with(activity /* an Activity or Fragment */)
                    .load(ref)
                    .into(carViewHolder.ivFoto);
        }
        // The worker badge is shown only when the service is assigned to the signed-in user's
        // address.
        if (AppSettings.informarFuncionario && currentCar.getIdFuncionarioServico() != null &&
                currentCar.getIdFuncionarioServico().equals(AppState.userAddress)){
            carViewHolder.ivFuncionarioServico.setVisibility(View.VISIBLE);
        }
        // The forecast is parsed as yyyyMMddHHmmss and compared with referenceDate; for a forecast
        // at 14:00 and a reference of 13:20 the difference is 40 minutes, showing the warning with
        // its layout image, while 13:35 gives 25 and switches to the red icon, as does any already
        // passed forecast, whose difference is negative.
        if (AppSettings.habilitarPrevisaoEntrega && currentCar.getPrevisaoEntrega() != null && !currentCar.getPrevisaoEntrega().isEmpty()){
            Date previsaoEntrega = DateUtils.parseDateWithPattern("yyyyMMddHHmmss", currentCar.getPrevisaoEntrega());
            // minutes left until the promised delivery time
            int diferencaEntreAsPrevisoesEmMinutos = (int) ((previsaoEntrega.getTime() - referenceDate.getTime())/60000);
            if(diferencaEntreAsPrevisoesEmMinutos <= 60){
                carViewHolder.ivServicoEmAtraso.setVisibility(View.VISIBLE);
                if(diferencaEntreAsPrevisoesEmMinutos <= 30)
                    carViewHolder.ivServicoEmAtraso.setImageResource(R.drawable.notificacao_icon_vermelho);
            }
        }
        // Scheduled cars show the booked time and one of two icons depending on whether
        // noEstacionamento is 0; unscheduled cars hide the icon yet still show the entry time in
        // the same field.
        if (currentCar.isAgendado()) {
            carViewHolder.tvHoraAgendada.setText(DateUtils.formatDate("HH:mm", currentCar.getHoraEntrada()));
            if (currentCar.getNoEstacionamento() == 0) {
                carViewHolder.ivAgendado.setImageDrawable(context.getResources().getDrawable(R.drawable.agendado));
            } else {
                carViewHolder.ivAgendado.setImageDrawable(context.getResources().getDrawable(R.drawable.agendado_confirmado));
            }
        } else {
            carViewHolder.ivAgendado.setVisibility(View.INVISIBLE);
            carViewHolder.tvHoraAgendada.setText(DateUtils.formatDate("HH:mm", currentCar.getHoraEntrada()));
        }
        if (currentCar.getModelo() != null && !currentCar.getModelo().isEmpty()) {
            carViewHolder.tvModelo.setText(currentCar.getModelo());
        } else {
            carViewHolder.tvModelo.setVisibility(View.INVISIBLE);
        }
        // A recorded end of service takes precedence over a recorded start; with neither, the
        // status icon keeps the layout default.
        if (AppSettings.inicioFimServico){
            if (currentCar.getFimServico() != null && !currentCar.getFimServico().equals(""))
                carViewHolder.ivStatusServico.setImageDrawable(context.getResources().getDrawable(R.drawable.fim_servico_icon));
            else if (currentCar.getInicioServico() != null && !currentCar.getInicioServico().equals(""))
                carViewHolder.ivStatusServico.setImageDrawable(context.getResources().getDrawable(R.drawable.inicio_servico_icon));
        }
        // A delivery forecast on an unscheduled car reuses the scheduling icon slot, making it
        // visible again, and shows the first five characters of the forecast hour, e.g. "15:30:00"
        // becomes "15:30"; the hour string is expected to have at least five characters.
        if(AppSettings.habilitarPrevisaoEntrega && !currentCar.isAgendado() && currentCar.getHoraPrevisaoEntrega() != null
                && !currentCar.getHoraPrevisaoEntrega().isEmpty())
        {
            carViewHolder.ivAgendado.setVisibility(View.VISIBLE);
            carViewHolder.ivAgendado.setImageDrawable(context.getResources().getDrawable(R.drawable.previsao_entrega_icon));
            carViewHolder.tvHoraAgendada.setText(currentCar.getHoraPrevisaoEntrega().substring(0,5));
        }
        // Colour names must match one case exactly, accents and capitals included; any other name
        // leaves cor at 0 and hides the swatch just like a missing colour.
        if (currentCar.getCor() != null && !currentCar.getCor().isEmpty()){
            int cor = 0;
            switch (currentCar.getCor()) {
                case "Vermelho":
                    cor = R.drawable.vermelho;
                    break;
                case "Azul":
                    cor = R.drawable.azul;
                    break;
                case "Rosa":
                    cor = R.drawable.rosa;
                    break;
                case "Cinza":
                    cor = R.drawable.cinza;
                    break;
                case "Preto":
                    cor = R.drawable.preto;
                    break;
                case "Verde":
                    cor = R.drawable.verde;
                    break;
                case "Amarelo":
                    cor = R.drawable.amarelo;
                    break;
                case "Laranja":
                    cor = R.drawable.laranja;
                    break;
                case "Cinza escuro":
                    cor = R.drawable.cinza_escuro;
                    break;
                case "Branco":
                    cor = R.drawable.branco;
                    break;
            }
            if (cor == 0)
                carViewHolder.ivCor.setVisibility(View.INVISIBLE);
            else
                carViewHolder.ivCor.setImageResource(cor);
        } else
            carViewHolder.ivCor.setVisibility(View.INVISIBLE);
        // When prisms are disabled neither prism view is touched, so they keep the layout's
        // visibility.
        if (AppSettings.habilitarPrisma){
            if (currentCar.getPrisma() == null || currentCar.getPrisma().isEmpty()){
                carViewHolder.ivPrisma.setVisibility(View.INVISIBLE);
                carViewHolder.tvNumeroPrisma.setVisibility(View.INVISIBLE);
            } else {
                carViewHolder.ivPrisma.setVisibility(View.VISIBLE);
                carViewHolder.tvNumeroPrisma.setVisibility(View.VISIBLE);
                carViewHolder.tvNumeroPrisma.setText(currentCar.getPrisma());
            }
        }
        // The exit handler captures position and reads from cars at click time, not currentCar, so
        // it acts on the car of this row.
        carViewHolder.btSaida.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Fields guarded by a setting are copied only while that feature is on; with it
                // off the DTO keeps its own defaults for them.
                Car car = cars.get(position);
                final CarDto carroRegistro = new CarDto();
                carroRegistro.setNumero(car.getId());
                carroRegistro.setPlaca(car.getPlaca());
                carroRegistro.setTamanho(car.getTamanho());
                carroRegistro.setFuncionarioEntrada(car.getFuncionarioEntrada());
                carroRegistro.setDataOrdenacao(car.getDataOrdenacao());
                carroRegistro.setAgendado(car.isAgendado());
                carroRegistro.setEmail(car.getEmail());
                carroRegistro.setEndereco(car.getEndereco());
                carroRegistro.setDelivery(car.isDelivery());
                carroRegistro.setPontoReferencia(car.getPontoReferencia());
                carroRegistro.setFotoEntrada(car.isFotoEntrada());
                carroRegistro.setFotosAvarias(car.getFotosAvarias());
                if (car.getInfoAuxiliar() != null)
                    carroRegistro.setInfoAuxiliar(car.getInfoAuxiliar());
                if (AppSettings.informarFuncionario) {
                    carroRegistro.setFuncionarioServico(car.getFuncionarioServico());
                    carroRegistro.setIdFuncionarioServico(car.getIdFuncionarioServico());
                }
                if (AppSettings.habilitarAvarias)
                    carroRegistro.setAvarias(car.getAvarias());
                if (AppSettings.habilitarObservacoes)
                    carroRegistro.setObservacoes(car.getObservacoes());
                if (AppSettings.habilitarPrisma)
                    carroRegistro.setPrisma(car.getPrisma());
                if (AppSettings.habilitarQuilometragem)
                    carroRegistro.setQuilometragem(car.getQuilometragem());
                if (AppSettings.habilitarNomeCondutor)
                    carroRegistro.setNomeCondutor(car.getNomeCondutor());
                if (AppSettings.imprimirCPFCNPJRPS)
                    carroRegistro.setCpfCnpj(car.getCpfCnpj());
                if(AppState.paymentEnabled)
                    carroRegistro.setConvenio(car.getConvenio());
                if (AppSettings.habilitarPrevisaoEntrega){
                    carroRegistro.setDataPrevisaoEntrega(car.getDataPrevisaoEntrega());
                    carroRegistro.setHoraPrevisaoEntrega(car.getHoraPrevisaoEntrega());

                    carroRegistro.setPrevisaoEntrega(car.getPrevisaoEntrega());
                }
                // The entry time travels as Date.toString() text, while the exit time below uses
                // the dd/MM/yyyy - HH:mm:ss pattern.
                carroRegistro.setDataEntrada(car.getHoraEntrada().toString());
                carroRegistro.setServicos(car.getServicos());
                carroRegistro.setValorEmServicos(car.getValorEmServicos());
                carroRegistro.setCustoEmServicos(car.getCustoEmServicos());
                carroRegistro.setValorEmProdutos(car.getValorEmProdutos());
                carroRegistro.setCustoEmProdutos(car.getCustoEmProdutos());
                carroRegistro.setProdutosSelecionados(car.getProdutosSelecionados());
                // Total is services plus products, e.g. 30.0 in services and 12.5 in products give
                // 42.5.
                carroRegistro.setValorTotal(car.getValorEmServicos() + car.getValorEmProdutos());
                carroRegistro.setCelularCliente(car.getCelularCliente());
                carroRegistro.setNomeCliente(car.getNomeCliente());
                carroRegistro.setEnviarSMS(car.isEnviarSMS());
                carroRegistro.setDataAniversario(car.getDataAniversario());
                carroRegistro.setNoEstacionamento(car.getNoEstacionamento());
                carroRegistro.setTotalAcessos(car.getTotalAcessos());
                carroRegistro.setNumeroAcessos(car.getNumeroAcessos());
                if (AppSettings.modeloCorVeiculo) {
                    carroRegistro.setModelo(car.getModelo());
                    carroRegistro.setCor(car.getCor());
                }
                final String tempo;
                // The same exit moment feeds both the displayed exit date and the stay
                // calculation, so the two always agree.
                final Date dataSaida = new Date();
                carroRegistro.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataSaida));
                long diferenca = AppSettings.millisBetween(car.getHoraEntrada(), dataSaida);
                // Hours are whole hours of the elapsed milliseconds and are not wrapped at 24,
                // e.g. 7,510,000 ms gives 2 hours, with the helpers supplying the remaining 5
                // minutes and 10 seconds.
                int horas = (int) (diferenca / (1000 * 60 * 60));
                int minutos = AppSettings.minutesOfHour(diferenca);
                int segundos = AppSettings.secondsOfMinute(diferenca);
                tempo = AppSettings.formatarPermanencia(horas, minutos, segundos);
                carroRegistro.setPermanencia(tempo);
                Promotion promotion = new Promotion();
                promotion.setNumeroAcessos(PromotionConfig.numeroAcessos);
                promotion.setServicoPromocao(PromotionConfig.servicoPromocao);
                promotion.setServicoBrinde(PromotionConfig.servicoBrinde);
                promotion.setAtivo(PromotionConfig.ativo);
                // The record goes to the payment screen as a non-free exit; the cast on the next
                // line requires the adapter's context to be an Activity, which is then finished so
                // the user does not return to this list.
                Intent intent = new Intent(getContext(), PagamentoActivity.class);
                intent.putExtra("carroRegistro", carroRegistro);
                intent.putExtra("gratuito", false);
                getContext().startActivity(intent);
                ((Activity)getContext()).finish();
            }
        });
        // Cancelling asks for confirmation first; the Yes listener is built with this adapter and
        // the row's car so it can complete the cancellation.
        carViewHolder.btExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Car car = cars.get(position);
                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Cancelar carro");
                dialogBuilder.setMessage("Deseja cancelar a entrada deste carro?");
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setPositiveButton("Sim", new ReceivedValueListener(CarListAdapter.this, car));
                dialogBuilder.setNegativeButton("Não", new DismissListener());
                dialogBuilder.show();
            }
        });
        carView.setTag(carViewHolder);
        return carView;
    }

    /**
     * Offers a second copy of the cancellation receipt, only when a printer is configured; the
     * printer is connected first if needed, and if that throws, the trace is printed and no dialog
     * appears.
     */
    public final void offerReceiptCopy(final CarDto carro) {
        if(AppSettings.configurouImpressora) {
            try {
                if(!BluetoothPrinter.isConnected())
                {
                    BluetoothPrinter.connectPrinter();
                }

                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("2ª via do comprovante");
                dialogBuilder.setMessage("Deseja imprimir a 2ª via do comprovante de cancelamento?");
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // isOriginal is false here so printing the copy does not offer yet another
                        // copy.
                        printReceipt(CarListAdapter.this, carro, false);
                    }
                });
                dialogBuilder.setNegativeButton("Não", new NoOpClickListener());
                dialogBuilder.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a toast and prints the cancellation receipt; only an original print, with second
     * copies enabled, leads to offerReceiptCopy, and if printing throws, the error is logged and
     * no copy is offered.
     */
    public static void printReceipt(CarListAdapter carListAdapter, CarDto carroRegistro, boolean isOriginal) {
        try {
            Toast.makeText(carListAdapter.activity, "Imprimindo comprovante...", Toast.LENGTH_SHORT).show();
            ReceiptPrinter.printCancellationReceipt(carroRegistro);

            if(AppSettings.segundaViaReciboSaida && isOriginal)
                carListAdapter.offerReceiptCopy(carroRegistro);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes a car's departure for the given amount received, where 0 means nothing was paid;
     * it is static and takes the adapter to reach its activity and dialogBuilder.
     */
    public static void registerExit(CarListAdapter activityCarsList, Car car, double receivedAmount) {
        final CarDto carroRegistro = new CarDto();
        carroRegistro.setNumero(car.getId());
        carroRegistro.setPlaca(car.getPlaca());
        carroRegistro.setTamanho(car.getTamanho());
        carroRegistro.setFuncionarioEntrada(car.getFuncionarioEntrada());
        carroRegistro.setDataOrdenacao(car.getDataOrdenacao());
        carroRegistro.setAgendado(car.isAgendado());
        carroRegistro.setHistoricoServicos(car.getHistoricoServicos());
        carroRegistro.setEmail(car.getEmail());
        carroRegistro.setEndereco(car.getEndereco());
        carroRegistro.setDelivery(car.isDelivery());
        carroRegistro.setPontoReferencia(car.getPontoReferencia());
        if (AppSettings.informarFuncionario) {
            carroRegistro.setFuncionarioServico(car.getFuncionarioServico());
            carroRegistro.setIdFuncionarioServico(car.getIdFuncionarioServico());
        }
        if (AppSettings.habilitarAvarias)
            carroRegistro.setAvarias(car.getAvarias());
        if (AppSettings.habilitarObservacoes)
            carroRegistro.setObservacoes(car.getObservacoes());
        // A car holding a prism frees it by setting prismas/<prism>/disponivel to true; an empty
        // prism leaves the DTO field unset.
        if (AppSettings.habilitarPrisma){
            if(car.getPrisma() != null && !car.getPrisma().isEmpty()){
                carroRegistro.setPrisma(car.getPrisma());
                DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").child(carroRegistro.getPrisma()).child("disponivel").setValue(true);
            }

        }
        if(AppSettings.habilitarQuilometragem)
            carroRegistro.setQuilometragem(car.getQuilometragem());
        if (AppSettings.habilitarNomeCondutor)
            carroRegistro.setNomeCondutor(car.getNomeCondutor());
        if (AppSettings.imprimirCPFCNPJRPS)
            carroRegistro.setCpfCnpj(car.getCpfCnpj());
        if(AppState.paymentEnabled)
            carroRegistro.setConvenio(car.getConvenio());
        if (AppSettings.habilitarPrevisaoEntrega){
            carroRegistro.setDataPrevisaoEntrega(car.getDataPrevisaoEntrega());
            carroRegistro.setHoraPrevisaoEntrega(car.getHoraPrevisaoEntrega());
            carroRegistro.setPrevisaoEntrega(car.getPrevisaoEntrega());
        }
        carroRegistro.setDataEntrada(car.getHoraEntrada().toString());
        carroRegistro.setServicos(car.getServicos());
        carroRegistro.setValorEmServicos(car.getValorEmServicos());
        carroRegistro.setCustoEmServicos(car.getCustoEmServicos());
        carroRegistro.setValorEmProdutos(car.getValorEmProdutos());
        carroRegistro.setCustoEmProdutos(car.getCustoEmProdutos());
        carroRegistro.setValorTotal(car.getValorEmServicos() + car.getValorEmProdutos());
        carroRegistro.setDataAniversario(car.getDataAniversario());
        // The exit timestamp is written to both the DTO and the car, so the history records saved
        // below carry it too.
        final Date dataSaida2 = new Date();
        carroRegistro.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataSaida2));
        car.setDataSaida(carroRegistro.getDataSaida());
        carroRegistro.setCelularCliente(car.getCelularCliente());
        carroRegistro.setNomeCliente(car.getNomeCliente());
        carroRegistro.setNoEstacionamento(car.getNoEstacionamento());
        // With nothing paid, the promotion counter drops by one when the promotion is active, the
        // count is above zero and the services name the promoted service, e.g. 3 becomes 2; the
        // total access count drops independently whenever it is above zero.
        if(PromotionConfig.ativo && car.getNumeroAcessos() > 0 && receivedAmount == 0 && car.getServicos().contains(PromotionConfig.servicoPromocao))
            car.setNumeroAcessos(car.getNumeroAcessos() - 1);
        if(car.getTotalAcessos() > 0 && receivedAmount == 0 )
            car.setTotalAcessos(car.getTotalAcessos() - 1);
        carroRegistro.setNumeroAcessos(car.getNumeroAcessos());
        carroRegistro.setTotalAcessos(car.getTotalAcessos());
        // Stay is fixed at "00:00:00" here, and a payment method is recorded only when money was
        // received.
        carroRegistro.setPermanencia("00:00:00");
        carroRegistro.setValorRecebido(receivedAmount);
        if(receivedAmount > 0)
            carroRegistro.setFormaPagamento("Dinheiro");
        carroRegistro.setFuncionarioSaida(AppState.userEmail);
        if (AppSettings.modeloCorVeiculo) {
            carroRegistro.setModelo(car.getModelo());
            carroRegistro.setCor(car.getCor());
        }
        if (AppSettings.inicioFimServico) {
            carroRegistro.setInicioServico(car.getInicioServico());
            carroRegistro.setFimServico(car.getFimServico());
        }

        // Removes the entry photo stored under the id-plate name that getView loads.
        if(car.isFotoEntrada())
        {
            String nomeFoto = TextJoiner.join(car.getId(), "-", car.getPlaca());
            DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio")
                    .child(nomeFoto).delete();
        }
        // Each damage slot from 1 to 6 is deleted when its marker "n;" appears in fotosAvarias,
        // e.g. "1;3;" deletes the files named id-plate followed by 1 and by 3.
        if(AppSettings.habilitarTirarFotoAvarias && car.getFotosAvarias() != null)
        {
            String numero = car.getId();
            String placa = car.getPlaca();
            String fotosAvarias = car.getFotosAvarias();
            String nomeFoto = TextJoiner.join(numero, "-", placa);

            if(fotosAvarias.contains("1;")){
                ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel,
                        "patio", "avarias").child(nomeFoto + "1").delete();
            }
            if(fotosAvarias.contains("2;")){
                ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel,
                        "patio", "avarias").child(nomeFoto + "2").delete();
            }
            if(fotosAvarias.contains("3;")){
                ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel,
                        "patio", "avarias").child(nomeFoto + "3").delete();
            }
            if(fotosAvarias.contains("4;")){
                ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel,
                        "patio", "avarias").child(nomeFoto + "4").delete();
            }
            if(fotosAvarias.contains("5;")){
                ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel,
                        "patio", "avarias").child(nomeFoto + "5").delete();
            }
            if(fotosAvarias.contains("6;")){
                ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel,
                        "patio", "avarias").child(nomeFoto + "6").delete();
            }
        }
        DatabaseReference historyRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
        // The in-memory daily total is increased in place and then written to arrecadacao under
        // today's dd-MM-yyyy, e.g. 100 plus 20 received stores 120 both in AppState and in the
        // database.
        historyRef.child("arrecadacao").child(DateUtils.formatDate("dd-MM-yyyy", new Date())).setValue(AppState.totalAmount += receivedAmount);
        final BancoDados bd = new BancoDados();
        // Saves the exit record and removes the car from the yard node keyed by its plate.
        bd.salvarSaida(carroRegistro, false);
        bd.removerDoPatio(car.getPlaca());

        if(car.getInfoAuxiliar() != null) {
            String infoAuxiliar = car.getInfoAuxiliar();
            // A budget-only entry drops its service history before the car record is saved.
            if (infoAuxiliar.equals("orcamento")){
                car.setHistoricoServicos(null);
            }
        }

        // The carros copy is written with its history still attached, and the history is cleared
        // only afterwards, so the entry saved under the plate and dataOrdenacao in the history
        // node carries no nested history; swapping these steps would lose it from the car record.
        car.setNoEstacionamento(0);
        bd.referencia.child("carros").child(car.getPlaca()).setValue(car);
        car.setHistoricoServicos(null);
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.carHistoryKey).child(car.getPlaca()).child(car.getDataOrdenacao()).
                setValue(car);
        // Cash entries are made only for paid exits, filed by the year, month and id that
        // CashRecord derives from the DTO.
        if(receivedAmount > 0){
            CashRecord cashRecord = new CashRecord(carroRegistro);
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("caixa").child(cashRecord.getAno()).child(cashRecord.getMes()).child(cashRecord.getId()).
                    setValue(cashRecord);
        }
        // Asks whether to print the cancellation receipt; Yes is handled by a listener given this
        // adapter and the exit record, and a connection failure skips the dialog after logging.
        if(AppSettings.configurouImpressora) {
            try {
                if(!BluetoothPrinter.isConnected())
                {
                    BluetoothPrinter.connectPrinter();
                }

                activityCarsList.dialogBuilder = new AlertDialog.Builder(activityCarsList.activity);
                activityCarsList.dialogBuilder.setTitle("Comprovante de cancelamento");
                activityCarsList.dialogBuilder.setMessage("Deseja imprimir o comprovante de cancelamento?");
                activityCarsList.dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                activityCarsList.dialogBuilder.setPositiveButton("Sim", new SaleCancelListener(activityCarsList, carroRegistro));
                activityCarsList.dialogBuilder.setNegativeButton("Não", new DismissListener2());
                activityCarsList.dialogBuilder.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
