/*
 * Stores the parking business's configuration as a flat set of values: feature and permission
 * flags, free-text labels and messages, and one integer count. Each value has its own getter and
 * setter, and each setter writes only its own field and returns. Callers can therefore set values
 * in any order, and the object can hold combinations that disagree, such as a CNPJ flag with no
 * CNPJ text. Several string fields are compared against the class-level label constants by
 * whatever code reads them. toString is the only method that reads every field at once.
 */
package app.parking.model;

/**
 * Plain mutable holder for the parking settings; it has only the implicit no-argument constructor
 * and validates nothing, so each String field starts as null, each boolean as false and
 * quantidadePrismas as 0 until a setter runs.
 */
public final class BusinessSettings {
    /**
     * The three IMPRIMIR_* constants are the label values this class defines for imprimirMarca;
     * the setter accepts any string, so matching a label is up to callers.
     */
    public static final String IMPRIMIR_NOME = "Imprimir nome";
    /**
     * IMPRIMIR_NOME_LOGOTIPO begins with the same words as IMPRIMIR_NOME. A prefix or contains
     * test for "Imprimir nome" would therefore also accept the combined label, so comparing
     * imprimirMarca with equals is what keeps the three choices apart.
     */
    public static final String IMPRIMIR_LOGOTIPO = "Imprimir logotipo";
    /**
     * Name-plus-logo printing is a single label value rather than two flags, so imprimirMarca
     * holds exactly one of the three choices at a time. temLogotipo is stored separately and is
     * never read by this class when the label is set.
     */
    public static final String IMPRIMIR_NOME_LOGOTIPO = "Imprimir nome e logotipo";
    /**
     * TIPO_TELEFONE and TIPO_TELEFONE_WHATSAPP are not final, so any code can reassign them at
     * runtime; comparisons against tipoTelefone then follow the new value.
     */
    public static String TIPO_TELEFONE = "Telefone";
    /**
     * Both TIPO_TELEFONE fields are plain static, non-volatile fields shared by every instance.
     * Under the Java memory model, a reassignment made on one thread is not guaranteed to be
     * visible to code reading the field on another thread.
     */
    public static String TIPO_TELEFONE_WHATSAPP = "WhatsApp";
    /**
     * WHATSAPP_BUSINESS and WHATSAPP_COMUM are the labels defined here for tipoWhatsApp; nothing
     * in this class enforces that the field holds one of them.
     */
    public static final String WHATSAPP_BUSINESS = "WhatsApp Business";
    /**
     * Both WhatsApp labels start with the same text as the default TIPO_TELEFONE_WHATSAPP, so a
     * prefix test cannot tell the phone type from the WhatsApp kind. That is why tipoTelefone and
     * tipoWhatsApp are separate fields.
     */
    public static final String WHATSAPP_COMUM = "WhatsApp Comum";
    /**
     * adicionarCNPJ and the cnpj text are independent. The flag can be true while cnpj is null,
     * and cnpj can hold text while the flag is false.
     */
    private boolean adicionarCNPJ;
    private boolean adicionarOpcaoCaixaTelaPrincipal;
    /**
     * adicionarTelefone does not depend on telefone or tipoTelefone. Enabling it leaves both
     * strings as they were, possibly null.
     */
    private boolean adicionarTelefone;
    /**
     * The two delete permissions are separate booleans. Setting the proprietario one does not
     * grant or imply the comum one, nor the reverse.
     */
    private boolean administradorComumPodeExcluir;
    private boolean administradorProprietarioPodeExcluir;
    /**
     * chavePIX and tipoChavePIX are stored side by side with no check that they agree; setting one
     * leaves the other unchanged.
     */
    private String chavePIX;
    /**
     * The CNPJ text is stored exactly as passed, with no digit count, mask or check-digit test.
     * Punctuation and spaces are kept.
     */
    private String cnpj;
    /**
     * Negative flag: true here turns QR code printing off, the opposite polarity of the habilitar*
     * flags, so a default of false leaves printing on.
     */
    private boolean desabilitarImpressaoQRCode;
    /**
     * The address text is kept even when imprimirEndereco is false. Turning the flag back on
     * reuses the stored text without a new setEndereco call.
     */
    private String endereco;
    /**
     * exibirPDF and habilitarPDF are two unrelated booleans here. Either can be true while the
     * other is false.
     */
    private boolean exibirPDF;
    /**
     * The funcionario* permission flags all start false, so each permission is off for a new
     * instance until its setter is called with true.
     */
    private boolean funcionarioAtualizarObservacoes;
    private boolean funcionarioComumCadastrarDespesa;
    private boolean funcionarioComumHistoricoDiario;
    private boolean funcionarioComumVerCaixa;
    private boolean funcionarioRemoverServicoProduto;
    private boolean habilitarAssinaturaCliente;
    private boolean habilitarAvarias;
    private boolean habilitarDelivery;
    private boolean habilitarDesconto;
    /**
     * habilitarFotoEntrada and imprimirFotoCarroTicket are independent. Printing the photo can be
     * switched on while taking it is switched off.
     */
    private boolean habilitarFotoEntrada;
    private boolean habilitarMensagemWhatsApp;
    private boolean habilitarNomeCondutor;
    /**
     * Only the on/off choice for sequential numbering is kept here. No counter or next number is
     * stored in this class.
     */
    private boolean habilitarNumeracaoSequencial;
    private boolean habilitarObservacoes;
    private boolean habilitarOutrasFormasPagamento;
    private boolean habilitarPDF;
    private boolean habilitarPagamentoPosterior;
    private boolean habilitarPrevisaoEntrega;
    private boolean habilitarPrisma;
    private boolean habilitarQuilometragem;
    /**
     * habilitarTirarFotoAvarias does not require habilitarAvarias. All four combinations of the
     * two flags can be stored.
     */
    private boolean habilitarTirarFotoAvarias;
    private boolean imprimirCPFCNPJRPS;
    private boolean imprimirEndereco;
    private boolean imprimirFotoCarroTicket;
    /**
     * Free text meant to carry one of the IMPRIMIR_* labels; null or any other text matches none
     * of them.
     */
    private String imprimirMarca;
    private boolean imprimirNomeCliente;
    private boolean imprimirObsComprovante;
    private boolean informarFuncionario;
    private boolean inicioFimServico;
    private boolean modeloCorVeiculo;
    /**
     * The message strings are kept verbatim, with no length limit, trimming or escaping. Null is a
     * possible value and is what a new instance holds.
     */
    private String msgComprovantePagamento;
    private String msgDoisReciboEntrada;
    private String msgReciboEntrada;
    private String nomeFantasia;
    /**
     * qrCodePagamento is a separate string from desabilitarImpressaoQRCode. Disabling printing
     * does not clear it, so the text is still there if printing is enabled again.
     */
    private String qrCodePagamento;
    /**
     * Any int is accepted, including zero and negatives; no link to habilitarPrisma is enforced,
     * so a count may be set while the feature flag is false.
     */
    private int quantidadePrismas;
    private boolean receberValorMenor;
    /**
     * segundaViaReciboSaida is one boolean with no copy count attached.
     */
    private boolean segundaViaReciboSaida;
    /**
     * The phone text has no format check. Digits, spaces and symbols are stored as given.
     */
    private String telefone;
    /**
     * temLogotipo is a String, not a boolean, so callers compare text rather than test a flag, and
     * null is a possible value.
     */
    private String temLogotipo;
    /**
     * tipoChavePIX is free text. No set of allowed key types is defined as constants in this
     * class.
     */
    private String tipoChavePIX;
    /**
     * Free text compared against TIPO_TELEFONE and TIPO_TELEFONE_WHATSAPP; since those two are
     * mutable, a stored value can stop matching if they change.
     */
    private String tipoTelefone;
    /**
     * Intended to hold WHATSAPP_BUSINESS or WHATSAPP_COMUM; any other string, or null, is kept as
     * is.
     */
    private String tipoWhatsApp;

