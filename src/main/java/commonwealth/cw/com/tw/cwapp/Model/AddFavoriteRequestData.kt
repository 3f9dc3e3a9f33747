package commonwealth.cw.com.tw.cwapp.Model

/**
 * Every override here only forwards to ArrayList, so this list behaves exactly like an ArrayList
 * of items.
 */
class AddFavoriteRequestData : ArrayList<AddFavoriteRequestDataItem>(){
    /**
     * Returns `true` if the specified element is present in this collection, `false` otherwise.
     */
    override fun contains(element: AddFavoriteRequestDataItem): Boolean {
        // Uses the item's data class equality, so an item counts as present only when both id and
        // type match.
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    /**
     * Returns the index of the first occurrence of the specified element in the list, or -1 if the specified
     * element is not contained in the list.
     */
    override fun indexOf(element: AddFavoriteRequestDataItem): Int {
        return super.indexOf(element)
    }

    /**
     * Returns the index of the last occurrence of the specified element in the list, or -1 if the specified
     * element is not contained in the list.
     */
    override fun lastIndexOf(element: AddFavoriteRequestDataItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes a single instance of the specified element from this
     * collection, if it is present.
     *
     * The collection must be [mutable][MutableCollection].
     *
     * @return `true` if the element has been successfully removed, `false` if it was not present in the collection.
     */
    override fun remove(element: AddFavoriteRequestDataItem): Boolean {
        // Removes only the first equal item. Duplicates with the same id and type stay in the
        // list.
        return super.remove(element)
    }

    override fun removeAt(index: Int): AddFavoriteRequestDataItem {
        // Throws IndexOutOfBoundsException for an index outside 0 until size.
        return super.removeAt(index)
    }
}
