/*
 * Keeps elements in a circular array, read at head and written at tail, so addLast and removeFirst
 * give FIFO order. The array doubles as soon as it fills, so head equal to tail only ever means
 * empty.
 */
package com.android.vcamera.internal

open class ArrayQueue<T : Any> {
    /**
     * Capacity stays a power of two (16, then 32, and so on), so and-ing with size minus one wraps
     * an index; for example, 16 and 15 gives 0.
     */
    private var elements = arrayOfNulls<Any?>(16)
    private var head = 0
    private var tail = 0

    // 将数组扩容为原来的两倍
    private fun grow() {
        val newElements = arrayOfNulls<Any?>(elements.size shl 1)
        val elementsSize = elements.size
        elements.copyInto(
            destination = newElements,
            startIndex = head,//从原队列的头部到
            endIndex = elements.size //末尾结束，复制到新队列中
        )
        //再把[0, head)复制到新队列的[elements.size - head, elements.size)
        elements.copyInto(
            destination = newElements,
            destinationOffset = elements.size - head,
            startIndex = 0,
            endIndex = head
        )
        //头部字段为0，尾部字段为原数组长度
        elements = newElements
        head = 0
        tail = elementsSize
    }

    fun addLast(element: T) {
        elements[tail] = element
        //尾部字段后移，到数组末尾时回到开头
        tail = (tail + 1) and (elements.size - 1)
        //当尾部等于头部的时候，说明队列的元素个数已经达到上限了
        if (tail == head) {
            grow()
        }
        
    }

    fun isEmpty(): Boolean = head == tail

    fun removeFirst(): T? {
        if (head == tail) return null
        val element = elements[head]
        // Nulls the slot so the queue holds no reference to a removed element.
        elements[head] = null
        head = (head + 1) and (elements.size - 1)
        @Suppress("UNCHECKED_CAST")
        return element as T
    }

    fun clear() {
        head = 0
        tail = 0
        elements = arrayOfNulls(elements.size)
    }
}
