/*
 * An ArrayAdapter that draws one read-only row per service, showing its name, description,
 * position and six vehicle-type prices formatted in the Brazilian locale. For services whose value
 * is variable, all price texts and vehicle icons are hidden and an explanation text is shown
 * instead. A promotion badge appears on the row whose name matches the configured promotion
 * service. Tapping it shows a message built from the promotion settings. The adapter keeps no
 * selection state and writes nothing back.
 */
package app.budget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.Service;
import app.settings.PromotionConfig;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Locale;

public final class ServiceListAdapter extends ArrayAdapter<Service> {
    public Activity activity;
    public Context context;
    /**
     * selectedService is overwritten by every getView call, so it holds the last row drawn.
     */
    public Service selectedService;
    public ArrayList<Service> services;

    public ServiceListAdapter(Context context, ArrayList<Service> services, Activity activity) {
        super(context, 0, services);
        this.activity = activity;
        this.context = context;
        this.services = services;

        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");
    }

    @Override
    public final View getView(int position, View cachedView, ViewGroup parent) {
        // A new row is inflated on every call and cachedView is ignored, so the visibility changes
        // below always start from the layout's defaults.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.lista_selecao_servico, parent, false);
        // The holder collects the row's widgets once, and the code below reads them from it.
        ServiceRowViews rowViews = new ServiceRowViews();

        rowViews.viewServiceName = view.findViewById(R.id.tv_list_nome_servico);
        rowViews.viewServiceDescription = view.findViewById(R.id.tv_list_descricao_servico);
        rowViews.viewServicePosition = view.findViewById(R.id.tv_list_posicao_servico);
        rowViews.viewServiceMotoValue = view.findViewById(R.id.tv_list_valor_servico_moto);
        rowViews.viewServiceSmallCarValue = view.findViewById(R.id.tv_list_valor_servico_carro_pequeno);
        rowViews.viewServiceMediumCarValue = view.findViewById(R.id.tv_list_valor_servico_carro_intermediario);
        rowViews.viewServiceLargeCarValue = view.findViewById(R.id.tv_list_valor_servico_carro_grande);
        rowViews.viewServiceSuvValue = view.findViewById(R.id.tv_list_valor_servico_suv);
        rowViews.viewServicePickupValue = view.findViewById(R.id.tv_list_valor_servico_pickup);
        rowViews.viewServiceVariableValue = view.findViewById(R.id.tv_explicacao_valor_variavel);
        rowViews.ivMoto = view.findViewById(R.id.iv_list_valor_servico_moto);
        rowViews.ivSmallCar = view.findViewById(R.id.iv_list_valor_servico_carro_pequeno);
        rowViews.ivMediumCar = view.findViewById(R.id.iv_list_valor_servico_carro_intermediario);
        rowViews.ivLargeCar = view.findViewById(R.id.iv_list_valor_servico_carro_grande);
        rowViews.ivSuv = view.findViewById(R.id.iv_list_valor_servico_suv);
        rowViews.ivPickup = view.findViewById(R.id.iv_list_valor_servico_pickup);
        rowViews.promotionImageView = view.findViewById(R.id.iv_info_promocao);

        // The Brazilian locale gives a decimal comma, so a price of 25 is shown as "R$ 25,00".
        Locale locale = new Locale("pt", "BR");
        selectedService = services.get(position);
        rowViews.viewServiceName.setText(selectedService.getNome());
        rowViews.viewServiceDescription.setText(selectedService.getDescricao());
        // A position of 2 is shown as "2-".
        rowViews.viewServicePosition.setText(selectedService.getPosicao() + "-");
        rowViews.viewServiceMotoValue.setText("R$ " + String.format(locale, "%.2f", selectedService.getValorMoto()));
        rowViews.viewServiceSmallCarValue.setText("R$ " + String.format(locale, "%.2f", selectedService.getValorCarroPequeno()));
        rowViews.viewServiceMediumCarValue.setText("R$ " + String.format(locale, "%.2f", selectedService.getValorCarroIntermediario()));
        rowViews.viewServiceLargeCarValue.setText("R$ " + String.format(locale, "%.2f", selectedService.getValorCarroGrande()));
        rowViews.viewServiceSuvValue.setText("R$ " + String.format(locale, "%.2f", selectedService.getValorSUV()));
        rowViews.viewServicePickupValue.setText("R$ " + String.format(locale, "%.2f", selectedService.getValorPickup()));
        // The flag is copied into the holder and decides which branch below runs.
        rowViews.isVariableValue = selectedService.isValorVariavel();

        // The badge is only ever made visible, never hidden, which relies on a freshly inflated
        // row. PromotionConfig.servicoPromocao must be non-null whenever PromotionConfig.ativo is
        // true.
        if (PromotionConfig.ativo && PromotionConfig.servicoPromocao.equals(selectedService.getNome())) {
            // The match compares the service name exactly, case included.
            rowViews.promotionImageView.setVisibility(View.VISIBLE);
        }

        if (rowViews.isVariableValue) {
            // INVISIBLE rather than GONE keeps the space these views occupy, so the row's layout
            // does not shift for variable-value services.
            rowViews.viewServiceMotoValue.setVisibility(View.INVISIBLE);
            rowViews.viewServiceSmallCarValue.setVisibility(View.INVISIBLE);
            rowViews.viewServiceMediumCarValue.setVisibility(View.INVISIBLE);
            rowViews.viewServiceLargeCarValue.setVisibility(View.INVISIBLE);
            rowViews.viewServiceSuvValue.setVisibility(View.INVISIBLE);
            rowViews.viewServicePickupValue.setVisibility(View.INVISIBLE);
            rowViews.ivMoto.setVisibility(View.INVISIBLE);
            rowViews.ivSmallCar.setVisibility(View.INVISIBLE);
            rowViews.ivMediumCar.setVisibility(View.INVISIBLE);
            rowViews.ivLargeCar.setVisibility(View.INVISIBLE);
            rowViews.ivSuv.setVisibility(View.INVISIBLE);
            rowViews.ivPickup.setVisibility(View.INVISIBLE);
            rowViews.viewServiceVariableValue.setText("Valor definido na entrada, após avaliação do veículo");
        } else {
            // Every view is set visible explicitly and the explanation text is cleared, so these
            // rows do not depend on the layout defaults.
            rowViews.viewServiceMotoValue.setVisibility(View.VISIBLE);
            rowViews.viewServiceSmallCarValue.setVisibility(View.VISIBLE);
            rowViews.viewServiceMediumCarValue.setVisibility(View.VISIBLE);
            rowViews.viewServiceLargeCarValue.setVisibility(View.VISIBLE);
            rowViews.viewServiceSuvValue.setVisibility(View.VISIBLE);
            rowViews.viewServicePickupValue.setVisibility(View.VISIBLE);
            rowViews.ivMoto.setVisibility(View.VISIBLE);
            rowViews.ivSmallCar.setVisibility(View.VISIBLE);
            rowViews.ivMediumCar.setVisibility(View.VISIBLE);
            rowViews.ivLargeCar.setVisibility(View.VISIBLE);
            rowViews.ivSuv.setVisibility(View.VISIBLE);
            rowViews.ivPickup.setVisibility(View.VISIBLE);
            rowViews.viewServiceVariableValue.setText("");
        }

        // The listener is attached on every row, but it can only be tapped where the badge was
        // made visible.
        rowViews.promotionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message reads the count, the promotion service and the free service from
                // PromotionConfig at tap time, so it reflects settings changed after the row was
                // drawn.
                Toast.makeText(activity,
                        "A cada " + PromotionConfig.numeroAcessos + " " + PromotionConfig.servicoPromocao + ", o cliente ganha 1 " + PromotionConfig.servicoBrinde + ".",
                        Toast.LENGTH_LONG).show();
            }
        });

        // The holder is stored as the row's tag.
        view.setTag(rowViews);
        return view;
    }
}
