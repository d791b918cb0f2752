/*
 * Checks out every car under the queried node in one pass. Each child is read as a Car and copied
 * into a CarDto. Exit data is computed against the Date given at construction. The current
 * services are merged into the "name (count)" history and stored photos are deleted. The DTO then
 * goes to BancoDados.salvarSaida as a cash exit, or to ConvenioService.addToConvenio when it
 * carries a convenio. The car is removed from the yard by plate and its prism is released.
 * Finally, a Car rebuilt from the DTO is saved through the other salvarSaida overload. Flags in
 * AppSettings and AppState decide which optional fields survive both copies.
 */
package app.listeners;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.PagamentoActivity;
import com.mellatra.meulavajato.activity.PatioActivity;

import app.carwash.AppState;
import app.carwash.HistoryEntry;
import app.carwash.HistoryKeys;
import app.convenio.ConvenioService;
import app.database.BancoDados;
import app.dto.CarDto;
import app.parking.model.Car;
import app.prisma.PrismaService;
import app.firebase.DatabaseRoot;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;
import app.storage.ReferencePaths;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

public final class PatioRefreshCallback implements ValueEventListener {
    public final PatioActivity activity;
    /**
     * The exit timestamp shared by every car in one snapshot. Both the permanence and the
     * formatted exit date are computed from it.
     */
    public final Date date;
    public final ConvenioService convenioService;
    /**
     * Receives the exit records, both the DTO and the rebuilt Car, and removes each car from the
     * yard.
     */
    public final BancoDados patioRepository;
    public final PrismaService prismaService;

