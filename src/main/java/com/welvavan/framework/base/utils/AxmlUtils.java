/*
 * Reads Android binary XML through AXmlResourceParser: getSdkVersions pulls the uses-sdk
 * attributes out of an APK's AndroidManifest.xml, while printXmlTree and printManifest dump a
 * parsed document's namespace declarations, attributes and text to standard output.
 * formatAttributeValue turns each attribute into text by its type code, using complexToFloat and
 * the static suffix tables for packed values. Apart from those read-only tables, no state is kept
 * between calls.
 */
package com.welvavan.framework.base.utils;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.axmlprinter2.android.content.res.AXmlResourceParser;
import com.welvavan.framework.base.utils.axmlprinter2.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class AxmlUtils {

    /**
     * Scale factors picked by bits 4–5 of a packed value; complexToFloat multiplies the top 24
     * bits by one of them.
     */
    private static final float[] RADIX_MULTS;
    /**
     * Indexed by the low four bits of a type-5 value; the entries after the named units are empty
     * strings.
     */
    private static final String[] UNIT_SUFFIXES;
    /**
     * Indexed the same way as UNIT_SUFFIXES, but for type-6 values.
     */
    private static final String[] PERCENT_SUFFIXES;

    static {
        RADIX_MULTS = new float[] { 0.00390625F, 3.051758e-05F, 1.192093e-07F, 4.656613e-10F };
        UNIT_SUFFIXES = new String[] { "px", "dip", "sp", "pt", "in", "mm", "", "" };
        PERCENT_SUFFIXES = new String[] { "%", "%p", "", "", "", "", "", "" };
    }

    /**
     * The top 24 bits stay where they are instead of being shifted down, so the multiplier also
     * absorbs the shift: for 0x100 the masked value is 256, the index (0x100 >> 4) & 3 is 0, and
     * 256 × 0.00390625 gives 1.0.
     */
    public static float complexToFloat(final int complex) {
        return (complex & 0xFFFFFF00) * AxmlUtils.RADIX_MULTS[complex >> 4 & 0x3];
    }

    /**
     * Type codes are checked in a fixed order, and that order matters. Codes 17, 18 and 28–31 are
     * matched explicitly here, and those checks must come before the range tests at the end.
     * Otherwise those codes would print as plain decimal.
     */
    private static String formatAttributeValue(final AXmlResourceParser parser, final int index) {
        final int type = parser.getAttributeValueType(index);
        final int data = parser.getAttributeValueData(index);
        if (type == 2) {
            return String.format("?%s%08X", androidNamespacePrefix(data), data);
        }
        if (type == 18) {
            return (data != 0) ? "true" : "false";
        }
        if (type == 5) {
            return Float.toString(complexToFloat(data)) + AxmlUtils.UNIT_SUFFIXES[data & 0xF];
        }
        if (type == 4) {
            return String.valueOf(Float.intBitsToFloat(data));
        }
        if (type == 6) {
            return Float.toString(complexToFloat(data)) + AxmlUtils.PERCENT_SUFFIXES[data & 0xF];
        }
        if (type == 17) {
            return String.format("0x%08X", data);
        }
        if (type == 1) {
            return String.format("@%s%08X", androidNamespacePrefix(data), data);
        }
        if (type == 3) {
            // Only this type reads the parser's string value; every other branch formats the raw
            // data word.
            return parser.getAttributeValue(index);
        }
        if ((type >= 28) && (type <= 31)) {
            return String.format("#%08X", data);
        }
        // Codes outside 16–31 that no branch above matched print in raw form with their type. The
        // remaining codes, 16 and 19–27, fall through to decimal.
        if ((type < 16) || (type > 31)) {
            return String.format("<0x%X, type 0x%02X>", data, type);
        }
        return String.valueOf(data);
    }

    private static String namespacePrefix(final String prefix) {
        // A null or empty prefix gives no leading colon.
        if ((prefix == null) || (prefix.length() == 0)) {
            return "";
        }
        return prefix + ":";
    }

    /**
     * Returns {min, target, max} from the manifest's uses-sdk element. Each value is -1 when its
     * attribute is absent, when the manifest entry is missing, or when reading fails. I/O and
     * parse errors are printed and swallowed, so values read before a failure are kept.
     */
    @NonNull
    public static int[] getSdkVersions(@NonNull final File apk) {
        final int[] sdkVersions = new int[] { -1, -1, -1 };
        InputStream xml = null;
        ZipFile zip = null;
        AXmlResourceParser parser = null;
        try {
            zip = new ZipFile(apk);
            if (zip.getEntry("AndroidManifest.xml") == null) {
                return sdkVersions;
            }
            xml = zip.getInputStream(zip.getEntry("AndroidManifest.xml"));
            parser = new AXmlResourceParser();
            parser.open(xml);
            // Event 1 ends the document. The scan always runs to the end, so a later uses-sdk
            // element overwrites earlier values. Attribute names are matched without their
            // namespace prefix.
            while (parser.next() != 1) {
                if ((parser.getEventType() == 2) && parser.getName().equals("uses-sdk")) {
                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        if (parser.getAttributeName(i).equals("minSdkVersion")) {
                            sdkVersions[0] = parser.getAttributeIntValue(i, -1);
                        }
                        else if (parser.getAttributeName(i).equals("targetSdkVersion")) {
                            sdkVersions[1] = parser.getAttributeIntValue(i, -1);
                        }
                        else if (parser.getAttributeName(i).equals("maxSdkVersion")) {
                            sdkVersions[2] = parser.getAttributeIntValue(i, -1);
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (XmlPullParserException e2) {
            e2.printStackTrace();
        }
        finally {
            // Runs whether the scan finished, returned early or threw.
            if (parser != null) {
                parser.close();
            }
            ZipFiles.closeQuietly(zip);
            IoUtils.closeQuietly(xml);
        }
        return sdkVersions;
    }

    /**
     * Pulls events until 1 (end of document). Start tags (2) print their namespace declarations
     * and attributes, and text events (4) print their text. All other events are skipped.
     */
    public static void printXmlTree(final AXmlResourceParser xmlParser) throws XmlPullParserException, IOException {
        final StringBuilder indent = new StringBuilder(10);
        while (true) {
            final int type = xmlParser.next();
            if (type == 1) {
                break;
            }
            switch (type) {
                // Namespace counts are cumulative by depth, so indexes from the count at depth − 1
                // up to the count at this depth cover exactly this element's declarations.
                case 2: {
                    // namespaces declared on this element
                    for (int depth = xmlParser.getDepth(), namespaceCount = xmlParser
                            .getNamespaceCount(depth), i = xmlParser
                            .getNamespaceCount(depth - 1); i != namespaceCount; ++i) {
                        System.out.printf("%sxmlns:%s=\"%s\"", indent, xmlParser.getNamespacePrefix(i),
                                xmlParser.getNamespaceUri(i));
                        System.out.println();
                    }
                    for (int j = 0; j != xmlParser.getAttributeCount(); ++j) {
                        System.out.printf("%s%s%s=\"%s\"", indent, namespacePrefix(xmlParser.getAttributePrefix(j)),
                                xmlParser.getAttributeName(j), formatAttributeValue(xmlParser, j));
                        System.out.println();
                    }
                    continue;
                }
                case 4: {
                    System.out.printf("%s%s", indent, xmlParser.getText());
                    System.out.println();
                    continue;
                }
            }
        }
    }

    /**
     * Parses a binary XML file from a plain path rather than from inside an archive, then prints
     * it through printXmlTree.
     */
    public void printManifest(final String fileName) throws XmlPullParserException, IOException {
        final AXmlResourceParser xmlParser = new AXmlResourceParser();
        xmlParser.open(new FileInputStream(fileName));
        printXmlTree(xmlParser);
    }

    private static String androidNamespacePrefix(final int resourceId) {
        // Only resource ids whose top byte is 1 get the prefix; for example, 0x01010000 >>> 24 is
        // 1.
        if (resourceId >>> 24 == 1) {
            return "android:";
        }
        return "";
    }
}
