package com.android.vcamera.internal;

import com.jakewharton.rxrelay2.Relay;
import io.reactivex.functions.Predicate;

/**
 * Append-only list that stores its items in fixed-size chunks. The last slot of each chunk
 * links to the next chunk, so growing never copies the existing items.
 *
 * @param <T> The element type contained in the list.
 */
class ChunkedBuffer<T> {

  /**
   * Each chunk holds chunkSize items plus a link slot at index chunkSize.
   */
  private final Object[] head;

  private final int chunkSize;

  private Object[] tail;

  /**
   * Counts items in the tail chunk only, from 0 to chunkSize.
   */
  private int size;

  public interface ElementPredicate<T> extends Predicate<T> {
    @Override
    boolean test(T value);
  }

  ChunkedBuffer(int chunkSize) {
    this.chunkSize = chunkSize;
    // chunkSize must be positive. With 0, items would be written into the link slot.
    head = new Object[chunkSize + 1];
    tail = head;
  }

  void forEach(Relay<? super T> action) {
    Object[] chunk = head;
    int chunkSize = this.chunkSize;
    while (chunk != null) {
      for (int i = 0; i < chunkSize; i++) {
        Object item = chunk[i];
        // A null ends the chunk, so null items are never visited and hide the items after them in
        // that chunk.
        if (item == null) {
          break;
        }
        action.accept((T) item);
      }
      chunk = (Object[]) chunk[chunkSize];
    }
  }

  void add(T value) {
    int chunkSize = this.chunkSize;
    int size = this.size;
    // With chunkSize 2, the third add links a new chunk, stores the item at index 0 and sets size
    // to 1.
    if (size == chunkSize) {
      Object[] chunk = new Object[chunkSize + 1];
      tail[chunkSize] = chunk;
      tail = chunk;
      size = 0;
    }
    tail[size] = value;
    this.size = size + 1;
  }

  // Leaves the current chunk at the first empty slot and goes on with the next; stops at a match
  void scanUntilMatch(ElementPredicate<? super T> predicate) {
    Object[] chunk = head;
    int chunkSize = this.chunkSize;
    while (chunk != null) {
      for (int i = 0; i < chunkSize; i++) {
        Object item = chunk[i];
        if (item == null) {
          break;
        }
        boolean match = predicate.test((T) item);
        if (match) {
          return;
        }
      }
      chunk = (Object[]) chunk[chunkSize];
    }
  }
}
