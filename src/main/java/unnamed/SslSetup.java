/*
 * init builds a TLS context whose trust managers come from the platform's default key store. It
 * then installs that context's socket factory as the default for HttpsURLConnections created
 * afterwards.
 */
package unnamed;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes HTTPS connections trust the certificates of the platform's key store.
 */
public class SslSetup {
    public void init() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store selects the platform's trusted certificates.
        tmf.init((KeyStore) null);
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (KeyManagementException e) {
            throw new IOException(e);
        }
    }
}
