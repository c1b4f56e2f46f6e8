// Stands in for the school's app server: one request as the app posts it (url-encoded or multipart form).
package com.mirotec.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormRequest {

    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final int command;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private final Map<String, Part> files = new LinkedHashMap<String, Part>();
    private int userId;

    FormRequest(int command) {
        this.command = command;
    }

    public int command() {
        return command;
    }

    public int userId() {
        return userId;
    }

    void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    public String text(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** The field as an int; a missing or non-numeric field gives fallback. */
    public int number(String name, int fallback) {
        String value = fields.get(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    public double decimal(String name, double fallback) {
        String value = fields.get(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Every number written in the field, in order ("3,5,8", "3;5", "[3,5]" all give 3, 5...). */
    public List<Integer> ids(String name) {
        List<Integer> ids = new ArrayList<Integer>();
        String value = fields.get(name);
        if (value == null) {
            return ids;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i <= value.length(); i++) {
            char c = i < value.length() ? value.charAt(i) : ',';
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                ids.add(Integer.valueOf(digits.toString()));
                digits.setLength(0);
            }
        }
        return ids;
    }

    public Part file(String name) {
        return files.get(name);
    }

    public Map<String, String> fields() {
        return fields;
    }

    public Map<String, Part> files() {
        return files;
    }

    static FormRequest parse(int command, String contentType, InputStream body) throws IOException {
        FormRequest request = new FormRequest(command);
        byte[] bytes = readAll(body);
        String type = contentType == null ? "" : contentType;
        if (type.toLowerCase().startsWith("multipart/")) {
            String boundary = parameter(type, "boundary");
            if (boundary != null) {
                request.parseMultipart(bytes, boundary);
            }
        } else {
            request.parseUrlEncoded(new String(bytes, StandardCharsets.ISO_8859_1));
        }
        return request;
    }

    void parseUrlEncoded(String text) {
        if (text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, start);
        int contentStart;
        if (split < 0 || split > end) {
            split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > end) {
                return;
            }
            contentStart = split + 2;
        } else {
            contentStart = split + 4;
        }
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        String partType = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = parameter(value, "name");
                fileName = parameter(value, "filename");
            } else if (key.equals("content-type")) {
                partType = value;
            }
        }
        if (name == null) {
            return;
        }
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (fileName != null) {
            files.put(name, new Part(name, fileName, partType, content));
        } else {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String parameter(String header, String key) {
        for (String piece : header.split(";")) {
            String item = piece.trim();
            int eq = item.indexOf('=');
            if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = item.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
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

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
