/*
 * Sorts files into categories such as image, audio, video, archive, document, ebook and ROM by
 * comparing the name's extension, case-insensitively, against fixed lowercase lists. All the
 * checks go through FileNameUtils.hasAnyExtension. Most categories have a File variant and a
 * variant that takes a bare suffix; the suffix variant builds a placeholder file name and checks
 * that name instead. isRom also accepts certain directory paths whatever the extension.
 */
package com.welvavan.framework.base.utils;

import java.io.File;

/**
 * Utils for file type.
 */
public class FileTypeUtils {

	private static final String txtExtension = "txt";
	private static final String pdfExtension = "pdf";
	private static final String umdExtension = "umd";
	private static final String ebkExtension = "ebk";
	private static final String chmExtension = "chm";
	
	private static final String gbaExtension = "gba";
	private static final String gbcExtension = "gbc";
	private static final String ndsExtension = "nds";
	private static final String nesExtension = "nes";
	private static final String sfcExtension = "sfc";
	private static final String smdExtension = "smd";
	private static final String n64Extension = "n64";
	private static final String ngpExtension = "ngp";
	
	private static final String mkvExtension = "mkv";
	private static final String mpgExtension = "mpg";
	private static final String mpegExtension = "mpeg";
	private static final String rmExtension = "rm";
	private static final String rmvbExtension = "rmvb";
	private static final String threeGpExtension = "3gp";
	private static final String movExtension = "mov";
	private static final String flvExtension = "flv";
	private static final String srtExtension = "srt";

	private static final String apkExtension = "apk";
	private static final String hpkExtension = "hpk";

	private static final String zipExtension = "zip";
	private static final String rarExtension = "rar";
	private static final String isoExtension = "iso";
	private static final String csoExtension = "cso";
	private static final String sevenZipExtension = "7z";
	private static final String gzExtension = "gz";

	private static final String docExtension = "doc";
	private static final String docxExtension = "docx";
	private static final String xlsExtension = "xls";
	private static final String pptExtension = "ppt";
	private static final String wpsExtension = "wps";
	private static final String rtfExtension = "rtf";

	private static final String pngExtension = "png";
	private static final String jpgExtension = "jpg";
	private static final String jpegExtension = "jpeg";
	private static final String bmpExtension = "bmp";
	private static final String gifExtension = "gif";

	private static final String mp3Extension = "mp3";
	private static final String oggExtension = "ogg";
	private static final String apeExtension = "ape";

	private static final String mp4Extension = "mp4";

	private static final String aviExtension = "avi";

	private static final String wmvExtension = "wmv";

	// Lowercase
	
	private static final String[] imageExtensions = {
		pngExtension,
		jpgExtension,
		jpegExtension,
		bmpExtension,
		gifExtension,
	};

	private static final String[] audioExtensions = {
		mp3Extension,
		oggExtension,
		apeExtension,
	};

	private static final String[] videoExtensions = {
		mp4Extension,
		aviExtension,
		wmvExtension,
		mkvExtension,
		mpgExtension,
		mpegExtension,
		rmExtension,
		rmvbExtension,
		threeGpExtension,
		movExtension,
		flvExtension,
		srtExtension
	};
	
	private static final String[] apkExtensions = {
		apkExtension,
		hpkExtension
	};

	private static final String[] archiveExtensions = {
		zipExtension,
		rarExtension,
		isoExtension,
		csoExtension,
		sevenZipExtension,
		gzExtension
	};

	private static final String[] documentExtensions = {
		docExtension,
		docxExtension,
		xlsExtension,
		pptExtension,
		wpsExtension,
		rtfExtension
	};

	private static final String[] ebookExtensions = {
		txtExtension,
		pdfExtension,
		umdExtension,
		ebkExtension,
		chmExtension
	};
	
	/**
	 * Used only by isRom, after its path checks fail.
	 */
	private static final String[] romExtensions = {
		gbaExtension,
		gbcExtension,
		ndsExtension,
		nesExtension,
		sfcExtension,
		smdExtension,
		n64Extension,
		ngpExtension,
	};
	
