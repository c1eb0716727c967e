/*
 * Checks the clipboard content made from a view: which flavours it offers and in what order, that
 * each flavour's data matches the view, that its rendering hints reach the drawn image, and that
 * the extended PNG and raw flavours decode to the image flavour's pixels.
 */
package app.clipboard;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class ImageTransferableTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own graph; the nodes span x 10
   * to 230 and y 10 to 40, inside the 300 by 60 view.
   */
  private final y.view.u view = app.TestGraph.create(300, 60).nc();

  @Test
  void copiesTheViewAsEmfAndImage() throws Exception {
    final ImageTransferable transferable = new ImageTransferable(view);
    // Without the extended flag only these two flavours are offered, EMF first.
    assertArrayEquals(new DataFlavor[]{ImageTransferable.emfFlavor, DataFlavor.imageFlavor}, transferable.getTransferDataFlavors());
    // The EMF bytes are read as little-endian ints; the fixed values at offsets 0 and 40 must
    // match, and the ints at 16 and 20 must equal the view's width and height.
    final ByteBuffer emf = ByteBuffer.wrap(((InputStream) transferable.getTransferData(ImageTransferable.emfFlavor)).readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals(1, emf.getInt(0));
    assertEquals(0x464D4520, emf.getInt(40));
    assertEquals(300, emf.getInt(16));
    assertEquals(60, emf.getInt(20));
    final BufferedImage image = (BufferedImage) transferable.getTransferData(DataFlavor.imageFlavor);
    assertEquals(300, image.getWidth());
    assertEquals(60, image.getHeight());
    assertThrows(UnsupportedFlavorException.class, () -> transferable.getTransferData(DataFlavor.stringFlavor));
  }

  /**
   * Counts distinct ARGB values; smoothed edges and text add in-between shades, so the count drops
   * with antialiasing off.
   */
  private static int colours(final ImageTransferable transferable) throws Exception {
    final BufferedImage image = (BufferedImage) transferable.getTransferData(DataFlavor.imageFlavor);
    final Set<Integer> colours = new HashSet<>();
    for (final int rgb : image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())) {
      colours.add(rgb);
    }
    return colours.size();
  }

  @Test
  void drawsWithItsRenderingHints() throws Exception {
    final ImageTransferable transferable = new ImageTransferable(view);
    final int antialiased = colours(transferable);
    transferable.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    transferable.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    // Fewer colours here means hints set after the first request still reach the next image.
    assertTrue(colours(transferable) < antialiased);
  }

  private static DataFlavor flavor(final ImageTransferable transferable, final String subType) {
    for (final DataFlavor flavor : transferable.getTransferDataFlavors()) {
      if (flavor.getSubType().equals(subType)) {
        return flavor;
      }
    }
    // fail always throws; the return only gives the method its declared result type.
    return fail(subType + " not offered");
  }

  @Test
  void extendedFormatsDecodeBackToTheView() throws Exception {
    final ImageTransferable transferable = new ImageTransferable(view, true);
    final BufferedImage image = (BufferedImage) transferable.getTransferData(DataFlavor.imageFlavor);
    final int[] pixels = image.getRGB(0, 0, 300, 60, null, 0, 300);
    final BufferedImage png = ImageIO.read((InputStream) transferable.getTransferData(flavor(transferable, "png")));
    assertArrayEquals(pixels, png.getRGB(0, 0, 300, 60, null, 0, 300));
    // Raw data is 4 bytes a pixel, 300 times 60 pixels giving 72,000 bytes, each read as a
    // big-endian int equal to that pixel's ARGB value.
    final ByteBuffer raw = ByteBuffer.wrap(((InputStream) transferable.getTransferData(flavor(transferable, "x-raw"))).readAllBytes());
    assertEquals(pixels.length * 4, raw.capacity());
    for (int i = 0; i < pixels.length; i++) {
      assertEquals(pixels[i], raw.getInt(i * 4));
    }
  }
}
