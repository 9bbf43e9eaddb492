/*
 * Part of the platform server's stand-in: reads a multipart/form-data body (loopj sends one when
 * RequestParams carries a file). Text parts become parameters; a file part's parameter is its file
 * name, and its bytes go to StubServer.files under that name.
 */
package com.renvefen.stub;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static void parse(byte[] body, String contentType, Map<String, String> into, Map<String, byte[]> files) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so offsets in the string are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(start + boundary.length(), next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                Matcher name = NAME.matcher(head);
                Matcher file = FILE.matcher(head);
                if (name.find()) {
                    if (file.find()) {
                        into.put(name.group(1), file.group(1));
                        files.put(file.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                    } else {
                        into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
    }
}
