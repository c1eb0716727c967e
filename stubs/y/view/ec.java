package y.view;

/**
 * Stand-in for the host editor's background renderer (obfuscated <code>y.view.ec</code>).
 */
public interface ec {
  /**
   * Paints the background in world coordinates.
   * @param g the graphics, transformed to the view's world coordinates.
   */
  void a(java.awt.Graphics2D g);
}
