package com.zentetor.thermalsdk.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

// Part of the stand-in thermal camera (not an SDK type): see stubs/README-thermalsdk.md.
/**
 * The stand-in camera's snapshot file: one ordinary JPEG (the palette-rendered frame) that carries
 * its temperature grid inside, in APP1 segments, so any copy of the file stays readable.
 *
 * <p>Layout: after the JPEG's SOI (and its JFIF APP0, if any) come one or more APP1 segments, each
 * {@code "ZTRADIOMETRIC\0"}, chunk index (1 byte), chunk count (1 byte), then a piece of the payload.
 * The payload (concatenated chunks) is zlib-deflated: magic {@code "ZTG1"}, int width, int height,
 * UTF palette name, then width*height doubles in °C, row-major (all big-endian). Image viewers skip
 * unknown APP1 segments, so the file shows as a normal picture.
 */
public final class RadiometricJpeg {
    private static final byte[] ID = "ZTRADIOMETRIC\0".getBytes(StandardCharsets.US_ASCII);
    private static final int MAGIC = 0x5a544731; // "ZTG1"
    private static final int MAX_CHUNK = 65535 - 2 - ID.length - 2;

    private RadiometricJpeg() {
    }

    /** A radiometric snapshot: the grid, and the palette its picture was rendered with. */
    public static final class Content {
        public final TemperatureGrid grid;
        public final Palette palette;

        Content(TemperatureGrid grid, Palette palette) {
            this.grid = grid;
            this.palette = palette;
        }
    }

