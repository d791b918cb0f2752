/*
 * Formats receipts and tickets and sends them to a thermal printer over a Bluetooth socket. The
 * kinds covered are entry tickets, agreement payments, cancellations, quotes, exit and payment
 * receipts, counter sales, maintenance reminders and free text. Each public print method takes the
 * output stream from BluetoothPrinter's socket into the shared static stream and probes it with
 * resetPrinter, reconnecting once if that write fails. It then prints the shop header from
 * AppSettings and lays out its body through writeLine, writeText, feedLine and printImage, mostly
 * on a 32-column grid. The three entry builders turn a car record into the flat arguments of
 * printServiceTicket. Amounts use the pt-BR locale, text is stripped of accents before encoding,
 * and each print method catches IOException and NullPointerException, returning false or only
 * logging.
 */
package app.carwash;

import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import app.parking.model.Agreement;
import app.parking.model.Car;
import app.parking.model.Notice;
import app.parking.model.Quote;
import app.parking.model.Sale;
import app.parking.model.ScheduledService;
import app.printer.PrinterCommands;
import app.qrcode.QrCodeFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Every member is static and all output goes through the one stream field, so the helper methods
 * write wherever the most recent print method pointed that stream.
 */
public final class ReceiptPrinter {

    /**
     * Output stream of the current Bluetooth socket, assigned by each print method before any
     * write and again after a reconnect. writeLine, writeText, feedLine, printBanner and
     * resetPrinter throw NullPointerException while it is unset, leaving the print method's
     * handler to end the job; printImage only logs it.
     */
    public static OutputStream stream;

    /**
     * Builds an entry ticket from a CarDto stamped with the time passed in, not a time stored on
     * the car, and returns printServiceTicket's success flag. The date prints with a two-digit
     * year and the time with seconds.
     */
    public static boolean printEntryTicket(CarDto car, Bitmap bitmap, Date dataHoraAtual, ArrayList<Notice> notices) {
        String data = DateUtils.formatDate("dd/MM/yy", dataHoraAtual);
        String hora = DateUtils.formatDate("HH:mm:ss", dataHoraAtual);
        // The QR bitmap encodes the car number and plate through QrCodeFactory; whether it reaches
        // the paper is decided later by printServiceTicket.
        Bitmap bmpQrcode = QrCodeFactory.generateQrCode(car.getNumero(), car.getPlaca());
        Bitmap bmpFoto = null;

        if (bitmap != null) {
            // When the ticket is set to print the car photo, the photo is first passed through
            // ImageDithering.scaleForPrint and then ditherBitmap; printServiceTicket checks the
            // same setting again before printing it.
            if (AppSettings.imprimirFotoCarroTicket) {
                bmpFoto = ImageDithering.ditherBitmap(ImageDithering.scaleForPrint(bitmap));
            } else {
                bmpFoto = bitmap;
            }
        }

        // Null text fields become empty strings because printServiceTicket calls isEmpty on modelo
        // and convenio without a null check; a null there would send the ticket to its
        // NullPointerException handler and return false.
        String modelo = car.getModelo();
        modelo = (modelo == null) ? "" : modelo;
        String convenio = car.getConvenio();
        convenio = (convenio == null) ? "" : convenio;
        String avarias = car.getAvarias();
        avarias = (avarias == null) ? "" : avarias;
        String observacoes = car.getObservacoes();
        observacoes = (observacoes == null) ? "" : observacoes;
        String prisma = car.getPrisma();
        prisma = (prisma == null) ? "" : prisma;

        String endereco;

        // An address is built only when one exists, with the reference point appended on its own
        // line: address A and reference R give "A\nR". A reference with no address is dropped, and
        // the empty result keeps the delivery line off the ticket.
        if ((car.getEndereco() != null) && (!car.getEndereco().isEmpty())) {
            endereco = car.getEndereco();
            if ((car.getPontoReferencia() != null) && (!car.getPontoReferencia().isEmpty())) {
                if (!endereco.isEmpty()) {
                    endereco += "\n";
                }
                endereco += car.getPontoReferencia();
            }
        } else {
            endereco = "";
        }

        int quantidadeFotos;

        // The photo count is zero when damage photos are disabled or none are stored; otherwise
        // ImageUtils.highestDigit derives it from the stored photo list. printServiceTicket prints
        // the count only when it is above zero.
        if ((!AppSettings.habilitarTirarFotoAvarias) || (car.getFotosAvarias() == null) || (car.getFotosAvarias().isEmpty())) {
            quantidadeFotos = 0;
        } else {
            quantidadeFotos = ImageUtils.highestDigit(car.getFotosAvarias());
        }

        // The arguments are positional and many share the type String, so they must follow
        // printServiceTicket's parameter order exactly: the car number lands in numAtendimento and
        // the service value in total, for example.
        return printServiceTicket(bmpQrcode, bmpFoto, car.getPlaca(), car.getNumero(), car.getServicos(), modelo,
                car.getNomeCliente(), prisma, car.getValorEmServicos(), car.getNumeroAcessos(), data,
                hora, convenio, car.getDataPrevisaoEntrega(), car.getHoraPrevisaoEntrega(), avarias,
                observacoes, car.isAgendado(), notices, car.getProdutosSelecionados(), quantidadeFotos, car.getNomeCondutor(),
                car.getQuilometragem(), car.isDelivery(), endereco, car.getValorEmProdutos(), car.getNoEstacionamento());
    }

    /**
     * Same flow as printEntryTicket for a Car model, except the printed date and time come from
     * the car's own entry time and the QR code and Numero line carry the car id.
     */
    public static boolean printVehicleEntry(Car veiculo, Bitmap foto, List<Notice> avisos) {
        String data = DateUtils.formatDate("dd/MM/yy", veiculo.getHoraEntrada());
        String horaEntrada = DateUtils.formatDate("HH:mm:ss", veiculo.getHoraEntrada());
        Bitmap bmpQrcode = QrCodeFactory.generateQrCode(veiculo.getId(), veiculo.getPlaca());
        Bitmap bmpFoto = null;

        if (foto != null) {
            if (AppSettings.imprimirFotoCarroTicket) {
                bmpFoto = ImageDithering.ditherBitmap(ImageDithering.scaleForPrint(foto));
            } else {
                bmpFoto = foto;
            }
        }

        String modelo = veiculo.getModelo();
        modelo = (modelo == null) ? "" : modelo;
        String convenio = veiculo.getConvenio();
        convenio = (convenio == null) ? "" : convenio;
        String avarias = veiculo.getAvarias();
        avarias = (avarias == null) ? "" : avarias;
        String observacoes = veiculo.getObservacoes();
        observacoes = (observacoes == null) ? "" : observacoes;
        String prisma = veiculo.getPrisma();
        prisma = (prisma == null) ? "" : prisma;

        String endereco;

        if ((veiculo.getEndereco() != null) && (!veiculo.getEndereco().isEmpty())) {
            endereco = veiculo.getEndereco();
            if ((veiculo.getPontoReferencia() != null) && (!veiculo.getPontoReferencia().isEmpty())) {
                if (!endereco.isEmpty()) {
                    endereco += "\n";
                }
                endereco += veiculo.getPontoReferencia();
            }
        } else {
            endereco = "";
        }

        int quantidadeFotos;

        if ((!AppSettings.habilitarTirarFotoAvarias) || (veiculo.getFotosAvarias() == null) || (veiculo.getFotosAvarias().isEmpty())) {
            quantidadeFotos = 0;
        } else {
            quantidadeFotos = ImageUtils.highestDigit(veiculo.getFotosAvarias());
        }

        return printServiceTicket(bmpQrcode, bmpFoto, veiculo.getPlaca(), veiculo.getId(), veiculo.getServicos(), modelo,
                veiculo.getNomeCliente(), prisma, veiculo.getValorEmServicos(), veiculo.getNumeroAcessos(),
                data, horaEntrada, convenio, veiculo.getDataPrevisaoEntrega(), veiculo.getHoraPrevisaoEntrega(),
                avarias, observacoes, veiculo.isAgendado(), avisos, veiculo.getProdutosSelecionados(), quantidadeFotos, veiculo.getNomeCondutor(), veiculo.getQuilometragem(), veiculo.isDelivery(), endereco,
                veiculo.getValorEmProdutos(), veiculo.getNoEstacionamento());
    }

    /**
     * Its body matches printVehicleEntry step for step on the same inputs, so a layout change in
     * one entry builder has to be repeated in the other two to keep the tickets alike.
     */
    public static boolean printVehicleEntryCopy(Car veiculo, Bitmap foto, List<Notice> avisos) {
        String data = DateUtils.formatDate("dd/MM/yy", veiculo.getHoraEntrada());
        String horaEntrada = DateUtils.formatDate("HH:mm:ss", veiculo.getHoraEntrada());
        Bitmap bmpQrcode = QrCodeFactory.generateQrCode(veiculo.getId(), veiculo.getPlaca());
        Bitmap bmpFoto = null;

        if (foto != null) {
            if (AppSettings.imprimirFotoCarroTicket) {
                bmpFoto = ImageDithering.ditherBitmap(ImageDithering.scaleForPrint(foto));
            } else {
                bmpFoto = foto;
            }
        }

        String modelo = veiculo.getModelo();
        modelo = (modelo == null) ? "" : modelo;
        String convenio = veiculo.getConvenio();
        convenio = (convenio == null) ? "" : convenio;
        String avarias = veiculo.getAvarias();
        avarias = (avarias == null) ? "" : avarias;
        String observacoes = veiculo.getObservacoes();
        observacoes = (observacoes == null) ? "" : observacoes;
        String prisma = veiculo.getPrisma();
        prisma = (prisma == null) ? "" : prisma;

        String endereco;

        if ((veiculo.getEndereco() != null) && (!veiculo.getEndereco().isEmpty())) {
            endereco = veiculo.getEndereco();
            if ((veiculo.getPontoReferencia() != null) && (!veiculo.getPontoReferencia().isEmpty())) {
                if (!endereco.isEmpty()) {
                    endereco += "\n";
                }
                endereco += veiculo.getPontoReferencia();
            }
        } else {
            endereco = "";
        }

        int quantidadeFotos;

        if ((!AppSettings.habilitarTirarFotoAvarias) || (veiculo.getFotosAvarias() == null) || (veiculo.getFotosAvarias().isEmpty())) {
            quantidadeFotos = 0;
        } else {
            quantidadeFotos = ImageUtils.highestDigit(veiculo.getFotosAvarias());
        }

        return printServiceTicket(bmpQrcode, bmpFoto, veiculo.getPlaca(), veiculo.getId(), veiculo.getServicos(), modelo,
                veiculo.getNomeCliente(), prisma, veiculo.getValorEmServicos(), veiculo.getNumeroAcessos(),
                data, horaEntrada, convenio, veiculo.getDataPrevisaoEntrega(), veiculo.getHoraPrevisaoEntrega(),
                avarias, observacoes, veiculo.isAgendado(), avisos, veiculo.getProdutosSelecionados(), quantidadeFotos, veiculo.getNomeCondutor(), veiculo.getQuilometragem(), veiculo.isDelivery(), endereco,
                veiculo.getValorEmProdutos(), veiculo.getNoEstacionamento());
    }

