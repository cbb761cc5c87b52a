/*
 * Answers HLS and media requests from the content.json items and the clock alone, keeping no state
 * between calls. The playlist window ends at the segment before the current two-second slot. A
 * segment is served for any number within six slots of that last one, so a slightly stale or early
 * segment request still gets audio.
 */
package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the radio stations' live HLS streams, served by ContentServer: for each radio of
 * content.json whose url is {host}/hls/ID.m3u8, a live playlist of the last 3 two-second segments
 * by the clock (hls/ID.m3u8), and the segments themselves (hls/ID/N.aac): ADTS frames of silent
 * AAC LC, 44.1 kHz mono. Other files of the media/ path (replays, chapters, songs) are a 30-second
 * clip of the same frames.
 */
public class LiveHls {
    static final int SEGMENT_SECONDS = 2, WINDOW = 3;
    /** A test may set this: the playlist as other servers write it, a title after each #EXTINF's
     * comma and no Content-Length (sent chunked). */
    public static boolean otherForm;
    /** raw_data_block: a silent mono channel, a fill element of 14 bytes, the end element */
    private static final int[] SILENCE = {0x00, 0xC8, 0x00, 0x06, 0xE0, 0x0A, 0x5A, 0x5A, 0x5A, 0x5A,
            0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5E};

    /** The answer for path hls/... or media/..., null for 404. */
    static byte[] answer(String path, Map<String, JsonObject> items) {
        if (path.startsWith("media/")) {
            return frames(30);
        }
        String[] part = path.substring(4).split("[/.]");
        JsonObject radio = items.get(part[0]);
        JsonElement url = radio == null ? null : radio.get("url");
        if (url == null || !url.getAsString().endsWith("/hls/" + part[0] + ".m3u8")) {
            return null;
        }
        long last = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS - 1;
        if (part.length == 2 && part[1].equals("m3u8")) {
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:" + (last - WINDOW + 1) + "\n");
            for (long n = last - WINDOW + 1; n <= last; n++) {
                list.append("#EXTINF:").append(SEGMENT_SECONDS).append(otherForm ? ".0,Live\n" : ".0,\n").append(part[0]).append('/').append(n).append(".aac\n");
            }
            return list.toString().getBytes(UTF_8);
        }
        if (part.length == 3 && part[2].equals("aac") && part[1].matches("\\d{1,18}")
                && Math.abs(Long.parseLong(part[1]) - last) <= 2 * WINDOW) {
            return frames(SEGMENT_SECONDS);
        }
        return null;
    }

    /** seconds of ADTS frames: 7-byte header (no CRC, LC, 44.1 kHz, 1 channel) and SILENCE */
    private static byte[] frames(int seconds) {
        int len = 7 + SILENCE.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < seconds * 44100 / 1024; i++) {
            int[] header = {0xFF, 0xF1, (1 << 6) | (4 << 2), (1 << 6) | (len >> 11), (len >> 3) & 0xFF, ((len & 7) << 5) | 0x1F, 0xFC};
            for (int b : header) {
                out.write(b);
            }
            for (int b : SILENCE) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}
