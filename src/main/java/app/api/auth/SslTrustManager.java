/*
 * Builds an SSL socket factory that leaves every trust decision to the platform's default X509
 * trust manager, plus a hostname verifier that uses HttpsURLConnection's default.
 * systemTrustManager initializes a TrustManagerFactory with the default key store and returns the
 * first X509 manager it finds. Each instance holds one such manager and forwards all three checks
 * to it. socketFactory wraps a new instance in a TLS SSLContext.
 */
package app.api.auth;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager and socket factory of the NFT client: they check certificates against the
 * platform's trusted roots.
 */
public class SslTrustManager implements X509TrustManager {
    /**
     * Looked up once per instance, at construction; if the lookup fails, construction throws.
     */
    public final X509TrustManager system = systemTrustManager();

    public static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            Logger.error("trust manager: " + e.getMessage());
        }
        // Reached both when no X509 manager exists and after a logged exception, so callers always
        // get an exception and never null.
        throw new IllegalStateException("No X509TrustManager");
    }

    public static SSLSocketFactory socketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is sent, and a null SecureRandom takes
            // the default source.
            context.init(null, new TrustManager[]{new SslTrustManager()}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            // Checked exceptions such as NoSuchAlgorithmException are rethrown as unchecked ones.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }

    public static class HostVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Asks for the default verifier on every call, so a later change to the default also
            // applies here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
