/*
 * Stands in for the phone's reading and writing of ISO media files (MP4, 3GP), which its video stand-ins share: what
 * a file's own boxes say of its movie (the length in mvhd, the picture size in the first tkhd that has one, the codec
 * of that track's sample entry in stsd), and a file holding just those boxes, as the recorder stand-in writes it.
 * No sample is read or written.
 */
package com.ixdevo.gif.phone;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class Mp4 {
    private static final Map<String, String> CODECS = Map.of("avc1", "video/avc", "avc3", "video/avc",
            "hvc1", "video/hevc", "hev1", "video/hevc", "mp4v", "video/mp4v-es", "s263", "video/3gpp",
            "vp09", "video/x-vnd.on2.vp9", "av01", "video/av01");

    long durationMs;
    int width;
    int height;
    /** The picture track's codec; H.264, the phone's own, when the track describes no samples. */
    String mime = "video/avc";
    private boolean inPictureTrack;

    /** What the file's boxes say; all 0 for a file that is not ISO media. */
    static Mp4 read(File file) {
        Mp4 movie = new Mp4();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            movie.walk(in, 0, in.length());
        } catch (IOException e) {
            // not ISO media
        }
        return movie;
    }

    /** A movie of the picture size and length, with one track and no samples: ftyp, moov (mvhd, trak (tkhd)). */
    public static void write(File file, int width, int height, long durationMs) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + 108 + 8 + 92);
        b.putInt(16).put(ascii("ftypisom")).putInt(0);
        b.putInt(8 + 108 + 8 + 92).put(ascii("moov"));
        b.putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs);
        b.putInt(0x10000).putShort((short) 0x100).position(b.position() + 10 + 36 + 24);
        b.putInt(2);
        b.putInt(8 + 92).put(ascii("trak"));
        b.putInt(92).put(ascii("tkhd")).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt((int) durationMs);
        b.position(b.position() + 8 + 8 + 36);
        b.putInt(width << 16).putInt(height << 16);
        Files.write(file.toPath(), b.array());
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private void walk(RandomAccessFile in, long pos, long end) throws IOException {
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header || pos + size > end) {
                return;
            }
            switch (new String(type, StandardCharsets.US_ASCII)) {
                case "trak":
                    inPictureTrack = false;
                    walk(in, pos + header, pos + size);
                    break;
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    walk(in, pos + header, pos + size);
                    break;
                case "mvhd": {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    durationMs = timescale == 0 ? 0 : duration * 1000 / timescale;
                    break;
                }
                case "tkhd": {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 32 : 20) + 8 + 8 + 36);
                    int w = in.readInt() >>> 16;
                    int h = in.readInt() >>> 16;
                    if (width == 0 && w > 0 && h > 0) {
                        width = w;
                        height = h;
                        inPictureTrack = true;
                    }
                    break;
                }
                case "stsd":
                    if (inPictureTrack) {
                        in.skipBytes(4 + 4 + 4);
                        byte[] codec = new byte[4];
                        in.readFully(codec);
                        mime = CODECS.getOrDefault(new String(codec, StandardCharsets.US_ASCII), mime);
                        inPictureTrack = false;
                    }
                    break;
                default:
                    break;
            }
            pos += size;
        }
    }
}
