package y.f;

/**
 * Stand-in for the host editor's settings (obfuscated <code>y.f.xd</code>): named boolean items,
 * added in sections. The stand-in keeps the items of all sections in one map.
 */
public class xd {
  private final java.util.Map items = new java.util.HashMap();

  /**
   * Creates empty settings.
   * @param name the name of the settings.
   */
  public xd(final String name) {
  }

  /**
   * Starts a section; the items added next belong to it.
   * @param section the name of the section.
   */
  public void o(final String section) {
  }

  /**
   * Adds a boolean item, or sets it if it is already there.
   * @param key the key of the item.
   * @param value its value.
   */
  public void c(final String key, final boolean value) {
    items.put(key, Boolean.valueOf(value));
  }

  /**
   * Returns the value of a boolean item.
   * @param key the key of the item.
   * @return its value, <code>false</code> if there is no such item.
   */
  public boolean q(final String key) {
    return Boolean.TRUE.equals(items.get(key));
  }
}
