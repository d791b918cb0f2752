/*
 * Lets the user build a list of wash services for one vehicle and keeps running sale-price and
 * cost totals for six vehicle size categories. The starting selection, totals, discounts and
 * promotion state arrive as Intent extras. A Firebase listener fills the shared CartHolder.items
 * list shown by ServiceListAdapter. A tap adds a service, prompting for a price when it is
 * variable, and applies the free-service promotion when its conditions hold. A long tap removes a
 * service and subtracts its amounts. Confirm returns everything as RESULT_OK extras, and cancel
 * returns RESULT_CANCELED with no data.
 */
package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;
import app.settings.PromotionConfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.budget.ServiceListAdapter;
import app.carwash.AppState;
import app.carwash.CartHolder;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.firebase.DatabaseRoot;
import app.listeners.NoOpDialogNeutralListener;
import app.listeners.PriceDialogListener;
import app.parking.model.Service;
import app.util.EditTextHelper;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class SelecionarServicosActivity extends AppCompatActivity
{
   /**
    * Confirm returns the totals, cancel discards them, and clear resets the selection. The clear
    * button is hidden for "funcionario" users unless AppSettings allows them to remove items.
    */
   public Button confirmarButton, limparButton, cancelarButton;
   public ListView servicosListView;
   public TextView textViewServicosSelecionados, textViewValorServicos, textViewCustoServicos;
   /**
    * Built at construction from the HistoryKeys.pendingLabel value current at that moment.
    * onCreate and afterTextChanged rebuild it, and onStop detaches from whichever reference is
    * current at that point.
    */
   public DatabaseReference dbServicos = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");
   public ValueEventListener servicesListener;
   /**
    * servicosSelecionadosTexto holds service names joined by ", ". A variable-price entry carries
    * its typed price as a suffix such as "<<80.00>>", and the removal code relies on that format.
    */
   public String categoriaServicos, servicosSelecionadosTexto = "";
   /**
    * Running sale-price totals, one per vehicle category. Every add or remove updates all six,
    * whatever categoriaServicos is, so the caller receives totals for every size.
    */
   public double valorPequeno, valorIntermediario, valorGrande, valorSUV, valorMoto, valorPickup;
   /**
    * Running cost totals, one per category. They are updated in step with the price totals but
    * never discounted.
    */
   public double custoPequeno, custoIntermediario, custoGrande, custoSUV, custoMoto, custoPickup;
   /**
    * Promotion discounts, one per category. They are subtracted only when the value is displayed,
    * never from the stored totals, and they are set to the free service's full prices when the
    * promotion applies.
    */
   public double valorPequenoDesconto, valorIntermediarioDesconto, valorGrandeDesconto, valorSUVDesconto, valorMotoDesconto, valorPickupDesconto;
   /**
    * filtroBusca is read inside onDataChange, so it must be set before the listener is attached
    * for a new search.
    */
   public String filtroBusca = "", servicoNome;
   public Toolbar toolbar;
   public ServiceListAdapter serviceListAdapter;
   public EditText buscaHistoricoET;
   public Locale ptBr = new Locale("pt", "BR");
   /**
    * Access count passed in by the caller. It is compared with PromotionConfig.numeroAcessos to
    * decide whether the promotional service is free.
    */
   public int numeroAcessosPromocao;
   public boolean servicoEmPromocao;
   public AlertDialog.Builder checklistDialogBuilder;
   public Service servicoSelecionado;
   /**
    * Rebuilt from scratch on every loadSelectedServices call. contemServico reads it, so that
    * method must run first.
    */
   public ArrayList<String> listaServicosSelecionados;

   /**
    * Exact, case-sensitive match against the list built by the last loadSelectedServices call. For
    * variable-price items that list was built without the "<<value>>" suffix, so plain names
    * match. It returns false on an empty list.
    */
   public static boolean contemServico(SelecionarServicosActivity instance, String nomeServico)
   {
      for(String nomeServ : instance.listaServicosSelecionados)
      {
         if(nomeServico.equals(nomeServ))
         {
            return true;
         }
      }
      return false;
   }

   // Splits the comma separated selection text into listaServicosSelecionados, optionally dropping the "<<valor>>" suffix
   public final void loadSelectedServices(boolean removeValue)
   {
      // A fresh list each call, so entries from an earlier parse never linger.
      listaServicosSelecionados = new ArrayList<>();

      // Works on a copy, so the field itself is untouched while pieces are cut off the front.
      String servicosSelecionadosTextoAux = servicosSelecionadosTexto;

      while(servicosSelecionadosTextoAux != null && !servicosSelecionadosTextoAux.isEmpty())
      {
         if(servicosSelecionadosTextoAux.contains(","))
         {
            // Takes the text up to and including the first comma, then drops the comma. For
            // "Lavagem, Cera<<25.00>>, Aspirar" this yields "Lavagem".
            String primeiroServico = servicosSelecionadosTextoAux.substring(0, servicosSelecionadosTextoAux.indexOf(",") + 1);
            primeiroServico = primeiroServico.substring(0, primeiroServico.indexOf(","));

            if(removeValue)
            {
               // The pattern needs digits, a dot and more digits, so "<<25.00>>" is stripped but a
               // suffix like "<<25>>" would stay in the name.
               listaServicosSelecionados.add(primeiroServico.replaceFirst("<<[0-9]+[.][0-9]+>>", ""));
            }
            else
            {
               listaServicosSelecionados.add(primeiroServico);
            }

            // Cuts the leading name and its comma. "Lavagem, Cera<<25.00>>, Aspirar" becomes "
            // Cera<<25.00>>, Aspirar", and the space check below removes the leading blank.
            servicosSelecionadosTextoAux = servicosSelecionadosTextoAux.replace(servicosSelecionadosTextoAux.substring(0, servicosSelecionadosTextoAux.indexOf(",") + 1), "");

            if(servicosSelecionadosTextoAux.startsWith(","))
            {
               // Handles an empty entry such as ", , " left behind by earlier removals, so the
               // next pass does not add a blank name.
               servicosSelecionadosTextoAux = servicosSelecionadosTextoAux.replaceFirst(", ", "");
            }

            if(servicosSelecionadosTextoAux.startsWith(" "))
            {
               servicosSelecionadosTextoAux = servicosSelecionadosTextoAux.replaceFirst(" ", "");
            }
         }
         else
         {
            if(removeValue)
            {
               listaServicosSelecionados.add(servicosSelecionadosTextoAux.replaceFirst("<<[0-9]+[.][0-9]+>>", ""));
            }
            else
            {
               listaServicosSelecionados.add(servicosSelecionadosTextoAux);
            }

            // The last piece has no comma after it. Clearing the copy ends the loop.
            servicosSelecionadosTextoAux = "";
         }
      }
   }

   /**
    * Reads the incoming selection and totals, shows the current category's total, builds the
    * listener and adapter, and wires the buttons, list taps and search box. The listener is
    * attached here only through the search box; onStart attaches it otherwise.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_selecionar_servicos);

      toolbar = findViewById(R.id.toolbar_selecionar_servicos);
      confirmarButton = findViewById(R.id.bt_confirmar_servicos);
      limparButton = findViewById(R.id.bt_limpar_servicos);
      cancelarButton = findViewById(R.id.bt_cancelar_servicos);
      servicosListView = findViewById(R.id.lv_selecionar_servicos);
      textViewServicosSelecionados = findViewById(R.id.tv_servicos_selecionados);
      textViewValorServicos = findViewById(R.id.tv_valor_servicos);
      textViewCustoServicos = findViewById(R.id.tv_custo_servicos);
      buscaHistoricoET = findViewById(R.id.et_busca_servico);

      toolbar.setTitle("Selecione o(s) serviço(s)");
      this.setSupportActionBar(toolbar);

      // A "funcionario" user may not clear the selection unless the setting allows removals.
      // INVISIBLE keeps the button's space in the layout.
      if(AppState.userName.equals("funcionario"))
      {
         if(!AppSettings.funcionarioRemoverServicoProduto)
         {
            limparButton.setVisibility(View.INVISIBLE);
         }
      }

      // Any numeric extra that is absent defaults to 0, so a first visit starts with zero totals
      // and no discount.
      servicosSelecionadosTexto = getIntent().getStringExtra("servicosSelecionados");
      categoriaServicos = getIntent().getStringExtra("tamanho");
      valorPequeno = getIntent().getDoubleExtra("valorPequeno", 0);
      valorIntermediario = getIntent().getDoubleExtra("valorIntermediario", 0);
      valorGrande = getIntent().getDoubleExtra("valorGrande", 0);
      valorSUV = getIntent().getDoubleExtra("valorSUV", 0);
      valorMoto = getIntent().getDoubleExtra("valorMoto", 0);
      valorPickup = getIntent().getDoubleExtra("valorPickup", 0);

      custoPequeno = getIntent().getDoubleExtra("custoPequeno", 0);
      custoIntermediario = getIntent().getDoubleExtra("custoIntermediario", 0);
      custoGrande = getIntent().getDoubleExtra("custoGrande", 0);
      custoSUV = getIntent().getDoubleExtra("custoSUV", 0);
      custoMoto = getIntent().getDoubleExtra("custoMoto", 0);
      custoPickup = getIntent().getDoubleExtra("custoPickup", 0);

      valorPequenoDesconto = getIntent().getDoubleExtra("valorPequenoDesconto", 0);
      valorIntermediarioDesconto = getIntent().getDoubleExtra("valorIntermediarioDesconto", 0);
      valorGrandeDesconto = getIntent().getDoubleExtra("valorGrandeDesconto", 0);
      valorSUVDesconto = getIntent().getDoubleExtra("valorSUVDesconto", 0);
      valorMotoDesconto = getIntent().getDoubleExtra("valorMotoDesconto", 0);
      valorPickupDesconto = getIntent().getDoubleExtra("valorPickupDesconto", 0);

      // With no extra, the count is 0 and servicoEmPromocao is false, so the promotion only
      // applies once the caller passes a count that reaches the configured threshold.
      numeroAcessosPromocao = getIntent().getIntExtra("numeroAcessosPromocao", 0);
      servicoEmPromocao = getIntent().getBooleanExtra("servicoEmPromocao", false);

      textViewServicosSelecionados.setText(servicosSelecionadosTexto);

      // Only the category named by "tamanho" is displayed, as price minus discount. An unmatched
      // category leaves both fields unchanged. With valorPequeno 80 and valorPequenoDesconto 30,
      // the field shows "50,00", because the pt-BR locale uses a decimal comma.
      if(categoriaServicos.equals("Pequeno"))
      {
         textViewValorServicos.setText(String.format(ptBr, "%.2f", valorPequeno - valorPequenoDesconto));
         textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoPequeno));
      }
      else if(categoriaServicos.equals("Intermediario"))
      {
         textViewValorServicos.setText(String.format(ptBr, "%.2f", valorIntermediario - valorIntermediarioDesconto));
         textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoIntermediario));
      }
      else if(categoriaServicos.equals("Grande"))
      {
         textViewValorServicos.setText(String.format(ptBr, "%.2f", valorGrande - valorGrandeDesconto));
         textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoGrande));
      }
      else if(categoriaServicos.equals("SUV"))
      {
         textViewValorServicos.setText(String.format(ptBr, "%.2f", valorSUV - valorSUVDesconto));
         textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoSUV));
      }
      else if(categoriaServicos.equals("Moto"))
      {
         textViewValorServicos.setText(String.format(ptBr, "%.2f", valorMoto - valorMotoDesconto));
         textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoMoto));
      }
      else if(categoriaServicos.equals("Pickup"))
      {
         textViewValorServicos.setText(String.format(ptBr, "%.2f", valorPickup - valorPickupDesconto));
         textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoPickup));
      }

      String mdate = HistoryKeys.pendingLabel;

      // When no label is loaded yet, the establishment data is loaded first and the reference is
      // rebuilt, so it reads HistoryKeys.pendingLabel again instead of keeping the reference built
      // at construction.
      if(mdate == null || mdate.isEmpty())
      {
         ImageUtils.loadEstablishmentId(getApplicationContext());
         dbServicos = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");
      }

      DatabaseReference servicosAuxDatabase = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
      servicosAuxDatabase = servicosAuxDatabase.child("servicosLavaJato");

      // CartHolder.items is a static list shared with the adapter below. The listener clears and
      // refills this same instance, so the adapter must be built on it and the list must not be
      // replaced later.
      CartHolder.items = new ArrayList<>();
      servicesListener = new ValueEventListener()
      {
         @Override
         public void onDataChange(DataSnapshot snapshot)
         {
            // Clearing first makes each snapshot replace the list entirely instead of appending
            // duplicates.
            CartHolder.items.clear();

            // Walks the child nodes of the snapshot and maps each one to a Service
            for(DataSnapshot entry : snapshot.getChildren())
            {
               Service service = entry.getValue(Service.class);

               // Case-insensitive substring filter. Typing "cera" keeps "Cera Premium", and an
               // empty filter keeps every service.
               if(!filtroBusca.isEmpty())
               {
                  if(service.getNome().toLowerCase().contains(filtroBusca.toLowerCase()))
                  {
                     CartHolder.items.add(service);
                  }
               }
               else
               {
                  CartHolder.items.add(service);
               }
            }
            // serviceListAdapter is assigned below, before any attach point runs, so it is
            // non-null by the time data arrives.
            serviceListAdapter.notifyDataSetChanged();
         }

         @Override
         public void onCancelled(DatabaseError databaseError)
         {
         }

      };

      // The activity is passed twice, once as the Context and once as this screen, for the
      // adapter's own use.
      serviceListAdapter = new ServiceListAdapter(this, CartHolder.items, this);
      servicosListView.setAdapter(serviceListAdapter);

      confirmarButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            Intent data = new Intent();

            // Guarantees the caller always gets a non-null string, even when no selection extra
            // was sent in.
            if(servicosSelecionadosTexto == null)
            {
               servicosSelecionadosTexto = "";
            }

            // Returns the full state, covering all six categories plus the discounts and promotion
            // flag. numeroAcessosPromocao is not sent back.
            data.putExtra("servicosSelecionados", servicosSelecionadosTexto);
            data.putExtra("valorPequeno", valorPequeno);
            data.putExtra("valorIntermediario", valorIntermediario);
            data.putExtra("valorGrande", valorGrande);
            data.putExtra("valorSUV", valorSUV);
            data.putExtra("valorMoto", valorMoto);
            data.putExtra("valorPickup", valorPickup);

            data.putExtra("custoPequeno", custoPequeno);
            data.putExtra("custoIntermediario", custoIntermediario);
            data.putExtra("custoGrande", custoGrande);
            data.putExtra("custoSUV", custoSUV);
            data.putExtra("custoMoto", custoMoto);
            data.putExtra("custoPickup", custoPickup);

            data.putExtra("valorPequenoDesconto", valorPequenoDesconto);
            data.putExtra("valorIntermediarioDesconto", valorIntermediarioDesconto);
            data.putExtra("valorGrandeDesconto", valorGrandeDesconto);
            data.putExtra("valorSUVDesconto", valorSUVDesconto);
            data.putExtra("valorMotoDesconto", valorMotoDesconto);
            data.putExtra("valorPickupDesconto", valorPickupDesconto);

            data.putExtra("servicoEmPromocao", servicoEmPromocao);

            setResult(RESULT_OK, data);
            finish();
         }
      });

      cancelarButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            // An empty Intent with RESULT_CANCELED, so the caller keeps its own values.
            Intent data = new Intent();

            setResult(RESULT_CANCELED, data);
            finish();
         }
      });

      limparButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            // Clears the selection and the twelve price and cost totals. The six discounts and
            // servicoEmPromocao keep their values and are still returned by confirm.
            servicosSelecionadosTexto = "";

            valorPequeno = 0;
            valorIntermediario = 0;
            valorGrande = 0;
            valorSUV = 0;
            valorMoto = 0;
            valorPickup = 0;

            custoPequeno = 0;
            custoIntermediario = 0;
            custoGrande = 0;
            custoSUV = 0;
            custoMoto = 0;
            custoPickup = 0;

            // Blank text, not "0,00", until the next add refreshes the fields.
            textViewValorServicos.setText("");
            textViewCustoServicos.setText("");

            textViewServicosSelecionados.setText(servicosSelecionadosTexto);
         }
      });

      servicosListView.setOnItemClickListener(new ListView.OnItemClickListener()
      {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
         {
            // Appending below needs a non-null string, and the selection extra may have been
            // absent.
            if(servicosSelecionadosTexto == null)
            {
               servicosSelecionadosTexto = "";
            }

            servicoSelecionado = (Service) servicosListView.getItemAtPosition(position);

            // Variable-price items are stored with a "<<value>>" suffix, so for them the list is
            // parsed without it. This lets the name check below match the plain name.
            loadSelectedServices(servicoSelecionado.isValorVariavel());

            // Duplicate taps are rejected. With "Polimento<<80.00>>" already selected, tapping
            // Polimento again finds "Polimento" in the list and shows "Serviço já selecionado".
            if(!contemServico(SelecionarServicosActivity.this, servicoSelecionado.getNome().replaceFirst("<<[0-9]+[.][0-9]+>>", "")))
            {
               Toast.makeText(SelecionarServicosActivity.this, "Serviço selecionado", Toast.LENGTH_SHORT).show();

               // The first name is appended alone and later ones get ", " in front, so "" becomes
               // "Lavagem" and then "Lavagem, Cera".
               if(servicosSelecionadosTexto.equals(""))
               {
                  servicosSelecionadosTexto = servicosSelecionadosTexto.concat(servicoSelecionado.getNome());
               }
               else
               {
                  servicosSelecionadosTexto = servicosSelecionadosTexto.concat(", " + servicoSelecionado.getNome());
               }

               // Variable-price services ask for the charged amount. The dialog cannot be
               // dismissed except through Ok, whose handling lives in PriceDialogListener.
               if(servicoSelecionado.isValorVariavel())
               {
                  String nomeServico = servicoSelecionado.getNome();

                  AlertDialog.Builder builder1 = new AlertDialog.Builder(SelecionarServicosActivity.this);
                  builder1.setTitle("Valor do serviço");

                  String servicoSelToast = "Clique na linha abaixo e informe o valor cobrado para realização do serviço: " + nomeServico + ".";

                  builder1.setMessage(servicoSelToast);

                  final EditText input = new EditText(SelecionarServicosActivity.this);
                  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                  // The keyboard allows signed decimal numbers only.
                  input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                  input.setLayoutParams(lp);
                  builder1.setView(input);
                  builder1.setIcon(android.R.drawable.ic_dialog_alert);

                  builder1.setPositiveButton("Ok", new PriceDialogListener(SelecionarServicosActivity.this, input, nomeServico));
                  builder1.setCancelable(false);
                  // show() returns at once, so the totals below are added using the Service's
                  // stored prices before anything is typed in the dialog.
                  builder1.show();
               }

               // The free service applies only when the promotion is on, the name equals
               // servicoBrinde exactly and the access count has reached the threshold. The
               // discounts are then set to that service's full prices, replacing any earlier
               // discount values.
               if(PromotionConfig.ativo)
               {
                  if(servicoSelecionado.getNome().equals(PromotionConfig.servicoBrinde))
                  {
                     if(numeroAcessosPromocao >= PromotionConfig.numeroAcessos)
                     {
                        servicoEmPromocao = true;

                        valorPequenoDesconto = servicoSelecionado.getValorCarroPequeno();
                        valorIntermediarioDesconto = servicoSelecionado.getValorCarroIntermediario();
                        valorGrandeDesconto = servicoSelecionado.getValorCarroGrande();
                        valorSUVDesconto = servicoSelecionado.getValorSUV();
                        valorMotoDesconto = servicoSelecionado.getValorMoto();
                        valorPickupDesconto = servicoSelecionado.getValorPickup();
                     }
                  }
               }

               // Adds to the totals of every category. After picking the free service at price 30
               // on top of a total of 50, valorPequeno is 80, the discount is 30 and the display
               // shows "50,00".
               valorPequeno += servicoSelecionado.getValorCarroPequeno();

               valorIntermediario += servicoSelecionado.getValorCarroIntermediario();

               valorGrande += servicoSelecionado.getValorCarroGrande();

               valorSUV += servicoSelecionado.getValorSUV();

               valorMoto += servicoSelecionado.getValorMoto();

               valorPickup += servicoSelecionado.getValorPickup();

               custoPequeno += servicoSelecionado.getCustoCarroPequeno();

               custoIntermediario += servicoSelecionado.getCustoCarroIntermediario();

               custoGrande += servicoSelecionado.getCustoCarroGrande();

               custoSUV += servicoSelecionado.getCustoSUV();

               custoMoto += servicoSelecionado.getCustoMoto();

               custoPickup += servicoSelecionado.getCustoPickup();

               // Refreshes only the chosen category, as price minus discount, the same way
               // onCreate does.
               if(categoriaServicos.equals("Pequeno"))
               {
                  textViewValorServicos.setText(String.format(ptBr, "%.2f", valorPequeno - valorPequenoDesconto));
                  textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoPequeno));
               }
               else if(categoriaServicos.equals("Intermediario"))
               {
                  textViewValorServicos.setText(String.format(ptBr, "%.2f", valorIntermediario - valorIntermediarioDesconto));
                  textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoIntermediario));
               }
               else if(categoriaServicos.equals("Grande"))
               {
                  textViewValorServicos.setText(String.format(ptBr, "%.2f", valorGrande - valorGrandeDesconto));
                  textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoGrande));
               }
               else if(categoriaServicos.equals("SUV"))
               {
                  textViewValorServicos.setText(String.format(ptBr, "%.2f", valorSUV - valorSUVDesconto));
                  textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoSUV));
               }
               else if(categoriaServicos.equals("Moto"))
               {
                  textViewValorServicos.setText(String.format(ptBr, "%.2f", valorMoto - valorMotoDesconto));
                  textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoMoto));
               }
               else if(categoriaServicos.equals("Pickup"))
               {
                  textViewValorServicos.setText(String.format(ptBr, "%.2f", valorPickup - valorPickupDesconto));
                  textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoPickup));
               }

               textViewServicosSelecionados.setText(servicosSelecionadosTexto);
            }
            else
            {
               Toast.makeText(SelecionarServicosActivity.this, "Serviço já selecionado", Toast.LENGTH_SHORT).show();
            }

            // Clearing the search text fires afterTextChanged, which clears the filter and
            // reattaches the listener in posicao order.
            buscaHistoricoET.setText("");
         }
      });

      servicosListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener()
      {
         @Override
         public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
         {
            // Removal is allowed when the setting permits it or the user is "administrador".
            // Otherwise the else branch runs and the event is not consumed.
            if(AppSettings.funcionarioRemoverServicoProduto || AppState.userName.equals("administrador"))
            {
               servicoSelecionado = (Service) servicosListView.getItemAtPosition(position);

               // The list is parsed without value suffixes for variable-price services, so the
               // plain name check below can find them.
               loadSelectedServices(servicoSelecionado.isValorVariavel());

               // Only a service already in the selection can be removed. Otherwise "Serviço não
               // selecionado" is shown and the long tap still returns true.
               if(contemServico(SelecionarServicosActivity.this, servicoSelecionado.getNome()))
               {
                  Toast.makeText(SelecionarServicosActivity.this, "Serviço cancelado", Toast.LENGTH_SHORT).show();

                  // Fixed-price services are subtracted in this block. Variable-price ones are
                  // subtracted after their typed value is read back from the selection text.
                  if(!servicoSelecionado.isValorVariavel())
                  {
                     if(PromotionConfig.ativo)
                     {
                        if(numeroAcessosPromocao >= PromotionConfig.numeroAcessos && servicoSelecionado.getNome().equals(PromotionConfig.servicoBrinde))
                        {
                           // Branch for the promotional service when the access threshold is met.
                           // Its discount equals its full price, so subtracting the discount takes
                           // the service back out of the totals. Its costs are subtracted as well,
                           // and both are skipped when every total is already zero. The
                           // promotion flag and all six discounts are then cleared.
                           if(valorPequeno != 0 ||
                                 valorIntermediario != 0 ||
                                 valorGrande != 0 ||
                                 valorSUV != 0 ||
                                 valorPickup != 0 ||
                                 valorMoto != 0)
                           {
                              valorPequeno -= valorPequenoDesconto;
                              valorIntermediario -= valorIntermediarioDesconto;
                              valorGrande -= valorGrandeDesconto;
                              valorSUV -= valorSUVDesconto;
                              valorMoto -= valorMotoDesconto;
                              valorPickup -= valorPickupDesconto;

                              custoPequeno -= servicoSelecionado.getCustoCarroPequeno();
                              custoIntermediario -= servicoSelecionado.getCustoCarroIntermediario();
                              custoGrande -= servicoSelecionado.getCustoCarroGrande();
                              custoSUV -= servicoSelecionado.getCustoSUV();
                              custoMoto -= servicoSelecionado.getCustoMoto();
                              custoPickup -= servicoSelecionado.getCustoPickup();
                           }

                           servicoEmPromocao = false;

                           valorPequenoDesconto = 0;
                           valorIntermediarioDesconto = 0;
                           valorGrandeDesconto = 0;
                           valorSUVDesconto = 0;
                           valorMotoDesconto = 0;
                           valorPickupDesconto = 0;
                        }
                        else if(numeroAcessosPromocao < PromotionConfig.numeroAcessos && servicoSelecionado.getNome().equals(PromotionConfig.servicoBrinde))
                        {
                           // Under the threshold the free service was added at full price, so its
                           // full price comes back off. The flag and discounts are cleared, though
                           // they should already be zero in this case.
                           valorPequeno -= servicoSelecionado.getValorCarroPequeno();
                           valorIntermediario -= servicoSelecionado.getValorCarroIntermediario();
                           valorGrande -= servicoSelecionado.getValorCarroGrande();
                           valorSUV -= servicoSelecionado.getValorSUV();
                           valorMoto -= servicoSelecionado.getValorMoto();
                           valorPickup -= servicoSelecionado.getValorPickup();

                           custoPequeno -= servicoSelecionado.getCustoCarroPequeno();
                           custoIntermediario -= servicoSelecionado.getCustoCarroIntermediario();
                           custoGrande -= servicoSelecionado.getCustoCarroGrande();
                           custoSUV -= servicoSelecionado.getCustoSUV();
                           custoMoto -= servicoSelecionado.getCustoMoto();
                           custoPickup -= servicoSelecionado.getCustoPickup();

                           servicoEmPromocao = false;

                           valorPequenoDesconto = 0;
                           valorIntermediarioDesconto = 0;
                           valorGrandeDesconto = 0;
                           valorSUVDesconto = 0;
                           valorMotoDesconto = 0;
                           valorPickupDesconto = 0;
                        }
                        else if(numeroAcessosPromocao < PromotionConfig.numeroAcessos && !servicoSelecionado.getNome().equals(PromotionConfig.servicoBrinde))
                        {
                           // An ordinary service below the threshold. Its prices and costs come
                           // off, and the discounts are left alone.
                           valorPequeno -= servicoSelecionado.getValorCarroPequeno();
                           valorIntermediario -= servicoSelecionado.getValorCarroIntermediario();
                           valorGrande -= servicoSelecionado.getValorCarroGrande();
                           valorSUV -= servicoSelecionado.getValorSUV();
                           valorMoto -= servicoSelecionado.getValorMoto();
                           valorPickup -= servicoSelecionado.getValorPickup();

                           custoPequeno -= servicoSelecionado.getCustoCarroPequeno();
                           custoIntermediario -= servicoSelecionado.getCustoCarroIntermediario();
                           custoGrande -= servicoSelecionado.getCustoCarroGrande();
                           custoSUV -= servicoSelecionado.getCustoSUV();
                           custoMoto -= servicoSelecionado.getCustoMoto();
                           custoPickup -= servicoSelecionado.getCustoPickup();
                        }
                        else if(numeroAcessosPromocao >= PromotionConfig.numeroAcessos && !servicoSelecionado.getNome().equals(PromotionConfig.servicoBrinde))
                        {
                           // An ordinary service after the threshold. Any discount from a
                           // still-selected free service stays in place, so that service keeps
                           // displaying as free.
                           valorPequeno -= servicoSelecionado.getValorCarroPequeno();
                           valorIntermediario -= servicoSelecionado.getValorCarroIntermediario();
                           valorGrande -= servicoSelecionado.getValorCarroGrande();
                           valorSUV -= servicoSelecionado.getValorSUV();
                           valorMoto -= servicoSelecionado.getValorMoto();
                           valorPickup -= servicoSelecionado.getValorPickup();

                           custoPequeno -= servicoSelecionado.getCustoCarroPequeno();
                           custoIntermediario -= servicoSelecionado.getCustoCarroIntermediario();
                           custoGrande -= servicoSelecionado.getCustoCarroGrande();
                           custoSUV -= servicoSelecionado.getCustoSUV();
                           custoMoto -= servicoSelecionado.getCustoMoto();
                           custoPickup -= servicoSelecionado.getCustoPickup();
                        }
                     }
                     else
                     {
                        // With the promotion off, discounts play no part, and the service's own
                        // prices and costs are subtracted.
                        valorPequeno -= servicoSelecionado.getValorCarroPequeno();
                        valorIntermediario -= servicoSelecionado.getValorCarroIntermediario();
                        valorGrande -= servicoSelecionado.getValorCarroGrande();
                        valorSUV -= servicoSelecionado.getValorSUV();
                        valorMoto -= servicoSelecionado.getValorMoto();
                        valorPickup -= servicoSelecionado.getValorPickup();

                        custoPequeno -= servicoSelecionado.getCustoCarroPequeno();
                        custoIntermediario -= servicoSelecionado.getCustoCarroIntermediario();
                        custoGrande -= servicoSelecionado.getCustoCarroGrande();
                        custoSUV -= servicoSelecionado.getCustoSUV();
                        custoMoto -= servicoSelecionado.getCustoMoto();
                        custoPickup -= servicoSelecionado.getCustoPickup();
                     }
                  }

                  if(servicoSelecionado.isValorVariavel())
                  {
                     // The copy is taken before the entry is removed from the text below, because
                     // the typed value is read from that copy.
                     String servicoSelTextoAux = servicosSelecionadosTexto;

                     // Locates the entry by name followed by "<<". For "Lavagem,
                     // Polimento<<80.00>>, Cera", the index is 9, and skipping the 9-character
                     // name leaves "<<80.00>>, Cera".
                     int indiceAux = servicosSelecionadosTexto.indexOf(servicoSelecionado.getNome() + "<<");
                     servicoSelTextoAux = servicoSelTextoAux.substring(indiceAux + servicoSelecionado.getNome().length());

                     // replaceFirst treats the name as a regular expression, so asterisks in a
                     // name have to be quoted to match literally. Only runs of one, two or three
                     // asterisks are handled here, and only the first run in the name. Names
                     // without asterisks are quoted whole below.
                     if(servicoSelecionado.getNome().contains("*"))
                     {
                        if(servicoSelecionado.getNome().contains("***"))
                        {
                           String parteAux1 = servicoSelecionado.getNome().substring(0, servicoSelecionado.getNome().indexOf("***"));
                           String parteAux2 = servicoSelecionado.getNome().substring(servicoSelecionado.getNome().indexOf("***") + 3);
                           servicosSelecionadosTexto = servicosSelecionadosTexto.replaceFirst(parteAux1 +
                                 Pattern.quote("*") + Pattern.quote("*") + Pattern.quote("*") + parteAux2 + "<<[0-9]+[.][0-9]+>>", "");
                        }
                        else if(servicoSelecionado.getNome().contains("**"))
                        {
                           String parteAux1 = servicoSelecionado.getNome().substring(0, servicoSelecionado.getNome().indexOf("**"));
                           String parteAux2 = servicoSelecionado.getNome().substring(servicoSelecionado.getNome().indexOf("**") + 2);
                           servicosSelecionadosTexto = servicosSelecionadosTexto.replaceFirst(parteAux1 +
                                 Pattern.quote("*") + Pattern.quote("*") + parteAux2 + "<<[0-9]+[.][0-9]+>>", "");
                        }
                        else if(servicoSelecionado.getNome().contains("*"))
                        {
                           String parteAux1 = servicoSelecionado.getNome().substring(0, servicoSelecionado.getNome().indexOf("*"));
                           String parteAux2 = servicoSelecionado.getNome().substring(servicoSelecionado.getNome().indexOf("*") + 1);
                           servicosSelecionadosTexto = servicosSelecionadosTexto.replaceFirst(parteAux1 +
                                 Pattern.quote("*") + parteAux2 + "<<[0-9]+[.][0-9]+>>", "");
                        }
                     }
                     else
                     {
                        // Quoting makes regex characters in the name match literally. Removing the
                        // entry leaves a separator pair such as "Lavagem, , Cera", which the
                        // cleanup below collapses.
                        servicosSelecionadosTexto =
                              servicosSelecionadosTexto.replaceFirst(Pattern.quote(servicoSelecionado.getNome()) + "<<[0-9]+[.][0-9]+>>", "");
                     }

                     // Continuing the example, "<<80.00>>, Cera" becomes "80.00>>, Cera" and then
                     // "80.00", which parses to 80.0.
                     servicoSelTextoAux = servicoSelTextoAux.replace("<<", "");

                     servicoSelTextoAux = servicoSelTextoAux.substring(0, servicoSelTextoAux.indexOf(">>"));

                     double valorAux = Double.parseDouble(servicoSelTextoAux);

                     // The typed price is written into all six price fields so that the
                     // subtraction below removes the same amount from every category, matching the
                     // way it was added.
                     servicoSelecionado.setValorCarroPequeno(valorAux);
                     servicoSelecionado.setValorCarroIntermediario(valorAux);
                     servicoSelecionado.setValorCarroGrande(valorAux);
                     servicoSelecionado.setValorSUV(valorAux);
                     servicoSelecionado.setValorPickup(valorAux);
                     servicoSelecionado.setValorMoto(valorAux);

                     valorPequeno -= servicoSelecionado.getValorCarroPequeno();
                     valorIntermediario -= servicoSelecionado.getValorCarroIntermediario();
                     valorGrande -= servicoSelecionado.getValorCarroGrande();
                     valorSUV -= servicoSelecionado.getValorSUV();
                     valorMoto -= servicoSelecionado.getValorMoto();
                     valorPickup -= servicoSelecionado.getValorPickup();

                     custoPequeno -= servicoSelecionado.getCustoCarroPequeno();
                     custoIntermediario -= servicoSelecionado.getCustoCarroIntermediario();
                     custoGrande -= servicoSelecionado.getCustoCarroGrande();
                     custoSUV -= servicoSelecionado.getCustoSUV();
                     custoMoto -= servicoSelecionado.getCustoMoto();
                     custoPickup -= servicoSelecionado.getCustoPickup();
                  }
                  else
                  {
                     String nomeServico = servicoSelecionado.getNome();

                     // Fixed-price names have no suffix, so the list is rebuilt in raw form to
                     // find the exact entry.
                     loadSelectedServices(false);

                     int contadorAux = 0;

                     // The loop ends because contemServico has just confirmed this name is in a
                     // list parsed the same way.
                     while(!listaServicosSelecionados.get(contadorAux).equals(nomeServico))
                     {
                        contadorAux++;
                     }

                     listaServicosSelecionados.remove(contadorAux);

                     // ArrayList.toString gives "[Lavagem, Cera]". Stripping the brackets restores
                     // the ", " separated form.
                     servicosSelecionadosTexto = listaServicosSelecionados.toString();

                     servicosSelecionadosTexto = servicosSelecionadosTexto.replace("[", "");
                     servicosSelecionadosTexto = servicosSelecionadosTexto.replace("]", "");
                  }

                  // Tidies separators after a removal. "Lavagem, , Cera" becomes "Lavagem, Cera",
                  // a leading ", Cera" becomes "Cera", and a trailing "Lavagem, " becomes
                  // "Lavagem". Only the first ", , " is collapsed.
                  servicosSelecionadosTexto = servicosSelecionadosTexto.replaceFirst(", , ", ", ");

                  if(servicosSelecionadosTexto.startsWith(", "))
                  {
                     servicosSelecionadosTexto = servicosSelecionadosTexto.replaceFirst(", ", "");
                  }

                  if(servicosSelecionadosTexto.endsWith(", "))
                  {
                     servicosSelecionadosTexto = servicosSelecionadosTexto.substring(0, servicosSelecionadosTexto.length() - 2);
                  }

                  textViewServicosSelecionados.setText(servicosSelecionadosTexto);

                  // Shows the updated total for the current category as price minus discount.
                  if(categoriaServicos.equals("Pequeno"))
                  {
                     textViewValorServicos.setText(String.format(ptBr, "%.2f", valorPequeno - valorPequenoDesconto));
                     textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoPequeno));
                  }
                  else if(categoriaServicos.equals("Intermediario"))
                  {
                     textViewValorServicos.setText(String.format(ptBr, "%.2f", valorIntermediario - valorIntermediarioDesconto));
                     textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoIntermediario));
                  }
                  else if(categoriaServicos.equals("Grande"))
                  {
                     textViewValorServicos.setText(String.format(ptBr, "%.2f", valorGrande - valorGrandeDesconto));
                     textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoGrande));
                  }
                  else if(categoriaServicos.equals("SUV"))
                  {
                     textViewValorServicos.setText(String.format(ptBr, "%.2f", valorSUV - valorSUVDesconto));
                     textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoSUV));
                  }
                  else if(categoriaServicos.equals("Moto"))
                  {
                     textViewValorServicos.setText(String.format(ptBr, "%.2f", valorMoto - valorMotoDesconto));
                     textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoMoto));
                  }
                  else if(categoriaServicos.equals("Pickup"))
                  {
                     textViewValorServicos.setText(String.format(ptBr, "%.2f", valorPickup - valorPickupDesconto));
                     textViewCustoServicos.setText(String.format(ptBr, "%.2f", custoPickup));
                  }

                  // The Service object belongs to the shared list shown on screen. Its prices are
                  // returned to zero so the typed value does not stay on it for later taps or
                  // removals.
                  if(servicoSelecionado.isValorVariavel())
                  {
                     servicoSelecionado.setValorCarroPequeno(0);
                     servicoSelecionado.setValorCarroIntermediario(0);
                     servicoSelecionado.setValorCarroGrande(0);
                     servicoSelecionado.setValorSUV(0);
                     servicoSelecionado.setValorMoto(0);
                     servicoSelecionado.setValorPickup(0);
                  }
               }
               else
               {
                  Toast.makeText(SelecionarServicosActivity.this, "Serviço não selecionado", Toast.LENGTH_SHORT).show();
               }

               return true;
            }
            else
            {
               // Shows the no-permission message. The method then clears the search and returns
               // false, so the long tap is not consumed.
               if(!AppSettings.funcionarioRemoverServicoProduto || AppState.userName.equals("funcionario"))
               {
                  Toast.makeText(SelecionarServicosActivity.this, "Usuário sem permissão para remover o serviço",
                              Toast.LENGTH_SHORT)
                        .show();
               }
            }

            buscaHistoricoET.setText("");

            return false;
         }
      });

      buscaHistoricoET.addTextChangedListener(new TextWatcher()
      {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {

         }

         @Override
         public void afterTextChanged(Editable s)
         {
            if(servicesListener != null)
            {
               // Detaching before reattaching keeps a single active registration, so onDataChange
               // does not run twice for each change.
               dbServicos.removeEventListener(servicesListener);
            }

            if(!EditTextHelper.isEmpty(buscaHistoricoET))
            {
               // While a filter is typed, results are ordered by nome. With an empty filter, the
               // list returns to posicao order, the same order used by onStart.
               dbServicos = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");

               // Set before attaching, because the first onDataChange call reads this value to
               // filter the list.
               filtroBusca = buscaHistoricoET.getText().toString();

               dbServicos.orderByChild("nome").addValueEventListener(servicesListener);
            }
            else
            {
               // An empty filter makes onDataChange keep every service again.
               filtroBusca = "";
               dbServicos = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");

               dbServicos.orderByChild("posicao").addValueEventListener(servicesListener);
            }
         }
      });
   }

   /**
    * The menu is rebuilt from the resource on every call.
    */
   @Override
   public final boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.menu_selecionar_servicos, menu);

      if(AppState.userName.equals("administrador"))
      {
         // The item at index 1 is made visible only for "administrador". Other users keep the
         // visibility set in the menu resource.
         menu.getItem(1).setVisible(true);
      }

      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item)
   {
      // Opens the service registration screen with a flag set so that it knows to come back here.
      // New services then arrive through the active listener.
      if(item.getItemId() == R.id.item_novo_servico)
      {
         Intent i = new Intent(this, CadastrarServicoActivity.class);
         i.putExtra("voltarParaTelaCadastro", true);
         startActivity(i);

         return true;
      }
      else if(item.getItemId() == R.id.item_ajuda)
      {
         // Help dialog that explains tap to add and long tap to remove. Its Ok button uses a
         // listener named as a no-op.
         checklistDialogBuilder = new AlertDialog.Builder(this);

         checklistDialogBuilder.setTitle("Seleção de serviços");
         checklistDialogBuilder.setMessage("Para adicionar um serviço, na listagem, dê um clique simples sobre ele.\n\n" +
               "Para remover um serviço, na listagem, dê um clique longo sobre ele.");
         checklistDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
         checklistDialogBuilder.setPositiveButton("Ok", new NoOpDialogNeutralListener());
         checklistDialogBuilder.setCancelable(true);
         checklistDialogBuilder.show();

         return true;
      }

      // Any other item, including the toolbar's home action, goes to the default handling.
      return super.onOptionsItemSelected(item);
   }

   /**
    * Attaches the listener each time the screen becomes visible, ordered by posicao. onStop
    * detaches it from every ordering at that path.
    */
   @Override
   public final void onStart()
   {
      // onCreate never attaches the listener directly, so this call is what loads the list when
      // the screen first opens.
      super.onStart();

      dbServicos.orderByChild("posicao").addValueEventListener(servicesListener);
   }

   @Override
   public final void onStop()
   {
      // Pairs with onStart, so that the shared list and adapter get no updates while the screen is
      // not visible.
      super.onStop();

      dbServicos.removeEventListener(servicesListener);
   }
}
