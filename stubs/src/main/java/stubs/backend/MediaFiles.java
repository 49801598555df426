/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): the media files it makes itself.
 * Audio is a short WAV tone (16-bit mono PCM) whose pitch and length come from the data files;
 * a radio channel is a live HLS stream of its tone, fragmented MP4 segments of the raw PCM made
 * from the clock; images are plain PNG pictures in the colour of the series, channel or category.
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
        tone(b, hz, 0, samples, samples);
        return b.array();
    }

    /**
     * The tone's samples first to first + count - 1; a file of length samples fades in and out
     * over 20 ms, a live stream (length 0) does not.
     */
    private static void tone(ByteBuffer b, int hz, long first, int count, long length) {
        int fade = SAMPLE_RATE / 50;
        for (long n = first; n < first + count; n++) {
            double t = (double) n / SAMPLE_RATE;
            boolean marker = ((long) t) % 10 == 9;
            double f = marker ? hz * 1.5 : hz;
            double env = length == 0 ? 1.0 : Math.min(1.0, Math.min(n, length - 1 - n) / (double) fade);
            double v = Math.sin(2 * Math.PI * f * t) * 0.3 * env;
            b.putShort((short) Math.round(v * Short.MAX_VALUE));
        }
    }

    // A radio channel's live HLS stream: segment n holds the tone from n * SEGMENT_SECONDS seconds
    // since the epoch, in fragments of 100 ms samples of 16-bit little-endian mono PCM ('ipcm').

    private static final int SEGMENT_SECONDS = 2;
    private static final int WINDOW = 6;
    private static final int FRAMES = SAMPLE_RATE / 10;
    private static final byte[] MATRIX = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
    private static final byte[] INIT = cat(
            box("ftyp", ascii("iso6"), ints(0), ascii("iso6mp41")),
            box("moov",
                    box("mvhd", ints(0, 0, 0, 1000, 0, 0x10000), shorts(0x100, 0), ints(0, 0), MATRIX, new byte[24], ints(2)),
                    box("trak",
                            box("tkhd", ints(7, 0, 0, 1, 0, 0, 0, 0), shorts(0, 0, 0x100, 0), MATRIX, ints(0, 0)),
                            box("mdia",
                                    box("mdhd", ints(0, 0, 0, SAMPLE_RATE, 0), shorts(0x55c4 /* und */, 0)),
                                    box("hdlr", ints(0, 0), ascii("soun"), ints(0, 0, 0), new byte[1]),
                                    box("minf",
                                            box("smhd", ints(0, 0)),
                                            box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                                            box("stbl",
                                                    box("stsd", ints(0, 1), box("ipcm", new byte[6], shorts(1, 0, 0, 0, 0, 1, 16, 0, 0),
                                                            ints(SAMPLE_RATE << 16), box("pcmC", ints(0), new byte[]{1, 16}))),
                                                    box("stts", ints(0, 0)), box("stsc", ints(0, 0)),
                                                    box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)))))),
                    box("mvex", box("trex", ints(0, 1, 1, FRAMES, FRAMES * 2, 0)))));

    /** A channel's stream: its media playlist (live.m3u8), init segment (init.mp4) and segments (N.m4s). */
    static Http.Res live(String file, int hz) {
        if (file.equals("live.m3u8")) {
            return Http.Res.bytes("application/vnd.apple.mpegurl", livePlaylist(Store.nowSec()).getBytes(StandardCharsets.UTF_8))
                    .header("Cache-Control", "no-cache");
        }
        if (file.equals("init.mp4")) return Http.Res.bytes("audio/mp4", INIT);
        try {
            return Http.Res.bytes("audio/mp4", segment(hz, Long.parseLong(file.replaceFirst("\\.m4s$", ""))));
        } catch (NumberFormatException e) {
            throw new Http.ApiError(404, "No radio stream file " + file);
        }
    }

    /** The last WINDOW segments that have ended by now. */
    private static String livePlaylist(long nowSec) {
        long first = nowSec / SEGMENT_SECONDS - WINDOW;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n#EXT-X-MAP:URI=\"init.mp4\"\n#EXT-X-PROGRAM-DATE-TIME:"
                + java.time.Instant.ofEpochSecond(first * SEGMENT_SECONDS) + "\n");
        for (long n = first; n < first + WINDOW; n++) m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(n).append(".m4s\n");
        return m3u8.toString();
    }

    /** A movie fragment (moof, then mdat) of segment n; its track run's data offset is the last field of the moof. */
    private static byte[] segment(int hz, long n) {
        int frames = SAMPLE_RATE * SEGMENT_SECONDS;
        long start = n * frames;
        ByteBuffer pcm = ByteBuffer.allocate(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        tone(pcm, hz, start, frames, 0);
        byte[] moof = box("moof", box("mfhd", ints(0, (int) n)),
                box("traf", box("tfhd", ints(0x20000 /* base is moof */, 1)), box("tfdt", ints(0x1000000, (int) (start >>> 32), (int) start)),
                        box("trun", ints(1 /* data offset */, frames / FRAMES, 0))));
        ByteBuffer.wrap(moof).putInt(moof.length - 4, moof.length + 8);
        return cat(moof, box("mdat", pcm.array()));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(ByteBuffer.allocate(4).putInt(8 + body.length).array(), ascii(type), body);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] shorts(int... values) {
        ByteBuffer b = ByteBuffer.allocate(2 * values.length);
        for (int v : values) b.putShort((short) v);
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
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
