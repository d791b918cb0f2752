package app.settings;

/**
 * Static copy of the business's loyalty promotion (app.parking.model.Promotion), set by
 * PrincipalPromoCallback so every screen can read it: when ativo, every numeroAcessos visits with
 * the service servicoPromocao earn one servicoBrinde free.
 */
public final class PromotionConfig {

    /**
     * When false, the promotion is off whatever the other fields hold.
     */
    public static boolean ativo;

    /**
     * Number of qualifying visits that earns one servicoBrinde.
     */
    public static int numeroAcessos;

    /** The service that counts toward the promotion. */
    public static String servicoPromocao;

    /** The service given free once numeroAcessos is reached. */
    public static String servicoBrinde;

    private PromotionConfig() {
    }
}