    public PatioRefreshCallback(PatioActivity patioActivity, Date date, ConvenioService convenioService, BancoDados patioRepository, PrismaService prismaService) {
        this.activity = patioActivity;
        this.date = date;
        this.convenioService = convenioService;
        this.patioRepository = patioRepository;
        this.prismaService = prismaService;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Each child is one car. Nothing is filtered, so every car in the snapshot is checked out.
        for (DataSnapshot dataSnapshot2 : dataSnapshot.getChildren()) {
            Car car = (Car) dataSnapshot2.getValue(Car.class);
            CarDto carDto = new CarDto();
            PatioActivity patioActivity = this.activity;
            int i = PatioActivity.DEFAULT_VALUE;
            // Throws NullPointerException at once if the callback was built with a null activity.
            // The later requireNonNull calls repeat the same check.
            Objects.requireNonNull(patioActivity);
            carDto.setPlaca(car.getPlaca());
            carDto.setNoEstacionamento(car.getNoEstacionamento());
            carDto.setNumeroAcessos(car.getNumeroAcessos());
            carDto.setTotalAcessos(car.getTotalAcessos());
            carDto.setTamanho(car.getTamanho());
            carDto.setFuncionarioEntrada(car.getFuncionarioEntrada());
            carDto.setFuncionarioSaida(car.getFuncionarioSaida());
            carDto.setDataOrdenacao(car.getDataOrdenacao());
            carDto.setAgendado(car.isAgendado());
            carDto.setHistoricoServicos(car.getHistoricoServicos());
            carDto.setFotoEntrada(car.isFotoEntrada());
            carDto.setFotosAvarias(car.getFotosAvarias());
            carDto.setEmail(car.getEmail());
            carDto.setEndereco(car.getEndereco());
            carDto.setDelivery(car.isDelivery());
            carDto.setPontoReferencia(car.getPontoReferencia());
            if (car.getInfoAuxiliar() != null) {
                carDto.setInfoAuxiliar(car.getInfoAuxiliar());
            }
            if (car.getProdutosSelecionados() != null) {
                carDto.setProdutosSelecionados(car.getProdutosSelecionados());
                carDto.setValorEmProdutos(car.getValorEmProdutos());
                carDto.setCustoEmProdutos(car.getCustoEmProdutos());
            }
            // An optional field is copied only while its setting is on. With the setting off, the
            // DTO keeps its own default for that field. The same flags are checked again when the
            // Car is rebuilt at the end.
            if (AppSettings.informarFuncionario) {
                carDto.setFuncionarioServico(car.getFuncionarioServico());
                carDto.setIdFuncionarioServico(car.getIdFuncionarioServico());
            }
            if (AppSettings.habilitarAvarias) {
                carDto.setAvarias(car.getAvarias());
            }
            if (AppSettings.habilitarObservacoes) {
                carDto.setObservacoes(car.getObservacoes());
            }
            if (AppSettings.habilitarPrisma) {
                carDto.setPrisma(car.getPrisma());
            }
            if (AppSettings.habilitarQuilometragem) {
                carDto.setQuilometragem(car.getQuilometragem());
            }
            if (AppSettings.habilitarNomeCondutor) {
                carDto.setNomeCondutor(car.getNomeCondutor());
            }
            if (AppSettings.imprimirCPFCNPJRPS) {
                carDto.setCpfCnpj(car.getCpfCnpj());
            }
            // With payments disabled, the convenio is not copied. Unless CarDto supplies a
            // default, getConvenio is then null further down and the car is saved as a cash exit.
            if (AppState.paymentEnabled) {
                carDto.setConvenio(car.getConvenio());
            }
            if (AppSettings.habilitarPrevisaoEntrega) {
                carDto.setDataPrevisaoEntrega(car.getDataPrevisaoEntrega());
                carDto.setHoraPrevisaoEntrega(car.getHoraPrevisaoEntrega());
                carDto.setPrevisaoEntrega(car.getPrevisaoEntrega());
            }
            carDto.setNumero(car.getId());
            carDto.setNomeCliente(car.getNomeCliente());
            carDto.setCelularCliente(car.getCelularCliente());
            carDto.setEnviarSMS(car.isEnviarSMS());
            // The entry time is kept as text. DateUtils.parseDateLoose parses it back both for the
            // permanence and for the rebuilt Car.
            carDto.setDataEntrada(car.getHoraEntrada().toString());
            carDto.setFormaPagamento(car.getFormaPagamento());
            carDto.setValorEmServicos(car.getValorEmServicos());
            carDto.setCustoEmServicos(car.getCustoEmServicos());
            carDto.setValorRecebido(car.getValorRecebido());
            carDto.setServicos(car.getServicos());
            carDto.setDataAniversario(car.getDataAniversario());
            carDto.setDataSaida(car.getDataSaida());
            // Gift adjustment. When the access count is above the promotion threshold and today's
            // services contain the gift service, the threshold plus one is subtracted. For
            // example, a threshold of 10 and 12 accesses gives 12 - (10 + 1) = 1.
            if (carDto.getNumeroAcessos() > PromotionConfig.numeroAcessos && carDto.getServicos() != null && carDto.getServicos().contains(PromotionConfig.servicoBrinde)) {
                carDto.setNumeroAcessos(car.getNumeroAcessos() - (PromotionConfig.numeroAcessos + 1));
            }
            if (AppSettings.modeloCorVeiculo) {
                carDto.setModelo(car.getModelo());
                carDto.setCor(car.getCor());
            }
            if (AppSettings.inicioFimServico) {
                carDto.setInicioServico(car.getInicioServico());
                carDto.setFimServico(car.getFimServico());
            }
            PatioActivity patioActivity2 = this.activity;
            ArrayList arrayList;
            Objects.requireNonNull(patioActivity2);
            // Null services or history are treated as empty strings, so the parsing below never
            // calls a method on null.
            String servicos = carDto.getServicos() != null ? carDto.getServicos() : "";
            String historicoServicos = carDto.getHistoricoServicos() != null ? carDto.getHistoricoServicos() : "";
            // Strips tokens made of digits, a dot and digits between double angle brackets, such
            // as <<12.50>>, so they don't become part of service names.
            if (servicos.contains("<<")) {
                servicos = servicos.replaceAll("<<[0-9]+[.][0-9]+>>", "");
            }
            // This labeled block lets a malformed history line abort the whole merge with break
            // historico, leaving the DTO's history null. The merge runs when several services are
            // listed or when the history already contains the service text. An empty services
            // string also lands here, because every string contains the empty string.
            historico:
            if (servicos.contains(",") || historicoServicos.contains(servicos)) {
                arrayList = new ArrayList<>();

                int contInserted = 0;
                // Consumes the history one line at a time. Each line is expected to read "name
                // (count)".
                while (!historicoServicos.equals("")) {

                    String nomeServ;
                    String qtndServ;

                    if (historicoServicos.contains("\n")) {

                        // The index of '(' is taken from the whole history but applied to the
                        // first line; the two agree only when that line has a parenthesis.
                        // Otherwise substring throws, the history is dropped, and the user is
                        // asked to register the service again without parentheses.
                        String linhaServ = historicoServicos.substring(0, historicoServicos.indexOf("\n"));
                        try {
                            nomeServ = linhaServ.substring(0, historicoServicos.indexOf("("));
                        } catch (Exception ignore) {
                            carDto.setHistoricoServicos(null);
                            Toast.makeText(patioActivity2, "Cadastre um novo o serviço sem utilizar parênteses '()' no nome e remova o que possui '()' no nome", Toast.LENGTH_LONG).show();
                            break historico;
                        }

                        nomeServ = nomeServ.trim();
                        // Takes the text between the first '(' and the first ')', for example "2"
                        // from "Lavagem (2)". A count that does not parse is ignored.
                        qtndServ = historicoServicos.substring(historicoServicos.indexOf("(") + 1, historicoServicos.indexOf(")"));
                        try {
                            contInserted = Integer.parseInt(qtndServ);
                        } catch (Exception ignore) {
                        }

                        // When PagamentoActivity.contemServico finds a history service in today's
                        // list, its count goes up by one. It is also removed from servicos so the
                        // finishing loop does not add it again. For example, "Lavagem (2)" with
                        // Lavagem done today becomes "Lavagem (3)".
                        if (PagamentoActivity.contemServico(servicos, nomeServ)) {
                            contInserted++;
                            servicos = PagamentoActivity.removerServico(servicos, nomeServ);
                            servicos = servicos.trim();
                        }

                        arrayList.add(new HistoryEntry(nomeServ, contInserted));

                        // Drops the processed line and the newline after it, so the loop moves to
                        // the next line. String.replace removes every identical copy of that line.
                        historicoServicos = historicoServicos.replace(linhaServ, ""); //va rodar histórico removendo as posições na ordem das linhas
                        if (historicoServicos.startsWith("\n")) {
                            historicoServicos = historicoServicos.replaceFirst("\n", "");
                        }
                    } else {
                        // Handles the last or only history line with the same parsing. The history
                        // is then emptied, which ends the loop.
                        try {
                            nomeServ = historicoServicos.substring(0, historicoServicos.indexOf("("));
                        } catch (Exception ignore) {
                            carDto.setHistoricoServicos(null);
                            Toast.makeText(patioActivity2, "Cadastre um novo serviço sem utilizar parênteses '()' no nome e remova o que possui '()' no nome", Toast.LENGTH_LONG).show();
                            break historico;
                        }

                        nomeServ = nomeServ.trim();
                        qtndServ = historicoServicos.substring(historicoServicos.indexOf("(") + 1, historicoServicos.indexOf(")"));
                        try {
                            contInserted = Integer.parseInt(qtndServ);
                        } catch (Exception ignore) {
                        }

                        if (PagamentoActivity.contemServico(servicos, nomeServ)) {
                            contInserted += 1;
                            servicos = PagamentoActivity.removerServico(servicos, nomeServ);
                        }

                        arrayList.add(new HistoryEntry(nomeServ, contInserted));

                        servicos = servicos.trim();
                        // If removal left only a separating comma, servicos is cleared so the loop
                        // below adds no entry with an empty name.
                        if (servicos.equals(",")) {
                            servicos = "";
                            historicoServicos = "";
                        } else {
                            historicoServicos = "";
                        }
                    }
                }

                //finalizar histórico
                while(!servicos.isEmpty()){
                    // Services left over were not in the history. Each comma-separated name
                    // becomes a new entry with count 1, and the final name, with no comma after
                    // it, ends the loop.
                    if(servicos.contains(",")){
                        String nomeServ = servicos.substring(0, servicos.indexOf(","));
                        arrayList.add(new HistoryEntry(nomeServ, 1));
                        // replaceFirst reads its argument as a regular expression, where '+' is a
                        // quantifier. Names containing '+' are therefore removed with the literal
                        // String.replace instead.
                        if(nomeServ.contains("+")){
                            servicos = servicos.replace(nomeServ, "");
                        }
                        else {
                            servicos = servicos.replaceFirst(nomeServ, "");
                        }
                        // Removes the separator after the name, so the next pass starts at the
                        // following service.
                        servicos = servicos.replaceFirst(",", "");
                        servicos = servicos.trim();
                    } else{
                        arrayList.add(new HistoryEntry(servicos, 1));
                        servicos = "";
                    }
                }

                // remontando os serviços consolidados num unico string
                historicoServicos = "";
                // Rebuilds the history as "name (count)" lines joined by newlines. For example,
                // entries (Lavagem, 3) and (Cera, 1) give "Lavagem (3)\nCera (1)".
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    HistoryEntry entry = (HistoryEntry) it.next();
                    if (!historicoServicos.isEmpty()) {
                        historicoServicos = historicoServicos + "\n";
                    }
                    historicoServicos = historicoServicos + entry.serviceName + " (" + entry.quantity + ")";
                }
                carDto.setHistoricoServicos(historicoServicos);
            }
            else {
                // A single service with no match in the history is appended as a new line with
                // count 1. For example, an empty history and "Polimento" give "Polimento (1)".
                if (!historicoServicos.isEmpty()) {
                    historicoServicos = historicoServicos + "\n";
                }
                historicoServicos = historicoServicos + servicos + " (1)";
                carDto.setHistoricoServicos(historicoServicos);
            }
            // The exit is attributed to the signed-in user's email, replacing the value copied
            // from the Car.
            carDto.setFuncionarioSaida(AppState.userEmail);
            // Permanence runs from the parsed entry time to the shared exit Date. Whole hours come
            // from integer division, for example 5,400,000 ms / 3,600,000 = 1. Minutes and seconds
            // come from the AppSettings helpers.
            long tempoDePermanenciaMS = AppSettings.millisBetween(DateUtils.parseDateLoose(carDto.getDataEntrada()), this.date);
            int horas = (int) (tempoDePermanenciaMS / 3600000);
            carDto.setPermanencia(AppSettings.formatarPermanencia(horas, AppSettings.minutesOfHour(tempoDePermanenciaMS), AppSettings.secondsOfMinute(tempoDePermanenciaMS)));
            carDto.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", this.date));
            double valorEmServicos = carDto.getValorEmServicos();
            // The amount received is recomputed as products plus services, for example 30.0 + 20.0
            // = 50.0, replacing the stored value. The total mirrors it.
            carDto.setValorRecebido(carDto.getValorEmProdutos() + valorEmServicos);
            carDto.setValorTotal(carDto.getValorRecebido());
            if (carDto.getServicos() != null) {
                String servicos2 = carDto.getServicos();
                // A multi-line service list is flattened into one comma-separated line for the
                // exit record.
                carDto.setServicos(servicos2.replaceAll("\n", ", "));
            }
            // The entry photo is stored under lavajatos, then the HistoryKeys.pendingLabel node,
            // then patio, as <number>-<plate>. It is deleted when the car leaves.
            if (carDto.isFotoEntrada()) {
                PatioActivity patioActivity3 = this.activity;
                String numero = carDto.getNumero();
                String placa = carDto.getPlaca();
                Objects.requireNonNull(patioActivity3);
                DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child(numero + "-" + placa).delete();
            }
            if (carDto.getFotosAvarias() != null) {
                PatioActivity patioActivity4 = this.activity;
                String numero2 = carDto.getNumero();
                String placa2 = carDto.getPlaca();
                String fotosAvarias = carDto.getFotosAvarias();
                Objects.requireNonNull(patioActivity4);
                String numPlaca = numero2 + "-" + placa2;
                // fotosAvarias marks which damage photos 1 to 5 exist, with markers such as "1;".
                // Each marked photo is deleted from the avarias folder, where it is named
                // <number>-<plate> followed by its index.
                if (fotosAvarias.contains("1;")) {
                    ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(numPlaca + "1").delete();
                }
                if (fotosAvarias.contains("2;")) {
                    ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(numPlaca + "2").delete();
                }
                if (fotosAvarias.contains("3;")) {
                    ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(numPlaca + "3").delete();
                }
                if (fotosAvarias.contains("4;")) {
                    ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(numPlaca + "4").delete();
                }
                if (fotosAvarias.contains("5;")) {
                    ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(numPlaca + "5").delete();
                }
            }

            // After any gift adjustment, a count that is still above the threshold restarts at
            // zero.
            if (carDto.getNumeroAcessos() > PromotionConfig.numeroAcessos) {
                carDto.setNumeroAcessos(0);
            }
            // With no convenio, the exit is recorded as cash and saved through salvarSaida(dto,
            // false).
            if (carDto.getConvenio() == null || carDto.getConvenio().isEmpty()) {
                carDto.setFormaPagamento("Dinheiro");
                this.patioRepository.salvarSaida(carDto, false);
            } else {
                // With a convenio, nothing is marked as received, and the full total of products
                // plus services is handed to the convenio service instead.
                double valorEmServicos2 = carDto.getValorEmServicos();
                carDto.setValorTotal(carDto.getValorEmProdutos() + valorEmServicos2);
                carDto.setValorRecebido(0.0d);
                this.convenioService.addToConvenio(carDto);
            }
            // Runs on both branches: the car leaves the yard by plate after its exit is recorded.
            this.patioRepository.removerDoPatio(carDto.getPlaca());
            // The prism is released only when the feature is on and the car carries a non-empty
            // prism code.
            if ((AppSettings.habilitarPrisma && carDto.getPrisma() != null) && !carDto.getPrisma().isEmpty()) {
                this.prismaService.releasePrisma(carDto.getPrisma());
            }
            Objects.requireNonNull(this.activity);
            // A Car is rebuilt from the final DTO using the same flag rules as the first copy. The
            // saved record therefore carries the merged history, the exit user, the exit date and
            // the recomputed values.
            Car carro = new Car();
            carro.setPlaca(carDto.getPlaca());
            carro.setNoEstacionamento(carDto.getNoEstacionamento());
            carro.setNumeroAcessos(carDto.getNumeroAcessos());
            carro.setTotalAcessos(carDto.getTotalAcessos());
            carro.setTamanho(carDto.getTamanho());
            carro.setFuncionarioEntrada(carDto.getFuncionarioEntrada());
            carro.setFuncionarioSaida(carDto.getFuncionarioSaida());
            carro.setDataOrdenacao(carDto.getDataOrdenacao());
            carro.setAgendado(carDto.isAgendado());
            carro.setHistoricoServicos(carDto.getHistoricoServicos());
            carro.setEmail(carDto.getEmail());
            carro.setEndereco(carDto.getEndereco());
            carro.setDelivery(carDto.isDelivery());
            carro.setPontoReferencia(carDto.getPontoReferencia());
            carro.setFotoEntrada(carDto.isFotoEntrada());
            carro.setFotosAvarias(carDto.getFotosAvarias());
            if (carDto.getInfoAuxiliar() != null) {
                carro.setInfoAuxiliar(carDto.getInfoAuxiliar());
            }
            if (carDto.getProdutosSelecionados() != null) {
                carro.setProdutosSelecionados(carDto.getProdutosSelecionados());
                carro.setValorEmProdutos(carDto.getValorEmProdutos());
                carro.setCustoEmProdutos(carDto.getCustoEmProdutos());
            }
            if (AppSettings.informarFuncionario) {
                carro.setFuncionarioServico(carDto.getFuncionarioServico());
                carro.setIdFuncionarioServico(carDto.getIdFuncionarioServico());
            }
            if (AppSettings.habilitarAvarias) {
                carro.setAvarias(carDto.getAvarias());
            }
            if (AppSettings.habilitarObservacoes) {
                carro.setObservacoes(carDto.getObservacoes());
            }
            if (AppSettings.habilitarPrisma) {
                carro.setPrisma(carDto.getPrisma());
            }
            if (AppSettings.habilitarQuilometragem) {
                carro.setQuilometragem(carDto.getQuilometragem());
            }
            if (AppSettings.habilitarNomeCondutor) {
                carro.setNomeCondutor(carDto.getNomeCondutor());
            }
            if (AppSettings.imprimirCPFCNPJRPS) {
                carro.setCpfCnpj(carDto.getCpfCnpj());
            }
            if (AppState.paymentEnabled) {
                carro.setConvenio(carDto.getConvenio());
            }
            if (AppSettings.habilitarPrevisaoEntrega) {
                carro.setDataPrevisaoEntrega(carDto.getDataPrevisaoEntrega());
                carro.setHoraPrevisaoEntrega(carDto.getHoraPrevisaoEntrega());
                carro.setPrevisaoEntrega(carDto.getPrevisaoEntrega());
            }
            carro.setId(carDto.getNumero());
            carro.setNomeCliente(carDto.getNomeCliente());
            carro.setCelularCliente(carDto.getCelularCliente());
            carro.setEnviarSMS(carDto.isEnviarSMS());
            // The entry text is parsed back into a date for the Car's entry field.
            carro.setHoraEntrada(DateUtils.parseDateLoose(carDto.getDataEntrada()));
            carro.setFormaPagamento(carDto.getFormaPagamento());
            carro.setValorEmServicos(carDto.getValorEmServicos());
            carro.setCustoEmServicos(carDto.getCustoEmServicos());
            carro.setValorRecebido(carDto.getValorRecebido());
            carro.setServicos(carDto.getServicos());
            carro.setDataAniversario(carDto.getDataAniversario());
            carro.setDataSaida(carDto.getDataSaida());
            if (AppSettings.modeloCorVeiculo) {
                carro.setModelo(carDto.getModelo());
                carro.setCor(carDto.getCor());
            }
            if (AppSettings.inicioFimServico) {
                carro.setInicioServico(carDto.getInicioServico());
                carro.setFimServico(carDto.getFimServico());
            }
            // Saved through the Car overload of salvarSaida. On the cash branch this comes in
            // addition to the DTO saved above.
            this.patioRepository.salvarSaida(carro);
        }
        // Shown once after the loop, whatever the snapshot held, including when it had no
        // children.
        Toast.makeText(this.activity, "Pátio vazio", Toast.LENGTH_SHORT).show();
    }

    /**
     * Query errors are ignored: no car is checked out and no toast appears.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
