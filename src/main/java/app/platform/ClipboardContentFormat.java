/*
 * Maps a MIME type string to a format: "text/plain" yields the single constant, and any other
 * value, null included, raises NoSuchFieldException.
 */
package app.platform;

import app.util.StringUtils;

public enum ClipboardContentFormat {
    PLAIN_TEXT;

    public static ClipboardContentFormat fromMimeType(String mimeType) throws NoSuchFieldException {
        for (ClipboardContentFormat format : values()) {
            // Every format is encoded as "text/plain".
            if ("text/plain".equals(mimeType)) {
                return format;
            }
        }

        throw new NoSuchFieldException(StringUtils.concat("No such ClipboardContentFormat: ", mimeType));
    }
}
