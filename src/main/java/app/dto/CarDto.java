/*
 * Holds one car record as flat strings, ints, doubles and booleans so that Android can pass it
 * between components as a Parcelable. An instance is filled field by field through the setters, or
 * in bulk from a Car by copiarCarroParaCarroDTOEmCadastrarCliente, which copies a subset of fields
 * and derives a few values. writeToParcel and the Parcel constructor form a matched pair: the
 * constructor reads back exactly the sequence of types and fields the writer emits, and CREATOR
 * hands Android that constructor. toString renders every field as text.
 */
package app.dto;

import android.os.Parcel;
import android.os.Parcelable;

import app.parking.model.Car;

/**
 * Being final, the class cannot be subclassed, so the parcel layout below covers every field any
 * CarDto instance can hold.
 */
public final class CarDto implements Parcelable {

    /**
     * The copy method fills this from car.getId(), so it holds the car's id as a string.
     */
    private String numero;
    private String placa;
    private String tamanho;
    /**
     * On the copy path this is the empty string when the Car has no entry time, or else that
     * time's toString text. The setter accepts any text, null included.
     */
    private String dataEntrada;
    private String dataSaida;
    private String permanencia;
    private String servicos;
    private String historicoServicos;

    private String nomeCliente;
    private String celularCliente;
    private String formaPagamento;
    private String inicioServico;
    private String fimServico;
    private String funcionarioEntrada;
    private String funcionarioSaida;
    private String funcionarioServico;
    private String idFuncionarioServico;

    private String avarias;
    private String observacoes;
    private String dataAniversario;
    private String convenio;

    private int numeroAcessos;
    private int totalAcessos;
    private int noEstacionamento;
    /**
     * The copy method forces this to 0 rather than reading it from the Car.
     */
    private int data;

    /**
     * Stored, not derived on demand: only the copy method computes it. Later calls to
     * setValorEmServicos or setValorEmProdutos leave it unchanged.
     */
    private double valorTotal;
    private double valorEmServicos;
    private double custoEmServicos;
    /**
     * The copy method computes valorTotal without this discount, and does not assign the discount
     * either.
     */
    private double desconto;
    private double valorRecebido;

    private boolean enviarSMS;

    // COM CARTÃO ?
    private boolean pagamentoCartao;

    // COM FOTO ?
    private boolean fotoEntrada;

    private String cpfCnpj;
    private String nomeCondutor;
    private String quilometragem;
    private String modelo;
    private String cor;

    private String dataOrdenacao;

    private String dataPrevisaoEntrega;
    private String horaPrevisaoEntrega;
    private String previsaoEntrega;

    private String fotosAvarias;

    private String produtosSelecionados;
    /**
     * In the parcel this sits after produtosSelecionados, far from valorEmServicos, and both the
     * writer and the reader keep it there.
     */
    private double valorEmProdutos;
    private double custoEmProdutos;

    /**
     * The copy method does not set this, so a fresh instance keeps false until setAgendado is
     * called.
     */
    private boolean agendado;
    private String infoAuxiliar;

    private String prisma;
    private String email;
    private String endereco;
    private String pontoReferencia;

    private boolean delivery;

    /**
     * Leaves every field at its Java default: null strings, 0 for numbers and false for flags.
     */
    public CarDto() {
    }

    // Gera uma cópia de Car pare carroDTO
    public void copiarCarroParaCarroDTOEmCadastrarCliente(Car car) {
        // Only the fields named below are assigned. permanencia, formaPagamento, desconto,
        // custoEmProdutos, the funcionario fields, avarias, observacoes, convenio, nomeCondutor,
        // quilometragem, prisma, agendado and the rest keep whatever the instance held before the
        // call, which on a new CarDto() means null, 0 or false.
        numero = car.getId();
        placa = car.getPlaca();
        tamanho = car.getTamanho();

        // The null check is needed because calling toString on a null entry time would throw
        // NullPointerException. This path stores "" instead of null.
        if (car.getHoraEntrada() == null) {
            dataEntrada = "";
        } else {
            dataEntrada = car.getHoraEntrada().toString();
        }
        // Copied without the null check used for the entry time, so this is whatever the Car
        // returns.
        dataSaida = car.getDataSaida();

        servicos = car.getServicos();
        historicoServicos = car.getHistoricoServicos();
        nomeCliente = car.getNomeCliente();
        celularCliente = car.getCelularCliente();
        numeroAcessos = car.getNumeroAcessos();
        totalAcessos = car.getTotalAcessos();
        noEstacionamento = car.getNoEstacionamento();
        data = 0;
        // The total is recomputed from its two parts instead of being copied. For example, 30.0 in
        // services plus 12.5 in products gives 42.5.
        valorTotal = car.getValorEmServicos() + car.getValorEmProdutos();
        valorEmServicos = car.getValorEmServicos();
        valorEmProdutos = car.getValorEmProdutos();
        custoEmServicos = car.getCustoEmServicos();

        // valorRecebido is copied, but desconto is not, so the discount keeps the instance's
        // earlier value.
        valorRecebido = car.getValorRecebido();
        enviarSMS = car.isEnviarSMS();
        // Both flags are forced to false rather than read from the Car, so a card payment or an
        // entry photo has to be set afterwards through its setter.
        pagamentoCartao = false;
        fotoEntrada = false;

        dataAniversario = car.getDataAniversario();

        cpfCnpj = car.getCpfCnpj();
        modelo = car.getModelo();
        cor = car.getCor();

        email = car.getEmail();
        endereco = car.getEndereco();
        pontoReferencia = car.getPontoReferencia();

        delivery = car.isDelivery();
    }