	/**
	 * The file type is image or not.
	 * 
	 * @param file File.
	 * @return true if file type is image.
	 */
	public static boolean isImage(File file) {
		// Only getName(), the last path component, is inspected, so dots in parent directories are
		// ignored; a null file throws NullPointerException.
		return FileNameUtils.hasAnyExtension(file.getName(), imageExtensions);
	}
	
	public static boolean isAudioName(String suffix) {
		// The suffix is given without a dot: "mp3" becomes "test.mp3" and matches. Because the
		// text after the last dot is compared, ".mp3" also matches, "tar.gz" is compared as "gz",
		// and an empty suffix gives "test." and so is false.
		String name = "test" + FileNameUtils.extensionSeparatorString + suffix;
		return FileNameUtils.hasAnyExtension(name, audioExtensions);
	}
	
	/**
	 * The file type is audio or not.
	 * 
	 * @param file File.
	 * @return true if file type is audio.
	 */
	public static boolean isAudio(File file) {
		return FileNameUtils.hasAnyExtension(file.getName(), audioExtensions);
	}
	
	/**
	 * Same placeholder-name technique as isAudioName, checked against the video list.
	 */
	public static boolean isVideoName(String suffix) {
		String name = "test" + FileNameUtils.extensionSeparatorString + suffix;
		return FileNameUtils.hasAnyExtension(name, videoExtensions);
	}
	
	/**
	 * The file type is video or not.
	 * 
	 * @param file File.
	 * @return true if file type is video.
	 */
	public static boolean isVideo(File file) {
		return FileNameUtils.hasAnyExtension(file.getName(), videoExtensions);
	}
	
	/**
	 * Suffix form of isApk; "APK" matches as well, since comparison ignores case.
	 */
	public static boolean isApkName(String suffix) {
		String name = "test" + FileNameUtils.extensionSeparatorString + suffix;
		return FileNameUtils.hasAnyExtension(name, apkExtensions);
	}
	
	public static boolean isApk(File file) {
		return FileNameUtils.hasAnyExtension(file.getName(), apkExtensions);
	}

	/**
	 * Suffix form of isArchive; "7z" builds "test.7z" and matches.
	 */
	public static boolean isArchiveName(String suffix) {
		String name = "test" + FileNameUtils.extensionSeparatorString + suffix;
		return FileNameUtils.hasAnyExtension(name, archiveExtensions);
	}
	
	public static boolean isArchive(File file) {
		return FileNameUtils.hasAnyExtension(file.getName(), archiveExtensions);
	}
	
	/**
	 * Suffix form of isDocument, using the same placeholder-name rules.
	 */
	public static boolean isDocumentName(String suffix) {
		String name = "test" + FileNameUtils.extensionSeparatorString + suffix;
		return FileNameUtils.hasAnyExtension(name, documentExtensions);
	}
	
	public static boolean isDocument(File file) {
		return FileNameUtils.hasAnyExtension(file.getName(), documentExtensions);
	}

	/**
	 * Suffix form of isEbook, using the same placeholder-name rules.
	 */
	public static boolean isEbookName(String suffix) {
		String name = "test" + FileNameUtils.extensionSeparatorString + suffix;
		return FileNameUtils.hasAnyExtension(name, ebookExtensions);
	}

	public static boolean isEbook(File file) {
		return FileNameUtils.hasAnyExtension(file.getName(), ebookExtensions);
	}

	public static boolean isRom(File file) {
		// mame games
		String path = file.getAbsolutePath();
		// Plain substring tests on the absolute path with forward slashes, so
		// "/sdcard/Arcade/game.zip" is a ROM despite its zip extension, and "/ArcadeGames" also
		// matches.
		if (path.contains("/MAME4all/roms") ||
			path.contains("/MAME4droid/roms") ||
			path.contains("/Arcade")) {
			return true;
		}
		
		// Outside those directories, only the extension decides.
		return FileNameUtils.hasAnyExtension(file.getName(), romExtensions);
	}
}
