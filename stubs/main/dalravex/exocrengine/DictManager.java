package dalravex.exocrengine;

/**
 * Stand-in for the card-OCR engine's dictionary state (the engine is not to be had). The
 * recognition dictionary loads only under a licence, and this stand-in grants none: hasInit stays
 * false, so the scanning screen stops at its licence check.
 */
public final class DictManager {
    private DictManager() {
    }

    public static boolean hasInit() {
        return DALRAVEXEngine.licensed();
    }
}