    @Override
    public String toString() {
        // Prints all 53 fields, with string values inside single quotes and numbers and flags
        // bare; a null string prints as null inside the quotes. The label reads CarroDTO, and the
        // field order differs from the parcel order.
        return "CarroDTO{" +
                "numero='" + numero + '\'' +
                ", placa='" + placa + '\'' +
                ", tamanho='" + tamanho + '\'' +
                ", dataEntrada='" + dataEntrada + '\'' +
                ", dataSaida='" + dataSaida + '\'' +
                ", permanencia='" + permanencia + '\'' +
                ", servicos='" + servicos + '\'' +
                ", historicoServicos='" + historicoServicos + '\'' +
                ", nomeCliente='" + nomeCliente + '\'' +
                ", celularCliente='" + celularCliente + '\'' +
                ", formaPagamento='" + formaPagamento + '\'' +
                ", inicioServico='" + inicioServico + '\'' +
                ", fimServico='" + fimServico + '\'' +
                ", numeroAcessos=" + numeroAcessos +
                ", totalAcessos=" + totalAcessos +
                ", noEstacionamento=" + noEstacionamento +
                ", data=" + data +
                ", valorTotal=" + valorTotal +
                ", valorEmServicos=" + valorEmServicos +
                ", custoEmServicos=" + custoEmServicos +
                ", desconto=" + desconto +
                ", valorRecebido=" + valorRecebido +
                ", enviarSMS=" + enviarSMS +
                ", pagamentoCartao=" + pagamentoCartao +
                ", fotoEntrada=" + fotoEntrada +
                ", funcionarioEntrada='" + funcionarioEntrada + '\'' +
                ", funcionarioSaida='" + funcionarioSaida + '\'' +
                ", funcionarioServico='" + funcionarioServico + '\'' +
                ", idFuncionarioServico='" + idFuncionarioServico + '\'' +
                ", avarias='" + avarias + '\'' +
                ", observacoes='" + observacoes + '\'' +
                ", dataAniversario='" + dataAniversario + '\'' +
                ", convenio='" + convenio + '\'' +
                ", dataOrdenacao='" + dataOrdenacao + '\'' +
                ", cpfCnpj='" + cpfCnpj + '\'' +
                ", nomeCondutor='" + nomeCondutor + '\'' +
                ", quilometragem='" + quilometragem + '\'' +
                ", modelo='" + modelo + '\'' +
                ", cor='" + cor + '\'' +
                ", dataPrevisaoEntrega='" + dataPrevisaoEntrega + '\'' +
                ", horaPrevisaoEntrega='" + horaPrevisaoEntrega + '\'' +
                ", previsaoEntrega='" + previsaoEntrega + '\'' +
                ", fotosAvarias='" + fotosAvarias + '\'' +
                ", produtosSelecionados='" + produtosSelecionados + '\'' +
                ", valorEmProdutos=" + valorEmProdutos +
                ", custoEmProdutos=" + custoEmProdutos +
                ", agendado=" + agendado +
                ", infoAuxiliar='" + infoAuxiliar + '\'' +
                ", prisma='" + prisma + '\'' +
                ", email='" + email + '\'' +
                ", endereco='" + endereco + '\'' +
                ", pontoReferencia='" + pontoReferencia + '\'' +
                ", delivery=" + delivery +
                '}';
    }

