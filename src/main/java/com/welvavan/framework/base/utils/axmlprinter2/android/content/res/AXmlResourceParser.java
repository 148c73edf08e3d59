package com.welvavan.framework.base.utils.axmlprinter2.android.content.res;

import com.welvavan.framework.base.utils.axmlprinter2.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull parser of Android's binary XML (compiled AndroidManifest.xml and layouts), with the
 * event numbering of XmlPullParser: 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG,
 * 4 TEXT. Attribute value types are those of android.util.TypedValue (3 string, 16-31 integers).
 */
public class AXmlResourceParser {

    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;

    private static final int CHUNK_XML = 0x0003;
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_START_NAMESPACE = 0x0100;
    private static final int CHUNK_END_NAMESPACE = 0x0101;
    private static final int CHUNK_START_TAG = 0x0102;
    private static final int CHUNK_END_TAG = 0x0103;
    private static final int CHUNK_TEXT = 0x0104;
    private static final int UTF8_FLAG = 1 << 8;
    private static final int TYPE_STRING = 3;

    private ByteBuffer buffer;
    private String[] strings = new String[0];
    private int event = START_DOCUMENT;
    private int depth;
    /** Open element: its name index, so END_TAG after an empty element still has a name. */
    private int nameIndex = -1;
    private int textIndex = -1;
    /** Attributes of the current start tag, five ints each: ns, name, raw value, type, data. */
    private int[] attributes = new int[0];
    /** Declared namespaces as pairs (prefix index, uri index). */
    private final List<int[]> namespaces = new ArrayList<>();
    private int[] namespaceCountAtDepth = new int[16];
    /** Set when the previous event was END_TAG: depth drops before the next event. */
    private boolean pendingPop;

    /**
     * Reads the whole document from the stream.
     */
    public void open(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            data.write(chunk, 0, n);
        }
        buffer = ByteBuffer.wrap(data.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        event = START_DOCUMENT;
        depth = 0;
        namespaces.clear();
        namespaceCountAtDepth[0] = 0;
        pendingPop = false;
    }

    public void close() {
        buffer = null;
        strings = new String[0];
        attributes = new int[0];
        namespaces.clear();
    }

    public int getEventType() {
        return event;
    }

    public int next() throws XmlPullParserException, IOException {
        if (buffer == null) {
            throw new XmlPullParserException("parser not opened");
        }
        if (event == END_DOCUMENT) {
            return event;
        }
        if (event == START_DOCUMENT && buffer.position() == 0) {
            if (buffer.remaining() < 8 || (buffer.getShort(0) & 0xFFFF) != CHUNK_XML) {
                throw new XmlPullParserException("not a binary xml document");
            }
            buffer.position(8);
        }
        if (pendingPop) {
            depth--;
            pendingPop = false;
        }
        while (true) {
            if (buffer.remaining() < 8) {
                event = END_DOCUMENT;
                return event;
            }
            int start = buffer.position();
            int type = buffer.getShort() & 0xFFFF;
            int headerSize = buffer.getShort() & 0xFFFF;
            int size = buffer.getInt();
            if (size < 8 || start + size > buffer.limit()) {
                throw new XmlPullParserException("bad chunk at " + start);
            }
            int end = start + size;
            switch (type) {
                case CHUNK_STRING_POOL:
                    readStringPool(start, headerSize);
                    break;
                case CHUNK_START_NAMESPACE: {
                    buffer.position(start + 16);
                    int prefix = buffer.getInt();
                    int uri = buffer.getInt();
                    namespaces.add(new int[]{prefix, uri});
                    break;
                }
                case CHUNK_END_NAMESPACE:
                    if (!namespaces.isEmpty()) {
                        namespaces.remove(namespaces.size() - 1);
                    }
                    break;
                case CHUNK_START_TAG: {
                    buffer.position(start + 16);
                    buffer.getInt(); // namespace of the element
                    nameIndex = buffer.getInt();
                    int attributeStart = buffer.getShort() & 0xFFFF;
                    int attributeSize = buffer.getShort() & 0xFFFF;
                    int attributeCount = buffer.getShort() & 0xFFFF;
                    int base = start + 16 + attributeStart;
                    attributes = new int[attributeCount * 5];
                    for (int i = 0; i < attributeCount; i++) {
                        buffer.position(base + i * attributeSize);
                        attributes[i * 5] = buffer.getInt();
                        attributes[i * 5 + 1] = buffer.getInt();
                        attributes[i * 5 + 2] = buffer.getInt();
                        buffer.getShort(); // size of the typed value
                        buffer.get(); // reserved
                        attributes[i * 5 + 3] = buffer.get() & 0xFF;
                        attributes[i * 5 + 4] = buffer.getInt();
                    }
                    depth++;
                    if (depth >= namespaceCountAtDepth.length) {
                        int[] grown = new int[depth * 2];
                        System.arraycopy(namespaceCountAtDepth, 0, grown, 0, namespaceCountAtDepth.length);
                        namespaceCountAtDepth = grown;
                    }
                    namespaceCountAtDepth[depth] = namespaces.size();
                    buffer.position(end);
                    event = START_TAG;
                    return event;
                }
                case CHUNK_END_TAG: {
                    buffer.position(start + 16);
                    buffer.getInt();
                    nameIndex = buffer.getInt();
                    attributes = new int[0];
                    pendingPop = true;
                    buffer.position(end);
                    event = END_TAG;
                    return event;
                }
                case CHUNK_TEXT: {
                    buffer.position(start + 16);
                    textIndex = buffer.getInt();
                    attributes = new int[0];
                    buffer.position(end);
                    event = TEXT;
                    return event;
                }
                default:
                    break;
            }
            buffer.position(end);
        }
    }

