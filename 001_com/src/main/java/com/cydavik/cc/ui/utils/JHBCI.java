package com.cydavik.cc.ui.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.GeneralSecurityException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Helpers for checking signed jar files.
 */
public class JHBCI {

    private JHBCI() {
    }

    /**
     * Checks that a jar file is signed, untampered, and signed with a given certificate.
     */
    public static class JarVerifier {
        private final JarFile jarFile;

        public JarVerifier(JarFile jarFile) {
            if (jarFile == null) {
                throw new IllegalArgumentException("jar file cannot be null");
            }
            this.jarFile = jarFile;
        }

        /**
         * Reads every entry of the jar, which makes the JDK check each entry's digest against
         * the signature, and requires every entry that is not part of the signature itself to be
         * signed by a chain that contains the trusted certificate.
         *
         * @throws SecurityException when the jar is unsigned, an entry was altered or an entry
         *         is not signed by the trusted certificate
         */
        public void verify(X509Certificate trustedCert) throws IOException {
            if (trustedCert == null) {
                throw new SecurityException("No trusted certificate to verify against");
            }
            // A jar without a manifest cannot carry a signature.
            Manifest manifest = jarFile.getManifest();
            if (manifest == null) {
                throw new SecurityException("The jar file is not signed");
            }
            byte[] buffer = new byte[8192];
            int signedEntries = 0;
            try {
                Enumeration entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = (JarEntry) entries.nextElement();
                    // An entry's code signers are only available once the entry has been read to
                    // its end, so the read comes before the signer check.
                    InputStream in = jarFile.getInputStream(entry);
                    try {
                        // A tampered entry makes this read throw SecurityException.
                        while (in.read(buffer, 0, buffer.length) != -1) {
                            // only reading matters
                        }
                    } finally {
                        in.close();
                    }
                    // Directories and the signature files themselves carry no signers of their
                    // own.
                    if (entry.isDirectory() || isSignatureFile(entry.getName())) {
                        continue;
                    }
                    if (!isSignedBy(entry, trustedCert)) {
                        throw new SecurityException("The entry " + entry.getName()
                                + " is not signed by the trusted certificate");
                    }
                    signedEntries++;
                }
            } finally {
                // The jar is closed whether verify succeeds or throws; it cannot be read through
                // this object afterwards.
                jarFile.close();
            }
            // Fails when every entry is a directory or a signature file.
            if (signedEntries == 0) {
                throw new SecurityException("The jar file holds no signed entries");
            }
        }

        private static boolean isSignatureFile(String name) {
            // Compared in upper case, so names in any letter case are recognised.
            String upper = name.toUpperCase();
            if (!upper.startsWith("META-INF/")) {
                return false;
            }
            return upper.equals("META-INF/MANIFEST.MF") || upper.endsWith(".SF")
                    || upper.endsWith(".DSA") || upper.endsWith(".RSA") || upper.endsWith(".EC")
                    || upper.startsWith("META-INF/SIG-");
        }

        private static boolean isSignedBy(JarEntry entry, X509Certificate trustedCert) {
            CodeSigner[] signers = entry.getCodeSigners();
            if (signers == null) {
                return false;
            }
            for (int i = 0; i < signers.length; i++) {
                CertPath path = signers[i].getSignerCertPath();
                if (path == null) {
                    continue;
                }
                List<? extends Certificate> certs = path.getCertificates();
                for (int j = 0; j < certs.size(); j++) {
                    // The trusted certificate may be the signer itself (index 0) or any issuer
                    // above it in the path.
                    if (trustedCert.equals(certs.get(j))) {
                        if (isChained(certs, j)) {
                            return true;
                        }
                        // Only the first match in a path is checked; if it does not chain, the
                        // next signer is tried.
                        break;
                    }
                }
            }
            return false;
        }

        private static boolean isChained(List<? extends Certificate> certs, int end) {
            try {
                for (int k = 0; k < end; k++) {
                    // Each certificate must be signed by the key of the next one, up to the
                    // trusted certificate. For example, end = 2 checks 0 against 1 and 1 against
                    // 2. end = 0 checks nothing, because the signer is the trusted certificate.
                    certs.get(k).verify(certs.get(k + 1).getPublicKey());
                }
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }
}
