/*
 * Toggles colour editing on the exit screen with a single button. Entering edit mode switches the
 * button to a save icon, shows the colour spinner preselected on the car's current colour, and
 * hides the colour label and swatch. Leaving edit mode restores those views, copies the last
 * selected spinner item's name into the car, updates the swatch and writes the colour to the car's
 * patio record.
 */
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
        // The assignment flips editandoCor and then tests the new value. True means editing has
        // just started; false means the user pressed save.
        if (activity.editandoCor = !activity.editandoCor) {
            activity.ibAtualizarCor.setImageResource(R.drawable.icone_salvar);
            activity.spinnerCores.setVisibility(View.VISIBLE);
            // Positions 1 to 10 must match the colour order in the spinner's adapter; for example,
            // Preto selects position 4.
            switch (activity.carro.getCor()) {
                case "Branco":
                    activity.spinnerCores.setSelection(1);
                    break;
                case "Cinza":
                    activity.spinnerCores.setSelection(2);
                    break;
                case "Cinza escuro":
                    activity.spinnerCores.setSelection(3);
                    break;
                case "Preto":
                    activity.spinnerCores.setSelection(4);
                    break;
                case "Vermelho":
                    activity.spinnerCores.setSelection(5);
                    break;
                case "Amarelo":
                    activity.spinnerCores.setSelection(6);
                    break;
                case "Azul":
                    activity.spinnerCores.setSelection(7);
                    break;
                case "Verde":
                    activity.spinnerCores.setSelection(8);
                    break;
                case "Laranja":
                    activity.spinnerCores.setSelection(9);
                    break;
                case "Rosa":
                    activity.spinnerCores.setSelection(10);
                    break;
                // Any other colour name selects position 0.
                default:
                    activity.spinnerCores.setSelection(0);
                    break;
            }
            activity.tvCorVeiculo.setVisibility(View.INVISIBLE);
            activity.ivCorVeiculo.setVisibility(View.INVISIBLE);
        } else {
            activity.ibAtualizarCor.setImageResource(R.drawable.ic_edit_white_24dp);
            activity.spinnerCores.setVisibility(View.INVISIBLE);
            activity.tvCorVeiculo.setVisibility(View.VISIBLE);
            activity.ivCorVeiculo.setVisibility(View.VISIBLE);
            // The new colour comes from selectedServiceItem, which SaidaItemSelectListener sets on
            // each spinner selection.
            activity.carro.setCor(activity.selectedServiceItem.name);
            int resource = activity.getCorResource(activity.carro.getCor());
            // A resource id of zero means the colour has no swatch, so the previous image is kept.
            if (resource != 0) {
                activity.ivCorVeiculo.setImageResource(resource);
            }
            VehiclePathHelper.vehiclePath(activity.carro, activity.bancoDados.referencia.child("patio"), "cor").setValue(activity.carro.getCor());
        }
    }

}
