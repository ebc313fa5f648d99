/*
 * Abstract layout widget that holds child widgets in an array sized four, with a separate count.
 */
package unnamed;

public abstract class ChildContainer extends LayoutWidget {
    public LayoutWidget[] children = new LayoutWidget[4];
    public int childCount = 0;
    public void reset() {}
}
