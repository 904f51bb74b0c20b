package com.ixmeto.rtd.enabler;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * A key manager that provides a single certificate chain.
 */
public final class SingleKeyManager implements X509KeyManager {
    /**
     * The alias for the private key.
     */
    public final String alias;

    /**
     * The certificate chain.
     */
    public final X509Certificate[] certificateChain;

    /**
     * The private key.
     */
    public final PrivateKey privateKey;

    /**
     * Creates a new {@link SingleKeyManager}.
     *
     * @param alias            the alias of the certificate chain
     * @param certificateChain the certificate chain
     * @param privateKey       the private key
     */
    public SingleKeyManager(final String alias,
                            final X509Certificate[] certificateChain,
                            final PrivateKey privateKey) {
        this.alias = alias;
        this.certificateChain = certificateChain;
        this.privateKey = privateKey;
    }

    /**
     * Always offers the one alias, whatever key types or issuers the peer asks for, so the
     * handshake may fail if the peer rejects this chain.
     */
    @Override
    public final String chooseClientAlias(final String[] keyType, final Principal[] issuers, final Socket socket) {
        return alias;
    }

    /**
     * Only client authentication is served; use as a server key manager throws.
     */
    @Override
    public final String chooseServerAlias(final String s, final Principal[] principals, final Socket socket) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final X509Certificate[] getCertificateChain(final String alias) {
        // Any other alias, including null, gives null, which the TLS layer treats as no chain. A
        // null own alias would throw NullPointerException here.
        if (!this.alias.equals(alias)) return null;

        return certificateChain;
    }

    @Override
    public final String[] getClientAliases(final String s, final Principal[] principals) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final PrivateKey getPrivateKey(final String alias) {
        if (this.alias.equals(alias)) {
            return privateKey;
        } else {
            return null;
        }
    }

    @Override
    public final String[] getServerAliases(final String s, final Principal[] principals) {
        throw new UnsupportedOperationException();
    }
}
