package org.freehep.graphicsio.pdf;

/**
 * {@link PDFGraphics2D} that honours a preferred page size and can leave the document outline out.
 * FreeHEP writes the outline from private state, so a disabled outline is taken out of the catalog
 * in the bytes written: its reference and the page mode that opens it are blanked with spaces of
 * the same length, and the cross-reference offsets stay right.
 */
public class YPDFGraphics2D extends PDFGraphics2D {
  /** Property for a {@link java.awt.Dimension} that, when set, is the page size. */
  public static final String PREFERRED_PAGE_SIZE = YPDFGraphics2D.class.getName() + ".PreferredPageSize";

  private final Output output;

  /**
   * Creates a graphics that writes a PDF to the given stream.
   * @param out the stream to write to.
   * @param size the size of the exported component.
   */
  public YPDFGraphics2D(final java.io.OutputStream out, final java.awt.Dimension size) {
    // Goes through the private constructor so that the same Output is handed to super and also
    // kept in a field. A local cannot be named before super() runs.
    this(new Output(out), size);
  }

  private YPDFGraphics2D(final Output output, final java.awt.Dimension size) {
    super(output, size);
    this.output = output;
  }

  /**
   * Sets if the written file has an outline with one entry a page (the default) or none.
   * @param outlinesEnabled <code>true</code> for an outline.
   */
  public void setOutlinesEnabled(final boolean outlinesEnabled) {
    output.outlinesEnabled = outlinesEnabled;
  }

  /**
   * Returns {@link #PREFERRED_PAGE_SIZE} if it is set, else the inherited page size.
   */
  protected java.awt.Dimension getPageSize() {
    final java.awt.Dimension preferred = getPropertyDimension(PREFERRED_PAGE_SIZE);
    return preferred != null ? preferred : super.getPageSize();
  }

  /** Holds what the writer emits until it closes, then writes it on, its outline taken out if disabled. */
  private static final class Output extends java.io.ByteArrayOutputStream {
    /**
     * Matches an outline reference such as "/Outlines 5 0 R" and the page-mode entry that opens
     * the outline.
     */
    private static final java.util.regex.Pattern OUTLINE = java.util.regex.Pattern.compile("/Outlines \\d+ \\d+ R|/PageMode /UseOutlines");
    private final java.io.OutputStream out;
    boolean outlinesEnabled = true;

    Output(final java.io.OutputStream out) {
      this.out = out;
    }

    public void close() throws java.io.IOException {
      if (!outlinesEnabled) {
        // ISO-8859-1 maps each byte to one char, so string indices equal buffer offsets. The fill
        // on buf relies on this.
        final String pdf = toString(java.nio.charset.StandardCharsets.ISO_8859_1);
        final int catalog = pdf.indexOf("/Type /Catalog");
        // Limits matching to the catalog object, from its "N G obj" header to its endobj, so the
        // same text elsewhere in the file is left untouched.
        final java.util.regex.Matcher m = OUTLINE.matcher(pdf).region(pdf.lastIndexOf(" obj", catalog), pdf.indexOf("endobj", catalog));
        while (m.find()) {
          java.util.Arrays.fill(buf, m.start(), m.end(), (byte) ' ');
        }
      }
      // Nothing reaches out until the writer closes this stream. Closing also closes out.
      writeTo(out);
      out.close();
    }
  }
}
