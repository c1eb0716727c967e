package y.view;

/**
 * Stand-in for the host editor's background renderer bound to a view (obfuscated
 * <code>y.view.if_</code>): fills the visible area of the view it is bound to with a colour.
 */
public class if_ implements ec {
  private final java.awt.Color color;
  private u view;

  /**
   * Creates a renderer bound to the given view.
   * @param view the view whose visible area is filled.
   * @param color the background colour.
   */
  public if_(final u view, final java.awt.Color color) {
    this.view = view;
    this.color = color;
  }

  /**
   * Binds this renderer to the given view.
   * @param view the view whose visible area is filled.
   */
  public void b(final u view) {
    this.view = view;
  }

  /**
   * Fills the visible area of the bound view.
   * @param g the graphics, transformed to world coordinates.
   */
  public void a(final java.awt.Graphics2D g) {
    g.setColor(color);
    g.fill(new java.awt.geom.Rectangle2D.Double(view.x, view.y, view.getWidth() / view.zoom, view.getHeight() / view.zoom));
  }
}
