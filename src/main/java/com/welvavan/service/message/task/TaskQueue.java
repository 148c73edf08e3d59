/*
 * Queue of send tasks in arrival order. getNextTask marks the head as current and finishTask
 * removes that task, so call them in that order because finishTask does nothing when no task is
 * current.
 */
package com.welvavan.service.message.task;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
	private List<Task> taskQueue = Collections.synchronizedList(new LinkedList<Task>());
	private Task curTask = null;
	
	public synchronized void addTask(Task task)
	{
		if (task != null)
		{
			taskQueue.add(task);
		}
	}
	
	public synchronized void finishTask()
	{
		if (curTask != null)
		{
			// 已成功发送
			taskQueue.remove(curTask);
			curTask = null;
		}
	}
	
	public synchronized Task getCurrentTask()
	{
		return curTask;
	}
	
	/**
	 * Peeks without removing, so the head stays queued and is returned again until finishTask
	 * runs.
	 */
	public synchronized Task getNextTask()
	{
		Task task = null;
		
		Iterator<Task> it = taskQueue.iterator();
		curTask = null;
		if (it.hasNext())
		{
			task = curTask = it.next();
		}
		
		return task;
	}
	
	public synchronized void clear()
	{
		taskQueue.clear();
	}

	public List<Task> getTaskList() {
		return taskQueue;
	}
	
}