    /**
     * The output starts with "Configuracoes" rather than the class name and lists every field,
     * chave PIX and CNPJ included, so the string carries all stored values wherever it is logged.
     * Null strings print as 'null' inside quotes.
     */
    @Override
    public String toString() {
        // The text is built by plain concatenation, in an order that differs from the declaration
        // order. A new instance yields "Configuracoes{receberValorMenor=false,
        // nomeFantasia='null', ..." ending in "adicionarOpcaoCaixaTelaPrincipal=false}". A field
        // added to the class does not appear here unless it is appended by hand.
        return "Configuracoes{receberValorMenor=" + this.receberValorMenor + ", nomeFantasia='" + this.nomeFantasia + '\'' + ", imprimirEndereco=" + this.imprimirEndereco + ", endereco='" + this.endereco + '\'' + ", segundaViaReciboSaida=" + this.segundaViaReciboSaida + ", funcionarioComumVerCaixa=" + this.funcionarioComumVerCaixa + ", funcionarioComumCadastrarDespesa=" + this.funcionarioComumCadastrarDespesa + ", msgReciboEntrada='" + this.msgReciboEntrada + '\'' + ", msgDoisReciboEntrada='" + this.msgDoisReciboEntrada + '\'' + ", msgComprovantePagamento='" + this.msgComprovantePagamento + '\'' + ", cnpj='" + this.cnpj + '\'' + ", adicionarCNPJ=" + this.adicionarCNPJ + ", telefone='" + this.telefone + '\'' + ", tipoTelefone='" + this.tipoTelefone + '\'' + ", imprimirMarca='" + this.imprimirMarca + '\'' + ", temLogotipo='" + this.temLogotipo + '\'' + ", tipoWhatsApp='" + this.tipoWhatsApp + '\'' + ", qrCodePagamento='" + this.qrCodePagamento + '\'' + ", chavePIX='" + this.chavePIX + '\'' + ", tipoChavePIX='" + this.tipoChavePIX + '\'' + ", adicionarTelefone=" + this.adicionarTelefone + ", modeloCorVeiculo=" + this.modeloCorVeiculo + ", inicioFimServico=" + this.inicioFimServico + ", habilitarDesconto=" + this.habilitarDesconto + ", imprimirNomeCliente=" + this.imprimirNomeCliente + ", informarFuncionario=" + this.informarFuncionario + ", funcionarioRemoverServicoProduto=" + this.funcionarioRemoverServicoProduto + ", habilitarAvarias=" + this.habilitarAvarias + ", habilitarObservacoes=" + this.habilitarObservacoes + ", habilitarMensagemWhatsApp=" + this.habilitarMensagemWhatsApp + ", imprimirCPFCNPJRPS=" + this.imprimirCPFCNPJRPS + ", habilitarPrevisaoEntrega=" + this.habilitarPrevisaoEntrega + ", habilitarFotoEntrada=" + this.habilitarFotoEntrada + ", habilitarTirarFotoAvarias=" + this.habilitarTirarFotoAvarias + ", habilitarPagamentoPosterior=" + this.habilitarPagamentoPosterior + ", habilitarOutrasFormasPagamento=" + this.habilitarOutrasFormasPagamento + ", funcionarioAtualizarObservacoes=" + this.funcionarioAtualizarObservacoes + ", habilitarPDF=" + this.habilitarPDF + ", exibirPDF=" + this.exibirPDF + ", habilitarQuilometragem=" + this.habilitarQuilometragem + ", habilitarNomeCondutor=" + this.habilitarNomeCondutor + ", habilitarAssinaturaCliente=" + this.habilitarAssinaturaCliente + ", imprimirFotoCarroTicket=" + this.imprimirFotoCarroTicket + ", habilitarPrisma=" + this.habilitarPrisma + ", quantidadePrismas=" + this.quantidadePrismas + ", administradorProprietarioPodeExcluir=" + this.administradorProprietarioPodeExcluir + ", administradorComumPodeExcluir=" + this.administradorComumPodeExcluir + ", habilitarNumeracaoSequencial=" + this.habilitarNumeracaoSequencial + ", habilitarDelivery=" + this.habilitarDelivery + ", desabilitarImpressaoQRCode=" + this.desabilitarImpressaoQRCode + ", imprimirObsComprovante=" + this.imprimirObsComprovante + ", funcionarioComumHistoricoDiario=" + this.funcionarioComumHistoricoDiario + ", adicionarOpcaoCaixaTelaPrincipal=" + this.adicionarOpcaoCaixaTelaPrincipal + '}';
    }

