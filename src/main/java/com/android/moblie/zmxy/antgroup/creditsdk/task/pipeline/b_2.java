/*
 * Walks an a_2 queue from head to tail over its ring array. Iteration stops once the queue's
 * modCount differs from the value seen at creation, and remove deletes the last returned element
 * through removeAt.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 环形双端队列的迭代器
 */

class b_2<E> implements Iterator<E> {
    final a_2 deque;
    private int index;
    private final int expectedModCount;
    private boolean canRemove;

    b_2(a_2 deque) {
        this.deque = deque;
        index = deque.head;
        expectedModCount = deque.modCount;
        canRemove = false;
    }

    /**
     * 判断是否还有未遍历的元素：
     * 1.索引位置不等于tail标记，说明还没有到达尾部；
     * 2.队列已满时头尾重合，此时只要还没有取出过元素，也说明没有遍历结束。
     */
    private boolean hasUnvisited() {
        // In a Full queue, index starts out equal to tail, so canRemove also serves as a started
        // flag: while it is false, before the first next(), iteration may begin.
        return index != deque.tail || deque.state == c_2.Full && !canRemove;
    }

    @Override
    public boolean hasNext() {
        // A changed modCount ends iteration quietly here, while next() throws instead.
        if (expectedModCount != deque.modCount) {
            return false;
        }
        return hasUnvisited();
    }

    @Override
    public E next() {
        if (!hasUnvisited()) {
            throw new NoSuchElementException();
        }
        E result = (E) deque.elements[index];
        if (expectedModCount != deque.modCount||result==null) {
            throw new ConcurrentModificationException();
        }
        canRemove = true;
        index = deque.nextIndex( index );
        return result;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        // index has already moved past the returned element, so the slot before it is removed.
        // removeAt shifts only earlier elements, so index still points at the next unvisited one.
        int currentIndex = deque.prevIndex( index );
        if (expectedModCount != deque.modCount || deque.elements[currentIndex] == null) {
            throw new ConcurrentModificationException();
        }
        deque.removeAt( currentIndex ,true);
        canRemove = false;
    }
}
