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
    transient E[] e;
    //当前队列的头部索引，默认为0
    transient int c;
    //当前队列的尾部索引，默认为0
    transient int d;
    //操作元素的记录数
    transient int b;
    //当前队列的状态
    transient c_2 a;

    //环队列，默认容量为16
    public a_2() {
        this( 16 );
    }

    //环队列构造方法，初始容量由传入的maxElements参数决定
    public a_2(int maxElements) {
        e = (E[]) new Object[a( maxElements )];
        d = c = 0;
        a = c_2.Empty;
        b = 0;
    }

    //计算不小于maxElements（至少为16）的最小2的幂，溢出时返回maxElements
    private int a(int maxElements) {
        int nextPowerOfTwo = Integer.highestOneBit( Math.max( maxElements, 16 ) - 1 ) << 1;
        return nextPowerOfTwo > 0 ? nextPowerOfTwo : maxElements;
    }

    /**
     * 删除指定下标位置的元素
     * @param index 要删除的元素下标
     * @param isAdvanceIndex true：把index之前的元素逐个后移覆盖，然后头标记后移；
     *                       false：把index之后的元素逐个前移覆盖，然后尾标记前移
     */
    final void a(int index ,boolean isAdvanceIndex) {
        if (isAdvanceIndex) {
            //头端移位覆盖
            int prev;
            for (; index != c; index = prev) {
                prev = b( index );
                e[index] = e[prev];
            }
            //删除完毕之后更新头标记位置
            c = c( c );
        } else {
            //尾端移位覆盖
            int next;
            for (; index != d; index = next) {
                next = c( index );
                e[index] = e[next];
            }
            //删除完毕之后更新尾部标记位置
            d = b( d );
        }
        e[index] = null;
        a( false );
    }

    int b(int index) {
        int prev = index - 1;
        //如果前向下标越界，表示原索引为0，则前向索引置为末尾索引
        return prev < 0 ? e.length - 1 : prev;
    }

    int c(int index) {
        int next = index + 1;
        //如果后向下标越界，表示超过了数据区间，则后向索引置为0
        return next >= e.length ? 0 : next;
    }

    private void a(boolean isAddAction) {
        if (c == d) {
        //如果头尾重合，且是添加操作，记为满队列
        // 如果头尾重合，且是删除操作，记为空队列
            a = isAddAction ? c_2.Full : c_2.Empty;
        } else {
            //否则，正常状态
            a = c_2.Normal;
        }
    }

    private boolean c(Object o) {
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
    private E g() {
        //取出头标记处元素
        E removedElement = e[c];
        //删除对应元素
        e[c] = null;
        //更新标记即下一个位置
        c = c( c );
        a( false );
        ++ b;
        return removedElement;
    }
    /**
     * 将元素添加到队列尾部
     * @param element
     */
    private boolean b(E element) {
        //禁止添加null元素
        a( element );
        //如果队列已经存满，则进行扩容操作
        f();

        e[d] = element;
        //更新尾部标记
        d = c( d );
        //更新队列状态
        a( true );
        ++ b;
        return !false;
    }

    private void a(E element) {
        if (element == null) {
            throw new NullPointerException();
        }
    }

    private void f() {
        if (a == c_2.Full) {
            if (Integer.MAX_VALUE == e.length) {
                throw new IllegalStateException();
            }
            int oldCapacity = e.length;
            int newCapacity = oldCapacity << 1;
            Object[] newElements = new Object[newCapacity >= 0 ? newCapacity : Integer.MAX_VALUE];
            //处理原数组的元素：
            //首先放置head标记位置到最后位置的元素
            System.arraycopy( e, c, newElements, 0, oldCapacity - c );
            //然后放置0位置到head标记位置的元素
            System.arraycopy( e, 0, newElements, oldCapacity - c, c );
            //更新规则：因为已经存满，所以head指向0，tail指向原数组末尾
            c = 0;
            d = oldCapacity;
            //更新状态
            a = c_2.Normal;
            //更新elements
            e = (E[]) newElements;
        }

    }

    /**
     * 返回此 deque 的迭代器。
     * @return
     */
    @Override
    public Iterator<E> iterator() {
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
        return b(element);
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
        e();
        return g();
    }

    private void e() {
        if (a == c_2.Empty) {
            throw new NoSuchElementException();
        }
    }

    /**
     * 获取，但不移除此队列的头。
     * @return 头部元素，队列为空时返回null
     */
    @Override
    public E peek() {
        return a == c_2.Empty ? null : e[c];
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
        return a == c_2.Empty ? null : g();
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
    public E c() {
        e();
        return e[c];
    }
    /**
     * 将指定元素添加到此队列的尾部。
     * @param element 要添加的元素
     * @return 成功返回true
     * @throws NullPointerException
     */
    @Override
    public boolean add(E element) {
        return b(element);
    }

    /**
     * 从此队列中移除指定元素的单个实例
     * @param o 对象
     * @return 移除成功返回 true，null元素或未找到时返回 false。
     */
    @Override
    public boolean remove(Object o) {
        return c(o);
    }

    /**
     * 移除队列中所有元素
     */
    @Override
    public void clear() {
        if (a != c_2.Empty) {
            int start = c;
            do {
                e[start] = null;
                start = c( start );
            }while (start != d);
            a = c_2.Empty;
        }
        d=c=0;
        b=0;
    }

    /**
     * 创建并返回此 deque 的副本。
     * @return
     */
    public a_2<E> d() {
        a_2<E> queue;
        try {
            queue = (a_2<E>) super.clone();
            queue.e = e.clone();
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
        if (a == c_2.Full) {
            return e.length;
        } else if (c <= d) {
            return d - c;
        } else {
            return d + e.length - c;
        }
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public Object[] toArray() {
        return a( new Object[size()] );
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return a( array );
    }

    private <T> T[] a(T[] array) {
        T[] result;
        //如果传入数组不够长，重新创建数组
        final int currentDequeSize = size();
        if (currentDequeSize > array.length) {
            result = (T[]) Array.newInstance( array.getClass().getComponentType(), currentDequeSize );
        } else {
            result = array;
        }

        if (c < d) {//如果元素没有跨过数组末尾，直接复制
            System.arraycopy( e, c, result, 0, currentDequeSize );
        } else if (currentDequeSize != 0) {
            //复制head标记位置到最后位置的元素
            System.arraycopy( e, c, result, 0, e.length - c );
            //复制0位置到tail标记位置的元素
            System.arraycopy( e, 0, result, e.length - c, d );
        }
        if (currentDequeSize < result.length) {
            result[currentDequeSize] = null;
        }
        return result;
    }
}
