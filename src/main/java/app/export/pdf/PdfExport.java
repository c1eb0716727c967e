package app.export.pdf;

/**
 * PDF exporter based on the FreeHEP VectorGraphics 2D API implementation.
 */
public class PdfExport extends VectorGraphicsExporter {

  /** This page format signals that the page size should match the size of the exported view. */
  public final static java.awt.print.PageFormat VIEW_PAGE_FORMAT = new ViewPageFormat();
  /**
   * A marker compared by identity in createGraphics. Every geometry method and clone throw, so it
   * must never reach code that reads page geometry or copies the format.
   */
  private static final class ViewPageFormat extends java.awt.print.PageFormat {
    // all attributes of the page format throw exceptions
    public Object clone() {
      throw new UnsupportedOperationException();
    }

    public double getImageableX() {
      throw new UnsupportedOperationException();
    }

    public double getImageableY() {
      throw new UnsupportedOperationException();
    }

    public double getImageableWidth() {
      throw new UnsupportedOperationException();
    }

    public double getImageableHeight() {
      throw new UnsupportedOperationException();
    }

    public double[] getMatrix() {
      throw new UnsupportedOperationException();
    }

    public double getWidth() {
      throw new UnsupportedOperationException();
    }

    public double getHeight() {
      throw new UnsupportedOperationException();
    }

    public int getOrientation() {
      throw new UnsupportedOperationException();
    }

    public void setOrientation(final int i) {
      throw new UnsupportedOperationException();
    }

    public java.awt.print.Paper getPaper() {
      throw new UnsupportedOperationException();
    }

    public void setPaper(final java.awt.print.Paper p) {
      throw new UnsupportedOperationException();
    }

    public java.lang.String toString() {
      return "ViewFormat";
    }
  }

  /** Specifies that a text should be exported as text without embedded font data. */
  public static final byte FONT_TEXT = 0x00;
  /** Specifies that a text should be exported as embedded font data. */
  public static final byte FONT_EMBED = 0x01;
  /** Specifies that a text should be exported as shapes. */
  public static final byte FONT_SHAPES = 0x02;

  private static final java.awt.Insets NO_MARGINS;

  static {
    NO_MARGINS = new java.awt.Insets(0, 0, 0, 0);
  }

  java.awt.print.PageFormat pageFormat;
  byte fontMode;
  boolean multiPage;
  boolean outlinesEnabled;

  /**
   * Creates a new instance.
   */
  public PdfExport() {
    this.pageFormat = null;
    // Defaults: text drawn as shapes, one page, outlines on, and a null page format, which means
    // the A4 page size from createDefaultProperties.
    this.fontMode = FONT_SHAPES;
    this.multiPage = false;
    this.outlinesEnabled = true;
  }

  public String getFormatName() {
    return "pdf";
  }

  /**
   * Returns the fontMode.  Must be one of {@link #FONT_TEXT}, {@link #FONT_EMBED} or
   * {@link #FONT_SHAPES}.
   * @return the fontMode.
   */
  public byte getFontMode() {
    return fontMode;
  }

  /**
   * Sets the fontMode.  Must be one of {@link #FONT_TEXT}, {@link #FONT_EMBED} or
   * {@link #FONT_SHAPES}.
   * @param fontMode The fontMode to set.
   */
  public void setFontMode(final byte fontMode) {
    // Any value other than 0, 1 or 2 throws with that value as the message, e.g. 3 gives "3", and
    // the current mode stays unchanged.
    switch (fontMode) {
      case FONT_TEXT:
      case FONT_EMBED:
      case FONT_SHAPES:
        this.fontMode = fontMode;
        break;
      default:
        throw new IllegalArgumentException(Byte.toString(fontMode));
    }
  }

  /**
   * Returns the multiPage.  If true, will create multiple pages in a PDF file.
   * @return the multiPage
   */
  public boolean isMultiPage() {
    return multiPage;
  }

  /**
   * Sets the multiPage.  If true, will create multiple pages in a PDF file.
   * @param multiPage the multiPage to set.
   */
  public void setMultiPage(boolean multiPage) {
    this.multiPage = multiPage;
  }

  /**
   * Returns if outlines should be created.
   * @return the outlinesEnabled
   */
  public boolean isOutlinesEnabled() {
    return outlinesEnabled;
  }

  /**
   * Sets if outlines should be created.
   * @param outlinesEnabled the outlinesEnabled to set.
   */
  public void setOutlinesEnabled(boolean outlinesEnabled) {
    this.outlinesEnabled = outlinesEnabled;
  }