    /**
     * Prints a receipt for a payment made under an agreement, using date and time strings already
     * formatted by the caller. The socket is read straight from BluetoothPrinter.socket with no
     * null check, so a missing socket ends in the NullPointerException handler with nothing
     * printed.
     */
    public static void printPaymentReceipt(Agreement convenio, double valor, String data, String hora, String formaPgto) {
        try {
            // The pt-BR locale writes amounts with a decimal comma, so 12.5 formatted with "%.2f"
            // becomes "12,50".
            Locale locale = new Locale("pt", "BR");

            BluetoothSocket socket = BluetoothPrinter.socket;
            stream = socket.getOutputStream();

            // resetPrinter doubles as a connection probe: its write fails with IOException on a
            // dead socket. In that case the socket is closed, connectPrinter opens a new one and
            // the stream is re-read from BluetoothPrinter's new socket before anything else is
            // written.
            if (!resetPrinter()) {
                socket.close();
                BluetoothPrinter.connectPrinter();
                stream = BluetoothPrinter.socket.getOutputStream();
            }

            // Shop header: the imprimirMarca choice prints the logo, the trade name in size 3
            // centered, or both with the logo first. Address, phone and CNPJ then follow centered
            // when their flags are on and their values are set.
            if (AppSettings.imprimirMarca != null) {
                if (AppSettings.imprimirMarca.equals("Imprimir logotipo") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    printImage(AppSettings.logotipoBitmap);
                }
                if (AppSettings.imprimirMarca.equals("Imprimir nome") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    writeLine(">> " + removeAccents(AppSettings.nomeFantasia) + " <<", 3, 1);
                }
            }
            if (AppSettings.imprimirEndereco) {
                if (AppSettings.endereco != null) {
                    writeLine(removeAccents(AppSettings.endereco), 1, 1);
                }
            }
            if ((AppSettings.adicionarTelefone) && (AppSettings.tipoTelefone != null) && (AppSettings.telefone != null)) {
                writeLine(AppSettings.tipoTelefone + ": " + AppSettings.telefone, 1, 1);
            }
            if (AppSettings.adicionarCNPJ) {
                if (AppSettings.cnpj != null) {
                    writeLine("CNPJ: " + AppSettings.cnpj, 1, 1);
                }
            }

            // Resets style and alignment after the centered header so the body starts left aligned
            // in the default mode.
            resetPrinter();
            feedLine();

            writeLine("- Comprovante de pagamento -", 1, 1);
            feedLine();

            // writeLine ends its line but writeText does not, so each later field carries its own
            // leading newline to start on a fresh line.
            writeLine("Convenio:       " + convenio.getNome(), 1, 0);
            writeText("Contato:        " + convenio.getNomeContato());
            writeText("\n-----------------------");
            writeText("\nData pagamento:  " + data);
            writeText("\nHora pagamento:  " + hora);

            // Only the exact string "Dinheiro" prints as cash ("Em especie"); any other form
            // prints with accents removed. A null formaPgto throws and ends in the
            // NullPointerException handler.
            if (formaPgto.equals("Dinheiro")) {
                writeText("\nForma pgto:  Em especie");
            } else {
                writeText("\nForma pgto:  " + removeAccents(formaPgto));
            }

            writeText("\nValor:           R$ " + String.format(locale, "%.2f", valor));
            writeText("\n=======================");
            feedLine();
            feedLine();
            writeText("\n\n");

            resetPrinter();

            // Flushing is the last step, after the closing reset has left the printer in its
            // default mode for the next job.
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a cancellation receipt from a CarDto: header, title, plate, entry and exit, number,
     * and the optional model, services, products and recorded value. The entry is parsed loosely
     * from its stored text and reprinted as dd/MM/yyyy-HH:mm:ss, while the exit text is printed as
     * stored with its spaces removed.
     */
    public static void printCancellationReceipt(CarDto car) {
        try {
            Locale locale = new Locale("pt", "BR");

            BluetoothSocket socket = BluetoothPrinter.socket;
            stream = socket.getOutputStream();

            if (!resetPrinter()) {
                socket.close();
                BluetoothPrinter.connectPrinter();
                stream = BluetoothPrinter.socket.getOutputStream();
            }

            if (AppSettings.imprimirMarca != null) {
                if (AppSettings.imprimirMarca.equals("Imprimir logotipo") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    printImage(AppSettings.logotipoBitmap);
                }
                if (AppSettings.imprimirMarca.equals("Imprimir nome") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    writeLine(">> " + removeAccents(AppSettings.nomeFantasia) + " <<", 3, 1);
                }
            }
            if (AppSettings.imprimirEndereco) {
                if (AppSettings.endereco != null) {
                    writeLine(removeAccents(AppSettings.endereco), 1, 1);
                }
            }
            if ((AppSettings.adicionarTelefone) && (AppSettings.tipoTelefone != null) && (AppSettings.telefone != null)) {
                writeLine(AppSettings.tipoTelefone + ": " + AppSettings.telefone, 1, 1);
            }
            if (AppSettings.adicionarCNPJ) {
                if (AppSettings.cnpj != null) {
                    writeLine("CNPJ: " + AppSettings.cnpj, 1, 1);
                }
            }

            resetPrinter();
            feedLine();

            Date dataEntrada = DateUtils.parseDateLoose(car.getDataEntrada());

            writeLine("- Comprovante de cancelamento -", 1, 1);

            resetPrinter();
            feedLine();

            writeLine("Placa:       " + car.getPlaca(), 1, 0);
            writeText("Entrada:     " + DateUtils.formatDate("dd/MM/yyyy-HH:mm:ss", dataEntrada));
            writeText("\nSaida:       " + car.getDataSaida().replaceAll(" ", ""));
            writeText("Numero:      " + car.getNumero());

            if ((AppSettings.modeloCorVeiculo) && (car.getModelo() != null) && (!car.getModelo().isEmpty())) {
                // The model is right-aligned to 32 columns: "Modelo:" takes 7, so 24 minus the
                // model length is the pad, and a 10-character model gets 14 spaces. A longer model
                // makes the count negative, and the ternary lifts it to zero before spaces is
                // called.
                int length = 24 - car.getModelo().length();
                writeText("\nModelo:" + spaces(length < 0 ? 0 : length) + removeAccents(car.getModelo()));
            }

            if ((car.getServicos() != null) && (!car.getServicos().isEmpty())) {
                writeText("\nServicos:    " + removeAccents(car.getServicos()));
            }

            if ((car.getProdutosSelecionados() != null) && (!car.getProdutosSelecionados().isEmpty())) {
                writeText("\nProdutos:    " + removeAccents(car.getProdutosSelecionados()));
            }

            // The recorded value line appears only for a positive amount; zero prints nothing.
            if (car.getValorRecebido() > 0) {
                writeText("\nValor registrado: R$ " + String.format(locale, "%.2f", car.getValorRecebido()));
            }

            feedLine();
            feedLine();

            // Centered closing line; the extra newlines after it feed blank paper past the text.
            writeLine(">>> Obrigado! <<<\n", 1, 1);
            writeText("\n\n");

            resetPrinter();

            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a quote: header, dated title, customer data, a services table, an optional products
     * table with totals, and the validity line. It runs only once a printer has been configured,
     * and connects first if BluetoothPrinter reports no connection. Service items are changed in
     * place: a name carrying a price suffix gets its value set and loses the suffix.
     */
    public static void printBudget(Quote orcamento, ArrayList<ServiceItem> selectedItems, ArrayList<PrintedProduct> printedItems, Activity activity) {
        if (AppSettings.configurouImpressora) {
            try {
                Locale locale = new Locale("pt", "BR");

                // The socket and its stream are used here without a null check, so connecting
                // first matters; if no socket results, the call on it ends in the
                // NullPointerException handler.
                if (!BluetoothPrinter.isConnected()) {
                    BluetoothPrinter.connectPrinter();
                }

                BluetoothSocket socket = BluetoothPrinter.getSocket();
                stream = socket.getOutputStream();

                if (!resetPrinter()) {
                    socket.close();
                    BluetoothPrinter.connectPrinter();
                    socket = BluetoothPrinter.getSocket();
                    stream = socket.getOutputStream();
                }

                if (AppSettings.imprimirMarca != null) {
                    if (AppSettings.imprimirMarca.equals("Imprimir logotipo") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                        printImage(AppSettings.logotipoBitmap);
                    }
                    if (AppSettings.imprimirMarca.equals("Imprimir nome") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                        writeLine(">> " + removeAccents(AppSettings.nomeFantasia) + " <<", 3, 1);
                    }
                }
                if (AppSettings.imprimirEndereco) {
                    if (AppSettings.endereco != null) {
                        writeLine(AppSettings.endereco, 1, 1);
                    }
                }
                if ((AppSettings.adicionarTelefone) && (AppSettings.tipoTelefone != null) && (AppSettings.telefone != null)) {
                    writeLine(AppSettings.tipoTelefone + ": " + AppSettings.telefone, 1, 1);
                }
                if (AppSettings.adicionarCNPJ) {
                    if (AppSettings.cnpj != null) {
                        writeLine("CNPJ: " + AppSettings.cnpj, 1, 1);

                    }
                }

                resetPrinter();
                feedLine();

                // Title in size 3, centered, with the quote date formatted as dd/MM/yyyy.
                writeLine("-- Orcamento - " + DateUtils.formatDate("dd/MM/yyyy", orcamento.getDataOrcamento()) + " --", 3, 1);
                feedLine();
                writeLine("Nome: " + removeAccents(orcamento.getNomeCliente()), 1, 0);

                writeLine("Placa: " + orcamento.getPlaca(), 1, 0);

                // The model goes out through writeText and is closed by feedLine, so the next
                // field, which starts with its own newline, still begins on a fresh line.
                if ((AppSettings.modeloCorVeiculo) && (orcamento.getModelo() != null) && (!orcamento.getModelo().isEmpty())) {
                    writeText("Modelo: " + removeAccents(orcamento.getModelo()));
                    feedLine();
                }

                if ((orcamento.getNomeCondutor() != null) && (!orcamento.getNomeCondutor().isEmpty())) {
                    writeText("\nCondutor: " + removeAccents(orcamento.getNomeCondutor()));
                }
                if (orcamento.getQuilometragem() != null) {
                    if (!orcamento.getQuilometragem().isEmpty()) {
                        writeText("\nQuilometragem: " + orcamento.getQuilometragem());
                    }
                }

                if ((orcamento.getObservacoes() != null) && (!orcamento.getObservacoes().isEmpty())) {
                    writeText("\nObservacoes: " + removeAccents(orcamento.getObservacoes()));
                }

                // The header row is exactly 32 characters: "Servico(s)" on the left and
                // "Valor(R$)" ending at the last column.
                writeText("--------------------------------");
                writeText("\nServico(s)             Valor(R$)");

                for (ServiceItem servicoSelecionado : selectedItems) {
                    // Without a stored value, the price is taken from the "<<0.00>>" suffix of the name
                    if ((servicoSelecionado.getValor() == null) && servicoSelecionado.getNome().contains("<<")) {
                        // Worked case: for the name "Lavagem<<35.5>>", the text from "<<" is
                        // "<<35.5>>". Dropping "<<" leaves "35.5>>", and the part before ">>" is
                        // "35.5", which is stored as "35,50". The regex then deletes "<<35.5>>",
                        // leaving "Lavagem". Only suffixes of the digits-dot-digits form are
                        // removed from the name.
                        String valor = servicoSelecionado.getNome().substring(servicoSelecionado.getNome().indexOf("<<")).replace("<<", "");
                        servicoSelecionado.setValor(String.format(locale, "%.2f", Double.parseDouble(valor.substring(0, valor.indexOf(">>")))));
                        servicoSelecionado.setNome(servicoSelecionado.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    } else if ((servicoSelecionado.getValor() == null) && (!servicoSelecionado.getNome().contains("<<"))) {
                        Toast.makeText(activity, "O serviço " + servicoSelecionado.getNome() + ", presente neste orçamento, não está cadastrado.", Toast.LENGTH_LONG).show();
                        Toast.makeText(activity, "Cadastre esse serviço entre os serviços oferecidos no lava jato.", Toast.LENGTH_LONG).show();
                        writeText("\n\nO servico " + removeAccents(servicoSelecionado.getNome()) + ", presente neste orcamento, nao esta cadastrado.");
                        writeText("\nCadastre esse servico entre os  servicos oferecidos no lava jato.\n\n\n\n");
                        return;
                    }
                    // Names of 22 or more characters are cut to 22, and the value is right-aligned
                    // by its length. A 5-character value such as "35,00" gets 5 spaces
                    // (22+5+5=32), a 6-character one gets 4, and so on down to a single space for
                    // 9 or more characters.
                    if (servicoSelecionado.getNome().length() >= 22) {
                        writeText(removeAccents(servicoSelecionado.getNome().substring(0, 22)));
                        if (servicoSelecionado.getValor().length() == 5) {
                            writeText("     " + servicoSelecionado.getValor());
                        } else if (servicoSelecionado.getValor().length() == 6) {
                            writeText("    " + servicoSelecionado.getValor());
                        } else if (servicoSelecionado.getValor().length() == 7) {
                            writeText("   " + servicoSelecionado.getValor());
                        } else if (servicoSelecionado.getValor().length() == 8) {
                            writeText("  " + servicoSelecionado.getValor());
                        } else {
                            writeText(" " + servicoSelecionado.getValor());
                        }
                    } else {
                        // Shorter names pad to 32 columns: "Lavagem" (7) with "35,00" (5) gets
                        // 32-7-5 = 20 spaces. Rows carry no newline, so each row filling exactly
                        // 32 characters is what keeps the next row starting at the left edge.
                        int length = 32 - servicoSelecionado.getNome().length() - servicoSelecionado.getValor().length();
                        writeText(removeAccents(servicoSelecionado.getNome()) + spaces(length) + servicoSelecionado.getValor());
                    }
                }

                writeText("\n--------------------------------");

                String valorEmServicos = String.format(locale, "%.2f", orcamento.getValorEmServicos());
                // "Total em servicos " is 18 characters and "R$ " is 3, hence the 21. A value of
                // "120,00" (6) gets 32-6-21 = 5 spaces and fills the line exactly.
                int length = 32 - valorEmServicos.length() - 21;
                writeText("Total em servicos " + spaces(length) + "R$ " + valorEmServicos);

                // The products table and grand total appear only for a non-empty product list;
                // without one, the services total is the last amount printed.
                if ((printedItems != null) && (!printedItems.isEmpty())) {
                    writeText("\n================================");
                    writeText("\nProduto(s)             Valor(R$)");

                    for (PrintedProduct printedItem : printedItems) {
                        // Uses the same 22-character rule as the services table, but the padding
                        // is chosen first and name, padding and total go out as one writeLine that
                        // ends its own line.
                        if (printedItem.getNome().length() >= 22) {
                            String espacos;

                            if (printedItem.getTotal().length() == 5) {
                                espacos = "     ";
                            } else if (printedItem.getTotal().length() == 6) {
                                espacos = "    ";
                            } else if (printedItem.getTotal().length() == 7) {
                                espacos = "   ";
                            } else if (printedItem.getTotal().length() == 8) {
                                espacos = "  ";
                            } else {
                                espacos = " ";
                            }
                            writeLine(removeAccents(printedItem.getNome().substring(0, 22)) + espacos + printedItem.getTotal(), 1, 0);
                        } else {
                            int numEspacos = 32 - printedItem.getNome().length() - printedItem.getTotal().length();
                            writeLine(removeAccents(printedItem.getNome()) + spaces(numEspacos) + printedItem.getTotal(), 1, 0);
                        }
                        // Quantity and unit price follow each product in size 0, with the unit
                        // value printed exactly as the PrintedProduct holds it.
                        writeLine("Quantidade: " + printedItem.getQuantidade() + "  Unidade: RS " + printedItem.getValor(), 0, 0);
                    }

                    writeLine("--------------------------------", 1, 0);

                    String valorEmProdutos = String.format(locale, "%.2f", orcamento.getValorEmProdutos());
                    length = 32 - valorEmProdutos.length() - 21;
                    writeText("Total em produtos " + spaces(length) + "R$ " + valorEmProdutos);
                    writeText("\n================================");
                    feedLine();

                    String total = String.format(locale, "%.2f", orcamento.getValorEmServicos() + orcamento.getValorEmProdutos());
                    // The grand total adds services and products; "Total " and "R$ " take 9
                    // columns, so "155,00" gets 32-6-9 = 17 spaces.
                    length = 32 - total.length() - 9;
                    writeText("Total " + spaces(length) + "R$ " + total);
                }

                feedLine();

                // getValidoAte is printed as returned, with no date formatting applied.
                writeLine("\n- Valido ate: " + orcamento.getValidoAte() + " -", 1, 1);
                feedLine();
                writeLine(">>>> Volte sempre! <<<<\n", 1, 1);
                writeText("\n\n");

                resetPrinter();

                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out an entry ticket from flat values and returns true only when the closing reset and
     * flush succeed. It returns false without printing when no socket or stream is available.
     * modelo, convenio and endereco must be empty rather than null, because their isEmpty calls
     * are unguarded; the three entry builders supply them that way.
     */
    public static boolean printServiceTicket(Bitmap bmpQrcode, Bitmap bmpFoto, String placa, String numAtendimento, String servicos,
                                             String modelo, String nome, String prisma, double total, int numAcessos,
                                             String dataAtual, String horaAtual, String convenio, String previsaoEntrega,
                                             String horaEntrega, String avarias, String observacoes, boolean agendado,
                                             List<Notice> noticeList, String produtos, int quantidadeFotos, String condutor, String quilometragem,
                                             boolean delivery, String endereco, double totalProdutos, int noEstacionamento) {
        try {
            Locale locale = new Locale("pt", "BR");

            BluetoothSocket socket = BluetoothPrinter.getSocket();
            // The null checks let the ticket fail fast with false when no printer socket exists,
            // instead of reaching the exception handler.
            if ((socket != null) && (socket.getOutputStream() != null)) {
                stream = socket.getOutputStream();
            } else {
                return false;
            }

            // A failed reset means the socket no longer accepts writes, so it is closed and
            // reopened, and the stream is taken from the new socket. If the reconnect also fails,
            // the writes below are only logged and the final reset makes the ticket report failure.
            if (!resetPrinter()) {
                socket.close();
                BluetoothPrinter.connectPrinter();
                socket = BluetoothPrinter.getSocket();
                stream = socket.getOutputStream();
            }

            // The logo is printed only when a logo bitmap is set, so a missing logo is skipped
            // quietly rather than logged by printImage.
            if (AppSettings.imprimirMarca != null) {
                if (AppSettings.imprimirMarca.equals("Imprimir logotipo") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    if (AppSettings.logotipoBitmap != null) {
                        printImage(AppSettings.logotipoBitmap);
                    }
                }
                if (AppSettings.imprimirMarca.equals("Imprimir nome") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    writeLine(">> " + removeAccents(AppSettings.nomeFantasia) + " <<", 3, 1);
                }
            }
            if (AppSettings.imprimirEndereco) {
                if (AppSettings.endereco != null) {
                    writeLine(removeAccents(AppSettings.endereco), 1, 1);
                }
            }
            if ((AppSettings.adicionarTelefone) && (AppSettings.tipoTelefone != null) && (AppSettings.telefone != null)) {
                writeLine(AppSettings.tipoTelefone + ": " + AppSettings.telefone, 1, 1);
            }
            if (AppSettings.adicionarCNPJ) {
                if (AppSettings.cnpj != null) {
                    writeLine("CNPJ: " + AppSettings.cnpj, 1, 1);
                }
            }

            resetPrinter();

            // The "AGENDAMENTO" banner marks scheduled entries only when noEstacionamento is 0.
            if ((agendado) && (noEstacionamento == 0)) {
                feedLine();
                writeLine("=> AGENDAMENTO <=", 1, 1);
            }

            feedLine();
            writeLine("Data: " + dataAtual + "   Hora: " + horaAtual, 1, 0);

            // The QR code prints for scheduled entries or when noEstacionamento is 1, provided one
            // was generated and QR printing is not disabled. With QR printing disabled, a blank
            // line takes its place; with it enabled but the other conditions unmet, nothing is
            // printed here.
            if ((agendado || noEstacionamento == 1) && (bmpQrcode != null) && (!AppSettings.desabilitarImpressaoQRCode)) {
                printImage(bmpQrcode);
            } else if (AppSettings.desabilitarImpressaoQRCode) {
                feedLine();
            }

            // An unscheduled entry with noEstacionamento 0 gets one more blank line before the
            // plate. With QR printing disabled, that case therefore yields two blank lines after
            // the date.
            if ((!agendado) && (noEstacionamento == 0)) {
                feedLine();
            }

            writeLine("Placa: " + placa, 3, 1);
            feedLine();

            if ((AppSettings.imprimirNomeCliente) && (nome != null) && (!nome.isEmpty())) {
                writeLine("Cliente: " + removeAccents(nome), 1, 0);
            }

            if (AppSettings.modeloCorVeiculo) {
                if (!modelo.isEmpty()) {
                    writeLine("Modelo: " + removeAccents(modelo), 1, 0);
                }
            }

            if (AppSettings.habilitarTirarFotoAvarias) {
                if (quantidadeFotos > 0) {
                    writeLine("Foto(s) registrada(s): " + quantidadeFotos, 1, 0);
                }
            }
            if (AppSettings.habilitarPrisma) {
                if ((prisma != null) && (!prisma.isEmpty())) {
                    writeLine("Prisma: " + prisma, 1, 0);
                }
            }
            if ((condutor != null) && (!condutor.isEmpty())) {
                writeLine("Condutor: " + removeAccents(condutor), 1, 0);
            }
            if ((quilometragem != null) && (!quilometragem.isEmpty())) {
                writeLine("Quilometragem: " + quilometragem, 1, 0);
            }
            if (!convenio.isEmpty()) {
                writeLine("Convenio: " + removeAccents(convenio), 1, 0);
            }
            if (AppSettings.habilitarPrevisaoEntrega) {
                if (!agendado) {
                    if ((horaEntrega != null) && (!horaEntrega.isEmpty())) {
                        // The delivery forecast shows only for unscheduled entries with a
                        // non-empty hour. Both strings are cut to their first five characters, so
                        // each must be at least five characters long; a null previsaoEntrega ends
                        // in the NullPointerException handler.
                        writeLine("Prev entrega: " + previsaoEntrega.substring(0, 5) + " - " + horaEntrega.substring(0, 5), 1, 0);
                    }
                }
            }

            // Price suffixes are stripped from the service list, so "Lavagem<<35.0>>, Cera"
            // becomes "Lavagem, Cera". A null servicos skips this step but then throws inside
            // removeAccents below, which sends the ticket to the NullPointerException handler.
            if (servicos != null && servicos.contains("<<")) {
                servicos = servicos.replaceAll("<<[0-9]+[.][0-9]+>>", "");
            }

            writeLine("Numero: " + numAtendimento, 1, 0);
            writeLine("\nServico(s): " + removeAccents(servicos) + ".", 1, 0);
            writeLine("Valor em servicos: R$ " + String.format(locale, "%.2f", total), 1, 0);

            if ((produtos != null) && (!produtos.isEmpty())) {
                writeLine("\nProduto(s): " + removeAccents(produtos) + ".", 1, 0);
                writeLine("Valor em produtos: R$ " + String.format(locale, "%.2f", totalProdutos), 1, 0);
            }

            // The combined total prints only when totalProdutos is positive; without products, the
            // ticket shows just the services value.
            if (totalProdutos > 0) {
                double totalFinal = total + totalProdutos;
                writeLine("\nTotal: R$ " + String.format(locale, "%.2f", totalFinal), 1, 0);
            }

            if (avarias != null) {
                if (!avarias.isEmpty()) {
                    writeLine("\nAvaria(s): " + removeAccents(avarias), 0, 0);
                }
            }

            if (observacoes != null) {
                if (!observacoes.isEmpty()) {
                    writeLine("\nObservacoes: " + removeAccents(observacoes), 1, 0);
                }
            }

            if (AppSettings.habilitarDelivery) {
                // The delivery address prints only when delivery is enabled in settings and for
                // this entry, and the address is non-empty.
                if (delivery && (!endereco.isEmpty())) {
                    writeLine("\nEndereco: " + removeAccents(endereco), 1, 0);
                }
            }

            if (AppSettings.imprimirFotoCarroTicket) {
                if (bmpFoto != null) {
                    feedLine();
                    printImage(bmpFoto);
                }
            }

            // Runs when the promotion is active and a service list exists. With numeroAcessos 10,
            // a count of 7 prints the count only. A count of 10 adds a congratulation if the
            // promoted service is in this entry, or the entitlement line otherwise. A count of 11
            // or more prints a free-service line when the gift service is listed, else the
            // entitlement line. The containment tests are plain substring matches.
            if ((PromotionConfig.ativo) && (servicos != null)) {
                writeLine("\n-- Promocao --", 2, 1);
                writeLine(removeAccents("A cada " + PromotionConfig.numeroAcessos + " " + PromotionConfig.servicoPromocao
                        + ", voce ganha 01 " + PromotionConfig.servicoBrinde + "!"), 1, 1);

                if (numAcessos <= PromotionConfig.numeroAcessos) {
                    writeLine("Numero de servicos: " + numAcessos, 1, 0);

                    if (numAcessos == PromotionConfig.numeroAcessos) {
                        if (servicos.contains(PromotionConfig.servicoPromocao)) {
                            writeLine("\n** Parabens! Proximo(a) " + removeAccents(PromotionConfig.servicoBrinde) + " fica por nossa conta! **", 1, 1);
                        } else {
                            writeLine("\n** Voce tem direito a 01 " + removeAccents(PromotionConfig.servicoBrinde) + " por nossa conta! **", 1, 1);
                        }
                    }
                } else {
                    writeLine("Numero de servicos: " + numAcessos, 1, 0);
                    if (servicos.contains(PromotionConfig.servicoBrinde)) {
                        writeLine("\n** " + removeAccents(PromotionConfig.servicoBrinde) + " por nossa conta! **", 1, 1);
                    } else {
                        writeLine("\n** Voce tem direito a 01 " + removeAccents(PromotionConfig.servicoBrinde) + " por nossa conta! **", 1, 1);
                    }
                }
            }

            feedLine();

            // Prints the custom entry message if set, then either the second custom message or,
            // when that is null, the default welcome. An empty second message still replaces the
            // welcome.
            if ((AppSettings.msgReciboEntrada != null) && (!AppSettings.msgReciboEntrada.isEmpty())) {
                writeLine(removeAccents(AppSettings.msgReciboEntrada) + "\n", 1, 0);
            }
            if (AppSettings.msgDoisReciboEntrada == null) {
                writeLine(">>>> Bem-vindo(a)! <<<<\n", 1, 1);
            } else {
                writeLine(removeAccents(AppSettings.msgDoisReciboEntrada), 1, 1);
            }

            // Partner notices follow a banner and two headings. Each notice prints as a separator,
            // the company in size 2 centered, its text, and its validity date unless the notice
            // hides it. With no notices, two blank lines end the ticket instead.
            if ((noticeList != null) && (noticeList.size() > 0)) {

                printBanner();
                writeLine("NOSSOS PARCEIROS", 3, 1);
                writeLine("Aproveite os descontos abaixo", 1, 1);

                for (Notice aviso : noticeList) {
                    feedLine();
                    writeText(">>----------------------------");
                    feedLine();
                    writeLine(removeAccents(aviso.getEmpresa()), 2, 1);
                    feedLine();
                    writeLine(removeAccents(aviso.getTexto()), 1, 0);
                    feedLine();
                    if (!aviso.isNaoExibirValidade()) {
                        writeLine("Validade: " + aviso.getDataValidade(), 1, 1);
                    }
                }

                feedLine();
                feedLine();
            } else {
                feedLine();
                feedLine();
            }

            // The closing reset is the success test: if the stream rejects it, the method returns
            // false before flushing, so a ticket written to a dead socket is reported as failed.
            if (!resetPrinter()) {
                return false;
            }

            stream.flush();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prints an exit or payment receipt for a CarDto. A non-empty valorTotalCobrado selects a
     * summary layout that prints it as the service list. Otherwise a non-null servicosRegistrados
     * selects an itemised layout with service and product tables; with neither, only the header,
     * closing message and optional signature appear. Returns true only when the closing reset and
     * flush succeed.
     */
    public static boolean printExitReceipt(CarDto carro, String modelo, String valorTotalCobrado,
                                           ArrayList servicosRegistrados, ArrayList produtosRegistrados, boolean saidaRegistrada,
                                           boolean pagamentoRegistrado, boolean servicoEntregue, boolean exibirAssinatura) {
        try {
            String data, hora;

            Locale locale = new Locale("pt", "BR");

            // A registered exit takes its date from the first ten characters of the stored exit
            // text and its time from index 13 on, so a ten-character date, a three-character
            // separator and then the time are expected. Otherwise the current clock is used.
            if (saidaRegistrada) {
                data = carro.getDataSaida().substring(0, 10);
                hora = carro.getDataSaida().substring(13);
            } else {
                Date dataHoraAtual = new Date();
                data = DateUtils.formatDate("dd/MM/yyyy", dataHoraAtual);
                hora = DateUtils.formatDate("HH:mm:ss", dataHoraAtual);
            }

            BluetoothSocket socket = BluetoothPrinter.getSocket();
            if ((socket != null) && (socket.getOutputStream() != null)) {
                stream = socket.getOutputStream();
            } else {
                return false;
            }

            if (!resetPrinter()) {
                socket.close();
                BluetoothPrinter.connectPrinter();
                socket = BluetoothPrinter.getSocket();
                stream = socket.getOutputStream();
            }

            if (AppSettings.imprimirMarca != null) {
                if (AppSettings.imprimirMarca.equals("Imprimir logotipo") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    if (AppSettings.logotipoBitmap != null) {
                        printImage(AppSettings.logotipoBitmap);
                    }
                }
                if (AppSettings.imprimirMarca.equals("Imprimir nome") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    writeLine(">> " + removeAccents(AppSettings.nomeFantasia) + " <<", 3, 1);
                }
            }
            if (AppSettings.imprimirEndereco) {
                if (AppSettings.endereco != null) {
                    writeLine(removeAccents(AppSettings.endereco), 1, 1);
                }
            }
            if ((AppSettings.adicionarTelefone) && (AppSettings.tipoTelefone != null) && (AppSettings.telefone != null)) {
                writeLine(AppSettings.tipoTelefone + ": " + AppSettings.telefone, 1, 1);
            }
            if (AppSettings.adicionarCNPJ) {
                if (AppSettings.cnpj != null) {
                    writeLine("CNPJ: " + AppSettings.cnpj, 1, 1);
                }
            }

            resetPrinter();
            feedLine();

            if ((valorTotalCobrado != null) && (!valorTotalCobrado.equals(""))) {

                // "CPF/CNPJ:" is 9 wide, so 23 minus the document length right-aligns it to 32; an
                // 11-digit CPF gets 12 spaces. "Nome:" is 5 wide, hence 27 for the name.
                if (AppSettings.imprimirCPFCNPJRPS) {
                    if ((carro.getCpfCnpj() != null) && (!carro.getCpfCnpj().isEmpty())) {
                        int length = 23 - carro.getCpfCnpj().length();
                        writeLine("CPF/CNPJ:" + spaces(length < 0 ? 0 : length) + carro.getCpfCnpj(), 1, 0);
                        if ((carro.getNomeCliente() != null) && (!carro.getNomeCliente().isEmpty())) {
                            length = 27 - carro.getNomeCliente().length();
                            writeText("Nome:" + spaces(length < 0 ? 0 : length) + removeAccents(carro.getNomeCliente()));
                            feedLine();
                        }
                    }
                }

                // The title is chosen in this order: an unregistered payment gives "Pagamento em
                // aberto", and a delivered service gives "Comprovante de servico". A paid record
                // with permanence "00:00:00" and no payment form counts as a cancellation, and
                // anything else is a payment receipt. getPermanencia must not be null once the
                // first two tests fail.
                if (!pagamentoRegistrado) {
                    writeLine("-> Pagamento em aberto <-\n", 1, 1);
                } else if (servicoEntregue) {
                    writeLine("-> Comprovante de servico <-\n", 1, 1);
                } else if ((pagamentoRegistrado) && (carro.getPermanencia().equals("00:00:00")) && (carro.getFormaPagamento() == null)) {
                    writeLine("- Comprovante de cancelamento -\n", 1, 1);
                } else {
                    writeLine("-> Comprovante de pagamento <-\n", 1, 1);
                }

                writeLine("Data/Hora: " + data + " - " + hora, 1, 0);
                writeText("--------------------------------");
                if ((carro.getNomeCliente() != null) && (!carro.getNomeCliente().isEmpty())) {
                    int length = 24 - carro.getNomeCliente().length();
                    writeText("\nCliente:" + spaces(length < 0 ? 0 : length) + removeAccents(carro.getNomeCliente()));
                }
                // "Placa:" plus its spaces fill 24 columns, leaving 8 for the plate, so a
                // 7-character plate ends at column 31.
                writeText("\nPlaca:                  " + carro.getPlaca());

                Date dataHoraEntrada = DateUtils.parseDateLoose(carro.getDataEntrada());

                // "Numero:" is 7 wide, so 25 minus the number's length right-aligns it; "123" gets
                // 22 spaces.
                int length = 25 - carro.getNumero().length();
                writeText("\nNumero:" + spaces(length < 0 ? 0 : length) + carro.getNumero());

                // Entry, exit and permanence print in both branches; the model branch only adds
                // the model line before them.
                if ((AppSettings.modeloCorVeiculo) && (modelo != null) && (!modelo.isEmpty())) {
                    length = 24 - modelo.length();
                    writeText("\nModelo:" + spaces(length < 0 ? 0 : length) + modelo);
                    writeText("\nEntrada:     " + DateUtils.formatDate("dd/MM/yyyy-HH:mm:ss", dataHoraEntrada));
                    writeText("\nSaida:       " + carro.getDataSaida().replaceAll(" ", ""));
                    writeText("\nPermanencia:            " + carro.getPermanencia());
                } else {
                    writeText("\nEntrada:     " + DateUtils.formatDate("dd/MM/yyyy-HH:mm:ss", dataHoraEntrada));
                    writeText("\nSaida:       " + carro.getDataSaida().replaceAll(" ", ""));
                    writeText("\nPermanencia:            " + carro.getPermanencia());
                }

                if ((carro.getNomeCondutor() != null) && (!carro.getNomeCondutor().isEmpty())) {
                    // "Condutor:" is 9 wide and "Quilometragem:" is 14, so 23 and 18 minus the
                    // value length complete the 32 columns.
                    writeText("\nCondutor:" + spaces(23 - carro.getNomeCondutor().length()) + carro.getNomeCondutor());
                }

                if ((carro.getQuilometragem() != null) && (!carro.getQuilometragem().isEmpty())) {
                    writeText("\nQuilometragem:" + spaces(18 - carro.getQuilometragem().length()) + carro.getQuilometragem());
                }

                // For a registered payment, an agreement name takes the place of the payment form.
                // Otherwise "Dinheiro" prints as "Em especie", and other forms are right-aligned
                // after the 11-wide "Forma pgto:" label, so "Cartao" gets 15 spaces.
                if (pagamentoRegistrado) {
                    if ((carro.getConvenio() != null) && (!carro.getConvenio().isEmpty())) {
                        writeText("\nConvenio:    " + removeAccents(carro.getConvenio()));
                        feedLine();
                    } else {
                        if (carro.getFormaPagamento() != null) {
                            if (carro.getFormaPagamento().equals("Dinheiro")) {
                                writeText("\nForma pgto:           Em especie");
                            } else {
                                length = 21 - carro.getFormaPagamento().length();
                                writeText("\nForma pgto:" + spaces(length < 0 ? 0 : length) + removeAccents(carro.getFormaPagamento()));
                            }
                        }
                        feedLine();
                    }
                }

                if (AppSettings.imprimirObsComprovante) {
                    if ((carro.getObservacoes() != null) && (!carro.getObservacoes().isEmpty())) {
                        writeText("\nObservacoes: " + removeAccents(carro.getObservacoes()) + "\n\n");
                    }
                }

                if (valorTotalCobrado.contains("<<")) {
                    valorTotalCobrado = valorTotalCobrado.replaceAll("<<[0-9]+[.][0-9]+>>", "");
                }

                writeText("================================");
                writeText("\nServico(s):  " + removeAccents(valorTotalCobrado) + ".");

                // Separate service and product totals appear only when the car has products;
                // otherwise just the overall total follows.
                if ((carro.getProdutosSelecionados() != null) && (!carro.getProdutosSelecionados().isEmpty())) {

                    String valorEmServicos = String.format(locale, "%.2f", carro.getValorEmServicos());
                    writeText("\nTotal em servicos: R$ " + valorEmServicos);
                    if (!carro.getProdutosSelecionados().isEmpty()) {
                        writeText("\n================================");
                        writeText("\nProdutos(s): " + removeAccents(carro.getProdutosSelecionados()) + ".");

                        String valorEmProdutos = String.format(locale, "%.2f", carro.getValorEmProdutos());
                        writeText("\nTotal em produtos: R$ " + valorEmProdutos);
                    }
                }

                writeText("\n================================");
                String valorTotal = String.format(locale, "%.2f", carro.getValorTotal());
                // Labels here are "Total: " plus "R$ " (10 wide), "Desconto: " plus "R$ -" (14)
                // and "Valor final: " plus "R$ " (16). With total 100 and discount 15, "100,00"
                // gets 16 spaces, "15,00" gets 13, and the final "85,00" gets 11.
                length = 32 - valorTotal.length() - 10;
                writeText("\nTotal: " + spaces(length) + "R$ " + valorTotal);
                if (carro.getDesconto() > 0) {
                    String desconto = String.format(locale, "%.2f", carro.getDesconto());
                    length = 32 - desconto.length() - 14;
                    writeText("\nDesconto: " + spaces(length) + "R$ -" + desconto);
                    String valorFinal = String.format(locale, "%.2f", carro.getValorTotal() - carro.getDesconto());
                    length = 32 - valorFinal.length() - 16;
                    writeText("\nValor final: " + spaces(length) + "R$ " + valorFinal);
                }

            } else if (servicosRegistrados != null) {

                if (AppSettings.imprimirCPFCNPJRPS) {
                    if ((carro.getCpfCnpj() != null) && (!carro.getCpfCnpj().isEmpty())) {
                        int length = 23 - carro.getCpfCnpj().length();
                        writeLine("CPF/CNPJ:" + spaces(length) + carro.getCpfCnpj(), 1, 0);
                        if ((carro.getNomeCliente() != null) && (!carro.getNomeCliente().isEmpty())) {
                            length = 27 - carro.getNomeCliente().length();
                            // A name longer than 27 characters prints after a single space instead
                            // of right-aligned, and without the feedLine that the aligned case
                            // adds.
                            if (length < 0) {
                                writeText("Nome: " + carro.getNomeCliente());
                            } else {
                                writeText("Nome:" + spaces(length) + carro.getNomeCliente());
                                feedLine();
                            }
                        }
                    }
                }

                if (!pagamentoRegistrado) {
                    writeLine("-> Pagamento em aberto <-\n", 1, 1);
                } else if (servicoEntregue) {
                    writeLine("-> Comprovante de servico <-\n", 1, 1);
                } else if ((pagamentoRegistrado) && (carro.getPermanencia().equals("00:00:00")) && (carro.getFormaPagamento() == null)) {
                    writeLine("- Comprovante de cancelamento -\n", 1, 1);
                } else {
                    writeLine("-> Comprovante de pagamento <-\n", 1, 1);
                }

                writeLine("Data/Hora: " + data + " - " + hora, 1, 0);
                writeText("--------------------------------");
                writeText("Placa:                  " + carro.getPlaca());

                Date dataHoraEntrada = DateUtils.parseDateLoose(carro.getDataEntrada());

                if ((carro.getNomeCliente() != null) && (!carro.getNomeCliente().isEmpty())) {
                    int length = 24 - carro.getNomeCliente().length();
                    writeText("\nCliente:" + spaces(length < 0 ? 0 : length) + removeAccents(carro.getNomeCliente()));
                }

                int length = 25 - carro.getNumero().length();
                writeText("\nNumero:" + spaces(length < 0 ? 0 : length) + carro.getNumero());

                if ((AppSettings.modeloCorVeiculo) && (modelo != null) && (!modelo.isEmpty())) {
                    length = 24 - modelo.length();
                    writeText("\nModelo:" + spaces(length < 0 ? 0 : length) + modelo);
                    writeText("\nEntrada:     " + DateUtils.formatDate("dd/MM/yyyy-HH:mm:ss", dataHoraEntrada));
                    writeText("\nSaida:       " + carro.getDataSaida().replaceAll(" ", ""));
                    writeText("\nPermanencia:            " + carro.getPermanencia());
                } else {
                    writeText("\nEntrada:     " + DateUtils.formatDate("dd/MM/yyyy-HH:mm:ss", dataHoraEntrada));
                    writeText("\nSaida:       " + carro.getDataSaida().replaceAll(" ", ""));
                    writeText("\nPermanencia:            " + carro.getPermanencia());
                }

                if ((carro.getNomeCondutor() != null) && (!carro.getNomeCondutor().isEmpty())) {
                    writeText("\nCondutor:" + spaces(23 - carro.getNomeCondutor().length()) + carro.getNomeCondutor());
                }

                if ((carro.getQuilometragem() != null) && (!carro.getQuilometragem().isEmpty())) {
                    writeText("\nQuilometragem:" + spaces(18 - carro.getQuilometragem().length()) + carro.getQuilometragem());
                }

                if (pagamentoRegistrado) {
                    if ((carro.getConvenio() != null) && (!carro.getConvenio().isEmpty())) {
                        writeText("\nConvenio -> " + removeAccents(carro.getConvenio()));
                    } else {
                        if (carro.getFormaPagamento() != null) {
                            if (carro.getFormaPagamento().equals("Dinheiro")) {
                                writeText("\nForma pgto:           Em especie");
                            } else {
                                length = 21 - carro.getFormaPagamento().length();
                                writeText("\nForma pgto:" + spaces(length < 0 ? 0 : length) + removeAccents(carro.getFormaPagamento()));
                            }
                        }
                    }
                }

                feedLine();

                if (AppSettings.imprimirObsComprovante) {
                    if ((carro.getObservacoes() != null) && (!carro.getObservacoes().isEmpty())) {
                        writeText("\nObservacoes: " + removeAccents(carro.getObservacoes()) + "\n\n");
                    }
                }

                writeText("================================");
                writeText("Servico(s)             Valor(R$)");

                // Callers must put ServiceItem elements in servicosRegistrados and PrintedProduct
                // elements in produtosRegistrados; these assignments do not check the element
                // types.
                ArrayList<ServiceItem> servicosEscolhidos = servicosRegistrados;

                for (ServiceItem servicoItem : servicosEscolhidos) {
                    String valor;
                    // As in the budget loop, a service without a value takes its price from a
                    // "<<n.n>>" suffix in its name. Without the suffix the value stays null and
                    // the receipt ends in the NullPointerException handler.
                    if ((servicoItem.getValor() == null) && servicoItem.getNome().contains("<<")) {
                        valor = servicoItem.getNome().substring(servicoItem.getNome().indexOf("<<")).replace("<<", "");
                        servicoItem.setValor(String.format(locale, "%.2f", Double.parseDouble(valor.substring(0, valor.indexOf(">>")))));
                        servicoItem.setNome(servicoItem.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    }

                    // Uses the same 22-character cut and 32-column padding as the quote's services
                    // table.
                    if (servicoItem.getNome().length() >= 22) {
                        writeText(removeAccents(servicoItem.getNome().substring(0, 22)));

                        if (servicoItem.getValor().length() == 5) {
                            writeText("     " + servicoItem.getValor());
                        } else if (servicoItem.getValor().length() == 6) {
                            writeText("    " + servicoItem.getValor());
                        } else if (servicoItem.getValor().length() == 7) {
                            writeText("   " + servicoItem.getValor());
                        } else if (servicoItem.getValor().length() == 8) {
                            writeText("  " + servicoItem.getValor());
                        } else {
                            writeText(" " + servicoItem.getValor());
                        }
                    } else {
                        int numEspacos = 32 - servicoItem.getNome().length() - servicoItem.getValor().length();
                        writeText(removeAccents(servicoItem.getNome()) + spaces(numEspacos) + servicoItem.getValor());
                    }
                }

                if ((carro.getProdutosSelecionados() != null) && (!carro.getProdutosSelecionados().isEmpty())) {
                    writeText("\n--------------------------------");

                    String valorEmServicos = String.format(locale, "%.2f", carro.getValorEmServicos());
                    // length1, length2 and length3 use the same label widths as the summary
                    // layout: 21 for each subtotal and 10, 14 and 16 for total, discount and final
                    // value.
                    int length1 = 32 - valorEmServicos.length() - 21;
                    writeText("Total em servicos " + spaces(length1) + "R$ " + valorEmServicos);
                    writeText("\n================================");
                    writeText("\nProduto(s)             Valor(R$)");

                    ArrayList<PrintedProduct> currentSales = (ArrayList<PrintedProduct>) produtosRegistrados;

                    for (PrintedProduct printedItem : currentSales) {
                        int numEspacos;

                        if (printedItem.getNome().length() >= 22) {
                            // Unlike the quote layout, a long product name ends its own line
                            // through writeLine, and the padded total is written on the next line.
                            writeLine(removeAccents(printedItem.getNome().substring(0, 22)), 1, 0);
                            if (printedItem.getTotal().length() == 5) {
                                writeText("     " + printedItem.getTotal());
                            } else if (printedItem.getTotal().length() == 6) {
                                writeText("    " + printedItem.getTotal());
                            } else if (printedItem.getTotal().length() == 7) {
                                writeText("   " + printedItem.getTotal());
                            } else if (printedItem.getTotal().length() == 8) {
                                writeText("  " + printedItem.getTotal());
                            } else {
                                writeText(" " + printedItem.getTotal());
                            }
                        } else {
                            numEspacos = 32 - printedItem.getNome().length() - printedItem.getTotal().length();
                            writeLine(removeAccents(printedItem.getNome()) + spaces(numEspacos) + printedItem.getTotal(), 1, 0);
                        }

                        writeLine("Quantidade: " + printedItem.getQuantidade() + "  Unidade: RS " + printedItem.getValor(), 0, 0);
                    }

                    writeLine("--------------------------------", 1, 0);

                    String valorEmProdutos = String.format(locale, "%.2f", carro.getValorEmProdutos());
                    int length2 = 32 - valorEmProdutos.length() - 21;
                    writeText("Total em produtos " + spaces(length2) + "R$ " + valorEmProdutos);
                }

                writeText("\n================================");
                String valorTotal = String.format(locale, "%.2f", carro.getValorTotal());
                int length3 = 32 - valorTotal.length() - 10;
                writeText("\nTotal: " + spaces(length3) + "R$ " + valorTotal);
                if (carro.getDesconto() > 0) {
                    String desconto = String.format(locale, "%.2f", carro.getDesconto());
                    length3 = 32 - desconto.length() - 14;
                    writeText("\nDesconto: " + spaces(length3) + "R$ -" + desconto);
                    String valorFinal = String.format(locale, "%.2f", carro.getValorTotal() - carro.getDesconto());
                    length3 = 32 - valorFinal.length() - 16;
                    writeText("\nValor final: " + spaces(length3) + "R$ " + valorFinal);
                }
            }

            // The optional payment-receipt message from settings prints after two blank lines.
            if ((AppSettings.msgComprovantePagamento != null) && (!AppSettings.msgComprovantePagamento.isEmpty())) {
                writeLine("\n\n" + removeAccents(AppSettings.msgComprovantePagamento), 1, 0);
            }

            // The signature line prints only when both the setting and the caller's
            // exibirAssinatura ask for it.
            if (AppSettings.habilitarAssinaturaCliente) {
                if (exibirAssinatura) {
                    writeLine("\n\n\n____________________________", 1, 1);
                    writeText("Assinatura do cliente");
                }
            }

            feedLine();
            feedLine();

            writeLine(">>>> Volte sempre! <<<<\n", 1, 1);
            writeText("\n\n");

            if (!resetPrinter()) {
                return false;
            }

            stream.flush();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prints a receipt for a counter sale. Without a product list it prints the sale's product
     * summary string and totals at fixed label widths; with a list it prints a 32-column product
     * table. Returns true only after a successful closing reset and flush, and false when no
     * socket exists or an exception is caught.
     */
    public static boolean printSalesReceipt(Sale venda, ArrayList<PrintedProduct> produtosRegistrados) {
        try {
            Locale locale = new Locale("pt", "BR");

            BluetoothSocket socket = BluetoothPrinter.getSocket();
            if ((socket != null) && (socket.getOutputStream() != null)) {
                stream = socket.getOutputStream();
            } else {
                return false;
            }

            if (!resetPrinter()) {
                socket.close();
                BluetoothPrinter.connectPrinter();
                socket = BluetoothPrinter.getSocket();
                stream = socket.getOutputStream();
            }

            if (AppSettings.imprimirMarca != null) {
                if (AppSettings.imprimirMarca.equals("Imprimir logotipo") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    printImage(AppSettings.logotipoBitmap);
                }
                if (AppSettings.imprimirMarca.equals("Imprimir nome") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    writeLine(">> " + removeAccents(AppSettings.nomeFantasia) + " <<", 3, 1);
                }
            }
            if (AppSettings.imprimirEndereco) {
                if (AppSettings.endereco != null) {
                    writeLine(removeAccents(AppSettings.endereco), 1, 1);
                }
            }
            if ((AppSettings.adicionarTelefone) && (AppSettings.tipoTelefone != null) && (AppSettings.telefone != null)) {
                writeLine(AppSettings.tipoTelefone + ": " + AppSettings.telefone, 1, 1);
            }
            if (AppSettings.adicionarCNPJ) {
                if (AppSettings.cnpj != null) {
                    writeLine("CNPJ: " + AppSettings.cnpj, 1, 1);
                }
            }

            resetPrinter();
            feedLine();

            writeLine("- Comprovante de pagamento -", 1, 1);
            // An empty writeLine sends only the size and alignment commands and a newline, giving
            // a blank left-aligned line.
            writeLine("", 1, 0);

            writeText("Data/Hora: " + venda.getDataVenda() + " - " + venda.getHoraVenda());

            // getFormaPagamento is compared without a null check, so a sale with no payment form
            // ends in the NullPointerException handler and returns false.
            if (venda.getFormaPagamento().equals("Dinheiro")) {
                writeText("\nForma pgto:           Em especie");
            } else {
                int length = 21 - venda.getFormaPagamento().length();
                writeText("\nForma pgto:" + spaces(length < 0 ? 0 : length) + removeAccents(venda.getFormaPagamento()));
            }

            if ((venda.getNomeCliente() != null) && (!venda.getNomeCliente().isEmpty())) {
                int length = 24 - venda.getNomeCliente().length();
                writeText("\nCliente: " + spaces(length < 0 ? 0 : length) + removeAccents(venda.getNomeCliente()));
            }

            // A null list selects the short layout, which prints getProdutos as one summary string
            // instead of a table.
            if (produtosRegistrados == null) {
                writeText("\n----------------------------");
                writeText("\nProdutos(s):  " + removeAccents(venda.getProdutos()) + ".");
                writeText("\n----------------------------");
                writeText("\nTotal:       R$ " + String.format(locale, "%.2f", venda.getValorTotal()));
                if (venda.getValorDesconto() > 0) {
                    writeText("\nDesconto:    R$ -" + String.format(locale, "%.2f", venda.getValorDesconto()));
                    writeText("\nValor final: R$ " + String.format(locale, "%.2f", venda.getValorTotal() - venda.getValorDesconto()));
                }
            } else {
                writeText("\n--------------------------------");
                writeText("\nProduto(s)             Valor(R$)");
                writeText("\n--------------------------------");

                ArrayList<PrintedProduct> currentSales = produtosRegistrados;

                for (PrintedProduct printedItem : currentSales) {
                    String espacos;
                    int numEspacos;
                    if (printedItem.getNome().length() >= 22) {
                        if (printedItem.getTotal().length() == 5) {
                            espacos = "     ";
                        } else if (printedItem.getTotal().length() == 6) {
                            espacos = "    ";
                        } else if (printedItem.getTotal().length() == 7) {
                            espacos = "   ";
                        } else if (printedItem.getTotal().length() == 8) {
                            espacos = "  ";
                        } else {
                            espacos = " ";
                        }
                        writeLine(removeAccents(printedItem.getNome().substring(0, 22)) + espacos + printedItem.getTotal(), 1, 0);
                    } else {
                        numEspacos = 32 - printedItem.getNome().length() - printedItem.getTotal().length();
                        writeLine(removeAccents(printedItem.getNome()) + spaces(numEspacos) + printedItem.getTotal(), 1, 0);
                    }
                    writeLine("Quantidade: " + printedItem.getQuantidade() + "  Unidade: RS " + printedItem.getValor(), 0, 0);
                }

                String valorTotalVenda = String.format(locale, "%.2f", venda.getValorTotal());
                writeLine("--------------------------------", 1, 0);
                // Label widths are "Total " plus "R$ " (9), "Desconto " plus "R$ -" (13) and
                // "Valor final " plus "R$ " (15), so a total of "80,00" gets 18 spaces.
                int length = 32 - valorTotalVenda.length() - 9;
                writeText("Total " + spaces(length) + "R$ " + valorTotalVenda);
                if (venda.getValorDesconto() > 0) {
                    String desconto = String.format(locale, "%.2f", venda.getValorDesconto());
                    length = 32 - desconto.length() - 13;
                    writeText("\nDesconto " + spaces(length) + "R$ -" + desconto);
                    String valorFinal = String.format(locale, "%.2f", venda.getValorTotal() - venda.getValorDesconto());
                    length = 32 - valorFinal.length() - 15;
                    writeText("\nValor final " + spaces(length) + "R$ " + valorFinal);
                }
            }

            feedLine();
            feedLine();

            writeLine(">>>> Volte sempre! <<<<\n", 1, 1);
            writeText("\n\n");

            if (!resetPrinter()) {
                return false;
            }

            stream.flush();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prints the shop header followed by the given text as is: no accent removal, closing reset or
     * paper feed, just a flush. Failures are only logged.
     */
    public static void printText(String text) {
        try {
            BluetoothSocket socket = BluetoothPrinter.socket;
            stream = socket.getOutputStream();

            if (!resetPrinter()) {
                socket.close();
                BluetoothPrinter.connectPrinter();
                stream = BluetoothPrinter.socket.getOutputStream();
            }

            if (AppSettings.imprimirMarca != null) {
                if (AppSettings.imprimirMarca.equals("Imprimir logotipo") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    printImage(AppSettings.logotipoBitmap);
                }
                if (AppSettings.imprimirMarca.equals("Imprimir nome") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                    writeLine(">> " + removeAccents(AppSettings.nomeFantasia) + " <<", 3, 1);
                }
            }
            if (AppSettings.imprimirEndereco) {
                if (AppSettings.endereco != null) {
                    writeLine(removeAccents(AppSettings.endereco), 1, 1);
                }
            }
            if ((AppSettings.adicionarTelefone) && (AppSettings.tipoTelefone != null) && (AppSettings.telefone != null)) {
                writeLine(AppSettings.tipoTelefone + ": " + AppSettings.telefone, 1, 1);
            }
            if (AppSettings.adicionarCNPJ) {
                if (AppSettings.cnpj != null) {
                    writeLine("CNPJ: " + AppSettings.cnpj, 1, 1);
                }
            }

            resetPrinter();

            // The text is written in the platform default charset, so any accented characters
            // reach the printer however that charset encodes them.
            writeText(text);

            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as printBudget for a ScheduledService: two centered size-3 title lines with the
     * scheduled date, customer data, the services and products tables, then the booking date and a
     * closing line. The same unregistered-service check prints a notice and ends the print early.
     */
    public static void printMaintenanceReminder(ScheduledService revisao, ArrayList<ServiceItem> selectedItems, ArrayList<PrintedProduct> printedItems, Activity activity) {
        if (AppSettings.configurouImpressora) {
            try {
                Locale locale = new Locale("pt", "BR");

                if (!BluetoothPrinter.isConnected()) {
                    BluetoothPrinter.connectPrinter();
                }

                BluetoothSocket socket = BluetoothPrinter.getSocket();
                stream = socket.getOutputStream();

                if (!resetPrinter()) {
                    socket.close();
                    BluetoothPrinter.connectPrinter();
                    socket = BluetoothPrinter.getSocket();
                    stream = socket.getOutputStream();
                }

                if (AppSettings.imprimirMarca != null) {
                    if (AppSettings.imprimirMarca.equals("Imprimir logotipo") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                        printImage(AppSettings.logotipoBitmap);
                    }
                    if (AppSettings.imprimirMarca.equals("Imprimir nome") || AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
                        writeLine(">> " + removeAccents(AppSettings.nomeFantasia) + " <<", 3, 1);
                    }
                }
                if (AppSettings.imprimirEndereco) {
                    if (AppSettings.endereco != null) {
                        writeLine(AppSettings.endereco, 1, 1);
                    }
                }
                if ((AppSettings.adicionarTelefone) && (AppSettings.tipoTelefone != null) && (AppSettings.telefone != null)) {
                    writeLine(AppSettings.tipoTelefone + ": " + AppSettings.telefone, 1, 1);
                }
                if (AppSettings.adicionarCNPJ) {
                    if (AppSettings.cnpj != null) {
                        writeLine("CNPJ: " + AppSettings.cnpj, 1, 1);

                    }
                }

                resetPrinter();
                feedLine();

                writeLine("-- Revisao programada -- ", 3, 1);
                // getDataAgendada heads the reminder and getDataDoAgendamento closes it; both are
                // printed as returned.
                writeLine("-- " + revisao.getDataAgendada() + " --", 3, 1);
                feedLine();
                writeLine("Nome: " + removeAccents(revisao.getNomeCliente()), 1, 0);

                writeLine("Placa: " + revisao.getPlaca(), 1, 0);

                if ((AppSettings.modeloCorVeiculo) && (revisao.getModelo() != null) && (!revisao.getModelo().isEmpty())) {
                    writeText("Modelo: " + removeAccents(revisao.getModelo()));
                    feedLine();
                }

                if ((revisao.getNomeCondutor() != null) && (!revisao.getNomeCondutor().isEmpty())) {
                    writeText("\nCondutor: " + removeAccents(revisao.getNomeCondutor()));
                }
                if (revisao.getQuilometragem() != null) {
                    if (!revisao.getQuilometragem().isEmpty()) {
                        writeText("\nQuilometragem: " + revisao.getQuilometragem());
                    }
                }

                if ((revisao.getObservacoes() != null) && (!revisao.getObservacoes().isEmpty())) {
                    writeText("\nObservacoes: " + removeAccents(revisao.getObservacoes()));
                }

                writeText("--------------------------------");
                writeText("\nServico(s)             Valor(R$)");

                for (ServiceItem servicoSelecionado : selectedItems) {
                    if ((servicoSelecionado.getValor() == null) && servicoSelecionado.getNome().contains("<<")) {
                        String valor = servicoSelecionado.getNome().substring(servicoSelecionado.getNome().indexOf("<<")).replace("<<", "");
                        servicoSelecionado.setValor(String.format(locale, "%.2f", Double.parseDouble(valor.substring(0, valor.indexOf(">>")))));
                        servicoSelecionado.setNome(servicoSelecionado.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    } else if ((servicoSelecionado.getValor() == null) && (!servicoSelecionado.getNome().contains("<<"))) {
                        Toast.makeText(activity, "O serviço " + servicoSelecionado.getNome() + ", presente nesta revisão programada, não está cadastrado.", Toast.LENGTH_LONG).show();
                        Toast.makeText(activity, "Cadastre esse serviço entre os serviços oferecidos no lava jato.", Toast.LENGTH_LONG).show();
                        writeText("\n\nO servico " + removeAccents(servicoSelecionado.getNome()) + ", presente nesta revisao programada, nao esta cadastrado.");
                        writeText("\nCadastre esse servico entre os  servicos oferecidos no lava jato.\n\n\n\n");
                        return;
                    }
                    if (servicoSelecionado.getNome().length() >= 22) {
                        writeText(removeAccents(servicoSelecionado.getNome().substring(0, 22)));
                        if (servicoSelecionado.getValor().length() == 5) {
                            writeText("     " + servicoSelecionado.getValor());
                        } else if (servicoSelecionado.getValor().length() == 6) {
                            writeText("    " + servicoSelecionado.getValor());
                        } else if (servicoSelecionado.getValor().length() == 7) {
                            writeText("   " + servicoSelecionado.getValor());
                        } else if (servicoSelecionado.getValor().length() == 8) {
                            writeText("  " + servicoSelecionado.getValor());
                        } else {
                            writeText(" " + servicoSelecionado.getValor());
                        }
                    } else {
                        int length = 32 - servicoSelecionado.getNome().length() - servicoSelecionado.getValor().length();
                        writeText(removeAccents(servicoSelecionado.getNome()) + spaces(length) + servicoSelecionado.getValor());
                    }
                }

                writeText("\n--------------------------------");

                String valorEmServicos = String.format(locale, "%.2f", revisao.getValorEmServicos());
                int length = 32 - valorEmServicos.length() - 21;
                writeText("Total em servicos " + spaces(length) + "R$ " + valorEmServicos);

                if ((printedItems != null) && (!printedItems.isEmpty())) {
                    writeText("\n================================");
                    writeText("\nProduto(s)             Valor(R$)");

                    for (PrintedProduct printedItem : printedItems) {
                        if (printedItem.getNome().length() >= 22) {
                            String espacos;

                            if (printedItem.getTotal().length() == 5) {
                                espacos = "     ";
                            } else if (printedItem.getTotal().length() == 6) {
                                espacos = "    ";
                            } else if (printedItem.getTotal().length() == 7) {
                                espacos = "   ";
                            } else if (printedItem.getTotal().length() == 8) {
                                espacos = "  ";
                            } else {
                                espacos = " ";
                            }
                            writeLine(removeAccents(printedItem.getNome().substring(0, 22)) + espacos + printedItem.getTotal(), 1, 0);
                        } else {
                            int numEspacos = 32 - printedItem.getNome().length() - printedItem.getTotal().length();
                            writeLine(removeAccents(printedItem.getNome()) + spaces(numEspacos) + printedItem.getTotal(), 1, 0);
                        }
                        writeLine("Quantidade: " + printedItem.getQuantidade() + "  Unidade: RS " + printedItem.getValor(), 0, 0);
                    }

                    writeLine("--------------------------------", 1, 0);

                    String valorEmProdutos = String.format(locale, "%.2f", revisao.getValorEmProdutos());
                    length = 32 - valorEmProdutos.length() - 21;
                    writeText("Total em produtos " + spaces(length) + "R$ " + valorEmProdutos);
                    writeText("\n================================");
                    feedLine();

                    // The grand total adds services and products with the same 9-column label
                    // width as the quote.
                    String total = String.format(locale, "%.2f", revisao.getValorEmServicos() + revisao.getValorEmProdutos());
                    length = 32 - total.length() - 9;
                    writeText("Total " + spaces(length) + "R$ " + total);
                }

                feedLine();

                writeLine("\n- Revisao programada em - ", 1, 1);
                writeLine("- " + revisao.getDataDoAgendamento() + " -", 1, 1);
                feedLine();
                writeLine(">>> Aguardamos por voce! <<<\n", 1, 1);
                writeText("\n\n");

                resetPrinter();

                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    // txtSize: 0..3 selects the ESC ! print mode; txtAlign: 0 left, 1 center, 2 right
    public static void writeLine(String string, int txtSize, int txtAlign) {
        // A txtSize outside 0..3 sends none of these commands, so the text keeps the mode set
        // last; likewise a txtAlign outside 0..2 leaves the previous alignment in place.
        byte[] txtN = {0x1B, 0x21, 0x03};
        byte[] txt2h = {0x1B, 0x21, 0x08};
        byte[] txt3h = {0x1B, 0x21, 0x20};
        byte[] txt4sqr = {0x1B, 0x21, 0x10};

        try {
            switch (txtSize) {
                case 0:
                    stream.write(txtN);
                    break;
                case 1:
                    stream.write(txt2h);
                    break;
                case 2:
                    stream.write(txt3h);
                    break;
                case 3:
                    stream.write(txt4sqr);
                    break;
            }

            switch (txtAlign) {
                case 0:
                    stream.write(PrinterCommands.ALIGN_LEFT);
                    break;
                case 1:
                    stream.write(PrinterCommands.ALIGN_CENTER);
                    break;
                case 2:
                    stream.write(PrinterCommands.ALIGN_RIGHT);
                    break;
            }

            // The text is encoded in the platform default charset; byte 10 then ends the line,
            // which is what sets writeLine apart from writeText.
            stream.write(string.getBytes());
            stream.write(10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends PrinterCommands.LINE_FEED. Write errors are logged and ignored, so a failed feed never
     * stops a receipt.
     */
    public static void feedLine() {
        try {
            stream.write(PrinterCommands.LINE_FEED);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centers and sends a bitmap converted by DateUtils.bitmapToBytes, then feeds a line. A null
     * bitmap or any exception is only logged, so a failed image never aborts the receipt.
     * Alignment stays centered afterwards until the next writeLine or reset sets it again.
     */
    public static void printImage(Bitmap bmp) {
        try {
            if (bmp != null) {
                byte[] command = DateUtils.bitmapToBytes(bmp);
                stream.write(PrinterCommands.ALIGN_CENTER);
                try {
                    stream.write(command);
                    feedLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Sends raw bytes with no mode, alignment or newline, so the text inherits whatever writeLine
     * or printImage set last and continues the current line.
     */
    public static void writeText(String str) {
        try {
            stream.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centers and sends the fixed byte block DateUtils.placeholderBytes, then a line feed;
     * printServiceTicket prints it above the partner notices.
     */
    public static void printBanner() {
        try {
            stream.write(PrinterCommands.ALIGN_CENTER);
            stream.write(DateUtils.placeholderBytes);
            feedLine();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * NFD splits each accented letter into a base letter plus a combining mark, and the pattern
     * deletes the marks, so "Orçamento" becomes "Orcamento" and "não" becomes "nao". Characters
     * with no decomposition are left unchanged. A null argument makes Normalizer.normalize throw
     * NullPointerException.
     */
    public static String removeAccents(String str) {
        return Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(str, Normalizer.Form.NFD)).replaceAll("");
    }

    /**
     * Sends the reset, left alignment and style reset commands in that order. Callers treat false
     * as a dead connection, reconnecting at the start of a job or failing it at the end. A null
     * stream throws NullPointerException instead of returning false.
     */
    public static boolean resetPrinter() {
        try {
            stream.write(PrinterCommands.RESET_PRINTER);
            stream.write(PrinterCommands.ALIGN_LEFT);
            stream.write(PrinterCommands.RESET_STYLE);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    // Padding for the 32-column receipt; anything outside 1..25 gets 26 spaces
    public static String spaces(int quantidade) {
        // Callers compute the count as 32 minus the widths of the text around it; a 7-character
        // name beside a 5-character value asks for 20 and gets exactly 20 spaces.
        if (quantidade == 1) {
            return " ";
        } else if (quantidade == 2) {
            return "  ";
        } else if (quantidade == 3) {
            return "   ";
        } else if (quantidade == 4) {
            return "    ";
        } else if (quantidade == 5) {
            return "     ";
        } else if (quantidade == 6) {
            return "      ";
        } else if (quantidade == 7) {
            return "       ";
        } else if (quantidade == 8) {
            return "        ";
        } else if (quantidade == 9) {
            return "         ";
        } else if (quantidade == 10) {
            return "          ";
        } else if (quantidade == 11) {
            return "           ";
        } else if (quantidade == 12) {
            return "            ";
        } else if (quantidade == 13) {
            return "             ";
        } else if (quantidade == 14) {
            return "              ";
        } else if (quantidade == 15) {
            return "               ";
        } else if (quantidade == 16) {
            return "                ";
        } else if (quantidade == 17) {
            return "                 ";
        } else if (quantidade == 18) {
            return "                  ";
        } else if (quantidade == 19) {
            return "                   ";
        } else if (quantidade == 20) {
            return "                    ";
        } else if (quantidade == 21) {
            return "                     ";
        } else if (quantidade == 22) {
            return "                      ";
        } else if (quantidade == 23) {
            return "                       ";
        } else if (quantidade == 24) {
            return "                        ";
        } else if (quantidade == 25) {
            return "                         ";
        } else {
            return "                          ";
        }
    }
}
