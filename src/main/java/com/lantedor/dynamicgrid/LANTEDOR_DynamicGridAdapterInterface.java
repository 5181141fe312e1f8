package com.lantedor.dynamicgrid;

/**
 * The most basic interface for handling the dynamic rearrangement of data in a
 * GridView.
 */
public interface LANTEDOR_DynamicGridAdapterInterface {

    /**
     * Implement this method to handle the rearrangement of data after dropping
     * the item in a different position.
     * 
     * @param oldPosition  The old position of the item (before it was dropped).
     * @param newPosition  The new position of the item (after it was dropped).
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * Specifies which items can be reordered.
     *
     * @param position                   The item in question.
     * @return Whether the item at the given position can be reordered.
     */
    boolean canReorder(int position);

    /**
     * @return the total count of columns in the GridView being used.
     */
    int getColumnCount();

}
