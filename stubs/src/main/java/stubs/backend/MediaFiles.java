/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): the media files it makes itself.
 * Audio is a short WAV tone (16-bit mono PCM) whose pitch and length come from the data files;
 * images are plain PNG pictures in the colour of the series, channel or category.
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class MediaFiles {
    static final int SAMPLE_RATE = 8000;
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    /** A tone of the given pitch and length; a second tone a fifth above marks every tenth second. */
    byte[] wav(String key, int hz, int seconds) {
        return cache.computeIfAbsent("wav:" + key + ":" + hz + ":" + seconds, k -> makeWav(hz, Math.max(1, seconds)));
    }

    private static byte[] makeWav(int hz, int seconds) {
        int samples = SAMPLE_RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        int fade = SAMPLE_RATE / 50;
        for (int n = 0; n < samples; n++) {
            double t = (double) n / SAMPLE_RATE;
            boolean marker = ((int) t) % 10 == 9;
            double f = marker ? hz * 1.5 : hz;
            double env = Math.min(1.0, Math.min(n, samples - 1 - n) / (double) fade);
            double v = Math.sin(2 * Math.PI * f * t) * 0.3 * env;
            b.putShort((short) Math.round(v * Short.MAX_VALUE));
        }
        return b.array();
    }

    /** Serves a WAV with byte ranges, as the player asks for them when seeking. */
    static Http.Res audio(Http.Req req, byte[] wav) {
        String range = req.header("Range");
        Http.Res res;
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6).split(",")[0].trim();
            long start, end;
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    long n = Long.parseLong(spec.substring(1));
                    start = Math.max(0, wav.length - n);
                    end = wav.length - 1;
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    end = dash == spec.length() - 1 ? wav.length - 1 : Math.min(wav.length - 1, Long.parseLong(spec.substring(dash + 1)));
                }
            } catch (RuntimeException e) {
                start = 0;
                end = wav.length - 1;
            }
            if (start >= wav.length || start > end) {
                return Http.Res.empty(416).header("Content-Range", "bytes */" + wav.length);
            }
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(wav, (int) start, part, 0, part.length);
            res = new Http.Res(206, "audio/wav", part);
            res.header("Content-Range", "bytes " + start + "-" + end + "/" + wav.length);
        } else {
            res = Http.Res.bytes("audio/wav", wav);
        }
        return res.header("Accept-Ranges", "bytes").header("Cache-Control", "max-age=86400");
    }

    byte[] png(String kind, String id, String color, int w, int h) {
        int width = Math.max(1, Math.min(2048, w));
        int height = Math.max(1, Math.min(2048, h));
        return cache.computeIfAbsent("png:" + kind + ":" + id + ":" + color + ":" + width + "x" + height,
                k -> makePng(color == null ? colorFromText(kind + id) : color, width, height));
    }

    private static String colorFromText(String s) {
        int hash = s.hashCode();
        return String.format("#%02x%02x%02x", 60 + (hash & 0x7f), 60 + ((hash >> 8) & 0x7f), 60 + ((hash >> 16) & 0x7f));
    }

    /** A vertical gradient of the colour with a lighter disc in the middle. */
    private static byte[] makePng(String color, int w, int h) {
        int rgb;
        try {
            rgb = Integer.parseInt(color.replace("#", ""), 16);
        } catch (NumberFormatException e) {
            rgb = 0x444444;
        }
        int r0 = (rgb >> 16) & 0xff, g0 = (rgb >> 8) & 0xff, b0 = rgb & 0xff;
        byte[] raw = new byte[(w * 3 + 1) * h];
        double cx = w / 2.0, cy = h / 2.0, radius = Math.min(w, h) * 0.3;
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            double shade = 0.75 + 0.25 * (1 - (double) y / h);
            for (int x = 0; x < w; x++) {
                boolean disc = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius;
                double k = disc ? 1.0 : shade;
                int add = disc ? 60 : 0;
                raw[p++] = (byte) Math.min(255, (int) (r0 * k) + add);
                raw[p++] = (byte) Math.min(255, (int) (g0 * k) + add);
                raw[p++] = (byte) Math.min(255, (int) (b0 * k) + add);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
