package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: a multipart body split into its parts. A part that is itself multipart (OkHttp's nested
 * "files" part in BaseBusiness' image upload) is split too; its parts take the outer part's name.
 */
final class Multipart {

    /** One part: its form name, file name (null for a plain field), and bytes. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] body;

        Part(String name, String fileName, byte[] body) {
            this.name = name;
            this.fileName = fileName;
            this.body = body;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private Multipart() {
    }

    static boolean isMultipart(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/");
    }

    static List<Part> parse(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        parse(contentType, body, null, parts);
        return parts;
    }

    private static void parse(String contentType, byte[] body, String outerName, List<Part> out) {
        String boundary = boundary(contentType);
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return;
            }
            int end = next;
            // The line end before a delimiter belongs to the delimiter.
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, Math.max(start, end), outerName, out);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, String outerName, List<Part> out) {
        Map<String, String> headers = new LinkedHashMap<>();
        int p = start;
        while (p < end) {
            int lineEnd = indexOf(body, new byte[]{'\n'}, p);
            if (lineEnd < 0 || lineEnd > end) {
                lineEnd = end;
            }
            String line = new String(body, p, lineEnd - p, StandardCharsets.UTF_8);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            p = Math.min(lineEnd + 1, end);
            if (line.isEmpty()) {
                break;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        byte[] content = new byte[end - p];
        System.arraycopy(body, p, content, 0, content.length);

        String disposition = headers.get("content-disposition");
        String name = group(NAME, disposition);
        String fileName = group(FILE_NAME, disposition);
        if (name == null) {
            name = outerName;
        }
        String type = headers.get("content-type");
        if (isMultipart(type)) {
            parse(type, content, name, out);
        } else {
            out.add(new Part(name, fileName, content));
        }
    }

    private static String boundary(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length()).trim();
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b.isEmpty() ? null : b;
            }
        }
        return null;
    }

    private static String group(Pattern pattern, String text) {
        if (text == null) {
            return null;
        }
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int skipLineEnd(byte[] body, int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
