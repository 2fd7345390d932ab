/*
 * Keeps a growable ring-buffer queue: elements sit between head and tail in one array, and the
 * shared state value separates an empty buffer from a full one, since both have head equal to
 * tail. Adds go through addTail, which doubles the array when full before writing. Front removals
 * go through removeHead, and removals from the middle go through removeAt, which b_2's iterator
 * calls. modCount rises on each add and head removal, and b_2 compares it to stop iterating after
 * outside changes. Null elements are refused, so a null slot marks an unused position.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 一个环形的双端队列
 */

public class a_2<E> extends AbstractCollection<E> implements f<E>, Serializable, Cloneable {
    //存放元素的数组
    transient E[] elements;
    //当前队列的头部索引，默认为0
    transient int head;
    //当前队列的尾部索引，默认为0
    transient int tail;
    //操作元素的记录数
    transient int modCount;
    //当前队列的状态
    transient c_2 state;

    //环队列，默认容量为16
    public a_2() {
        this( 16 );
    }

    //环队列构造方法，初始容量由传入的maxElements参数决定
    public a_2(int maxElements) {
        // The array length comes from allocationSize, so a requested 20 gives 32 slots and any
        // value up to 16, negatives included, gives 16.
        elements = (E[]) new Object[allocationSize( maxElements )];
        tail = head = 0;
        state = c_2.Empty;
        modCount = 0;
    }

    //计算不小于maxElements（至少为16）的最小2的幂，溢出时返回maxElements
    private int allocationSize(int maxElements) {
        // Example: maxElements 20 gives 19, highest bit 16, shifted to 32; 16 gives 15, then 8,
        // then 16. For values above 2^30 the shift overflows to a negative number, and the
        // requested size is used as is.
        int nextPowerOfTwo = Integer.highestOneBit( Math.max( maxElements, 16 ) - 1 ) << 1;
        return nextPowerOfTwo > 0 ? nextPowerOfTwo : maxElements;
    }

    /**
     * 删除指定下标位置的元素
     * @param index 要删除的元素下标
     * @param isAdvanceIndex true：把index之前的元素逐个后移覆盖，然后头标记后移；
     *                       false：把index之后的元素逐个前移覆盖，然后尾标记前移
     */
    final void removeAt(int index ,boolean isAdvanceIndex) {
        if (isAdvanceIndex) {
            //头端移位覆盖
            int prev;
            // Front-side removal: each earlier element moves one slot toward the tail, walking
            // back to head, so the freed slot ends at the old head, which is then cleared and
            // skipped. Elements after index stay in place, which keeps an iterator's next position
            // valid.
            for (; index != head; index = prev) {
                prev = prevIndex( index );
                elements[index] = elements[prev];
            }
            //删除完毕之后更新头标记位置
            head = nextIndex( head );
        } else {
            //尾端移位覆盖
            int next;
            // Back-side removal: later elements move one slot toward the head, and the old last
            // slot is cleared as tail steps back.
            for (; nextIndex( index ) != tail; index = next) {
                next = nextIndex( index );
                elements[index] = elements[next];
            }
            //删除完毕之后更新尾部标记位置
            tail = prevIndex( tail );
        }
        // index now names the vacated slot, either the old head or the new tail. modCount is left
        // unchanged here, so the iterator that called this keeps its expected count.
        elements[index] = null;
        updateState( false );
    }

    int prevIndex(int index) {
        int prev = index - 1;
        //如果前向下标越界，表示原索引为0，则前向索引置为末尾索引
        return prev < 0 ? elements.length - 1 : prev;
    }

    int nextIndex(int index) {
        int next = index + 1;
        //如果后向下标越界，表示超过了数据区间，则后向索引置为0
        return next >= elements.length ? 0 : next;
    }

    private void updateState(boolean isAddAction) {
        // Example: in a 16-slot array with head 0, the 16th add wraps tail to 0, giving Full.
        // Removing the only element with head 3 and tail 4 moves head to 4, giving Empty.
        if (head == tail) {
        //如果头尾重合，且是添加操作，记为满队列
        // 如果头尾重合，且是删除操作，记为空队列
            state = isAddAction ? c_2.Full : c_2.Empty;
        } else {
            //否则，正常状态
            state = c_2.Normal;
        }
    }

