/*
 * Keeps pending tasks in insertion order, plus a current task that is read from the head without
 * being removed; finishTask or removeTask drops it later. Every method except clear and
 * getTaskList locks this object.
 */
package com.welvavan.service.message.manager.task;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class TaskQueue 
{
	private List<Task> taskQueue = Collections.synchronizedList(new LinkedList<Task>());
	private Task curTask = null;
	
	public TaskQueue()
	{
		
	}
	
	public synchronized void addTask(Task task)
	{
		if(null != task)
		{
			taskQueue.add(task);
		}
	}
	
	public synchronized void finishTask()
	{
		if(null != curTask)
		{
			taskQueue.remove(curTask);
			curTask = null;
		}
	}
	
	public synchronized Task getCurrentTask()
	{
		return curTask;
	}
	
	/**
	 * Points current at the head, or at null when the list is empty; calling it again before
	 * finishing returns the same task.
	 */
	public synchronized Task getNextTask()
	{
		Iterator<Task> iter = taskQueue.iterator();
		curTask = null;
		if(iter.hasNext())
		{
			curTask = iter.next();
		}
		
		return curTask;
	}
	
	/**
	 * Removes every task whose msgid matches, then clears current if it matches too.
	 */
	public synchronized void removeTask(long msgid)
	{
		ListIterator<Task> taskIt = taskQueue.listIterator();
        while( taskIt.hasNext() )
        {
            Task p = taskIt.next();
            if( p.getData().getMsgid() == msgid )
            {
                taskIt.remove();
            }
        }
        
        if(null != curTask)
        {
        	if(curTask.getData().getMsgid() == msgid)
        	{
        		curTask = null;
        	}
        }
	}
	
	public void clear()
	{
		curTask = null;
		taskQueue.clear();
	}
	
	public List<Task> getTaskList()
	{
		// Returns the backing list itself, so iterating it needs a synchronized block on the list,
		// as Collections.synchronizedList requires.
		return taskQueue;
	}
}
