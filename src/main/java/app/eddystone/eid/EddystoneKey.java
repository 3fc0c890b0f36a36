package app.eddystone.eid;

/**
 * What an Eddystone-EID beacon is resolved from: its namespace, instance and calibrated power, and
 * the secret it was registered with.
 */
public class EddystoneKey {

    public final String namespace;
    public final String instance;
    public final int txPower;
    public final Secret secret;

    public EddystoneKey(String namespace, String instance, int txPower, byte[] secretKey) {
        this.namespace = namespace;
        this.instance = instance;
        this.txPower = txPower;
        this.secret = new Secret(secretKey);
    }

    public static class Secret {

        public final byte[] key;

        public Secret(byte[] key) {
            this.key = key;
        }

        public byte[] key() {
            return key;
        }
    }
}
