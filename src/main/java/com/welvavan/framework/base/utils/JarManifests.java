/*
 * Reads manifests from a jar opened with verification enabled. readSignatureManifest parses the
 * META-INF/CERT.SF entry as a Manifest and throws IOException when that entry is absent.
 * readJarManifest returns the jar's main manifest. Each call opens and closes the jar itself, so
 * no state is shared between calls.
 */
package com.welvavan.framework.base.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class JarManifests {

    private static final String CERT_SF_PATH = "META-INF/CERT.SF";
    private static final String CERT_RSA_PATH = "META-INF/CERT.RSA";

    public static Manifest readSignatureManifest(String jarPath) throws IOException {
        try (JarFile jarFile = new JarFile(new File(jarPath), true)) {
            JarEntry jarEntry = jarFile.getJarEntry(CERT_SF_PATH);
            if (jarEntry == null) {
                throw new IOException("Entry not found: " + CERT_SF_PATH);
            }
            try (InputStream jarStream = jarFile.getInputStream(jarEntry)) {
                return new Manifest(jarStream);
            }
        }
    }

    public static Manifest readJarManifest(String jarPath) throws IOException {
        try (JarFile jarFile = new JarFile(new File(jarPath), true)) {
            return jarFile.getManifest();
        }
    }

}
