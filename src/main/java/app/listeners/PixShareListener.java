/*
 * Builds a greeting for the car's customer that states the shop's PIX key, worded by the
 * configured key type and signed with the shop's trade name, then hands it to WhatsAppSender. A
 * toast reports whether that hand-off succeeded.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.dto.CarDto;
import app.settings.AppSettings;
import app.settings.WhatsAppSender;

import com.mellatra.meulavajato.activity.PagamentoActivity;

/**
 * Sends the PIX key to the customer via WhatsApp.
 */
public final class PixShareListener implements DialogInterface.OnClickListener {
	public final PagamentoActivity activity;

	public PixShareListener(PagamentoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CarDto veiculo = this.activity.carro;
		StringBuilder stringBuilder = new StringBuilder();
		String prefixo = null;
		// This is the fallback text: for an unrecognized tipoChavePIX the message keeps only this
		// opening, with no key after it. A null tipoChavePIX throws NullPointerException at the
		// string switch.
		String chavePixProvisorio = "A nossa chave PIX é ";
		switch (AppSettings.tipoChavePIX) {
			// Each case appends its own wording and the key. For example, type "E-mail" with key k
			// gives "A nossa chave PIX é o e-mail: k .\n\nObrigado!".
			case "Telefone":
				prefixo = "A nossa chave PIX é ";
				String detalhe = "o número de telefone: ";
				detalhe = detalhe + AppSettings.chavePIX + " .\n\nObrigado!";
				prefixo = prefixo.concat(detalhe);
				chavePixProvisorio = prefixo;
				break;
			case "Chave aleatória":
				prefixo = "A nossa chave PIX é ";
				detalhe = "a chave aleatória: ";
				detalhe = detalhe + AppSettings.chavePIX + " .\n\nObrigado!";
				prefixo = prefixo.concat(detalhe);
				chavePixProvisorio = prefixo;
				break;
			case "CPF/CNPJ":
				prefixo = "A nossa chave PIX é ";
				detalhe = "o CPF/CNPJ: ";
				detalhe = detalhe + AppSettings.chavePIX + " .\n\nObrigado!";
				prefixo = prefixo.concat(detalhe);
				chavePixProvisorio = prefixo;
				break;
			case "E-mail":
				prefixo = "A nossa chave PIX é ";
				detalhe = "o e-mail: ";
				detalhe = detalhe + AppSettings.chavePIX + " .\n\nObrigado!";
				prefixo = prefixo.concat(detalhe);
				chavePixProvisorio = prefixo;
				break;
			default:
				;
		}

		// The country code 55 is prepended without checking the stored number; a null
		// celularCliente yields "55null".
		String numeroTelefoneWhatsapp = "55" + veiculo.getCelularCliente();
		// A present name is wrapped in asterisks, which WhatsApp shows as bold. A null or empty
		// name falls back to a plain greeting.
		if(veiculo.getNomeCliente()!=null && !veiculo.getNomeCliente().isEmpty()) {
			stringBuilder.append("Olá, *");
			stringBuilder.append(veiculo.getNomeCliente());
			stringBuilder.append("*!");
			stringBuilder.append("\n\nTudo bem?\n\n");
		} else {
			stringBuilder.append("Olá!");
			stringBuilder.append(" Tudo bem?\n\n");
		}
		stringBuilder.append(chavePixProvisorio);
		stringBuilder.append("\n*");
		stringBuilder.append(AppSettings.nomeFantasia);
		stringBuilder.append("*");
		String s = stringBuilder.toString();
		// Only the boolean result of send decides which toast appears.
		boolean enviarMensagem = WhatsAppSender.send(numeroTelefoneWhatsapp, s, activity);
		if (enviarMensagem) {
			Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
		}

	}

}