    /**
     * Returns the stored reference. Because String is immutable, a caller cannot change the field
     * through it and must use setChavePIX instead.
     */
    public String getChavePIX() {
        return this.chavePIX;
    }

    /**
     * Returns the CNPJ text whether or not adicionarCNPJ is true. Callers decide whether to show
     * it by reading the flag separately.
     */
    public String getCnpj() {
        return this.cnpj;
    }

    public String getEndereco() {
        return this.endereco;
    }

    /**
     * Returns the raw label. A caller testing it against the IMPRIMIR_* constants gets no match
     * when it is null or holds any other text.
     */
    public String getImprimirMarca() {
        return this.imprimirMarca;
    }

    public String getMsgComprovantePagamento() {
        return this.msgComprovantePagamento;
    }

    public String getMsgDoisReciboEntrada() {
        return this.msgDoisReciboEntrada;
    }

    public String getMsgReciboEntrada() {
        return this.msgReciboEntrada;
    }

    public String getNomeFantasia() {
        return this.nomeFantasia;
    }

    /**
     * The QR code text is returned regardless of isDesabilitarImpressaoQRCode, which is a separate
     * read.
     */
    public String getQrCodePagamento() {
        return this.qrCodePagamento;
    }

    /**
     * Returns 0 when no count was ever set, the same value as an explicit zero, so the two cases
     * cannot be told apart.
     */
    public int getQuantidadePrismas() {
        return this.quantidadePrismas;
    }

