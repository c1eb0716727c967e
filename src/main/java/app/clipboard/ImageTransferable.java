package app.clipboard;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.spi.ServiceRegistry;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.raw.RawImageWriterSpi;

/**
 * Provides an {@link java.awt.datatransfer.Transferable} implementation that transfers the image
 * contained in an {@link y.view.u}.
 * By default this class provides the <code>x-emf</code> (Enhanced Meta File) data flavor, and optionally
 * flavors determined from the ImageIO image writers that are available as well,
 * see {@link ImageIO#getImageWritersByFormatName(java.lang.String)}.
 */
public class ImageTransferable implements ClipboardOwner, Transferable {
  /**
   * Specifies the Enhanced Metafile flavor.
   */
  public static final DataFlavor emfFlavor = new DataFlavor("image/x-emf", "Enhanced Metafile");
  private static final DataFlavor imageFlavor = DataFlavor.imageFlavor;
  private static final DataFlavor rawFlavor = new DataFlavor(
          "image/x-raw; class=java.io.InputStream", "image/x-raw");
  private static final byte[] EMPTY_BYTES = new byte[0];
  private static final Map flavorsByName = new LinkedHashMap();

  static {
    //configure SystemFlavorMap for emf
    ((SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap())
            .addUnencodedNativeForFlavor(
            emfFlavor,
            "ENHMETAFILE"
    );

    // Both "x-raw" and "raw" map to the same flavor, so a subtype with or without the "x-" prefix
    // finds it; uniqueValues later drops the second entry.
    flavorsByName.put("x-emf", emfFlavor);
    flavorsByName.put("x-raw", rawFlavor);
    flavorsByName.put("raw", rawFlavor);
    // A failure here is swallowed, and the raw flavor stays listed anyway; writeImage retries the
    // registration and returns an empty stream if no raw writer turns up.
    try {
      registerImageWriters();
    }
    catch (Exception any) {
      //no raw
    }
    final String[] formatNames = ImageIO.getWriterFormatNames();
    for (int i = 0; i < formatNames.length; i++) {
      // Names are lower-cased so that variants differing only in case, such as "PNG" and "png",
      // share one key; the first name seen keeps its flavor.
      final String key = formatNames[i].toLowerCase();
      if (!flavorsByName.containsKey(key)) {
        // A format name that does not form a valid MIME type makes the DataFlavor constructor
        // throw; that format is then left out.
        try {
          flavorsByName.put(
                  key,
                  new DataFlavor(
                          "image/" + key + "; class=java.io.InputStream",
                          "image/" + key
                  )
          );
        }
        catch (Exception any) {
          //no image
        }
      }
    }
    // Put after the loop so the Java image flavor comes after all file-format flavors in the
    // insertion-ordered map.
    flavorsByName.put("x-java-image", imageFlavor);
    // wbmp is never offered, even when a writer for it is registered.
    flavorsByName.remove("wbmp");
  }

  private final y.view.u view;
  private final java.util.Map renderingHints;
  private final boolean extendedFormats;

  /**
   * Creates an new Transferable instance with default settings.
   * By default this instance only exports an enhanced metafile and an image.
   * @param view the view which is going to be the source of the transfer.
   */
  public ImageTransferable(y.view.u view) {
    this(view, false);
  }

  /**
   * Creates an new Transferable instance with configurable settings.
   * @param view the view which is going to be the source of the transfer.
   * @param extendedFormats specifies whether this instances returns only EMF and image or
   * image flavors for various file formats.
   */
  public ImageTransferable(y.view.u view, boolean extendedFormats) {
    this.view = view;

    renderingHints = defaultRenderingHints();
    this.extendedFormats = extendedFormats;
  }

  /**
   * Retrieves the data contained in this Transferable as the specified
   * flavor.
   * @param dataFlavor the requested data flavor for the data
   * @return an {@link java.io.InputStream} or {@link BufferedImage} value of the data transfer
   * @throws UnsupportedFlavorException if the requested data flavor is
   * not supported.
   *
   * @throws IOException if the data is no longer available
   * in the requested flavor.
   */
  public Object getTransferData(final DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
    // Normalises the subtype before lookup, e.g. "image/X-RAW" gives "raw". A subtype of "x-emf"
    // becomes "emf", which has no key, but EMF is matched before the lookup result is used.
    String sub = dataFlavor.getSubType();
    if (sub == null) {
      sub = "";
    }
    sub = sub.toLowerCase();
    if (sub.startsWith("x-")) {
      sub = sub.substring(2);
    }
    final DataFlavor myFlavor = (DataFlavor) flavorsByName.get(sub);
    // EMF is checked first and is served whether or not extended formats are on.
    if (dataFlavor.match(emfFlavor)) {
      registerImageWriters();
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final EMFGraphics2D g = new EMFGraphics2D(out, view.getSize());
      applyRenderingHints(g);
      // The bytes are complete only after endExport, so the stream must be built after it.
      g.startExport();
      view.l(g);
      g.endExport();
      return new ByteArrayInputStream(out.toByteArray());
    }
    else if (isExtendedFormats() && !"java-image".equals(sub) && dataFlavor.match(myFlavor)) {
      return writeImage(view, sub);
    }
    else if (dataFlavor.match(imageFlavor)) {
      return createImage(view, BufferedImage.TYPE_INT_ARGB);
    }
    else {
      throw new UnsupportedFlavorException(dataFlavor);
    }
  }

  /**
   * Gets the DataFlavor which are supported by this instance.
   * @return the supported DataFlavors.
   */
  public DataFlavor[] getTransferDataFlavors() {
    // In extended mode every distinct flavor is returned in map order, raw only once.
    if (isExtendedFormats()) {
      final Collection c = uniqueValues(flavorsByName);
      return (DataFlavor[]) c.toArray(new DataFlavor[c.size()]);
    }
    else {
      return new DataFlavor[]{emfFlavor, imageFlavor};
    }
  }

  /**
   * Gets whether the given <code>DataFlavor</code> is supported by this instance.
   * @param dataFlavor the <code>DataFlavor</code> to test.
   * @return <code>true</code> if and only if the given <code>DataFlavor</code> is supported.
   */
  public boolean isDataFlavorSupported(final DataFlavor dataFlavor) {
    if (isExtendedFormats()) {
      // Extended mode tests with equals against every listed flavor, EMF and the image flavor
      // included.
      for (final Iterator it = uniqueValues(flavorsByName).iterator(); it.hasNext();) {
        final DataFlavor d = (DataFlavor) it.next();
        if (dataFlavor.equals(d)) {
          return true;
        }
      }
      return false;
    }
    else {
      return dataFlavor.match(emfFlavor) || dataFlavor.match(imageFlavor);
    }
  }

  /**
   * Notifies this instance that it has failed to transfer.
   * This implementation does nothing.
   */
  public void lostOwnership(Clipboard clipboard, Transferable transferable) {
  }

  /**
   * Returns wether this instance provides image flavors for all image formats that
   * the used image IO implementations supports, or not.
   * @return <code>true</code> if this instance is configured to provide flavor for all image formats.
   */
  public boolean isExtendedFormats() {
    return extendedFormats;
  }

  /**
   * Adds an hint for the associated {@link java.awt.Graphics2D}.
   * @param key the key for the hint. Possible values can be found in {@link java.awt.RenderingHints}.
   * @param value the value for the hint.
   */
  public void setRenderingHint(java.awt.RenderingHints.Key key, Object value) {
    renderingHints.put(key, value);
  }

  /**
   * Removes an hint for the associated {@link java.awt.Graphics2D}.
   * @param key the key for the hint. Possible values can be found in {@link java.awt.RenderingHints}.
   */
  public void removeRenderingHint(java.awt.RenderingHints.Key key) {
    renderingHints.remove(key);
  }

  private void applyRenderingHints(final Graphics2D g) {
    if (!renderingHints.isEmpty()) {
      for (final Iterator it = renderingHints.entrySet().iterator(); it.hasNext();) {
        final Map.Entry entry = (Map.Entry) it.next();
        g.setRenderingHint((RenderingHints.Key) entry.getKey(), entry.getValue());
      }
    }
  }

  private BufferedImage createImage(final y.view.u view, final int imageType) {
    final int w = view.getWidth();
    final int h = view.getHeight();
    final BufferedImage image;
    try {
      image = new BufferedImage(w, h, imageType);
    } catch (OutOfMemoryError ex) {
      // Rough size for the message at 4 bytes per pixel. For 4000x3000: 12,000,000 / 1,048,576 =
      // 11.44, rounded up to 12 MPixels, about 48 MByte.
      final int mp = (int)Math.ceil(w * h / 1048576.0d);
      throw new OutOfMemoryError("Not enough memory for temporary image of size " + w + 'x' + h + " (" + mp + "MPixels)." +
              "  Approximately " + (4*mp) + "MByte required.");
    }
    // Hints go onto the graphics before view.l is called, and the graphics is disposed after.
    final Graphics2D g = (Graphics2D) image.getGraphics();
    applyRenderingHints(g);
    view.l(g);
    g.dispose();
    return image;
  }

  private BufferedImage createImageForFormat(final y.view.u view, final String formatName) {
    // Only raw keeps the alpha channel; every other format gets an RGB image without alpha.
    if ("raw".equals(formatName)) { //NOI18N
      return createImage(view, BufferedImage.TYPE_INT_ARGB);
    } else {
      return createImage(view, BufferedImage.TYPE_INT_RGB);
    }
  }

  private ByteArrayInputStream writeImage(final y.view.u view, final String formatName) throws IOException {
    // Raw needs a registered writer, which the static block may have failed to add.
    if ("raw".equals(formatName)) { //NOI18N
      registerImageWriters();
    }
    final Iterator writers = ImageIO.getImageWritersByFormatName(formatName);
    // With no writer for the format, an empty stream is returned instead of an exception.
    if (writers.hasNext()) {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final ImageOutputStream imgOut = new MemoryCacheImageOutputStream(out);
      // Only the first writer found for the format is used.
      final ImageWriter writer = (ImageWriter) writers.next();
      writer.setOutput(imgOut);
      writer.write(createImageForFormat(view, formatName));
      // flushes the cached data to out
      imgOut.close();
      return new ByteArrayInputStream(out.toByteArray());
    }
    else {
      return new ByteArrayInputStream(EMPTY_BYTES);
    }
  }

  private static Collection uniqueValues(final Map map) {
    // Drops the duplicate raw flavor while keeping insertion order.
    return new LinkedHashSet(map.values());
  }

  private static Map defaultRenderingHints() {
    final Map m = new HashMap();
    m.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    m.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    m.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    return m;
  }

  /**
   * Does nothing once any raw writer is registered, so it can run on every EMF or raw export.
   */
  private static void registerImageWriters() {
    if (!hasRawWriter()) {
      // register the image writers visible to the class loader of the FreeHEP raw writer
      final Class rawSpiClass = RawImageWriterSpi.class;
      final Class writerSpiClass = ImageWriterSpi.class;
      final Iterator it = ServiceRegistry.lookupProviders(writerSpiClass, rawSpiClass.getClassLoader());
      if (it.hasNext()) {
        final IIORegistry r = IIORegistry.getDefaultInstance();
        while (it.hasNext()) {
          r.registerServiceProvider(it.next(), writerSpiClass);
        }
      }
      // If the class-loader lookup brought no raw writer, one is registered directly.
      if (!hasRawWriter()) {
        IIORegistry.getDefaultInstance().registerServiceProvider(
                new RawImageWriterSpi(),
                ImageWriterSpi.class
        );
      }
    }
  }

  private static boolean hasRawWriter() {
    return ImageIO.getImageWritersByFormatName("raw").hasNext();
  }
}
