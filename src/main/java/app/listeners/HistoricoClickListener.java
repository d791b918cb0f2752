/*
 * Opens the customer-history screen for the car being edited in CadastroActivity. It passes a
 * CarDto copy of the car's identifying and contact fields as the carroDto intent extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.HistoricoClienteActivity;

import app.dto.CarDto;
import app.parking.model.Car;

/**
 * Launches HistoricoClienteActivity with the current car DTO.
 */
public final class HistoricoClickListener implements View.OnClickListener {
    public final CadastroActivity activity;

    public HistoricoClickListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, HistoricoClienteActivity.class);
        // carroAtual must be set before the click; only these seven fields are copied, so no other
        // car data is passed along.
        Car carro = activity.carroAtual;
        CarDto carroDto = new CarDto();
        carroDto.setPlaca(carro.getPlaca());
        carroDto.setNomeCliente(carro.getNomeCliente());
        carroDto.setCelularCliente(carro.getCelularCliente());
        carroDto.setTotalAcessos(carro.getTotalAcessos());
        carroDto.setDataAniversario(carro.getDataAniversario());
        carroDto.setModelo(carro.getModelo());
        carroDto.setCor(carro.getCor());
        intent.putExtra("carroDto", carroDto);
        activity.startActivity(intent);
    }
}
