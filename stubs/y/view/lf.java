package y.view;

/**
 * Stand-in for the host editor's paint modes (obfuscated <code>y.view.lf</code>), handed to a
 * view's painting.
 */
public enum lf {
  /** Paints for an export. */
  o,
  /** Leaves the selection marks out. */
  h
}
