/*
 * Iterator that maps each element of an underlying iterator through a transform: mode 0 wraps a
 * DrawableUtils view's collection and allows remove, mode 1 wraps a TransformedSequence's source
 * and is read-only. The constructor chosen fixes the mode and the source whose transform next
 * applies.
 */
package app.http;

import java.util.Iterator;

import markers.IteratorMarker;

import sequences.IterableSource;
import sequences.TransformedSequence;

public final class ConvertingIterator implements Iterator, IteratorMarker {
   public final int mode;
   public final Iterator iterator;
   public final Object source;

   public ConvertingIterator(DrawableUtils collectionView) {
      this.mode = 0;
      this.source = collectionView;
      this.iterator = collectionView.collection.iterator();
   }

   public ConvertingIterator(TransformedSequence sequence) {
      this.mode = 1;
      this.source = sequence;
      this.iterator = ((IterableSource)sequence.sequence).iterator();
   }

   public final boolean hasNext() {
      boolean hasNext;
      switch(this.mode) {
      case 0:
         hasNext = this.iterator.hasNext();
         break;
      default:
         hasNext = this.iterator.hasNext();
      }

      return hasNext;
   }

   public final Object next() {
      switch(this.mode) {
      case 0:
         // Elements are converted lazily, one per call to next.
         return ((DrawableUtils)this.source).transform.invoke(this.iterator.next());
      default:
         return ((TransformedSequence)this.source).transform.invoke(this.iterator.next());
      }
   }

   public final void remove() {
      switch(this.mode) {
      case 0:
         // Removal goes to the backing collection's iterator, so the entry is deleted from the
         // underlying collection.
         this.iterator.remove();
         break;
      default:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }
}
