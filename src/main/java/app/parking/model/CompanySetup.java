/*
 * Assembles the default state for a new setup. The constructor creates a Counter, a
 * BusinessSettings object, a Promotion and a License, and fills each one with starting values. It
 * keeps them in fields that the getters hand out and the setters replace. The two constructor
 * arguments go only into the settings object: the first through setNomeFantasia and the second
 * through setEndereco. The constructor never sets the Address field, so getEndereco returns null
 * until setEndereco is called.
 */
package app.parking.model;

import java.util.Calendar;
import java.util.Date;

public final class CompanySetup {

    /**
     * Stays null after construction; only setEndereco assigns it.
     */
    private Address endereco;
    private Counter contador;
    private BusinessSettings configuracoes;
    private Promotion promocao;
    private License licenca;

    /**
     * Each call builds fresh sub-objects, so two setups never share a settings, counter, promotion
     * or license instance unless a setter later passes the same object to both.
     */
    public CompanySetup(String nomeEstacionamento, String tipoEstacionamento){

        contador = new Counter();
        // Numbering for this setup starts at 1, not 0.
        contador.setNumero(1L);

        configuracoes = new BusinessSettings();

        configuracoes.setReceberValorMenor(false);
        configuracoes.setNomeFantasia(nomeEstacionamento);
        configuracoes.setImprimirEndereco(false);
        configuracoes.setEndereco(tipoEstacionamento);
        configuracoes.setSegundaViaReciboSaida(false);
        configuracoes.setFuncionarioComumVerCaixa(false);
        configuracoes.setFuncionarioComumCadastrarDespesa(false);
        configuracoes.setAdicionarCNPJ(false);
        // Text settings such as cnpj, telefone, the QR code and the PIX key start as empty strings
        // rather than null.
        configuracoes.setCnpj("");
        configuracoes.setAdicionarTelefone(false);
        configuracoes.setTelefone("");
        configuracoes.setQrCodePagamento("");
        configuracoes.setChavePIX("");
        configuracoes.setTipoChavePIX("Telefone");
        configuracoes.setTipoTelefone(BusinessSettings.TIPO_TELEFONE);
        configuracoes.setTipoTelefone(BusinessSettings.TIPO_TELEFONE);
        configuracoes.setImprimirMarca("Imprimir nome");
        configuracoes.setModeloCorVeiculo(true);
        configuracoes.setInicioFimServico(false);
        configuracoes.setHabilitarDesconto(false);
        configuracoes.setImprimirNomeCliente(false);
        configuracoes.setInformarFuncionario(false);
        configuracoes.setHabilitarAvarias(false);
        configuracoes.setHabilitarObservacoes(false);
        configuracoes.setHabilitarMensagemWhatsApp(true);
        configuracoes.setHabilitarFotoEntrada(true);
        configuracoes.setHabilitarTirarFotoAvarias(false);
        configuracoes.setHabilitarPagamentoPosterior(false);
        configuracoes.setFuncionarioAtualizarObservacoes(false);
        configuracoes.setHabilitarPDF(true);
        configuracoes.setExibirPDF(false);
        configuracoes.setHabilitarOutrasFormasPagamento(false);
        configuracoes.setImprimirFotoCarroTicket(true);
        configuracoes.setHabilitarPrisma(false);
        // A prism count of 0 goes with prisms being switched off on the line above.
        configuracoes.setQuantidadePrismas(0);
        configuracoes.setMsgReciboEntrada(">>>> Bem-vindo(a)! <<<<");
        configuracoes.setAdministradorProprietarioPodeExcluir(true);
        configuracoes.setAdministradorComumPodeExcluir(false);
        configuracoes.setHabilitarNomeCondutor(false);
        configuracoes.setHabilitarQuilometragem(false);
        configuracoes.setHabilitarAssinaturaCliente(false);
        configuracoes.setHabilitarDelivery(false);
        configuracoes.setHabilitarNumeracaoSequencial(false);
        configuracoes.setDesabilitarImpressaoQRCode(false);
        configuracoes.setTemLogotipo("NAO");
        configuracoes.setMsgComprovantePagamento("");
        configuracoes.setMsgDoisReciboEntrada("");
        configuracoes.setTipoWhatsApp("WhatsApp Comum");
        configuracoes.setImprimirObsComprovante(false);
        configuracoes.setFuncionarioComumHistoricoDiario(false);
        configuracoes.setAdicionarOpcaoCaixaTelaPrincipal(true);
        configuracoes.setFuncionarioRemoverServicoProduto(false);

        promocao = new Promotion();
        promocao.setAtivo(false);
        promocao.setNumeroAcessos(10);
        promocao.setServicoPromocao("serviços");
        promocao.setServicoBrinde("Serviço");

        licenca = new License();

        // Trial license: expires 16 days from now
        Calendar dataAtualizada = Calendar.getInstance();
        dataAtualizada.setTime(new Date());
        // Calendar.add on DAY_OF_MONTH carries into the next month or year, and the time of day is
        // kept. For example, day 20 of a 31-day month plus 16 gives day 5 of the following month.
        dataAtualizada.add(Calendar.DAY_OF_MONTH, 16);
        // Only the Date field of the license is filled; its separate string field dataDeExpiracao
        // stays null.
        licenca.setDataExpiracao(dataAtualizada.getTime());

        licenca.setStatusAssinatura("Em período de avaliação");
        // Monthly and yearly values are whole ints, 32 and 330 here, so the yearly value is below
        // twelve monthly values (12 × 32 = 384).
        licenca.setValorMensal(32);
        licenca.setValorAnual(330);
        licenca.setDeveloperPayload("");
        licenca.setOrderId("");
    }

    /**
     * Getters return the stored objects themselves, so changes made through them alter this setup
     * directly.
     */
    public BusinessSettings getConfiguracoes() {
        return configuracoes;
    }

    public Counter getContador() {
        return contador;
    }

    public Address getEndereco() {
        return endereco;
    }

    public License getLicenca() {
        return licenca;
    }

    public Promotion getPromocao() {
        return promocao;
    }

    public void setConfiguracoes(BusinessSettings configuracoes) {
        this.configuracoes = configuracoes;
    }

    public void setContador(Counter contador) {
        this.contador = contador;
    }

    public void setEndereco(Address endereco) {
        this.endereco = endereco;
    }

    public void setLicenca(License licenca) {
        this.licenca = licenca;
    }

    public void setPromocao(Promotion promocao) {
        this.promocao = promocao;
    }
}
