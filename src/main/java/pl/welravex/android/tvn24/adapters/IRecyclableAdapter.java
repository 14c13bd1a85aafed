/*
 * Lets a caller ask an adapter to release resources of rows outside a given range.
 */
package pl.welravex.android.tvn24.adapters;

public interface IRecyclableAdapter {
   void recycleRemovedItems(int first, int visibleItems, int totalItems);
}
