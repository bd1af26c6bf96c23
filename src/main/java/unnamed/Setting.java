/*
 * A plain data holder for one setting entry; visible starts true and the other fields take Java
 * defaults.
 */
package unnamed;

public final class Setting {
  public String value;
  public String key;
  public int order;
  public boolean selected;
  public boolean visible = true;

}
