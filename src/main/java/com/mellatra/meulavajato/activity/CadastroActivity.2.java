package com.mellatra.meulavajato.activity;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import app.config.DatabaseRoot;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import app.parking.model.Car;
import app.parking.model.Product;
import app.parking.model.Quote;
import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ReceiptPrinter;

import com.mellatra.meulavajato.R;

import e.f_2;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import z5.a_2;
import z5.b_2;
import z5.e_2;
import z5.o_2;

public class CadastroActivity extends f_2 {

	public ProgressDialog progressDialog;
	public LinearLayout formLayout;
	public Car carroAtual;
	public Car clienteAtual;
	public CarDto carroAAgendar;
	public View rootView, clienteView, extraView;
	public Spinner corSpinner = null;
	public ImageView fotoImage;
	public byte[] fotoBytes, signatureBytes;
	public String nomeCliente = "";
	public String celularCliente = "";

	public boolean checkedOnce;
	public boolean modoEdicao;
	public boolean clienteCarregado;
	public boolean modoConsulta;

	public boolean deliveryHidden;
	public int contactPosition = 1;
	public boolean servicoEmPromocao;

	public ImageButton dataButton, horaButton;
	public TextView dataText, horaText, acessosInfoText, previsaoText, servicesValueText;
	public String horaAgendamento, dataAgendamento;

	public DatePickerDialog.OnDateSetListener dateSetListener;
	public TimePickerDialog.OnTimeSetListener timeSetListener;

	public EditText nomeClienteInput, celularClienteInput;
	public AutoCompleteTextView placaInput,
			modeloInput;
	public RadioButton pequenoRadio, motoRadio,
			intermediarioRadio, grandeRadio,
			suvRadio, pickupRadio;

	public double valorPequeno, valorMoto, valorIntermediario, valorGrande, valorSuv, valorPickup;
	public double valorPequenoDesconto, valorMotoDesconto, valorIntermediarioDesconto, valorGrandeDesconto, valorSuvDesconto, valorPickupDesconto;

	public double valorServicos;
	public double custoServicos;

	public double custoPequeno, custoMoto, custoIntermediario, custoGrande, custoSuv, custoPickup;

	public String tamanho = "Pequeno";

	public Quote orcamentoAtual;
	public boolean agendarOrcamento;
	public ArrayList<ServiceItem> services;

	public e_2 productsQuery;
	public o_2 productsListener;

	public ArrayList<PrintedProduct> produtosSelecionados = new ArrayList<>();
	public CarDto budgetHeader;

	public CheckBox clienteCheck;

	public Locale brazilLocale = new Locale("pt", "BR");

	/**
	 * A null size defaults to "Pequeno". An unrecognised size is stored in tamanho but leaves the
	 * radios unchanged.
	 */
	public final void setVehicleSize(String tamanhoCarro) {

		if (tamanhoCarro == null) {
			tamanhoCarro = "Pequeno";
		}

		tamanho = tamanhoCarro;

		if (tamanho.equals("Pequeno")) {

			pequenoRadio.setChecked(true);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(false);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("Intermediario")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(true);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(false);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("Grande")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(true);
			suvRadio.setChecked(false);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("SUV")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(true);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("Moto")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(false);
			motoRadio.setChecked(true);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("Pickup")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(false);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(true);
		}
	}