    /**
     * Walks from head with the iterator and removes the first stored element whose equals accepts
     * o, through the iterator's remove. Null is never stored, so a null argument returns false at
     * once.
     */
    private boolean removeElement(Object o) {
        if (o != null) {
            Iterator<E> itr = iterator();
            while (itr.hasNext()) {
                if (itr.next().equals( o )) {
                    itr.remove();
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 删除队列头部元素
     * @return 被删除的元素
     */
    private E removeHead() {
        //取出头标记处元素
        E removedElement = elements[head];
        //删除对应元素
        elements[head] = null;
        //更新标记即下一个位置
        head = nextIndex( head );
        // Callers check for an empty queue first (a() through checkNotEmpty, b() through its state
        // test), because this method reads and advances head without checking.
        updateState( false );
        ++ modCount;
        return removedElement;
    }
    /**
     * 将元素添加到队列尾部
     * @param element
     */
    private boolean addTail(E element) {
        //禁止添加null元素
        checkNotNull( element );
        //如果队列已经存满，则进行扩容操作
        growIfFull();

        // growIfFull must run first: when the queue is Full, tail equals head, and writing here
        // would overwrite the oldest element.
        elements[tail] = element;
        //更新尾部标记
        tail = nextIndex( tail );
        //更新队列状态
        updateState( true );
        ++ modCount;
        return true;
    }

    private void checkNotNull(E element) {
        if (element == null) {
            throw new NullPointerException();
        }
    }

    private void growIfFull() {
        if (state == c_2.Full) {
            // A full array of Integer.MAX_VALUE slots cannot grow any further.
            if (Integer.MAX_VALUE == elements.length) {
                throw new IllegalStateException();
            }
            int oldCapacity = elements.length;
            int newCapacity = oldCapacity << 1;
            // Doubling overflows once the length reaches 2^30 or more, so the new length is capped
            // at Integer.MAX_VALUE.
            Object[] newElements = new Object[newCapacity >= 0 ? newCapacity : Integer.MAX_VALUE];
            //处理原数组的元素：
            //首先放置head标记位置到最后位置的元素
            System.arraycopy( elements, head, newElements, 0, oldCapacity - head );
            //然后放置0位置到head标记位置的元素
            System.arraycopy( elements, 0, newElements, oldCapacity - head, head );
            //更新规则：因为已经存满，所以head指向0，tail指向原数组末尾
            head = 0;
            tail = oldCapacity;
            //更新状态
            state = c_2.Normal;
            //更新elements
            elements = (E[]) newElements;
        }

    }

    /**
     * 返回此 deque 的迭代器。
     * @return
     */
    @Override
    public Iterator<E> iterator() {
        // Each call makes a fresh b_2 that starts at head and is tied to the current modCount.
        return new b_2<E>( this );
    }

    /**
     * 将指定元素添加到此队列的尾部，队列已满时自动扩容。
     * @param element 双端队列元素,必须为非空
     * @return 添加成功返回true
     * @throws NullPointerException
     */
    @Override
    public boolean offer(E element) {
        // offer and add behave the same: neither fails for lack of capacity, and both throw
        // NullPointerException for null.
        return addTail(element);
    }

    /**
     * 获取并移除此队列的头
     * @return 元素
     * @throws NoSuchElementException if the deque is empty
     */
    @Override
    public E remove() {
        return a();
    }

    /**
     * 删除并返回头部元素
     * @return 删除的队列元素
     * @throws NoSuchElementException 如果队列为空抛出该异常
     */
    public E a() {
        // Throws NoSuchElementException on an empty queue, unlike b(), which returns null.
        checkNotEmpty();
        return removeHead();
    }

    private void checkNotEmpty() {
        if (state == c_2.Empty) {
            throw new NoSuchElementException();
        }
    }

    /**
     * 获取，但不移除此队列的头。
     * @return 头部元素，队列为空时返回null
     */
    @Override
    public E peek() {
        return state == c_2.Empty ? null : elements[head];
    }

    /**
     * 获取并移除此队列的头
     * @return
     */
    @Override
    public E poll() {
        return b();
    }

    /**
     * 删除并返回头部元素，如果队列已空，则返回 null
     * @return
     */
    public E b() {
        return state == c_2.Empty ? null : removeHead();
    }

    /**
     * 获取，但不移除此队列的头
     * @return 队列头部元素
     * @throws NoSuchElementException 如果队列已空，则抛出该异常
     */
    @Override
    public E element() {
        return c();
    }
    /**
     * Like peek, but throws NoSuchElementException instead of returning null when the queue is
     * empty.
     */
    public E c() {
        checkNotEmpty();
        return elements[head];
    }
    /**
     * 将指定元素添加到此队列的尾部。
     * @param element 要添加的元素
     * @return 成功返回true
     * @throws NullPointerException
     */
    @Override
    public boolean add(E element) {
        return addTail(element);
    }

    /**
     * 从此队列中移除指定元素的单个实例
     * @param o 对象
     * @return 移除成功返回 true，null元素或未找到时返回 false。
     */
    @Override
    public boolean remove(Object o) {
        return removeElement(o);
    }

    /**
     * 移除队列中所有元素
     */
    @Override
    public void clear() {
        // A do-while is needed because a Full queue also has head equal to tail, and a plain while
        // would clear nothing. When Normal, slots from head up to tail-1 are nulled, wrapping at
        // the end.
        if (state != c_2.Empty) {
            int start = head;
            do {
                elements[start] = null;
                start = nextIndex( start );
            }while (start != tail);
            state = c_2.Empty;
        }
        // Indices and modCount return to 0, the values a new queue starts with; an empty queue
        // skips the loop but is reset the same way.
        tail=head=0;
        modCount=0;
    }

    /**
     * 创建并返回此 deque 的副本。
     * @return
     */
    public a_2<E> d() {
        a_2<E> queue;
        try {
            // super.clone copies every field, transient ones included. The array is then cloned so
            // the two queues do not write into the same slots, though the elements themselves are
            // shared. The class implements Cloneable, so the catch branch is not reached.
            queue = (a_2<E>) super.clone();
            queue.elements = elements.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return queue;
    }

    @Override
    public Object clone() {
        return d();
    }

    /**
     * 如果此 deque 包含指定元素，则返回 true。
     * @param o
     * @return
     */
    @Override
    public boolean contains(Object o) {
        // Null is never stored, so it is never contained; otherwise o.equals is tried against each
        // element from head to tail.
        if (o != null) {
            Iterator<E> itr = new b_2<E>( this );
            while (itr.hasNext()) {
                if (o.equals( itr.next() )) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回此 collection 中的元素个数。
     * @return
     */
    @Override
    public int size() {
        // Full needs its own case because head equals tail there too. Example: 16 slots, head 14,
        // tail 3 gives 3 + 16 - 14 = 5 elements (slots 14, 15, 0, 1, 2).
        if (state == c_2.Full) {
            return elements.length;
        } else if (head <= tail) {
            return tail - head;
        } else {
            return tail + elements.length - head;
        }
    }

    @Override
    public boolean isEmpty() {
        // AbstractCollection.isEmpty reports size() == 0.
        return super.isEmpty();
    }

    @Override
    public Object[] toArray() {
        // The array is sized exactly, so no null marker gets written.
        return copyElements( new Object[size()] );
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return copyElements( array );
    }

    private <T> T[] copyElements(T[] array) {
        T[] result;
        //如果传入数组不够长，重新创建数组
        final int currentDequeSize = size();
        // A short array is replaced by a new one of the same component type; an array long enough
        // is filled in place.
        if (currentDequeSize > array.length) {
            result = (T[]) Array.newInstance( array.getClass().getComponentType(), currentDequeSize );
        } else {
            result = array;
        }

        // head < tail means the elements lie in one run. Otherwise a non-empty queue wraps or is
        // full and is copied in two runs: with 16 slots, head 14, tail 3, slots 14..15 go to 0..1
        // and slots 0..2 go to 2..4. A full queue has head equal to tail, so the two runs together
        // cover every slot.
        if (head < tail) {//如果元素没有跨过数组末尾，直接复制
            System.arraycopy( elements, head, result, 0, currentDequeSize );
        } else if (currentDequeSize != 0) {
            //复制head标记位置到最后位置的元素
            System.arraycopy( elements, head, result, 0, elements.length - head );
            //复制0位置到tail标记位置的元素
            System.arraycopy( elements, 0, result, elements.length - head, tail );
        }
        // When the given array has room left, the slot after the last element is set to null, as
        // Collection.toArray(T[]) specifies.
        if (currentDequeSize < result.length) {
            result[currentDequeSize] = null;
        }
        return result;
    }
}
