package app.database;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.dto.CarDto;
import app.firebase.DatabaseRoot;
import app.parking.model.Car;
import app.settings.DateUtils;

import java.util.Date;

/**
 * The current business's node and the yard writes made on it: the exit record, the client vehicle
 * record, taking a car off the yard and the damage-photo list of a car in the yard.
 */
public final class BancoDados {

    /** root/<business key>, taken when the object is made. */
    public DatabaseReference referencia;

    public BancoDados() {
        referencia = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
    }

    /**
     * Writes the exit record under historico[YYYY]/<dd-MM-yyyy>/<numero>-<placa>, the date and year
     * being those of the exit ("dd/MM/yyyy - HH:mm:ss"). A car with no exit date yet is stamped now
     * first; an exit date set by hand (definirDataHoraSaida) is kept.
     */
    public void salvarSaida(CarDto carro, boolean definirDataHoraSaida) {
        if (carro.getDataSaida() == null) {
            carro.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", new Date()));
        }
        // The value needs a leading dd/MM/yyyy, since a shorter string throws here. "05/03/2024 -
        // 10:15:00" gives "05-03-2024", because a "/" passed to child() would nest further paths.
        String data = carro.getDataSaida().substring(0, 10).replaceAll("/", "-");
        int ano = Integer.parseInt(data.substring(6, 10));
        // Years up to 2023 share the plain "historico" node, while 2024 gives "historico2024".
        // Anything reading these records must use the same rule.
        String chaveHistorico = "historico" + (ano > 2023 ? ano : "");
        referencia.child(chaveHistorico).child(data).child(carro.getNumero() + "-" + carro.getPlaca()).setValue(carro);
    }

    /** The client vehicle record, carros/<placa>. */
    public void registrarCarro(Car car) {
        referencia.child("carros").child(car.getPlaca()).setValue(car);
    }

    /** The client vehicle record at an exit: the car is written to carros/<placa> as out of the yard. */
    public void salvarSaida(Car car) {
        // The passed object itself is changed, getting noEstacionamento 0 before the write.
        car.setNoEstacionamento(0);
        registrarCarro(car);
    }

    public void removerDoPatio(String placa) {
        // Writing null deletes patio/<placa> together with all its children, fotosAvarias
        // included.
        referencia.child("patio").child(placa).setValue(null);
    }

    public void atualizarFotosAvarias(String placa, String fotosAvarias) {
        referencia.child("patio").child(placa).child("fotosAvarias").setValue(fotosAvarias);
    }
}
