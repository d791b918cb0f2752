/*
 * Confirms a vehicle's arrival in the yard from a dialog on SaidaActivity. It switches the screen
 * from the pending-entry layout to the in-yard layout and stamps the car with the current time. It
 * writes that time under patio/<placa> through the activity's database reference and, when a
 * printer is configured, prints an entry ticket through BluetoothPrinter and ReceiptPrinter.
 * Everything is read from and written to the activity's public fields, so its views, carro,
 * bancoDados and ivFotoCarro must be set up before the dialog can be clicked.
 */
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

import app.database.BancoDados;

public final class PatioEntryListener implements DialogInterface.OnClickListener {
   public final SaidaActivity activity;

   public PatioEntryListener(SaidaActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The confirm, cancel and reschedule buttons are hidden and duration and payment are shown,
      // because the car now counts as present.
      this.activity.tvDuracao.setVisibility(View.VISIBLE);
      this.activity.tvDescricaoPermanencia.setVisibility(View.VISIBLE);
      this.activity.btConfirmarEntrada.setVisibility(View.INVISIBLE);
      this.activity.btCancelarEntrada.setVisibility(View.INVISIBLE);
      this.activity.btReagendarEntrada.setVisibility(View.INVISIBLE);
      this.activity.botaoPagamento.setVisibility(View.VISIBLE);
      this.activity.btAvisarCliente.setText("Enviar mensagem: Fim do serviço");
      this.activity.carro.setNoEstacionamento(1);
      // Both fields refer to the same Date object, so entry and exit start equal until something
      // else reassigns dataSaida.
      this.activity.dataSaida = this.activity.dataEntrada = new Date();
      this.activity.carro.setDataEntrada(this.activity.dataEntrada.toString());
      BancoDados banco = this.activity.bancoDados;
      String placa = this.activity.carro.getPlaca();
      Date horaEntrada = this.activity.dataEntrada;
      // There are four separate writes under patio/<placa>. None is awaited before the UI
      // continues, and a failure of one does not undo the others.
      banco.referencia.child("patio").child(placa).child("noEstacionamento").setValue(1);
      banco.referencia.child("patio").child(placa).child("horaEntrada").setValue(horaEntrada);
      // This pattern packs year, month, day, hour, minute and second into 14 fixed-width digits,
      // so ordering these strings as text also orders them by time.
      String formatoData = "yyyyMMddHHmmss";
      String dataOrdenacaoFormatada = DateUtils.formatDate(formatoData, horaEntrada);
      banco.referencia.child("patio").child(placa).child("dataOrdenacao").setValue(dataOrdenacaoFormatada);
      banco.referencia.child("patio").child(placa).child("diaEntrada").setValue(DateUtils.formatDate("dd/MM/yyyy", horaEntrada));
      this.activity.tvDescricaoDataEntrada.setText("Data entrada");
      this.activity.tvDescricaoHoraEntrada.setText("Hora entrada");
      this.activity.tvDescricaoDataSaida.setVisibility(View.VISIBLE);
      this.activity.tvDescricaoHoraSaida.setVisibility(View.VISIBLE);
      this.activity.tvHoraSaida.setVisibility(View.VISIBLE);
      this.activity.tvDataSaida.setVisibility(View.VISIBLE);
      this.activity.tvHoraEntrada.setText(DateUtils.formatDate("HH:mm:ss", this.activity.dataEntrada));
      this.activity.tvDataEntrada.setText(DateUtils.formatDate("dd/MM/yyyy", this.activity.dataEntrada));
      Toast.makeText(this.activity, "Veículo no pátio!", Toast.LENGTH_SHORT).show();
      // The start and finish service-time buttons appear only when that feature is enabled in
      // AppSettings.
      if (AppSettings.inicioFimServico) {
         this.activity.btHoraInicioServico.setVisibility(View.VISIBLE);
         this.activity.btHoraFimServico.setVisibility(View.VISIBLE);
      }

      // Printing runs only with a configured printer. Any exception from connecting, image
      // processing or printing is caught and only logged, so the database writes and UI changes
      // above still stand.
      if (AppSettings.configurouImpressora) {
         try {
            // The printer is reconnected only when it reports no connection.
            if (!BluetoothPrinter.isConnected()) {
               BluetoothPrinter.connectPrinter();
            }

            Toast.makeText(this.activity, "Imprimindo ticket...", Toast.LENGTH_SHORT).show();
            this.activity.carro.getModelo();
            this.activity.carro.getConvenio();
            // The photo is taken from the ImageView only when entry photos are enabled and this
            // car has one; otherwise bitmapFoto keeps whatever the activity already held. A
            // drawable that is not a BitmapDrawable throws here, and the catch below skips the
            // ticket.
            if (AppSettings.habilitarFotoEntrada && this.activity.carro.isFotoEntrada()) {
               this.activity.bitmapFoto = ((BitmapDrawable)this.activity.ivFotoCarro.getDrawable()).getBitmap();
               // Scaling runs before dithering, so the dither pattern is computed at the
               // resolution that is printed.
               this.activity.bitmapFoto = ImageDithering.scaleForPrint(this.activity.bitmapFoto);
               this.activity.bitmapFoto = ImageDithering.ditherBitmap(this.activity.bitmapFoto);
            }

            // The ticket uses the entry time just stored, and an empty list is passed as the last
            // argument.
            ReceiptPrinter.printEntryTicket(this.activity.carro, this.activity.bitmapFoto, this.activity.dataEntrada, new ArrayList<>());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
