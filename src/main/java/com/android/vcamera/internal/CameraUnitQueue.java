/*
 * Holds pending CameraUnit work behind one ReentrantLock. A consumer blocks in take, and producers
 * add through enqueue or pushFront. enqueue first removes pending units made redundant by the new
 * one, then appends it or drops it when it cancels a pending OPEN, and it signals notEmpty every
 * time. findRelatedUnits takes no lock itself; enqueue calls it with the lock held.
 */
package com.android.vcamera.internal;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// 队列类，用于存储摄像头单元
public final class CameraUnitQueue {

    // 创建一个链表对象，用于存储摄像头单元
    public final LinkedList pending = new LinkedList();

    // 创建可重入锁对象，用于线程同步
    public final ReentrantLock lock = new ReentrantLock();

    // 创建条件对象，用于线程间的通信
    public final Condition notEmpty = lock.newCondition();

    // 从链表中取出一个摄像头单元
    public final CameraUnit take() {
        // 定义摄像头单元对象
        CameraUnit unit;
        // 加锁
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            // 如果链表为空，则等待
            while (pending.size() == 0) {
                // The loop rechecks emptiness after each wakeup, because enqueue signals even when
                // it added nothing.
                notEmpty.await();
            }
            // 取出链表中的第一个摄像头单元
            unit = (CameraUnit) pending.poll();
        } catch (InterruptedException e) {
            // 捕获中断异常
            VCameraLog.logError("CameraUnitQueue", "poll unit interrupted" + " exception");
            // On interrupt the caller gets null instead of a unit, and the interrupt flag cleared
            // by await is not set again.
            unit = null;
        } finally {
            // 解锁
            lock.unlock();
        }
        return unit;
    }

    // 查找相关的摄像头单元
    public final LinkedList findRelatedUnits(CameraUnit unit, boolean forceMatch) {
        // 定义返回结果集合
        LinkedList result = new LinkedList();

        // 遍历链表中的每个摄像头单元
        for (CameraUnit pendingUnit : (LinkedList<CameraUnit>) pending) {
            // 如果当前单元的摄像头参数和待匹配单元的相同，或者当前单元的类型为 CHANGE，或者 forceMatch 为 true，则将其加入结果集合
            CameraParam currentParam = unit.param;
            // && binds before ||, so a CHANGE unit or forceMatch matches every pending unit.
            // Otherwise only units whose param equals the new unit's non-null param match. The
            // result keeps queue order, so its last element is the newest related unit.
            if (currentParam != null && currentParam.equals(pendingUnit.param) ||
                    unit.type == UnitType.CHANGE || forceMatch) {
                result.add(pendingUnit);
            }
        }
        return result;
    }

    // 将摄像头单元加入链表
    public final void enqueue(CameraUnit currentUnit) {
        // 加锁
        ReentrantLock lock = this.lock;
        lock.lock();

        // 定义标识变量
        boolean forceMatch = false;

        // 根据条件匹配相关的摄像头单元
        LinkedList relatedUnits = this.findRelatedUnits(currentUnit, false);

        CameraUnit lastUnit;

        try {
            lastUnit = (CameraUnit) relatedUnits.getLast();
        } catch (NoSuchElementException e) {
            lastUnit = null;
        }

        // 如果存在相关摄像头单元且当前摄像头单元类型为 CHANGE，则需要移除相关单元
        if (lastUnit != null) {
            // A new CHANGE matches all pending units, so this drops the newest pending unit only
            // if it is a CHANGE or CREATE_SESSION. Example: [OPEN, CREATE_SESSION] plus CHANGE
            // becomes [OPEN, CHANGE].
            if (currentUnit.type == UnitType.CHANGE) {
                if (lastUnit.type == UnitType.CHANGE || lastUnit.type == UnitType.CREATE_SESSION) {
                    // 多余的上一个 CHANGE/CREATE_SESSION 单元：从队列中移除
                    VCameraLog.logInfo("CameraUnitQueue", "removeUnnecessaryUnit 0 " + "lastUnit = "
                            + lastUnit);
                    pending.remove(lastUnit);
                }
            }
        }


        // 根据条件匹配相关的摄像头单元
        relatedUnits = this.findRelatedUnits(currentUnit, false);

        try {
            lastUnit = (CameraUnit) relatedUnits.getLast();
        } catch (NoSuchElementException e) {
            lastUnit = null;
        }
        // 如果存在相关摄像头单元且当前摄像头单元类型为 CLOSE，则需要移除相关单元
        if (lastUnit != null) {
            if (currentUnit.type == UnitType.CLOSE) {
                if (lastUnit.type == UnitType.CHANGE || lastUnit.type == UnitType.CLOSE || lastUnit.type == UnitType.CREATE_SESSION) {
                    // 关闭之前尚未执行的 CHANGE/CLOSE/CREATE_SESSION 单元已无意义：从队列中移除
                    VCameraLog.logInfo("CameraUnitQueue", "removeUnnecessaryUnit 1 " + "lastUnit = "
                            + lastUnit);
                    // Removing a CHANGE sets forceMatch, so the final lookup considers all pending
                    // units rather than only those with the same param.
                    if (lastUnit.type == UnitType.CHANGE) {
                        forceMatch = true;
                    }
                    pending.remove(lastUnit);
                }
            }
        }

        // 根据条件匹配相关的摄像头单元
        relatedUnits = this.findRelatedUnits(currentUnit, forceMatch);

        try {
            lastUnit = (CameraUnit) relatedUnits.getLast();
        } catch (NoSuchElementException e) {
            lastUnit = null;
        }

        // 如果存在相关摄像头单元且当前摄像头单元类型为 CLOSE，则需要移除相关单元
        if (lastUnit != null && currentUnit.type == UnitType.CLOSE) {
            // A CLOSE that meets a pending OPEN cancels both. Example: [OPEN(p), CHANGE(p)] plus
            // CLOSE(p): the CHANGE is removed above with forceMatch set, then the OPEN is removed
            // here. The CLOSE is never added, leaving the queue empty.
            if (lastUnit.type == UnitType.OPEN) {
                // 开启后紧接关闭：移除最后一个OPEN单元，当前的CLOSE单元也不再加入
                VCameraLog.logInfo("CameraUnitQueue", "removeUnnecessaryUnit 2 " + "lastUnit = "
                        + lastUnit);
                pending.remove(lastUnit);
            } else {
                // 需要将该相机单元加入队列中
                pending.add(currentUnit);
            }
        } else {
            // 需要将该相机单元加入队列中
            pending.add(currentUnit);
        }
        VCameraLog.logDebug("CameraUnitQueue", "pending queue size : " + pending.size() + " " +
                "--- " + pending);
        notEmpty.signal();
        lock.unlock();
    }

    // 将摄像头单元加入链表头部
    public final void pushFront(CameraUnit unit) {
        ReentrantLock lock = this.lock;
        lock.lock();
        // Puts the unit ahead of all pending work without the redundancy checks. It does not
        // signal notEmpty, so it does not wake a thread already waiting in take.
        pending.addFirst(unit);
        lock.unlock();
    }

}