    /*
     *  I.Parcelable
     */
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors: every field is written as a string, int,
        // double or byte.
        return 0;
    }

    /**
     * The write order is the parcel format. The Parcel constructor must read the same types in the
     * same order, so adding, removing or moving a field means changing both methods at the same
     * position; otherwise every later field is read from the wrong bytes. writeString accepts
     * null, and it comes back as null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(numero);
        out.writeString(placa);
        out.writeString(tamanho);
        out.writeString(dataEntrada);
        out.writeString(dataSaida);
        out.writeString(permanencia);
        out.writeString(servicos);
        out.writeString(historicoServicos);
        out.writeString(this.nomeCliente);
        out.writeString(this.celularCliente);
        out.writeString(this.formaPagamento);
        out.writeString(this.inicioServico);
        out.writeString(this.fimServico);
        out.writeString(this.funcionarioEntrada);
        out.writeString(this.funcionarioSaida);
        out.writeString(this.funcionarioServico);
        out.writeString(this.idFuncionarioServico);
        out.writeString(this.avarias);
        out.writeString(this.observacoes);
        out.writeString(this.dataAniversario);
        out.writeString(this.convenio);
        out.writeInt(this.numeroAcessos);
        out.writeInt(this.totalAcessos);
        out.writeInt(this.noEstacionamento);
        out.writeInt(this.data);
        out.writeDouble(this.valorTotal);
        out.writeDouble(this.valorEmServicos);
        out.writeDouble(this.custoEmServicos);
        out.writeDouble(this.desconto);
        out.writeDouble(this.valorRecebido);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader turns it back
        // with a != 0 test.
        out.writeByte((byte) (this.enviarSMS ? 1 : 0));
        out.writeByte((byte) (this.pagamentoCartao ? 1 : 0));
        out.writeByte((byte) (this.fotoEntrada ? 1 : 0));
        out.writeString(this.cpfCnpj);
        out.writeString(this.nomeCondutor);
        out.writeString(this.quilometragem);
        out.writeString(this.modelo);
        out.writeString(this.cor);
        out.writeString(this.dataOrdenacao);

        out.writeString(this.dataPrevisaoEntrega);
        out.writeString(this.horaPrevisaoEntrega);
        out.writeString(this.previsaoEntrega);

        out.writeString(this.fotosAvarias);

        out.writeString(this.produtosSelecionados);
        // These two doubles follow produtosSelecionados here and in the reader; moving them in
        // only one place would shift every value after them.
        out.writeDouble(this.valorEmProdutos);
        out.writeDouble(this.custoEmProdutos);

        out.writeByte((byte) (this.agendado ? 1 : 0));
        out.writeString(this.infoAuxiliar);
        out.writeString(this.prisma);
        out.writeString(this.email);
        out.writeString(this.endereco);
        out.writeString(this.pontoReferencia);
        out.writeByte((byte) (this.delivery ? 1 : 0));
    }

    /**
     * Android rebuilds a CarDto from a parcel through this public static field named CREATOR.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * whose slots are all null.
     */
    public static final Creator<CarDto> CREATOR = new Creator<CarDto>() {
        @Override
        public CarDto createFromParcel(Parcel in) {
            return new CarDto(in);
        }

        @Override
        public CarDto[] newArray(int size) {
            return new CarDto[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field: 21 strings, 4 ints, 5 doubles and 3 flag bytes, then
     * the later strings, doubles and flags. If a parcel's layout differs but the types happen to
     * line up, values land in the wrong fields with no error.
     */
    public CarDto(Parcel in) {
        numero = in.readString();
        placa = in.readString();
        tamanho = in.readString();
        dataEntrada = in.readString();
        dataSaida = in.readString();
        permanencia = in.readString();
        servicos = in.readString();
        historicoServicos = in.readString();
        nomeCliente = in.readString();
        celularCliente = in.readString();
        formaPagamento = in.readString();
        inicioServico = in.readString();
        fimServico = in.readString();

        funcionarioEntrada = in.readString();
        funcionarioSaida = in.readString();
        funcionarioServico = in.readString();
        idFuncionarioServico = in.readString();
        avarias = in.readString();
        observacoes = in.readString();
        dataAniversario = in.readString();
        convenio = in.readString();

        numeroAcessos = in.readInt();
        totalAcessos = in.readInt();
        noEstacionamento = in.readInt();
        data = in.readInt();
        valorTotal = in.readDouble();
        valorEmServicos = in.readDouble();
        custoEmServicos = in.readDouble();
        desconto = in.readDouble();
        valorRecebido = in.readDouble();
        // Any nonzero byte reads as true, so only 0 yields false.
        enviarSMS = in.readByte() != 0;
        pagamentoCartao = in.readByte() != 0;
        fotoEntrada = in.readByte() != 0;
        cpfCnpj = in.readString();
        nomeCondutor = in.readString();
        quilometragem = in.readString();
        modelo = in.readString();
        cor = in.readString();
        dataOrdenacao = in.readString();

        dataPrevisaoEntrega = in.readString();
        horaPrevisaoEntrega = in.readString();
        previsaoEntrega = in.readString();

        fotosAvarias = in.readString();

        produtosSelecionados = in.readString();
        valorEmProdutos = in.readDouble();
        custoEmProdutos = in.readDouble();

        agendado = in.readByte() != 0;
        infoAuxiliar = in.readString();
        prisma = in.readString();
        email = in.readString();
        endereco = in.readString();
        pontoReferencia = in.readString();
        delivery = in.readByte() != 0;
    }

    public String getAvarias() {
        return avarias;
    }

    public String getCelularCliente() {
        return celularCliente;
    }

    public String getConvenio() {
        return convenio;
    }

    public String getCor() {
        return cor;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public double getCustoEmProdutos() {
        return custoEmProdutos;
    }

    public double getCustoEmServicos() {
        return custoEmServicos;
    }

    /**
     * Returns 0 after the copy method, which resets data regardless of the Car.
     */
    public int getData() {
        return data;
    }

    public String getDataAniversario() {
        return dataAniversario;
    }

    public String getDataEntrada() {
        return dataEntrada;
    }

    public String getDataOrdenacao() {
        return dataOrdenacao;
    }

    public String getDataPrevisaoEntrega() {
        return dataPrevisaoEntrega;
    }

    public String getDataSaida() {
        return dataSaida;
    }

    public double getDesconto() {
        return desconto;
    }

    public String getEmail() {
        return email;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getFimServico() {
        return fimServico;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public String getFotosAvarias() {
        return fotosAvarias;
    }

    public String getFuncionarioEntrada() {
        return funcionarioEntrada;
    }

    public String getFuncionarioSaida() {
        return funcionarioSaida;
    }

    public String getFuncionarioServico() {
        return funcionarioServico;
    }

    public String getHistoricoServicos() {
        return historicoServicos;
    }

    public String getHoraPrevisaoEntrega() {
        return horaPrevisaoEntrega;
    }

    public String getIdFuncionarioServico() {
        return idFuncionarioServico;
    }

    public String getInfoAuxiliar() {
        return infoAuxiliar;
    }

    public String getInicioServico() {
        return inicioServico;
    }

    public String getModelo() {
        return modelo;
    }

    public int getNoEstacionamento() {
        return noEstacionamento;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public String getNomeCondutor() {
        return nomeCondutor;
    }

    public String getNumero() {
        return numero;
    }

    public int getNumeroAcessos() {
        return numeroAcessos;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public String getPermanencia() {
        return permanencia;
    }

    public String getPlaca() {
        return placa;
    }

    public String getPontoReferencia() {
        return pontoReferencia;
    }

    public String getPrevisaoEntrega() {
        return previsaoEntrega;
    }

    public String getPrisma() {
        return prisma;
    }

    public String getProdutosSelecionados() {
        return produtosSelecionados;
    }

    public String getQuilometragem() {
        return quilometragem;
    }

    public String getServicos() {
        return servicos;
    }

    public String getTamanho() {
        return tamanho;
    }

    public int getTotalAcessos() {
        return totalAcessos;
    }

    public double getValorEmProdutos() {
        return valorEmProdutos;
    }

    public double getValorEmServicos() {
        return valorEmServicos;
    }

    public double getValorRecebido() {
        return valorRecebido;
    }

    /**
     * Returns the total as last stored, not a fresh sum. For example, copying 20.0 in services and
     * 5.0 in products stores 25.0; calling setValorEmServicos(40.0) afterwards still leaves this
     * at 25.0 until setValorTotal is called.
     */
    public double getValorTotal() {
        return valorTotal;
    }

    public boolean isAgendado() {
        return agendado;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public boolean isEnviarSMS() {
        return enviarSMS;
    }

    public boolean isFotoEntrada() {
        return fotoEntrada;
    }

    public boolean isPagamentoCartao() {
        return pagamentoCartao;
    }

    public void setAgendado(boolean agendado) {
        this.agendado = agendado;
    }

    public void setAvarias(String avarias) {
        this.avarias = avarias;
    }

    public void setCelularCliente(String celularCliente) {
        this.celularCliente = celularCliente;
    }

    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public void setCustoEmProdutos(double custoEmProdutos) {
        this.custoEmProdutos = custoEmProdutos;
    }

    public void setCustoEmServicos(double custoEmServicos) {
        this.custoEmServicos = custoEmServicos;
    }

    /**
     * The copy method overwrites data with 0, so a value set here before copying is lost; set it
     * after the copy instead.
     */
    public void setData(int data) {
        this.data = data;
    }

    public void setDataAniversario(String dataAniversario) {
        this.dataAniversario = dataAniversario;
    }

    /**
     * Stores the text as given, null included, unlike the copy method, which turns a missing entry
     * time into "".
     */
    public void setDataEntrada(String dataEntrada) {
        this.dataEntrada = dataEntrada;
    }

    public void setDataOrdenacao(String dataOrdenacao) {
        this.dataOrdenacao = dataOrdenacao;
    }

    public void setDataPrevisaoEntrega(String dataPrevisaoEntrega) {
        this.dataPrevisaoEntrega = dataPrevisaoEntrega;
    }

    public void setDataSaida(String dataSaida) {
        this.dataSaida = dataSaida;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setEnviarSMS(boolean enviarSMS) {
        this.enviarSMS = enviarSMS;
    }

    public void setFimServico(String fimServico) {
        this.fimServico = fimServico;
    }

    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    /**
     * The copy method clears this flag unconditionally, so set it after the copy if the record has
     * an entry photo.
     */
    public void setFotoEntrada(boolean fotoEntrada) {
        this.fotoEntrada = fotoEntrada;
    }

    public void setFotosAvarias(String fotosAvarias) {
        this.fotosAvarias = fotosAvarias;
    }

    public void setFuncionarioEntrada(String funcionarioEntrada) {
        this.funcionarioEntrada = funcionarioEntrada;
    }

    public void setFuncionarioSaida(String funcionarioSaida) {
        this.funcionarioSaida = funcionarioSaida;
    }

    public void setFuncionarioServico(String funcionarioServico) {
        this.funcionarioServico = funcionarioServico;
    }

    public void setHistoricoServicos(String historicoServicos) {
        this.historicoServicos = historicoServicos;
    }

    public void setHoraPrevisaoEntrega(String horaPrevisaoEntrega) {
        this.horaPrevisaoEntrega = horaPrevisaoEntrega;
    }

    public void setIdFuncionarioServico(String idFuncionarioServico) {
        this.idFuncionarioServico = idFuncionarioServico;
    }

    public void setInfoAuxiliar(String infoAuxiliar) {
        this.infoAuxiliar = infoAuxiliar;
    }

    public void setInicioServico(String inicioServico) {
        this.inicioServico = inicioServico;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setNoEstacionamento(int noEstacionamento) {
        this.noEstacionamento = noEstacionamento;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public void setNomeCondutor(String nomeCondutor) {
        this.nomeCondutor = nomeCondutor;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setNumeroAcessos(int numeroAcessos) {
        this.numeroAcessos = numeroAcessos;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    /**
     * Like fotoEntrada, this is cleared by the copy method, so it must be set after the copy to
     * survive.
     */
    public void setPagamentoCartao(boolean pagamentoCartao) {
        this.pagamentoCartao = pagamentoCartao;
    }

    public void setPermanencia(String permanencia) {
        this.permanencia = permanencia;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setPontoReferencia(String pontoReferencia) {
        this.pontoReferencia = pontoReferencia;
    }

    public void setPrevisaoEntrega(String previsaoEntrega) {
        this.previsaoEntrega = previsaoEntrega;
    }

    public void setPrisma(String prisma) {
        this.prisma = prisma;
    }

    public void setProdutosSelecionados(String produtosSelecionados) {
        this.produtosSelecionados = produtosSelecionados;
    }

    public void setQuilometragem(String quilometragem) {
        this.quilometragem = quilometragem;
    }

    public void setServicos(String servicos) {
        this.servicos = servicos;
    }

    public void setTamanho(String tamanho) {
        this.tamanho = tamanho;
    }

    public void setTotalAcessos(int totalAcessos) {
        this.totalAcessos = totalAcessos;
    }

    /**
     * Changes only valorEmProdutos; valorTotal keeps its previous sum.
     */
    public void setValorEmProdutos(double valorEmProdutos) {
        this.valorEmProdutos = valorEmProdutos;
    }

    /**
     * Changes only valorEmServicos; valorTotal keeps its previous sum until setValorTotal is
     * called.
     */
    public void setValorEmServicos(double valorEmServicos) {
        this.valorEmServicos = valorEmServicos;
    }

    public void setValorRecebido(double valorRecebido) {
        this.valorRecebido = valorRecebido;
    }

    public void setValorTotal(double valorTotal) {
        this.valorTotal = valorTotal;
    }
}
