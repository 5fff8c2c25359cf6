package unnamed;

public final class SearchUtilsKt {
   /**
    * Binary search in the range [fromIndex, toIndex). Returns the index of the key, or
    * -(insertion point) - 1 if it is not found.
    */
   public static final int binarySearch(int[] $this$binarySearch, int key, int fromIndex, int toIndex) {
      int lo = fromIndex;
      int hi = toIndex - 1;

      while (lo <= hi) {
         // Addition binds tighter than >>>, so this is (lo + hi) >>> 1. The unsigned shift keeps
         // the midpoint correct even if the sum overflows.
         int mid = lo + hi >>> 1;
         int midVal = $this$binarySearch[mid];
         if (midVal < key) {
            lo = mid + 1;
            continue;
         }

         if (midVal > key) {
            hi = mid - 1;
            continue;
         }

         return mid;
      }

      // Encodes the insertion point. For example, an insertion point of 3 returns -4.
      return -lo - 1;
   }

   /**
    * Finds the index of the segment that contains the given position by searching the offsets.
    */
   public static final int findSegment(SegmentedBytes $this$findSegment, int position) {
      // Searches for position + 1. With offsets [3, 7, 10], position 2 finds 3 at index 0, and
      // position 3 falls to index 1.
      int index = binarySearch($this$findSegment.getOffsets(), position + 1, 0,
            $this$findSegment.getSegments().length);
      // For a negative result, ~index equals -index - 1, which is the insertion point.
      return index < 0 ? ~index : index;
   }
}
