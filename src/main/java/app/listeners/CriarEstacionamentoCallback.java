/*
 * Handles the result of checking whether a car wash name is already taken. If the snapshot exists,
 * a toast asks for another name and nothing is written. Otherwise it completes adminUser from the
 * enabled form fields, gives it a random eight-digit id and fixed commission defaults, saves it
 * through estacionamentoHelper, records a registration under novosLavaJatos, and writes the
 * company setup under a top-level name-id key. LavaJatoCadastroCompletoListener reports the
 * outcome of that last write.
 */
package app.listeners;

import app.firebase.DatabaseRoot;
import android.provider.Settings;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.CriarEstacionamentoActivity;

import java.util.Date;
import java.util.Random;

import app.parking.model.Address;
import app.parking.model.CompanySetup;
import app.parking.model.ParkingRegistration;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Ouvinte da verificação e gravação do cadastro do lava jato. */
public final class CriarEstacionamentoCallback implements ValueEventListener {
    public final CriarEstacionamentoActivity activity;
    public final String nomeEstacionamento;

    public CriarEstacionamentoCallback(CriarEstacionamentoActivity activity, String nomeEstacionamento) {
        this.activity = activity;
        this.nomeEstacionamento = nomeEstacionamento;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            Toast.makeText(activity, "Lava jato já existe. Informe outro nome", Toast.LENGTH_LONG).show();
            return;
        }

        // Only enabled inputs overwrite adminUser. A disabled field leaves the value already
        // stored on the user.
        if (activity.telefoneAdminInput.isEnabled()) {
            activity.adminUser.setTelefone(activity.telefoneAdminInput.getText().toString());
        }

        if (activity.nomeAdminInput.isEnabled()) {
            activity.adminUser.setNome(activity.nomeAdminInput.getText().toString().trim());
        }

        // If reading ANDROID_ID throws, the id stays an empty string and registration continues
        // without it.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // mantém o id vazio
        }

        activity.adminUser.setNomeEstacionamento(nomeEstacionamento);
        // id de oito dígitos
        int idEstacionamento = new Random().nextInt(89999999) + 10000000;
        // The id above is nextInt(89999999) + 10000000, which ranges from 10000000 to 99999998 and
        // so always has eight digits. Nothing here checks whether that id is already in use.
        activity.adminUser.setIdEstacionamento(idEstacionamento);
        activity.adminUser.setComissao(0.0);
        activity.adminUser.setTipoComissao("valor fixo");

        activity.estacionamentoHelper.salvar(activity.adminUser);

        // Builds the registration key as name-id from the values just set on adminUser. For
        // example, a name of Centro with id 12345678 gives Centro-12345678.
        String nomeNovoLavajato = activity.adminUser.getNomeEstacionamento() + "-" + activity.adminUser.getIdEstacionamento();
        Date data = new Date();
        ParkingRegistration ps = new ParkingRegistration(activity.adminUser.getNome(), activity.adminUser.getLogin(), activity.adminUser.getNomeEstacionamento(),
                activity.adminUser.getTelefone(), activity.adminUser.getIdEstacionamento(), data.toString(), androidId);

        DatabaseRoot.getReference().child("novosLavaJatos").child(nomeNovoLavajato).setValue(ps);

        CompanySetup cs = new CompanySetup(nomeEstacionamento, ViewUtils.trimmedText(activity.enderecoInput));
        Address ed = new Address(ViewUtils.trimmedText(activity.enderecoInput), activity.cepInput.getText().toString());
        cs.setEndereco(ed);

        // Rebuilds the same name-id pattern from the constructor argument and the local id. The
        // result is the top-level key that holds the new company's setup.
        nomeNovoLavajato = nomeEstacionamento + "-" + idEstacionamento;

        // A completion listener is attached only to this write; the earlier setValue calls run
        // without any result handling.
        DatabaseRoot.getReference().child(nomeNovoLavajato).setValue(cs).addOnCompleteListener(new LavaJatoCadastroCompletoListener(activity));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