    /** The JPEG bytes of the rendered frame with the grid embedded. */
    public static byte[] encode(TemperatureGrid grid, Palette palette) throws IOException {
        if (palette == null) {
            palette = PaletteManager.getDefaultPalettes().get(0);
        }
        int w = grid.renderedWidth();
        int h = grid.renderedHeight();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, grid.renderRgb(palette), 0, w);
        byte[] jpeg = writeJpeg(img);
        return insertSegments(jpeg, payloadSegments(grid, palette));
    }

    public static void write(TemperatureGrid grid, Palette palette, File file) throws IOException {
        Files.write(file.toPath(), encode(grid, palette));
    }

    /** True if the bytes are a JPEG carrying a readable temperature grid. */
    public static boolean isRadiometric(byte[] bytes) {
        try {
            return bytes != null && decode(bytes) != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The embedded grid and palette, or null if the bytes are not a JPEG with an embedded grid. */
    public static Content decode(byte[] bytes) throws IOException {
        byte[] payload = readPayload(bytes);
        if (payload == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(payload);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("Truncated temperature data");
                }
                raw.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException("Corrupt temperature data", e);
        } finally {
            inflater.end();
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw.toByteArray()));
        if (in.readInt() != MAGIC) {
            throw new IOException("Unknown temperature data format");
        }
        int w = in.readInt();
        int h = in.readInt();
        String paletteName = in.readUTF();
        if (w <= 0 || h <= 0 || (long) w * h > 50_000_000L) {
            throw new IOException("Bad temperature grid size " + w + "x" + h);
        }
        double[] values = new double[w * h];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readDouble();
        }
        Palette palette = PaletteManager.byName(paletteName);
        return new Content(new TemperatureGrid(w, h, values), palette != null ? palette : PaletteManager.getDefaultPalettes().get(0));
    }

    /** The visible picture of a JPEG as an RGBA_8888 buffer. */
    public static JavaImageBuffer decodePicture(byte[] jpeg) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (img == null) {
            throw new IOException("Not a readable JPEG");
        }
        int w = img.getWidth();
        int h = img.getHeight();
        return TemperatureGrid.rgbaBuffer(img.getRGB(0, 0, w, h, null, 0, w), w, h);
    }

    // ---------------------------------------------------------------- JPEG plumbing

    private static byte[] writeJpeg(BufferedImage img) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new IOException("No JPEG writer available");
        }
        ImageWriter writer = writers.next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(0.92f);
            writer.write(null, new IIOImage(img, null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    private static byte[][] payloadSegments(TemperatureGrid grid, Palette palette) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(zipped, new Deflater(Deflater.BEST_COMPRESSION)))) {
            out.writeInt(MAGIC);
            out.writeInt(grid.getWidth());
            out.writeInt(grid.getHeight());
            out.writeUTF(palette.name);
            for (double v : grid.toCelsiusArray()) {
                out.writeDouble(v);
            }
        }
        byte[] payload = zipped.toByteArray();
        int count = (payload.length + MAX_CHUNK - 1) / MAX_CHUNK;
        if (count > 255) {
            throw new IOException("Temperature grid too large for a JPEG");
        }
        byte[][] segments = new byte[count][];
        for (int i = 0; i < count; i++) {
            int off = i * MAX_CHUNK;
            int len = Math.min(MAX_CHUNK, payload.length - off);
            ByteArrayOutputStream seg = new ByteArrayOutputStream();
            int segLen = 2 + ID.length + 2 + len;
            seg.write(0xff);
            seg.write(0xe1);
            seg.write(segLen >> 8);
            seg.write(segLen & 0xff);
            seg.write(ID);
            seg.write(i);
            seg.write(count);
            seg.write(payload, off, len);
            segments[i] = seg.toByteArray();
        }
        return segments;
    }

    private static byte[] insertSegments(byte[] jpeg, byte[][] segments) throws IOException {
        if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            throw new IOException("JPEG writer produced no SOI");
        }
        int at = 2;
        // keep a JFIF APP0 right after SOI, where readers expect it
        if ((jpeg[2] & 0xff) == 0xff && (jpeg[3] & 0xff) == 0xe0) {
            at = 4 + (((jpeg[4] & 0xff) << 8) | (jpeg[5] & 0xff));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + segments.length * 65536);
        out.write(jpeg, 0, at);
        for (byte[] s : segments) {
            out.write(s);
        }
        out.write(jpeg, at, jpeg.length - at);
        return out.toByteArray();
    }

    /** The concatenated payload chunks, or null if the bytes are no JPEG or carry no grid. */
    private static byte[] readPayload(byte[] b) throws IOException {
        if (b.length < 4 || (b[0] & 0xff) != 0xff || (b[1] & 0xff) != 0xd8) {
            return null;
        }
        byte[][] chunks = null;
        int pos = 2;
        while (pos + 4 <= b.length) {
            if ((b[pos] & 0xff) != 0xff) {
                return null; // not at a marker: malformed header
            }
            int marker = b[pos + 1] & 0xff;
            if (marker == 0xff) {
                pos++; // fill byte
                continue;
            }
            if (marker == 0xd8 || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7)) {
                pos += 2;
                continue;
            }
            if (marker == 0xda || marker == 0xd9) {
                break; // start of scan / end of image: no more header segments
            }
            int len = ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
            if (len < 2 || pos + 2 + len > b.length) {
                return null;
            }
            int data = pos + 4;
            int dataLen = len - 2;
            if (marker == 0xe1 && dataLen >= ID.length + 2 && startsWith(b, data, ID)) {
                int index = b[data + ID.length] & 0xff;
                int count = b[data + ID.length + 1] & 0xff;
                if (chunks == null) {
                    chunks = new byte[count][];
                }
                if (count != chunks.length || index >= count) {
                    throw new IOException("Inconsistent temperature data segments");
                }
                int off = data + ID.length + 2;
                chunks[index] = java.util.Arrays.copyOfRange(b, off, data + dataLen);
            }
            pos += 2 + len;
        }
        if (chunks == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] c : chunks) {
            if (c == null) {
                throw new IOException("Missing temperature data segment");
            }
            out.write(c);
        }
        return out.toByteArray();
    }

    private static boolean startsWith(byte[] b, int off, byte[] prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (b[off + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