    private void readStringPool(int start, int headerSize) throws XmlPullParserException {
        buffer.position(start + 8);
        int count = buffer.getInt();
        buffer.getInt(); // style count
        int flags = buffer.getInt();
        int stringsStart = buffer.getInt();
        boolean utf8 = (flags & UTF8_FLAG) != 0;
        int offsetsStart = start + headerSize;
        String[] pool = new String[count];
        for (int i = 0; i < count; i++) {
            int offset = buffer.getInt(offsetsStart + i * 4);
            int pos = start + stringsStart + offset;
            if (pos < 0 || pos >= buffer.limit()) {
                throw new XmlPullParserException("bad string offset " + offset);
            }
            pool[i] = utf8 ? readUtf8(pos) : readUtf16(pos);
        }
        strings = pool;
    }

    private String readUtf8(int pos) {
        int p = pos;
        int utf16Length = buffer.get(p++) & 0xFF;
        if ((utf16Length & 0x80) != 0) {
            p++;
        }
        int length = buffer.get(p++) & 0xFF;
        if ((length & 0x80) != 0) {
            length = ((length & 0x7F) << 8) | (buffer.get(p++) & 0xFF);
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer.get(p + i);
        }
        return new String(bytes, java.nio.charset.Charset.forName("UTF-8"));
    }

    private String readUtf16(int pos) {
        int p = pos;
        int length = buffer.getShort(p) & 0xFFFF;
        p += 2;
        if ((length & 0x8000) != 0) {
            length = ((length & 0x7FFF) << 16) | (buffer.getShort(p) & 0xFFFF);
            p += 2;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) buffer.getShort(p + i * 2);
        }
        return new String(chars);
    }

    private String string(int index) {
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    // ---- element

    public int getDepth() {
        return depth;
    }

    public String getName() {
        return event == START_TAG || event == END_TAG ? string(nameIndex) : null;
    }

    public String getText() {
        return event == TEXT ? string(textIndex) : null;
    }

    // ---- namespaces

    /**
     * Number of namespaces declared on the elements up to this depth.
     */
    public int getNamespaceCount(int atDepth) {
        if (atDepth <= 0) {
            return 0;
        }
        return namespaceCountAtDepth[Math.min(atDepth, depth)];
    }

    public String getNamespacePrefix(int index) {
        return index >= 0 && index < namespaces.size() ? string(namespaces.get(index)[0]) : null;
    }

    public String getNamespaceUri(int index) {
        return index >= 0 && index < namespaces.size() ? string(namespaces.get(index)[1]) : null;
    }

    // ---- attributes

    public int getAttributeCount() {
        return event == START_TAG ? attributes.length / 5 : -1;
    }

    public String getAttributeName(int index) {
        return string(attributes[index * 5 + 1]);
    }

    /**
     * The prefix declared for the attribute's namespace, or "" when it has none.
     */
    public String getAttributePrefix(int index) {
        String uri = string(attributes[index * 5]);
        if (uri == null) {
            return "";
        }
        for (int i = namespaces.size() - 1; i >= 0; i--) {
            if (uri.equals(string(namespaces.get(i)[1]))) {
                return string(namespaces.get(i)[0]);
            }
        }
        return "";
    }

    public int getAttributeValueType(int index) {
        return attributes[index * 5 + 3];
    }

    public int getAttributeValueData(int index) {
        return attributes[index * 5 + 4];
    }

    /**
     * The attribute's text: its raw string, or the string it refers to when it is of string type.
     */
    public String getAttributeValue(int index) {
        String raw = string(attributes[index * 5 + 2]);
        if (raw != null) {
            return raw;
        }
        if (getAttributeValueType(index) == TYPE_STRING) {
            return string(getAttributeValueData(index));
        }
        return String.valueOf(getAttributeValueData(index));
    }

    /**
     * The value of an integer-typed attribute (types 16-31), else defaultValue.
     */
    public int getAttributeIntValue(int index, int defaultValue) {
        int type = getAttributeValueType(index);
        return type >= 0x10 && type <= 0x1F ? getAttributeValueData(index) : defaultValue;
    }
}