    public String getTelefone() {
        return this.telefone;
    }

    /**
     * Returns the raw text or null; treat it as a label, not as true or false.
     */
    public String getTemLogotipo() {
        return this.temLogotipo;
    }

    public String getTipoChavePIX() {
        return this.tipoChavePIX;
    }

    /**
     * The returned text is compared by callers against the mutable TIPO_TELEFONE fields. The same
     * stored value can compare differently before and after those fields change.
     */
    public String getTipoTelefone() {
        return this.tipoTelefone;
    }

    public String getTipoWhatsApp() {
        return this.tipoWhatsApp;
    }

    /**
     * Returns only the flag. Whether a CNPJ is actually present has to be checked through getCnpj,
     * which may return null even when this is true.
     */
    public boolean isAdicionarCNPJ() {
        return this.adicionarCNPJ;
    }

    public boolean isAdicionarOpcaoCaixaTelaPrincipal() {
        return this.adicionarOpcaoCaixaTelaPrincipal;
    }

    public boolean isAdicionarTelefone() {
        return this.adicionarTelefone;
    }

    public boolean isAdministradorComumPodeExcluir() {
        return this.administradorComumPodeExcluir;
    }

    public boolean isAdministradorProprietarioPodeExcluir() {
        return this.administradorProprietarioPodeExcluir;
    }

    /**
     * True means QR code printing is disabled; read it inverted next to the habilitar* getters.
     */
    public boolean isDesabilitarImpressaoQRCode() {
        return this.desabilitarImpressaoQRCode;
    }

    public boolean isExibirPDF() {
        return this.exibirPDF;
    }

    public boolean isFuncionarioAtualizarObservacoes() {
        return this.funcionarioAtualizarObservacoes;
    }

    public boolean isFuncionarioComumCadastrarDespesa() {
        return this.funcionarioComumCadastrarDespesa;
    }

    public boolean isFuncionarioComumHistoricoDiario() {
        return this.funcionarioComumHistoricoDiario;
    }

    public boolean isFuncionarioComumVerCaixa() {
        return this.funcionarioComumVerCaixa;
    }

    public boolean isFuncionarioRemoverServicoProduto() {
        return this.funcionarioRemoverServicoProduto;
    }

