// Stand-in for an outside image pipeline that no registry serves under these names:
// an image format and the check that recognises it from a file's first bytes.
package com.welvavan.image.base.imageformat;

public class ImageFormat {

    /** Recognises one format from the header of the encoded bytes. */
    public interface FormatChecker {

        int getHeaderSize();

        /** The format, or null when the header is not of this format. */
        ImageFormat determineFormat(byte[] headerBytes, int headerSize);
    }

    private final String name;
    private final String fileExtension;

    public ImageFormat(String name, String fileExtension) {
        this.name = name;
        this.fileExtension = fileExtension;
    }

    @Override
    public String toString() {
        return name;
    }
}
