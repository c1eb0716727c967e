package y.view;

/**
 * Stand-in for the host editor's view (obfuscated <code>y.view.u</code>): shows a graph at a zoom
 * and a view point (the world point at its top left corner), over its background renderer.
 */
public class u extends javax.swing.JComponent {
  private static final java.awt.Color NODE_COLOR = new java.awt.Color(255, 204, 102);
  private static final java.awt.Color SELECTION_COLOR = new java.awt.Color(0, 0, 255);

  private final ic graph;
  double x;
  double y;
  double zoom = 1;
  private java.awt.RenderingHints hints = new java.awt.RenderingHints(null);
  private ec background;
  private lf[] paintModes = new lf[0];

  /**
   * Creates a view of the given graph.
   * @param graph the graph shown.
   */
  public u(final ic graph) {
    this.graph = graph;
  }

  /**
   * Paints what this view shows: its background, then the graph's edges and labelled nodes, and
   * the selection marks unless the paint modes leave them out.
   * @param g the graphics, in this view's coordinates.
   */
  public void l(final java.awt.Graphics2D g) {
    final java.awt.Graphics2D gw = (java.awt.Graphics2D) g.create();
    gw.addRenderingHints(hints);
    gw.scale(zoom, zoom);
    gw.translate(-x, -y);
    if (background != null) {
      background.a(gw);
    }
    gw.setColor(java.awt.Color.BLACK);
    for (final java.util.Iterator it = graph.edges.iterator(); it.hasNext();) {
      final int[] edge = (int[]) it.next();
      final java.awt.geom.Rectangle2D s = (java.awt.geom.Rectangle2D) graph.boxes.get(edge[0]);
      final java.awt.geom.Rectangle2D t = (java.awt.geom.Rectangle2D) graph.boxes.get(edge[1]);
      gw.draw(new java.awt.geom.Line2D.Double(s.getCenterX(), s.getCenterY(), t.getCenterX(), t.getCenterY()));
    }
    final boolean selection = !java.util.Arrays.asList(paintModes).contains(lf.h);
    gw.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 12));
    final java.awt.FontMetrics fm = gw.getFontMetrics();
    for (int i = 0; i < graph.boxes.size(); i++) {
      final java.awt.geom.Rectangle2D box = (java.awt.geom.Rectangle2D) graph.boxes.get(i);
      gw.setColor(NODE_COLOR);
      gw.fill(box);
      gw.setColor(java.awt.Color.BLACK);
      gw.draw(box);
      final String label = (String) graph.labels.get(i);
      gw.drawString(label, (float) (box.getCenterX() - fm.stringWidth(label) / 2.0), (float) (box.getCenterY() + fm.getAscent() / 2.0 - 1));
      if (selection && graph.selected.contains(Integer.valueOf(i))) {
        gw.setColor(SELECTION_COLOR);
        gw.setStroke(new java.awt.BasicStroke(4));
        gw.draw(new java.awt.geom.Rectangle2D.Double(box.getX() - 4, box.getY() - 4, box.getWidth() + 8, box.getHeight() + 8));
        gw.setStroke(new java.awt.BasicStroke(1));
      }
    }
    gw.dispose();
  }

  /**
   * Returns the view point, the world point at the top left corner.
   * @return the view point.
   */
  public java.awt.Point ac() {
    return new java.awt.Point((int) x, (int) y);
  }

  /**
   * Returns the zoom.
   * @return the zoom.
   */
  public double kd() {
    return zoom;
  }

  /**
   * Sets the zoom.
   * @param zoom the zoom.
   */
  public void a(final double zoom) {
    this.zoom = zoom;
  }

  /**
   * Sets the view point.
   * @param x the world x at the left.
   * @param y the world y at the top.
   */
  public void d(final double x, final double y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Sets the view point.
   * @param x the world x at the left.
   * @param y the world y at the top.
   */
  public void c(final int x, final int y) {
    d(x, y);
  }

  /**
   * Returns the rendering hints used when painting.
   * @return the rendering hints.
   */
  public java.awt.RenderingHints od() {
    return hints;
  }

  /**
   * Sets the rendering hints used when painting.
   * @param hints the rendering hints.
   */
  public void c(final java.awt.RenderingHints hints) {
    this.hints = hints;
  }

  /**
   * Returns the background renderer.
   * @return the background renderer, or <code>null</code>.
   */
  public ec gc() {
    return background;
  }

  /**
   * Sets the background renderer.
   * @param background the background renderer.
   */
  public void c(final ec background) {
    this.background = background;
  }

  /**
   * Sets the paint modes that the painting follows.
   * @param paintModes the paint modes.
   */
  public void b(final lf[] paintModes) {
    this.paintModes = paintModes;
  }
}
