/*
 * Merges the car on the registration screen (clienteAtual) with its stored record when a vehicle
 * enters. With no stored record, the screen's car is registered as new with first-visit counters.
 * A stored car with noEstacionamento 0 is marked as present, its loyalty visit count and
 * free-service promotion are updated, non-empty form details are copied onto it, and it is
 * registered. Stored details are then copied back onto the screen's car. A stored car with any
 * other noEstacionamento value is left untouched.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.CadastroActivity;

import app.carwash.AppState;
import app.parking.model.Car;
import app.settings.AppSettings;
import app.settings.PromotionConfig;

public final class VehicleEntryUpdater implements ValueEventListener {
    public final CadastroActivity activity;

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        Car car = dataSnapshot.getValue(Car.class);
        if (car == null) {
            // A new car starts at one promotion visit only if the promotion service was chosen and
            // the promotion is active; otherwise it starts at zero.
            if (this.activity.clienteAtual.getServicos().contains(PromotionConfig.servicoPromocao) && PromotionConfig.ativo) {
                this.activity.clienteAtual.setNumeroAcessos(1);
            } else {
                this.activity.clienteAtual.setNumeroAcessos(0);
            }
            // The screen's car is marked not present (0) when either of these activity flags is
            // set, and present (1) otherwise. The same rule is applied again for returning cars
            // further down.
            if (this.activity.checkedOnce || this.activity.agendarOrcamento) {
                this.activity.clienteAtual.setNoEstacionamento(0);
            } else {
                this.activity.clienteAtual.setNoEstacionamento(1);
            }
            this.activity.clienteAtual.setTotalAcessos(1);
            this.activity.cacheList.registrarCarro(this.activity.clienteAtual);
        } else if (car.getNoEstacionamento() == 0) {
            car.setNoEstacionamento(1);
            // The visit count goes up when the promotion service was chosen. It also goes up when
            // the count already equals the required number and the free service was chosen. For
            // example, with a required number of 5, a car at 5 that picks the free service moves
            // to 6.
            if ((this.activity.clienteAtual.getServicos().contains(PromotionConfig.servicoPromocao) && PromotionConfig.ativo)
                    || (car.getNumeroAcessos() == PromotionConfig.numeroAcessos
                    && this.activity.clienteAtual.getServicos().contains(PromotionConfig.servicoBrinde) && PromotionConfig.ativo)) {
                car.setNumeroAcessos(car.getNumeroAcessos() + 1);
            } else {
                car.setNumeroAcessos(car.getNumeroAcessos());
            }
            // Continuing the example, 6 is greater than 5, so the count resets to 0 and the
            // screen's car is tagged "promocao". The screen's service value and cost are copied
            // onto the stored car and then back again.
            if (PromotionConfig.ativo
                    && car.getNumeroAcessos() > PromotionConfig.numeroAcessos
                    && this.activity.clienteAtual.getServicos().contains(PromotionConfig.servicoBrinde)) {
                double valor = this.activity.clienteAtual.getValorEmServicos();
                car.setValorEmServicos(valor - 0.0);
                car.setCustoEmServicos(this.activity.clienteAtual.getCustoEmServicos());
                car.setNumeroAcessos(0);
                this.activity.clienteAtual.setValorEmServicos(car.getValorEmServicos());
                this.activity.clienteAtual.setCustoEmServicos(car.getCustoEmServicos());
                boolean paymentEnabled = AppState.paymentEnabled;
                this.activity.clienteAtual.setInfoAuxiliar("promocao");
            }
            // Name, phone, model and colour overwrite the stored values only when the form has a
            // non-empty value. Entering a phone also turns on SMS sending.
            if (this.activity.clienteAtual.getNomeCliente() != null && !this.activity.clienteAtual.getNomeCliente().isEmpty()) {
                car.setNomeCliente(this.activity.clienteAtual.getNomeCliente());
            }
            if (this.activity.clienteAtual.getCelularCliente() != null && !this.activity.clienteAtual.getCelularCliente().isEmpty()) {
                car.setCelularCliente(this.activity.clienteAtual.getCelularCliente());
                car.setEnviarSMS(true);
            }
            if (this.activity.clienteAtual.getModelo() != null && !this.activity.clienteAtual.getModelo().isEmpty()) {
                car.setModelo(this.activity.clienteAtual.getModelo());
            }
            if (this.activity.clienteAtual.getCor() != null && !this.activity.clienteAtual.getCor().isEmpty()) {
                car.setCor(this.activity.clienteAtual.getCor());
            }
            // Goes the other way: the stored CPF/CNPJ is copied onto the screen's car for
            // printing.
            if (AppSettings.imprimirCPFCNPJRPS) {
                this.activity.clienteAtual.setCpfCnpj(car.getCpfCnpj());
            }
            car.setServicos(this.activity.clienteAtual.getServicos());
            car.setId(this.activity.clienteAtual.getId());
            car.setTotalAcessos(car.getTotalAcessos() + 1);
            car.setTamanho(this.activity.clienteAtual.getTamanho());
            car.setHoraEntrada(this.activity.clienteAtual.getHoraEntrada());
            car.setDelivery(this.activity.clienteAtual.isDelivery());
            car.setEndereco(this.activity.clienteAtual.getEndereco());
            car.setEmail(this.activity.clienteAtual.getEmail());
            car.setDataOrdenacao(this.activity.clienteAtual.getDataOrdenacao());
            car.setDiaEntrada(this.activity.clienteAtual.getDiaEntrada());
            // The stored plate is kept; the form's plate is used only when the stored record has
            // none.
            if (car.getPlaca() == null) {
                car.setPlaca(this.activity.clienteAtual.getPlaca());
            }
            // The merged car is registered before its counters and details are copied back onto
            // the screen's car below.
            this.activity.cacheList.registrarCarro(car);
            if (this.activity.checkedOnce || this.activity.agendarOrcamento) {
                this.activity.clienteAtual.setNoEstacionamento(0);
            } else {
                this.activity.clienteAtual.setNoEstacionamento(1);
            }
            this.activity.clienteAtual.setNumeroAcessos(car.getNumeroAcessos());
            this.activity.clienteAtual.setTotalAcessos(car.getTotalAcessos());
            this.activity.clienteAtual.setDataAniversario(car.getDataAniversario());
            this.activity.clienteAtual.setEmail(car.getEmail());
            this.activity.clienteAtual.setEndereco(car.getEndereco());
            this.activity.clienteAtual.setDelivery(car.isDelivery());
            this.activity.clienteAtual.setPontoReferencia(car.getPontoReferencia());
        }
    }

    public VehicleEntryUpdater(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
