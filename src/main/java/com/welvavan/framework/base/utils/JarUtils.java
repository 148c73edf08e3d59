package com.welvavan.framework.base.utils;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Java archives(JAR) file util.
 */
public class JarUtils {

	// The path of signature file of common JAR.
	private static final String certSfPath = "META-INF/CERT.SF";
	
	// The path of RSA cryptographic algorithm signature file of common JAR.
	private static final String certRsaPath = "META-INF/CERT.RSA";
	
	/**
	* Read the manifest of a JAR/APK file.
	* @param inputFile Path of JAR/APK file.
	* @return Manifest of the file.
	* @throws IOException
	*/
	public static Manifest readManifest(String inputFile) throws IOException {
		// Passing true turns on signature checks while entries are read. The file is closed before
		// returning, and the result is null if the archive has no manifest.
		JarFile inputJar = new JarFile(new File(inputFile), true);
		try {
			Manifest manifest = inputJar.getManifest();
			
			return manifest;
		} finally {
			inputJar.close();
		}
	}
	
	/**
	* Read APK signature file.
	* @param inputFile Path of APK file.
	* @return Manifest of APK signature file.
	* @throws IOException
	*/
	public static Manifest readCertManifest(String inputFile) throws IOException {
		JarFile inputJar = new JarFile(new File(inputFile), true);
		try {
			// Only this exact entry name is read. An archive without CERT.SF gets a null entry
			// here.
			JarEntry jarEntry = inputJar.getJarEntry(certSfPath);
			if (jarEntry == null) {
				throw new IOException("Entry not found: " + certSfPath);
			}
			
			Manifest sf = new Manifest(inputJar.getInputStream(jarEntry));
			
			return sf;
		} finally {
			inputJar.close();
		}
	}
	
}
