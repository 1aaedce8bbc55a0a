/*
 * Keeps list items in one contiguous live window, elements[offset] to elements[offset+count-1], of
 * a backing array typed to the given component class. Either end can grow or shrink without moving
 * the other items. Inserts and removes at the ends touch one slot, while middle edits shift
 * whichever side moves fewer items. When room runs out, the three ensure*Capacity helpers either
 * slide the window or reallocate with spare slots on the side being grown. Structural changes bump
 * modCount for the AbstractList iterators.
 */
package pka.util.pool;

import java.io.ObjectStreamField;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

/**
 * A specialised {@link java.util.List} implementation that uses a circular array as it's backing
 * data structure. The best performance is achieved when adding/removing to/from the ends;
 * performance degrades proportionally towards the center.
 */
public final class ObjectDeque extends AbstractList
        implements Serializable, Cloneable, List, RandomAccess, ArrayView {
    
    static {
        (new ObjectStreamField[1])[0] = new ObjectStreamField("size", int.class);
    }

    /**
     * count is the number of live items and offset is the index of the first one; offset + count
     * never exceeds elements.length.
     */
    private int count;
    private int offset;

    /**
     * The array's runtime type is componentType, so storing an object that is not an instance of
     * it throws ArrayStoreException.
     */
    public Object[] elements;
    /**
     * Every reallocation uses this type, so the array keeps its runtime component type when it
     * grows.
     */
    private Class componentType;

    public ObjectDeque(Class componentType, byte tag) {
        this(componentType);
    }
        
    public ObjectDeque(Class componentType) {
        this.componentType = componentType;
        count = 0;
        offset = 0;
        // Starts with 10 slots and an empty window at 0.
        elements = (Object[])Array.newInstance(componentType, 10);
    }

    // -------------------------------------------------------------------------
    // Public Java List API
    // -------------------------------------------------------------------------

    @Override
    public final void add(int index, Object element) {
        // index == count is allowed and means an append.
        if (index < 0 || index > count) {
            throw new IndexOutOfBoundsException("location=" + index + " size=" + count);
        }
        
        // Perform add operation, optimizing for the many different cases:
        if (index == 0) {
            // With offset 0 there is no free slot before the first item, so ensureHeadCapacity
            // either slides the window to the array's end or reallocates, leaving offset at least
            // 1.
            if (offset == 0) {
                ensureHeadCapacity(1);
            }
            // The pre-decrement writes the slot just before the old first item and makes it the
            // new first.
            elements[--offset] = element;
        } else if (index == count) {
            if (offset + count == elements.length) {
                ensureTailCapacity(1);
            }
            elements[offset + count] = element;
        } else {
            // With no free slot anywhere, ensureCapacityAt reallocates and leaves a one-slot hole
            // at the new offset + index.
            if (count == elements.length) {
                ensureCapacityAt(index, 1);
            } else if (offset + count != elements.length
                    && (offset <= 0 || index >= count / 2)) {
                // Shifts right when a slot is free after the window and either none is free before
                // it (offset 0) or the insert point is in the back half. For example, with count 8
                // and index 6, only 2 items move.
                int start = offset + index;
                System.arraycopy(elements, start, elements, start + 1, count - index);
            } else {
                // Otherwise a slot is free before the window. The arguments are read before
                // --offset runs, so the first index items move from offset to offset - 1, opening
                // slot offset + index.
                System.arraycopy(elements, offset, elements, --offset, index);
            }
            // Each of the three branches above leaves the hole at offset + index.
            elements[offset + index] = element;
        }
        
        count++;
        modCount++;
    }
    
    @Override
    public final boolean add(Object object) {
        if (offset + count == elements.length) {
            ensureTailCapacity(1);
        }
        
        elements[offset + count] = object;
        
        count++;
        modCount++;
        
        return true;
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        if (index < 0 || index > count) {
            throw new IndexOutOfBoundsException("location=" + index + " size=" + count);
        }

        boolean modified = false;

        // Convert collection to array, and update the circular list, modified:
        Object[] array = collection.toArray();
        // The collection is copied to an array once, so its size and contents are read a single
        // time.
        int length = array.length;
        if (length != 0) {
            if (index == 0) {
                // Append objects at head of list:
                ensureHeadCapacity(length);
                // After either branch of ensureHeadCapacity, offset is at least length, so the
                // window can be extended downward by length.
                offset -= length;
            } else if (index == count) {
                // Append objects at tail of list:
                if (offset + count > elements.length - length) {
                    ensureTailCapacity(length);
                }
            } else {
                // Insert objects somewhere within the existing objects in and of the list:
                if (elements.length - count < length) {
                    // There are fewer free slots in total than items to insert, so a reallocation
                    // opens a gap of length at index.
                    ensureCapacityAt(index, length);
                } else if (offset + count <= elements.length - length
                        && (offset <= 0 || index >= count / 2)) {
                    // Need to shift to the right:
                    int start = offset + index;
                    // Moves the tail right by length, which is chosen when there is room after the
                    // window and either none before it or the insert point is in the back half.
                    System.arraycopy(elements, start, elements, start + length, count - index);
                } else {
                    // Need to shift to the left:
                    int newOffset = offset - length;
                    // There are too few free slots before the window, so the tail is first moved
                    // right by the shortfall and the head then moves to 0. For example, with
                    // offset 2, count 6, length 5 and index 2, newOffset is -3: the tail moves
                    // from 4..7 to 7..10, the head moves from 2..3 to 0..1, and the gap is 2..6.
                    if (newOffset < 0) {
                        int start = offset + index;
                        System.arraycopy(elements, start, elements, start - newOffset, count - index);
                        newOffset = 0;
                    }
                    System.arraycopy(elements, offset, elements, newOffset, index);
                    offset = newOffset;
                }
            }
            // Insert all objects of collection into the array:
            System.arraycopy(array, 0, elements, offset + index, length);

            count += length;
            modCount++;
            modified = true;
        }
        return modified;
    }    

    @Override
    public final boolean addAll(Collection collection) {
        boolean modified = false;
        Object[] array = collection.toArray();
        if (array.length != 0) {
            // Compares the free slots after the window with the number of items to append.
            if (array.length > elements.length - (offset + count)) {
                ensureTailCapacity(array.length);
            }
            System.arraycopy(array, 0, elements, offset + count, array.length);

            count += array.length;
            modCount++;
            modified = true;
        }
        return modified;
    }
    
    @Override
    public final void clear() {
        // Clearing an empty list leaves modCount unchanged.
        if (count != 0) {
            Arrays.fill(elements, offset, offset + count, null);
            count = 0;
            // Resetting offset lets later appends start at the array's beginning.
            offset = 0;
            modCount++;
        }
    }    

    @Override
    public final Object clone() {
        ObjectDeque result = null;
        try {
            result = (ObjectDeque) super.clone();
            // super.clone copies fields, including modCount and componentType. Cloning the array
            // keeps the two lists from sharing storage, while the items themselves are shared.
            result.elements = (Object[]) elements.clone();
        } catch (CloneNotSupportedException e) {
            result = null;
        }
        return result;
    }  
    
    @Override
    public final boolean contains(Object object) {
        int start = offset, end = offset + count;
        if (object != null) {
            for (int i = offset; i < end; i++) {
                // Calls equals on the argument rather than on the stored items; a null argument is
                // matched by identity.
                if (object.equals(elements[i])) {
                    return true;
                }
            }
        } else {
            for (int i = offset; i < end; i++) {
                if (elements[i] == null) {
                    return true;
                }
            }
        }
        return false;
    }     

    @Override
    public final Object get(int location) {
        // The bounds check is against count, not the array length, so slots outside the window
        // cannot be read.
        if (location >= 0 && location < count) {
            return elements[offset + location];
        }
        throw new IndexOutOfBoundsException("location=" + location + " size=" + count);
    }
    
    /**
     * If enough slots are free in total, the window slides to index 0 instead of the array
     * growing. Otherwise a new array of count + max(objectsToAppend, count / 2, 12) slots takes
     * the items at 0. For example, a full 30-item array with 1 to append grows to 45 slots with 15
     * free at the tail.
     */
    private void ensureTailCapacity(final int objectsToAppend) {
        if (elements.length - count >= objectsToAppend) {
            // Compact array:
            if (count != 0) {
                System.arraycopy(elements, offset, elements, 0, count);

                // Clear top of array to initiate GC:
                Arrays.fill(elements, (count < offset ? offset : count), elements.length, null);
            }
            offset = 0;
        } else {
            // Allocate a new array and copy objects into it (leaving room at tail of list):
            int middleOfList = count / 2;
            int centerOffset = (objectsToAppend > middleOfList ? objectsToAppend : middleOfList);
            if (centerOffset < 12) {
                centerOffset = 12;
            }
            int size = centerOffset + count;
            Object[] newArray = (Object[])Array.newInstance(componentType, size);
            if (count != 0) {
                System.arraycopy(elements, offset, newArray, 0, count);
            }
            offset = 0;
            elements = newArray;
        }
    }

    /**
     * Mirrors ensureTailCapacity: it either slides the window flush against the array's end,
     * putting every free slot before it, or reallocates with the spare slots at the head.
     */
    private void ensureHeadCapacity(final int objectsToAppend) {
        if (elements.length - count >= objectsToAppend) {
            // Rotate array:
            int newOffset = elements.length - count;
            if (count != 0) {
                System.arraycopy(elements, offset, elements, newOffset, count);

                // Clear bottom of array to initiate GC:
                int clearPointEnd = offset + count;
                // The old and new ranges may overlap. The end is clamped to newOffset so that live
                // slots are not nulled. For example, with length 10, count 4 and offset 3, the
                // window moves to 6, and only slots 3..5 are cleared.
                if (clearPointEnd > newOffset) {
                    clearPointEnd = newOffset;
                }
                Arrays.fill(elements, offset, clearPointEnd, null);
            }
            offset = newOffset;
        } else {
            // Allocate a new array and copy objects into it (leaving room at head of list):
            int middleOfList = count / 2;
            int centerOffset = (objectsToAppend > middleOfList ? objectsToAppend : middleOfList);
            if (centerOffset < 12) {
                centerOffset = 12;
            }
            int size = count + centerOffset;
            Object[] newArray = (Object[])Array.newInstance(componentType, size);
            if (count != 0) {
                System.arraycopy(elements, offset, newArray, centerOffset, count);
            }
            // newArray.length - count equals centerOffset, so the window sits flush with the new
            // array's end.
            offset = newArray.length - count;
            elements = newArray;
        }
    }
    
    /**
     * Always reallocates, to count + max(objectsToInsert, count / 2, 12) slots. The tail is placed
     * flush with the end and the head ends at newOffset + index, leaving a hole of objectsToInsert
     * for the caller to fill. For example, with count 10 full and 1 item inserted at index 4, the
     * size is 22 and newOffset is 11: the head is 11..14, the hole is 15 and the tail is 16..21.
     */
    private void ensureCapacityAt(int index, final int objectsToInsert) {
        // Allocate a new array and copy objects into it (leaving room at the insert index):
        int halfList = count / 2;
        int centerOffset = (objectsToInsert > halfList ? objectsToInsert : halfList);
        if (centerOffset < 12) {
            centerOffset = 12;
        }
        int size = count + centerOffset;
        Object[] newArray = (Object[])Array.newInstance(componentType, size);
        int newOffset = centerOffset - objectsToInsert;
        System.arraycopy(elements, (offset + index), newArray, (newOffset + index + objectsToInsert), (count - index));
        System.arraycopy(elements, offset, newArray, newOffset, index);
        offset = newOffset;
        elements = newArray;
    }

    @Override
    public final int indexOf(Object object) {
        int start = offset, end = offset + count;
        if (object != null) {
            for (int i = offset; i < end; i++) {
                if (object.equals(elements[i])) {
                    // Positions are returned relative to offset, so they match get() indices.
                    return (i - offset);
                }
            }
        } else {
            for (int i = offset; i < end; i++) {
                if (elements[i] == null) {
                    return (i - offset);
                }
            }
        }
        return -1;
    }    

    @Override
    public final boolean isEmpty() {
        return count == 0;
    }  

    @Override
    public final int lastIndexOf(Object object) {
        int pos = offset + count;
        if (object != null) {
            // Scans from the last live slot down to offset, so the highest matching index is found
            // first.
            for (int i = --pos; i >= offset; i--) {
                if (object.equals(elements[i])) {
                    return (i - offset);
                }
            }
        } else {
            for (int i = --pos; i >= offset; i--) {
                if (elements[i] == null) {
                    return (i - offset);
                }
            }
        }
        return -1;
    }
    
    @Override
    public final Object remove(int location) {
        // Remove the object at the determined index:
        Object result;
        if (location < 0 || location >= count) {
            throw new IndexOutOfBoundsException("location=" + location + " size=" + count);
        } else if (location == 0) {
            result = elements[offset];
            // Removing the first item just nulls its slot and advances offset, with no copying.
            elements[offset++] = null;
        } else if (location == count - 1) {
            int position = (offset + count) - 1;
            result = elements[position];
            elements[position] = null;
        } else {
            int position = offset + location;
            result = elements[position];
            // Shifts the shorter side. For example, with count 10 and location 3, the three items
            // before it move right by one and offset advances.
            if (location < count / 2) {
                // Shift left-hand side of list to the right:
                System.arraycopy(elements, offset, elements, offset + 1, location);
                elements[offset++] = null; // Clear top for GC
            } else {
                // Shift right-hand side of list to the left:
                System.arraycopy(elements, position + 1, elements, position, count - location - 1);
                // After the tail shifts left, the old last slot holds a duplicate and is nulled.
                elements[offset + count - 1] = null; // Clear top for GC
            }
        }
        count--;
        if (count == 0) {
            // An empty list resets offset so that the whole array is free for appends.
            offset = 0;
        }
        modCount++;
        return result;
    }
    
    @Override
    public final boolean remove(Object object) {
        boolean modified = false;
        // Uses indexOf, so only the first equal item is removed.
        int index = indexOf(object);
        if (index >= 0) {
            remove(index);
            modified = true;
        }
        return modified;
    }    

    @Override
    protected final void removeRange(int fromIndex, int toIndex) {
        if (fromIndex >= 0) {
            if (toIndex <= count) {
                if (fromIndex <= toIndex) {
                    // An empty range returns without touching modCount.
                    if (fromIndex == toIndex) {
                        return;
                    }
                    if (toIndex == count) {
                        // A range ending at the tail only needs its slots nulled.
                        Arrays.fill(elements, (offset + fromIndex), (offset + count), null);
                    } else if (fromIndex == 0) {
                        Arrays.fill(elements, offset, (offset + toIndex), null);
                        // A range starting at the head is nulled and skipped by moving offset
                        // forward.
                        offset += toIndex;
                    } else {
                        // A middle range moves the tail down over the removed items and nulls the
                        // vacated end. For example, with count 10 and range 2..5, five items move
                        // from offset+5 to offset+2, and offset+7..offset+9 are nulled.
                        System.arraycopy(elements,
                                offset + toIndex, elements, offset + fromIndex, count - toIndex);
                        Arrays.fill(elements, (offset + count + fromIndex - toIndex), 
                                (offset + count), null);
                    }
                    count -= toIndex - fromIndex;
                    modCount++;
                } else {
                    throw new IndexOutOfBoundsException("start=" + fromIndex + " end=" + toIndex);
                }
            } else {
                throw new IndexOutOfBoundsException("end=" + toIndex + " size=" + count);
            }
        } else {
            throw new IndexOutOfBoundsException("start=" + fromIndex);
        }
    }

    @Override
    public final Object set(int location, Object object) {
        Object result;
        // Set the object at the determined index:
        if (location >= 0 && location < count) {
            result = elements[offset + location];
            // Replacing an item is not a structural change, so modCount is left unchanged.
            elements[offset + location] = object;
        } else {
            throw new IndexOutOfBoundsException("location=" + location + " size=" + count);
        }
        return result;
    }

    @Override
    public final int size() {
        return count;
    }

    @Override
    public final Object[] toArray() {
        // The copy always has runtime type Object[] and holds only the live items.
        Object[] result = new Object[count];
        System.arraycopy(elements, offset, result, 0, count);
        return result;
    }    

    @Override
    public final Object[] toArray(Object[] contents) {
        Object[] result;
        // A too-small array is replaced by a new one of its own component type. When the result
        // has spare room, a null is written right after the last item.
        if (count > contents.length) {
            Class ct = contents.getClass().getComponentType();
            result = (Object[])Array.newInstance(ct, count);
        } else {
            result = contents;
        }
        System.arraycopy(elements, offset, result, 0, count);
        if (count < result.length) {
            result[count] = null;
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // ArrayView API
    // -------------------------------------------------------------------------

    public final Object[] getItems() {
        // The live items start at the private offset, not necessarily at 0.
        return elements;
    }
}