	/**
	 * Sets valorServicos and custoServicos from the checked size radio, applying the per-size
	 * discount only when the promotion is active for this service and globally enabled.
	 */
	public final void updatePrice() {

		if (servicoEmPromocao && PromotionConfig.enabled) {
			if (carroAtual != null) {

				if (motoRadio.isChecked()) {

					// The discount applies when this visit, counted as +1, reaches the required
					// count. Example: 4 previous visits with requiredVisits 5 gives 4 + 1 >= 5, so
					// the discounted price is charged.
					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.requiredVisits) {
						// Only the charged value is discounted; the cost stays at the full size
						// cost, so margin shrinks by the discount.
						valorServicos = valorMoto - valorMotoDesconto;
						custoServicos = custoMoto;
					} else {
						valorServicos = valorMoto;
						custoServicos = custoMoto;
					}
				} else if (pequenoRadio.isChecked()) {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.requiredVisits) {
						valorServicos = valorPequeno - valorPequenoDesconto;
						custoServicos = custoPequeno;
					} else {
						valorServicos = valorPequeno;
						custoServicos = custoPequeno;
					}
				} else if (intermediarioRadio.isChecked()) {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.requiredVisits) {
						valorServicos = valorIntermediario - valorIntermediarioDesconto;
						custoServicos = custoIntermediario;
					} else {
						valorServicos = valorIntermediario;
						custoServicos = custoIntermediario;
					}
				} else if (grandeRadio.isChecked()) {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.requiredVisits) {
						valorServicos = valorGrande - valorGrandeDesconto;
						custoServicos = custoGrande;
					} else {
						valorServicos = valorGrande;
						custoServicos = custoGrande;
					}
				} else if (suvRadio.isChecked()) {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.requiredVisits) {
						valorServicos = valorSuv - valorSuvDesconto;
						custoServicos = custoSuv;
					} else {
						valorServicos = valorSuv;
						custoServicos = custoSuv;
					}
				} else {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.requiredVisits) {
						valorServicos = valorPickup - valorPickupDesconto;
						custoServicos = custoPickup;
					} else {
						valorServicos = valorPickup;
						custoServicos = custoPickup;
					}
				}
			} else {

				if (motoRadio.isChecked()) {
					valorServicos = valorMoto;
					custoServicos = custoMoto;
				} else if (pequenoRadio.isChecked()) {
					valorServicos = valorPequeno;
					custoServicos = custoPequeno;
				} else if (intermediarioRadio.isChecked()) {
					valorServicos = valorIntermediario;
					custoServicos = custoIntermediario;
				} else if (grandeRadio.isChecked()) {
					valorServicos = valorGrande;
					custoServicos = custoGrande;
				} else if (suvRadio.isChecked()) {
					valorServicos = valorSuv;
					custoServicos = custoSuv;
				} else {
					valorServicos = valorPickup;
					custoServicos = custoPickup;
				}
			}
		} else {

			if (motoRadio.isChecked()) {
				valorServicos = valorMoto;
				custoServicos = custoMoto;
			} else if (pequenoRadio.isChecked()) {
				valorServicos = valorPequeno;
				custoServicos = custoPequeno;
			} else if (intermediarioRadio.isChecked()) {
				valorServicos = valorIntermediario;
				custoServicos = custoIntermediario;
			} else if (grandeRadio.isChecked()) {
				valorServicos = valorGrande;
				custoServicos = custoGrande;
			} else if (suvRadio.isChecked()) {
				valorServicos = valorSuv;
				custoServicos = custoSuv;
			} else {
				valorServicos = valorPickup;
				custoServicos = custoPickup;
			}
		}

		// Formatted with the pt-BR locale, so the decimal separator is a comma. Example: 35.5
		// shows as "35,50".
		servicesValueText.setText(String.format(brazilLocale, "%.2f", valorServicos));
	}

	/**
	 * Inflates the scheduling block only on the first call; later calls only refresh the label
	 * text. Either way, a car to schedule is then copied into the form.
	 */
	public final void setupScheduling() {

		if (rootView == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.layout_agendar_cliente, null);
			// Inserted just above the last child of the form.
			formLayout.addView(rootView, formLayout.getChildCount() - 1);

			dataButton = (ImageButton) findViewById(R.id.ib_definir_data);
			horaButton = (ImageButton) findViewById(R.id.ib_definir_horario);
			dataText = (TextView) findViewById(R.id.tv_data_agendamento);
			horaText = (TextView) findViewById(R.id.tv_hora_agendamento);
			previsaoText = (TextView) findViewById(R.id.tv_descricao_agenda_previsao);

			// Moves the contact block insertion point up by one so it stays above this block.
			contactPosition++;

			// The label wording depends on the mode. A scheduled visit or quote takes priority
			// over the hidden-delivery case.
			if (checkedOnce || agendarOrcamento) {
				previsaoText.setText("Data/Hora agendada");
			} else if (deliveryHidden) {
				previsaoText.setText("Data/Hora de entrada");
			} else {
				previsaoText.setText("Previsão de entrega");
			}

			dataButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Calendar cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);

					// The listener field is read when the click happens, so it has already been
					// assigned below even though the assignment comes later in this method.
					DatePickerDialog dialog = new DatePickerDialog(CadastroActivity.this, dateSetListener, year, month, day);

					dialog.setTitle("Selecione a data");

					dialog.show();
				}

			});

			dateSetListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					String day = DateUtils.formatDay(dayOfMonth);
					String month = DateUtils.formatMonth(monthOfYear);

					String data = day + "/" + month + "/" + year;

					// Stored as yyyyMMdd so stored dates sort as text, while the display uses
					// dd/MM/yyyy. Example: 5 March 2024 is stored as "20240305".
					dataAgendamento = year + month + day;
					dataText.setText(data);
				}
			};

			dataText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Calendar cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog dialog = new DatePickerDialog(CadastroActivity.this, dateSetListener, year, month, day);

					dialog.setTitle("Selecione a data");

					dialog.show();
				}
			});

			horaButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Calendar cal = Calendar.getInstance();
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);

					TimePickerDialog dialog = new TimePickerDialog(CadastroActivity.this, timeSetListener, hour, minute, true);

					dialog.setTitle("Selecione a hora");

					dialog.show();
				}
			});

			horaText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Calendar cal = Calendar.getInstance();
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);

					TimePickerDialog dialog = new TimePickerDialog(CadastroActivity.this, timeSetListener, hour, minute, true);

					dialog.setTitle("Selecione a hora");

					dialog.show();
				}

			});

			timeSetListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

					String hora = "" + hourOfDay;
					String min = "" + minute;

					if (hora.length() == 1) {
						hora = "0" + hora;
					}

					if (min.length() == 1) {
						min = "0" + min;
					}

					// Stored as HHmmss with seconds always 00. Example: 9:07 is stored as "090700"
					// and shown as "09:07:00".
					horaAgendamento = hora + min + "00";
					horaText.setText(hora + ":" + min + ":00");
				}
			};
		} else {

			if (checkedOnce || agendarOrcamento) {
				previsaoText.setText("Data/Hora agendada");
			} else if (deliveryHidden) {
				previsaoText.setText("Data/Hora de entrada");
			} else {
				previsaoText.setText("Previsão de entrega");
			}
		}

		if (carroAAgendar != null) {
			placaInput.setText(carroAAgendar.getPlaca());
			// Unlike setVehicleSize, there is no null default here, so getTamanho() must return a
			// non-null value.
			tamanho = carroAAgendar.getTamanho();

			if (tamanho.equals("Moto")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(true);
			} else if (tamanho.equals("Pequeno")) {
				pequenoRadio.setChecked(true);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(false);
			} else if (tamanho.equals("Intermediario")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(true);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(false);
			} else if (tamanho.equals("Grande")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(true);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(false);
			} else if (tamanho.equals("SUV")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(true);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(false);
			} else if (tamanho.equals("Pickup")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(true);
				motoRadio.setChecked(false);
			}

			if (AppSettings.usaModeloCor) {
				modeloInput.setText(carroAAgendar.getModelo());

				// A null colour is replaced with "Sem cor" on the object itself before the spinner
				// lookup.
				if (carroAAgendar.getCor() == null) {
					carroAAgendar.setCor("Sem cor");
				}

				corSpinner.setSelection(colorToCode(carroAAgendar.getCor()));
			}

			// A non-empty phone number is what marks the car as having a client. Opening the
			// contact section also checks the client box and fills in name and phone.
			if (!carroAAgendar.getCelularCliente().isEmpty()) {
				clienteCheck.setChecked(true);

				nomeCliente = carroAAgendar.getNomeCliente();
				celularCliente = carroAAgendar.getCelularCliente();

				setupContactSection();

				nomeClienteInput.setText(carroAAgendar.getNomeCliente());
				celularClienteInput.setText(carroAAgendar.getCelularCliente());
			}
		}
	}

	public final void setupContactSection() {

		LayoutInflater inflater =
				(LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
		clienteView = inflater.inflate(R.layout.layout_dados_contato, null);

		// The contact block goes above the trailing rows that the form currently shows
		if (modoEdicao || clienteCarregado || modoConsulta) {

			if (AppState.dataLoaded) {
				formLayout.addView(clienteView, formLayout.getChildCount() - 2);
			} else {
				formLayout.addView(clienteView, formLayout.getChildCount() - 1);
			}
		} else {

			if (AppState.paymentEnabled || AppSettings.usaModeloCor ||
					AppSettings.mostraCampoAdicional || AppSettings.mostraCampoOpcional || AppSettings.mostraCampoExtra) {
				// contactPosition starts at 1 and is raised to 2 once setupScheduling inserts its
				// block, so the contact block stays above the scheduling block. Example: 6
				// children, contactPosition 2, index 4.
				formLayout.addView(clienteView, formLayout.getChildCount() - contactPosition);
			} else {
				// Without the optional field rows, one more trailing row is skipped. Example: 6
				// children, contactPosition 1, index 4.
				formLayout.addView(clienteView, formLayout.getChildCount() - (contactPosition + 1));
			}
		}

		// Found by id after insertion, so these fields always point to the most recently inflated
		// contact block.
		nomeClienteInput = (EditText) findViewById(R.id.et_placa_cliente);
		celularClienteInput = (EditText) findViewById(R.id.et_cpf_cnpj);

		// Mask for a Brazilian mobile number: two-digit area code plus nine digits.
		k2.b_2 smf_celular = new k2.b_2("(NN) NNNNN-NNNN");
		celularClienteInput.addTextChangedListener(new m2.a_2(celularClienteInput, smf_celular));

		if (carroAtual != null) {
			nomeClienteInput.setText(carroAtual.getNomeCliente());
			celularClienteInput.setText(carroAtual.getCelularCliente());

			if (AppSettings.usaModeloCor) {
				modeloInput.setText(carroAtual.getModelo());

				if (carroAtual.getCor() == null) {
					carroAtual.setCor("Sem cor");
				}

				corSpinner.setSelection(colorToCode(carroAtual.getCor()));
			}

			// The size is defaulted on the car itself, so the default is kept on the model as
			// well.
			if (carroAtual.getTamanho() == null) {
				carroAtual.setTamanho("Pequeno");
			}

			setVehicleSize(carroAtual.getTamanho());
			// Must follow setVehicleSize, because the price is read from whichever radio is
			// checked.
			updatePrice();
		}

		// Focus goes to the name field only when a new client is being entered.
		if (!modoEdicao && !clienteCarregado && !modoConsulta) {
			nomeClienteInput.requestFocus();
		}
	}

	/**
	 * Fills in current unit price and line total for each selected product by matching names
	 * against the product catalogue. The cached catalogue is used if loaded; otherwise the
	 * catalogue is read from the database under pendingLabel/produtos.
	 */
	public final void loadProducts() {

		produtosSelecionados = parseServicos(clienteAtual.getProdutosSelecionados());

		if (AppState.products.isEmpty()) {

			productsQuery = DatabaseRoot.getReference().m(HistoryKeys.pendingLabel)
					.m("produtos");
			productsListener = new o_2() {
				@Override
				public void b(a_2 dataSnapshot) {

					for (a_2 produtoSnapshot : dataSnapshot.a()) {
						Product produto = produtoSnapshot.c(Product.class);

						for (PrintedProduct item : produtosSelecionados) {
							// Matching is by exact name. Products not found in the catalogue keep
							// their parsed values.
							if (item.getNome().equals(produto.getNome())) {
								item.setValor(String.format(brazilLocale, "%.2f", produto.getValor()));
								// Total is unit price times quantity. The quantity must be an
								// integer string, or parseInt throws. Example: 12.5 × "3" gives
								// "37,50".
								item.setTotal(String.format(brazilLocale, "%.2f", produto.getValor() * Integer.parseInt(item.getQuantidade())));
							}
						}
					}
				}

				@Override
				public void c(b_2 databaseError) {

				}
			};

			productsQuery.b(productsListener);
		} else {
			for (Product produto : AppState.products) {

				for (PrintedProduct item : produtosSelecionados) {
					if (item.getNome().equals(produto.getNome())) {
						item.setValor(String.format(brazilLocale, "%.2f", produto.getValor()));
						item.setTotal(String.format(brazilLocale, "%.2f", produto.getValor() * Integer.parseInt(item.getQuantidade())));
					}
				}
			}
		}
	}

	/**
	 * Same repricing as loadProducts, then prints and sends the budget and closes the screen. When
	 * the catalogue is read from the database, this happens only inside the callback, so the
	 * prices are filled in before printing.
	 */
	public final void saveOrderAndFinish(Quote quote) {

		produtosSelecionados = parseServicos(quote.getProdutos());

		if (AppState.products.isEmpty()) {

			productsQuery = DatabaseRoot.getReference().m(HistoryKeys.pendingLabel)
					.m("produtos");
			productsListener = new o_2() {
				@Override
				public void b(a_2 dataSnapshot) {

					for (a_2 produtoSnapshot : dataSnapshot.a()) {
						Product produto = produtoSnapshot.c(Product.class);

						for (PrintedProduct item : produtosSelecionados) {
							if (item.getNome().equals(produto.getNome())) {
								item.setValor(String.format(brazilLocale, "%.2f", produto.getValor()));
								item.setTotal(String.format(brazilLocale, "%.2f", produto.getValor() * Integer.parseInt(item.getQuantidade())));
							}
						}
					}

					// Prints orcamentoAtual and not the quote parameter, so orcamentoAtual must
					// already hold the same quote.
					ReceiptPrinter.printBudget(orcamentoAtual, services, produtosSelecionados, CadastroActivity.this);
					sendBudget(orcamentoAtual, services, produtosSelecionados);

					// If the database read reports an error, the error callback is empty, so
					// nothing is printed and the screen stays open.
					finish();
				}

				@Override
				public void c(b_2 databaseError) {

				}
			};

			productsQuery.b(productsListener);
		} else {
			for (Product produto : AppState.products) {

				for (PrintedProduct item : produtosSelecionados) {
					if (item.getNome().equals(produto.getNome())) {
						item.setValor(String.format(brazilLocale, "%.2f", produto.getValor()));
						item.setTotal(String.format(brazilLocale, "%.2f", produto.getValor() * Integer.parseInt(item.getQuantidade())));
					}
				}
			}

			ReceiptPrinter.printBudget(orcamentoAtual, services, produtosSelecionados, CadastroActivity.this);
			sendBudget(orcamentoAtual, services, produtosSelecionados);

			finish();
		}
	}

}
