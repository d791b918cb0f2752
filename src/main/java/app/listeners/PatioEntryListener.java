package app.listeners;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import app.carwash.ImageDithering;
import app.carwash.ReceiptPrinter;
import app.carwash.BluetoothPrinter;
import app.settings.AppSettings;
import app.settings.DateUtils;

import com.mellatra.meulavajato.activity.SaidaActivity;

import java.util.ArrayList;
import java.util.Date;

import database.BancoDados;

public final class PatioEntryListener implements DialogInterface.OnClickListener {
   public final SaidaActivity activity;

   public PatioEntryListener(SaidaActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.layoutBotoes1.setVisibility(View.VISIBLE);
      this.activity.layoutBotoes2.setVisibility(View.VISIBLE);
      this.activity.painelRecibo.setVisibility(View.INVISIBLE);
      this.activity.painelDados.setVisibility(View.INVISIBLE);
      this.activity.painelAcoes.setVisibility(View.INVISIBLE);
      this.activity.painelPatio.setVisibility(View.VISIBLE);
      this.activity.mensagemStatus.setText("Enviar mensagem: Fim do serviço");
      this.activity.carro.setNoEstacionamento(1);
      this.activity.dataRegistro = this.activity.dataEntrada = new Date();
      this.activity.carro.setDataEntrada(this.activity.dataEntrada.toString());
      BancoDados banco = this.activity.bancoDados;
      String placa = this.activity.carro.getPlaca();
      Date horaEntrada = this.activity.dataEntrada;
      banco.raiz.m("patio").m(placa).m("noEstacionamento").o(1);
      banco.raiz.m("patio").m(placa).m("horaEntrada").o(horaEntrada);
      String formatoData = "yyyyMMddHHmmss";
      String dataOrdenacaoFormatada = DateUtils.formatar(formatoData, horaEntrada);
      banco.raiz.m("patio").m(placa).m("dataOrdenacao").o(dataOrdenacaoFormatada);
      banco.raiz.m("patio").m(placa).m("diaEntrada").o(DateUtils.formatar("dd/MM/yyyy", horaEntrada));
      this.activity.labelData.setText("Data entrada");
      this.activity.labelHora.setText("Hora entrada");
      this.activity.layoutDataSaida.setVisibility(View.VISIBLE);
      this.activity.layoutHoraSaida.setVisibility(View.VISIBLE);
      this.activity.linhaPlaca.setVisibility(View.VISIBLE);
      this.activity.linhaModelo.setVisibility(View.VISIBLE);
      this.activity.horaEntradaText.setText(DateUtils.formatar("HH:mm:ss", this.activity.dataEntrada));
      this.activity.dataEntradaText.setText(DateUtils.formatar("dd/MM/yyyy", this.activity.dataEntrada));
      Toast.makeText(this.activity, "Veículo no pátio!", Toast.LENGTH_SHORT).show();
      if (AppSettings.mostrarCobranca) {
         this.activity.layoutCobranca1.setVisibility(View.VISIBLE);
         this.activity.layoutCobranca2.setVisibility(View.VISIBLE);
      }

      if (AppSettings.imprimirAutomatico) {
         try {
            if (!BluetoothPrinter.isConnected()) {
               BluetoothPrinter.connectPrinter();
            }

            Toast.makeText(this.activity, "Imprimindo ticket...", Toast.LENGTH_SHORT).show();
            this.activity.carro.getModelo();
            this.activity.carro.getConvenio();
            if (AppSettings.fotoHabilitada && this.activity.carro.isFotoEntrada()) {
               this.activity.fotoBitmap = ((BitmapDrawable)this.activity.fotoView.getDrawable()).getBitmap();
               this.activity.fotoBitmap = ImageDithering.scaleForPrint(this.activity.fotoBitmap);
               this.activity.fotoBitmap = ImageDithering.ditherBitmap(this.activity.fotoBitmap);
            }

            ReceiptPrinter.printEntryTicket(this.activity.carro, this.activity.fotoBitmap, this.activity.dataEntrada, new ArrayList<>());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
