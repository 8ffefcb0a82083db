/*
 * Holds a lazily created singleton whose public map of trusted host names is read by
 * WebViewSecurity, which compares host names only against its keys, case-insensitively. A static
 * helper separately reads an X.509 certificate from a stream and returns its public key.
 */
package net.ixvetor.app.security;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public final class SecurityUtil {

	private static SecurityUtil instance = null;

	public final Map<String, String> trustedHosts = new HashMap<String, String>();

	private SecurityUtil() {
		// empty constructor
	}

	public static SecurityUtil getInstance() {
		if (instance == null) {
			instance = new SecurityUtil();
		}
		return instance;
	}

	/**
	 * Any failure, such as an unparseable stream, is printed and turns into null, so callers must
	 * check for null.
	 */
	public static final PublicKey loadPublicKey(final InputStream certificateStream) {
		PublicKey result = null;
		try {
			final CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
			final X509Certificate x509certificate = (X509Certificate) certificatefactory.generateCertificate(certificateStream);
			result = x509certificate.getPublicKey();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
