package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.SaidaActivity;

/**
 * Alterna a edição da cor do carro na SaidaActivity; ao sair da edição salva a cor escolhida.
 */
public final class SaidaEditToggleListener implements View.OnClickListener {

    public final SaidaActivity activity;

    public SaidaEditToggleListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The assignment flips the flag first, and the branch tests the new value. True means the
        // screen has just entered edit mode.
        if (activity.editandoCor = !activity.editandoCor) {
            activity.editarCorButton.setImageResource(R.drawable.icone_salvar);
            activity.corSpinner.setVisibility(View.VISIBLE);
            // The spinner positions must match the order of the color list; position 0 is the
            // fallback for unknown colors. For example, "Preto" maps to position 4.
            switch (activity.carro.getCor()) {
                case "Branco":
                    activity.corSpinner.setSelection(1);
                    break;
                case "Cinza":
                    activity.corSpinner.setSelection(2);
                    break;
                case "Cinza escuro":
                    activity.corSpinner.setSelection(3);
                    break;
                case "Preto":
                    activity.corSpinner.setSelection(4);
                    break;
                case "Vermelho":
                    activity.corSpinner.setSelection(5);
                    break;
                case "Amarelo":
                    activity.corSpinner.setSelection(6);
                    break;
                case "Azul":
                    activity.corSpinner.setSelection(7);
                    break;
                case "Verde":
                    activity.corSpinner.setSelection(8);
                    break;
                case "Laranja":
                    activity.corSpinner.setSelection(9);
                    break;
                case "Rosa":
                    activity.corSpinner.setSelection(10);
                    break;
                default:
                    activity.corSpinner.setSelection(0);
                    break;
            }
            activity.corText.setVisibility(View.INVISIBLE);
            activity.corImage.setVisibility(View.INVISIBLE);
        } else {
            activity.editarCorButton.setImageResource(R.drawable.ic_edit_white_24dp);
            activity.corSpinner.setVisibility(View.INVISIBLE);
            activity.corText.setVisibility(View.VISIBLE);
            activity.corImage.setVisibility(View.VISIBLE);
            // This saves whatever corSelecionada holds, which SaidaItemSelectListener sets. It
            // relies on that listener having fired before this point.
            activity.carro.setCor(activity.corSelecionada.nome);
            int resource = activity.obterIconeCor(activity.carro.getCor());
            // A zero resource means no icon exists for this color, so the previous image is left
            // in place.
            if (resource != 0) {
                activity.corImage.setImageResource(resource);
            }
            // Only the "patio" copy gets the new color; "carros" is not written here.
            VehiclePathHelper.vehiclePath(activity.carro, activity.bancoDados.referencia.m("patio"), "cor").o(activity.carro.getCor());
        }
    }

}
