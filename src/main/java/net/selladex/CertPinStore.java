/*
 * Keeps one shared map from host name to pin value, which SslErrorPolicy checks, and turns an
 * X.509 certificate stream into its public key.
 */
package net.selladex;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public final class CertPinStore {
    /**
     * Public and mutable, so callers fill it directly and lookups see their entries.
     */
    public final Map<String, String> pinsByHost;
    private static CertPinStore instance;

    private CertPinStore() {
        pinsByHost = new HashMap<String, String>();
    }

    public static CertPinStore getInstance() {
        if (null == instance) {
            instance = new CertPinStore();
        }
        return instance;
    }

    /**
     * Returns null if parsing fails for any reason. The stream is not closed here, so the caller
     * keeps ownership of it.
     */
    public final static PublicKey parsePublicKey(InputStream certificateStream) {
        PublicKey publicKey = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(certificateStream);
            publicKey = certificate.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }

}
