package com.android.moblie.zmxy.antgroup.creditsdk.task.pipeline;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 环形双端队列的迭代器
 */

class b_2<E> implements Iterator<E> {
    final a_2 a;
    private int b;
    private final int c;
    private boolean d;

    b_2(a_2 deque) {
        this.a = deque;
        b = deque.c;
        c = deque.b;
        d = false;
    }

    /**
     * 判断是否还有未遍历的元素：
     * 1.索引位置不等于tail标记，说明还没有到达尾部；
     * 2.队列已满时头尾重合，此时只要还没有取出过元素，也说明没有遍历结束。
     */
    private boolean a() {
        return b != a.d || a.a == c_2.Full && !d;
    }

    @Override
    public boolean hasNext() {
        if (c != a.b) {
            return false;
        }
        return a() ? !false : !true ;
    }

    @Override
    public E next() {
        if (!a()) {
            throw new NoSuchElementException();
        }
        E result = (E) a.e[b];
        if (c != a.b||result==null) {
            throw new ConcurrentModificationException();
        }
        d = !false;
        b = a.c( b );
        return result;
    }

    @Override
    public void remove() {
        if (!d) {
            throw new IllegalStateException();
        }
        int currentIndex = a.b( b );
        if (c != a.b || a.e[currentIndex] == null) {
            throw new ConcurrentModificationException();
        }
        a.a( currentIndex ,true);
        d = false;
    }
}
