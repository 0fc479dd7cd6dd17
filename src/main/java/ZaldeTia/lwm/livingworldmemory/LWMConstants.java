package ZaldeTia.lwm.livingworldmemory;

public final class LWMConstants {
    /**
     * Also names the saved data and the criterion namespace, so changing it stops old worlds
     * loading their memory.
     */
    public static final String MOD_ID = "livingworldmemory";
    public static final String LOGGER_NAME = "LivingWorldMemory";

    /**
     * Version of the persisted world-memory data format.
     */
    public static final int SAVE_DATA_VERSION = 1;

    /**
     * Version of the network protocol.
     */
    public static final String NETWORK_PROTOCOL_VERSION = "1";

    private LWMConstants() {
    }
}