    public boolean isHabilitarAssinaturaCliente() {
        return this.habilitarAssinaturaCliente;
    }

    public boolean isHabilitarAvarias() {
        return this.habilitarAvarias;
    }

    public boolean isHabilitarDelivery() {
        return this.habilitarDelivery;
    }

    public boolean isHabilitarDesconto() {
        return this.habilitarDesconto;
    }

    public boolean isHabilitarFotoEntrada() {
        return this.habilitarFotoEntrada;
    }

    /**
     * This flag is not tied to tipoTelefone or tipoWhatsApp. It can be true while neither WhatsApp
     * label is stored.
     */
    public boolean isHabilitarMensagemWhatsApp() {
        return this.habilitarMensagemWhatsApp;
    }

    public boolean isHabilitarNomeCondutor() {
        return this.habilitarNomeCondutor;
    }

    public boolean isHabilitarNumeracaoSequencial() {
        return this.habilitarNumeracaoSequencial;
    }

    public boolean isHabilitarObservacoes() {
        return this.habilitarObservacoes;
    }

    public boolean isHabilitarOutrasFormasPagamento() {
        return this.habilitarOutrasFormasPagamento;
    }

    public boolean isHabilitarPDF() {
        return this.habilitarPDF;
    }

    public boolean isHabilitarPagamentoPosterior() {
        return this.habilitarPagamentoPosterior;
    }

    public boolean isHabilitarPrevisaoEntrega() {
        return this.habilitarPrevisaoEntrega;
    }

    /**
     * Reports the flag alone and does not look at quantidadePrismas. True here with a count of 0
     * is a state this class allows.
     */
    public boolean isHabilitarPrisma() {
        return this.habilitarPrisma;
    }

    public boolean isHabilitarQuilometragem() {
        return this.habilitarQuilometragem;
    }

    public boolean isHabilitarTirarFotoAvarias() {
        return this.habilitarTirarFotoAvarias;
    }

    public boolean isImprimirCPFCNPJRPS() {
        return this.imprimirCPFCNPJRPS;
    }

    public boolean isImprimirEndereco() {
        return this.imprimirEndereco;
    }

    public boolean isImprimirFotoCarroTicket() {
        return this.imprimirFotoCarroTicket;
    }

    public boolean isImprimirNomeCliente() {
        return this.imprimirNomeCliente;
    }

    public boolean isImprimirObsComprovante() {
        return this.imprimirObsComprovante;
    }

    public boolean isInformarFuncionario() {
        return this.informarFuncionario;
    }

    public boolean isInicioFimServico() {
        return this.inicioFimServico;
    }

    public boolean isModeloCorVeiculo() {
        return this.modeloCorVeiculo;
    }

    public boolean isReceberValorMenor() {
        return this.receberValorMenor;
    }

    public boolean isSegundaViaReciboSaida() {
        return this.segundaViaReciboSaida;
    }

    /**
     * Changes only the flag and leaves cnpj untouched, so switching it off does not erase the
     * stored number.
     */
    public void setAdicionarCNPJ(boolean adicionarCNPJ) {
        this.adicionarCNPJ = adicionarCNPJ;
    }

    public void setAdicionarOpcaoCaixaTelaPrincipal(boolean adicionarOpcaoCaixaTelaPrincipal) {
        this.adicionarOpcaoCaixaTelaPrincipal = adicionarOpcaoCaixaTelaPrincipal;
    }

    public void setAdicionarTelefone(boolean adicionarTelefone) {
        this.adicionarTelefone = adicionarTelefone;
    }

    public void setAdministradorComumPodeExcluir(boolean administradorComumPodeExcluir) {
        this.administradorComumPodeExcluir = administradorComumPodeExcluir;
    }

    public void setAdministradorProprietarioPodeExcluir(boolean administradorProprietarioPodeExcluir) {
        this.administradorProprietarioPodeExcluir = administradorProprietarioPodeExcluir;
    }