  /**
   * Returns the pageFormat.  If set to {@link #VIEW_PAGE_FORMAT} the size of each
   * page will be the size of the exported view.  Defaults to {@code null},
   * i.e. A4 is used for the page size.
   * @return the pageFormat.
   */
  public java.awt.print.PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * Sets the pageFormat.  If set to {@link #VIEW_PAGE_FORMAT} the size of each
   * page will be the size of the exported view.
   * @param pageFormat The pageFormat to set.
   */
  public void setPageFormat(java.awt.print.PageFormat pageFormat) {
    this.pageFormat = pageFormat;
  }

  void exportPages(org.freehep.graphics2d.AbstractVectorGraphics g, y.view.u view) throws java.io.IOException {
    if (!isMultiPage()) {
      super.exportPages(g, view);
    } else {
      final org.freehep.graphicsio.pdf.YPDFGraphics2D gr = (org.freehep.graphicsio.pdf.YPDFGraphics2D) g;
      final double[] printSize = this.getPrintableSize(g);
      final int width = view.getWidth();
      final int height = view.getHeight();
      // The view is tiled only if it exceeds the printable area in width or height. Otherwise it
      // goes out as a single page.
      if (printSize[0] < width || printSize[1] < height) {
        //save user modifiable state
        final java.awt.Point oldPos = view.ac();
        final int oldVpx = oldPos.x;
        final int oldVpy = oldPos.y;
        final double oldZoom = view.kd();
        //calculate number of pages
        final int printWidth = (int) Math.floor(printSize[0]);
        final int printHeight = (int) Math.floor(printSize[1]);
        // Ceiling division, e.g. width 1000 and printWidth 400 give 2 + 1 = 3 columns. The floored
        // printable size must be at least 1, or this divides by zero.
        final int columns = width / printWidth + (width % printWidth == 0 ? 0 : 1);
        final int rows = height / printHeight + (height % printHeight == 0 ? 0 : 1);
        // A page never exceeds the view. For a 300x1500 view and a 500x700 printable area, the
        // page is 300x700 with 1 column and 3 rows.
        final java.awt.Dimension pageSize = new java.awt.Dimension(Math.min(width, printWidth), Math.min(height, printHeight));
        view.setSize(pageSize);
        //set up graphics for multi page
        gr.startExport();
        //write pages
        for (double pageY = oldVpy * oldZoom, row = 0; row < rows; row++, pageY += printHeight) {
          for (double pageX = oldVpx * oldZoom, column = 0; column < columns; column++, pageX += printWidth) {
            view.d(pageX / oldZoom, pageY / oldZoom);
            gr.openPage(pageSize, null);
            view.l(g);
            gr.closePage();
          }
        }
        //restore graphics into single page state
        gr.endExport();
        //restore user modifiable state
        view.setSize(width, height);
        view.c(oldVpx, oldVpy);
      } else {
        // The graphics was created with multi-page on. It is switched off for the single-page path
        // and back on afterwards.
        gr.setMultiPage(false);
        super.exportPages(gr, view);
        gr.setMultiPage(true);
      }
    }
  }

  /**
   * Overwritten version.  Respects the selected page format unless set to {@link #VIEW_PAGE_FORMAT}.
   * Also respects the font mode to determine the rendering hints.
   */
  org.freehep.graphics2d.AbstractVectorGraphics createGraphics(java.io.OutputStream out, java.awt.Dimension dim) {
    // get and complete properties
    final java.util.Properties props = this.createDefaultProperties();
    // At most one of these is true; FONT_TEXT leaves both false.
    org.freehep.graphicsbase.util.UserProperties.setProperty(props, org.freehep.graphicsio.pdf.YPDFGraphics2D.TEXT_AS_SHAPES, (this.getFontMode() == FONT_SHAPES));
    org.freehep.graphicsbase.util.UserProperties.setProperty(props, org.freehep.graphicsio.pdf.YPDFGraphics2D.EMBED_FONTS, (this.getFontMode() == FONT_EMBED));
    // respect format
    final java.awt.print.PageFormat pf = this.getPageFormat();
    // Identity check: this marker sets the page to the view's size with portrait orientation and
    // zero margins. A null page format keeps the A4 defaults.
    if (pf == VIEW_PAGE_FORMAT) {
      org.freehep.graphicsbase.util.UserProperties.setProperty(props, org.freehep.graphicsio.pdf.YPDFGraphics2D.PREFERRED_PAGE_SIZE, new java.awt.Dimension(dim));
      props.setProperty(org.freehep.graphicsio.pdf.YPDFGraphics2D.ORIENTATION, "Portrait");
      org.freehep.graphicsbase.util.UserProperties.setProperty(props, org.freehep.graphicsio.pdf.YPDFGraphics2D.PAGE_MARGINS, NO_MARGINS);
    } else if (pf != null) {
      final int newWidth = (int) Math.ceil(pf.getWidth());
      final int newHeight = (int) Math.ceil(pf.getHeight());
      org.freehep.graphicsbase.util.UserProperties.setProperty(props, org.freehep.graphicsio.pdf.YPDFGraphics2D.PREFERRED_PAGE_SIZE, new java.awt.Dimension(newWidth, newHeight));
      if (java.awt.print.PageFormat.PORTRAIT == pf.getOrientation()) {
        props.setProperty(org.freehep.graphicsio.pdf.YPDFGraphics2D.ORIENTATION, "Portrait");
      } else {
        props.setProperty(org.freehep.graphicsio.pdf.YPDFGraphics2D.ORIENTATION, "Landscape");
      }
      // Margins come from the imageable area. With height 842, imageableY 36 and imageableHeight
      // 770, top is 36 and bottom is ceil(842 - 770) - 36 = 36.
      final int top = (int) Math.ceil(pf.getImageableY());
      final int left = (int) Math.ceil(pf.getImageableX());
      final int bottom = (int) Math.ceil(pf.getHeight() - pf.getImageableHeight()) - top;
      final int right = (int) Math.ceil(pf.getWidth() - pf.getImageableWidth()) - left;
      org.freehep.graphicsbase.util.UserProperties.setProperty(props, org.freehep.graphicsio.pdf.YPDFGraphics2D.PAGE_MARGINS, new java.awt.Insets(top, left, bottom, right));
    }
    // create graphics and return
    final org.freehep.graphicsio.pdf.YPDFGraphics2D g = new org.freehep.graphicsio.pdf.YPDFGraphics2D(out, dim);
    // Properties go on first, then the multi-page and outline flags from this exporter.
    g.setProperties(props);
    g.setMultiPage(this.isMultiPage());
    g.setOutlinesEnabled(this.isOutlinesEnabled());
    return g;
  }

  private java.util.Properties createDefaultProperties() {
    final java.util.Properties defaults = org.freehep.graphicsio.pdf.YPDFGraphics2D.getDefaultProperties();
    // Settings go into a fresh Properties, so the defaults object from getDefaultProperties is not
    // changed.
    final java.util.Properties props = new java.util.Properties();
    props.putAll(defaults);
    props.setProperty(org.freehep.graphicsio.pdf.YPDFGraphics2D.PAGE_SIZE, "A4");
    org.freehep.graphicsbase.util.UserProperties.setProperty(
            props,
            org.freehep.graphicsio.pdf.YPDFGraphics2D.PAGE_MARGINS,
            NO_MARGINS);
    org.freehep.graphicsbase.util.UserProperties.setProperty(
            props,
            org.freehep.graphicsio.pdf.YPDFGraphics2D.FIT_TO_PAGE,
            false);
    org.freehep.graphicsbase.util.UserProperties.setProperty(
            props,
            org.freehep.graphicsio.pdf.YPDFGraphics2D.COMPRESS,
            true);
    return props;
  }

  private double[] getPrintableSize(final org.freehep.graphics2d.AbstractVectorGraphics gr) {
    java.awt.Dimension dim = gr.getPropertyDimension(org.freehep.graphicsio.pdf.YPDFGraphics2D.PREFERRED_PAGE_SIZE);
    // Without a page format, the size comes from PAGE_SIZE and ORIENTATION, A4 unless changed,
    // instead of the preferred page size.
    if (this.getPageFormat() == null) {
      dim = org.freehep.graphicsio.PageConstants.getSize(
              gr.getProperty(org.freehep.graphicsio.pdf.YPDFGraphics2D.PAGE_SIZE),
              gr.getProperty(org.freehep.graphicsio.pdf.YPDFGraphics2D.ORIENTATION)
      );
    }
    final java.awt.Insets margins = org.freehep.graphicsio.PageConstants.getMargins(
            gr.getPropertyInsets(org.freehep.graphicsio.pdf.YPDFGraphics2D.PAGE_MARGINS),
            gr.getProperty(org.freehep.graphicsio.pdf.YPDFGraphics2D.ORIENTATION)
    );
    // The printable size is the page size minus the margins on both sides.
    return new double[] { dim.getWidth() - margins.left - margins.right, dim.getHeight() - margins.top - margins.bottom };
  }
}
