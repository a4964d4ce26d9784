/*
 * Stand-in for the Jimi image library, which no registry serves: only the
 * two calls that ReportSaver makes. PNG, JPEG and BMP are written through
 * javax.imageio; PSD is written as an uncompressed 8-bit RGB Photoshop file.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class Jimi {

    /**
     * Reads the producer's pixels into an RGB image.
     */
    public static BufferedImage createRasterImage(ImageProducer producer) throws JimiException {
        Image image = Toolkit.getDefaultToolkit().createImage(producer);
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        try {
            if (!grabber.grabPixels()) {
                throw new JimiException("Unable to read the image");
            }
        } catch (InterruptedException e) {
            throw new JimiException("Interrupted while reading the image");
        }
        int width = grabber.getWidth();
        int height = grabber.getHeight();
        BufferedImage raster = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        raster.setRGB(0, 0, width, height, (int[]) grabber.getPixels(), 0, width);
        return raster;
    }

    /**
     * Writes the image to the stream in the format of the MIME type, then
     * closes the stream.
     */
    public static void putImage(String mimeType, BufferedImage image, OutputStream out) throws JimiException {
        try {
            if ("image/x-psd".equals(mimeType)) {
                writePsd(image, out);
            } else {
                String format = null;
                if ("image/png".equals(mimeType)) {
                    format = "png";
                } else if ("image/jpeg".equals(mimeType)) {
                    format = "jpeg";
                } else if ("image/x-bmp".equals(mimeType)) {
                    format = "bmp";
                }
                if (format == null || !ImageIO.write(image, format, out)) {
                    throw new JimiException("Unsupported image type: " + mimeType);
                }
            }
            out.close();
        } catch (IOException e) {
            throw new JimiException("Unable to write the image: " + e.getMessage());
        }
    }

    /**
     * Header, empty color mode, resource and layer sections, then the raw
     * red, green and blue planes.
     */
    private static void writePsd(BufferedImage image, OutputStream out) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(out));
        data.writeBytes("8BPS");
        data.writeShort(1);          // version
        data.write(new byte[6]);     // reserved
        data.writeShort(3);          // channels
        data.writeInt(height);
        data.writeInt(width);
        data.writeShort(8);          // bits per channel
        data.writeShort(3);          // RGB color mode
        data.writeInt(0);            // color mode data
        data.writeInt(0);            // image resources
        data.writeInt(0);            // layer and mask information
        data.writeShort(0);          // raw image data
        for (int shift = 16; shift >= 0; shift -= 8) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    data.write((image.getRGB(x, y) >> shift) & 0xFF);
                }
            }
        }
        data.flush();
    }
}