    /**
     * Does not touch tipoChavePIX. Replacing the key with one of another kind leaves the old type
     * text in place until setTipoChavePIX is also called.
     */
    public void setChavePIX(String chavePIX) {
        this.chavePIX = chavePIX;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    /**
     * Passing true disables QR code printing; this is the only setter here whose true value
     * switches a feature off.
     */
    public void setDesabilitarImpressaoQRCode(boolean desabilitarImpressaoQRCode) {
        this.desabilitarImpressaoQRCode = desabilitarImpressaoQRCode;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setExibirPDF(boolean exibirPDF) {
        this.exibirPDF = exibirPDF;
    }

    public void setFuncionarioAtualizarObservacoes(boolean funcionarioAtualizarObservacoes) {
        this.funcionarioAtualizarObservacoes = funcionarioAtualizarObservacoes;
    }

    public void setFuncionarioComumCadastrarDespesa(boolean funcionarioComumCadastrarDespesa) {
        this.funcionarioComumCadastrarDespesa = funcionarioComumCadastrarDespesa;
    }

    public void setFuncionarioComumHistoricoDiario(boolean funcionarioComumHistoricoDiario) {
        this.funcionarioComumHistoricoDiario = funcionarioComumHistoricoDiario;
    }

    public void setFuncionarioComumVerCaixa(boolean funcionarioComumVerCaixa) {
        this.funcionarioComumVerCaixa = funcionarioComumVerCaixa;
    }

    public void setFuncionarioRemoverServicoProduto(boolean funcionarioRemoverServicoProduto) {
        this.funcionarioRemoverServicoProduto = funcionarioRemoverServicoProduto;
    }

    public void setHabilitarAssinaturaCliente(boolean habilitarAssinaturaCliente) {
        this.habilitarAssinaturaCliente = habilitarAssinaturaCliente;
    }

    public void setHabilitarAvarias(boolean habilitarAvarias) {
        this.habilitarAvarias = habilitarAvarias;
    }

    public void setHabilitarDelivery(boolean habilitarDelivery) {
        this.habilitarDelivery = habilitarDelivery;
    }

    public void setHabilitarDesconto(boolean habilitarDesconto) {
        this.habilitarDesconto = habilitarDesconto;
    }

    public void setHabilitarFotoEntrada(boolean habilitarFotoEntrada) {
        this.habilitarFotoEntrada = habilitarFotoEntrada;
    }

    public void setHabilitarMensagemWhatsApp(boolean habilitarMensagemWhatsApp) {
        this.habilitarMensagemWhatsApp = habilitarMensagemWhatsApp;
    }

    public void setHabilitarNomeCondutor(boolean habilitarNomeCondutor) {
        this.habilitarNomeCondutor = habilitarNomeCondutor;
    }

    public void setHabilitarNumeracaoSequencial(boolean habilitarNumeracaoSequencial) {
        this.habilitarNumeracaoSequencial = habilitarNumeracaoSequencial;
    }

    public void setHabilitarObservacoes(boolean habilitarObservacoes) {
        this.habilitarObservacoes = habilitarObservacoes;
    }

    public void setHabilitarOutrasFormasPagamento(boolean habilitarOutrasFormasPagamento) {
        this.habilitarOutrasFormasPagamento = habilitarOutrasFormasPagamento;
    }

    /**
     * Only habilitarPDF changes. exibirPDF keeps its previous value.
     */
    public void setHabilitarPDF(boolean habilitarPDF) {
        this.habilitarPDF = habilitarPDF;
    }

    public void setHabilitarPagamentoPosterior(boolean habilitarPagamentoPosterior) {
        this.habilitarPagamentoPosterior = habilitarPagamentoPosterior;
    }

    public void setHabilitarPrevisaoEntrega(boolean habilitarPrevisaoEntrega) {
        this.habilitarPrevisaoEntrega = habilitarPrevisaoEntrega;
    }

    /**
     * Leaves quantidadePrismas unchanged. Turning the feature off and on again with a count of 10
     * set earlier still reads 10 afterwards.
     */
    public void setHabilitarPrisma(boolean habilitarPrisma) {
        this.habilitarPrisma = habilitarPrisma;
    }

    public void setHabilitarQuilometragem(boolean habilitarQuilometragem) {
        this.habilitarQuilometragem = habilitarQuilometragem;
    }

    public void setHabilitarTirarFotoAvarias(boolean habilitarTirarFotoAvarias) {
        this.habilitarTirarFotoAvarias = habilitarTirarFotoAvarias;
    }

    public void setImprimirCPFCNPJRPS(boolean imprimirCPFCNPJRPS) {
        this.imprimirCPFCNPJRPS = imprimirCPFCNPJRPS;
    }

    public void setImprimirEndereco(boolean imprimirEndereco) {
        this.imprimirEndereco = imprimirEndereco;
    }

    /**
     * Independent of setHabilitarFotoEntrada. Calling this with true does not enable taking the
     * entry photo.
     */
    public void setImprimirFotoCarroTicket(boolean imprimirFotoCarroTicket) {
        this.imprimirFotoCarroTicket = imprimirFotoCarroTicket;
    }

    /**
     * Stores the value as given; a text outside the IMPRIMIR_* labels is not rejected here.
     */
    public void setImprimirMarca(String imprimirMarca) {
        this.imprimirMarca = imprimirMarca;
    }

    public void setImprimirNomeCliente(boolean imprimirNomeCliente) {
        this.imprimirNomeCliente = imprimirNomeCliente;
    }

    public void setImprimirObsComprovante(boolean imprimirObsComprovante) {
        this.imprimirObsComprovante = imprimirObsComprovante;
    }

    public void setInformarFuncionario(boolean informarFuncionario) {
        this.informarFuncionario = informarFuncionario;
    }

    public void setInicioFimServico(boolean inicioFimServico) {
        this.inicioFimServico = inicioFimServico;
    }

    public void setModeloCorVeiculo(boolean modeloCorVeiculo) {
        this.modeloCorVeiculo = modeloCorVeiculo;
    }

    public void setMsgComprovantePagamento(String msgComprovantePagamento) {
        this.msgComprovantePagamento = msgComprovantePagamento;
    }

    public void setMsgDoisReciboEntrada(String msgDoisReciboEntrada) {
        this.msgDoisReciboEntrada = msgDoisReciboEntrada;
    }

    /**
     * Replaces the first entry-receipt message only. msgDoisReciboEntrada stays as it was.
     */
    public void setMsgReciboEntrada(String msgReciboEntrada) {
        this.msgReciboEntrada = msgReciboEntrada;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public void setQrCodePagamento(String qrCodePagamento) {
        this.qrCodePagamento = qrCodePagamento;
    }

    /**
     * No range check: zero or a negative count is stored unchanged.
     */
    public void setQuantidadePrismas(int quantidadePrismas) {
        this.quantidadePrismas = quantidadePrismas;
    }

    public void setReceberValorMenor(boolean receberValorMenor) {
        this.receberValorMenor = receberValorMenor;
    }

    public void setSegundaViaReciboSaida(boolean segundaViaReciboSaida) {
        this.segundaViaReciboSaida = segundaViaReciboSaida;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    /**
     * Any text, or null, is stored. It is not checked against imprimirMarca, so a logo label can
     * be selected whatever this field holds.
     */
    public void setTemLogotipo(String temLogotipo) {
        this.temLogotipo = temLogotipo;
    }

    /**
     * Writes the type alone. chavePIX keeps its current value, so the pair can disagree after
     * either setter runs.
     */
    public void setTipoChavePIX(String tipoChavePIX) {
        this.tipoChavePIX = tipoChavePIX;
    }

    /**
     * No check against the TIPO_TELEFONE constants; the string is stored as given.
     */
    public void setTipoTelefone(String tipoTelefone) {
        this.tipoTelefone = tipoTelefone;
    }

    /**
     * Not linked to tipoTelefone. A WhatsApp kind can be stored while the phone type holds the
     * TIPO_TELEFONE text or null.
     */
    public void setTipoWhatsApp(String tipoWhatsApp) {
        this.tipoWhatsApp = tipoWhatsApp;
    }
}
