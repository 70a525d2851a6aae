package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * <p>
 * Basic properties of a scheduled task.
 */
public class TaskProperties extends DTOObject {
	
    private static final long serialVersionUID = -6073161921678571935L;
	/** Name of the Task*/
	private String taskName;
	
	/** Owner UserPK of the Task */
	private UserPK taskOwner;
	
	/** Task description.*/
	private String taskDescription;
	
	/** State of the Task.*/
	private Integer taskState;
	
	/**Command Type for the task.*/
	private TaskCommandType taskCommandType;
	
	/** Total number of executions of the task.*/
	private Integer taskRetryCount;
	
	/** Time interval between two retries of the task.*/
	private Long taskRetryInterval;
	
	/**Default Constuctor.*/
	public TaskProperties(){};
	
	/**Constructor.
	 * @param taskName - Name of the task.
	 * @param taskOwner - Owner user pk of the task.
	 * @param taskDescription - Description of the task.
	 * @param taskState - Active / Inactive state of the task.
	 * @param taskCommandType - Type of the command (Read/Write)
	 * @param taskRetryCount - Total number of times the task should be executed.
	 * @param taskRetryInterval - Interval between two retries of the task.
	 */
	public TaskProperties(final String taskName, final UserPK taskOwner, final String taskDescription, final Integer taskState, final TaskCommandType taskCommandType, final Integer taskRetryCount, final Long taskRetryInterval){
		this.taskName = taskName;
		this.taskOwner = taskOwner;
		this.taskDescription = taskDescription;
		this.taskState = taskState;
		this.taskCommandType = taskCommandType;
		// The count is stored as given. The class does not check whether it is positive or relate
		// it to the interval.
		this.taskRetryCount = taskRetryCount;
		// The interval is in milliseconds and, per its getter, only means something when the retry
		// count is above zero.
		this.taskRetryInterval = taskRetryInterval;
	}
	
	/**
	 * @return Returns the Task Command Type. 
	 */
	public TaskCommandType getTaskCommandType() {
		return taskCommandType;
	}
	
	/**
	 * Sets the Task Command Type
	 * @param taskCommandType TaskCommandType
	 */
	public void setTaskCommandType(final TaskCommandType taskCommandType) {
		this.taskCommandType = taskCommandType;
	}
	
	/**
	 * Returns the Task Description
	 * @return taskDescription
	 */
	public String getTaskDescription() {
		return taskDescription;
	}
	
	/**
	 * Sets the Task Description
	 * @param description
	 */
	public void setTaskDescription(final String description) {
		this.taskDescription = description;
	}
	
	/**
	 * Returns the task Name 
	 * @return taskName	
	 */
	public String getTaskName() {
		return taskName;
	}
	
	/**
	 * Sets the task Name.
	 * @param taskName
	 */
	public void setTaskName(final String taskName) {
		this.taskName = taskName;
	}
	
	/**
	 * Returns UserPk of the task definition.
	 */
	public UserPK getTaskOwner() {
		return taskOwner;
	}
	
	/**
	 * Sets the task owner.
	 * @param taskOwner
	 */
	public void setTaskOwner(final UserPK taskOwner) {
		this.taskOwner = taskOwner;
	}
	
	/**
	 * Returns total number of times the task should execute.
	 * @return taskRetryCount - number of times task should be retried
	 */
	public Integer getTaskRetryCount() {
		return taskRetryCount;
	}
	
	/**
	 * Sets the number of times the task to be executed.
	 * @param taskRetryCount
	 */
	public void setTaskRetryCount(final Integer taskRetryCount) {
		this.taskRetryCount = taskRetryCount;
	}
	
	/** Returns the number of milliseconds waiting time between two retries.
	 * Valid only if taskRetryCount is greater than zero.
	 * @return taskRetry Interval in milliseconds
	 */
	public Long getTaskRetryInterval() {
		return taskRetryInterval;
	}
	
	/**
	 * Sets the number of milliseconds waiting time between two retries.
	 * @param retryInterval in milliseconds.
	 */
	public void setTaskRetryInterval(final Long retryInterval) {
		this.taskRetryInterval = retryInterval;
	}
	
	/**
	 * Returns the task Status (whether the task is active or inactive
	 * @return taskState
	 */
	public Integer getTaskState() {
		return taskState;
	}
	
	/**
	 * Sets the Task state
	 * @param taskState
	 */
	public void setTaskState(final Integer taskState) {
		this.taskState = taskState;
	}
	
	@Override
	public String toString() {
		String newLine = "\n";
		// The banner lines frame a multi-line dump, so the output is meant for logs and not for
		// parsing.
		String startLine = "****************************** TaskProperties **********************************";
		String endLine = "****************************** /TaskProperties **********************************";
		StringBuffer sb = new StringBuffer();

		String strTaskName = new StringBuilder("TaskName: ").append(
				taskName).toString();

		String strTaskOwner = "";
		
		// The owner is printed by its uid alone, and a missing owner prints as "taskOwnerPK: null"
		// instead of calling getUid on null.
		if(taskOwner != null) {
			strTaskOwner = new StringBuilder("taskOwnerPK: ").append(taskOwner.getUid()).toString();
		} else {
			strTaskOwner = "taskOwnerPK: null";
		}

		String strTaskDescription = new StringBuilder("TaskDescription:")
			.append(taskDescription).toString();

		String strTaskState = new StringBuilder("TaskState: ")
			.append(taskState).toString();

		String strTaskCommandType = "";
		// The command type is checked for null before its toString is called. A missing type
		// prints as "TaskCommandType: null".
		if(taskCommandType != null) {
			strTaskCommandType = new StringBuilder("TaskCommandType: ")
			.append(taskCommandType.toString()).toString();
		} else {
			strTaskCommandType = "TaskCommandType: null";			
		}

		String strTaskRetryCount = new StringBuilder("Retry Count: ")
		.append(taskRetryCount).toString();
		
		String strTaskRetryInterval = new StringBuilder(
				"TaskRetryInterval: ").append(taskRetryInterval)
				.toString();

		// The output starts with a newline so the banner begins on its own line when it is
		// appended to a log message. Every field line ends with a newline, but the closing banner
		// does not.
		sb.append(new StringBuilder(String.valueOf(newLine))
				.append(startLine).append(newLine)
				.append(strTaskName).append(newLine)
				.append(strTaskOwner).append(newLine)
				.append(strTaskDescription).append(newLine)
				.append(strTaskState).append(newLine)
				.append(strTaskCommandType).append(newLine)
				.append(strTaskRetryCount).append(newLine)
				.append(strTaskRetryInterval).append(newLine)
				.append(endLine).toString());
		return sb.toString();
	}
 
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof TaskProperties)) {
			return false;
		}
		
		TaskProperties taskProperties = (TaskProperties) obj;
		
		// Two instances are equal only when all seven fields match pairwise, and two unset
		// fields count as a match.
		if( same( taskName, taskProperties.getTaskName() ) &&
			same( taskOwner, taskProperties.getTaskOwner() ) &&
			same( taskDescription, taskProperties.getTaskDescription() ) &&
			same( taskState, taskProperties.getTaskState() ) &&
			same( taskCommandType, taskProperties.getTaskCommandType() ) &&
			same( taskRetryCount, taskProperties.getTaskRetryCount() ) &&
			same( taskRetryInterval, taskProperties.getTaskRetryInterval() )) {
			return true;			
		}
		return false;
	}

	private static boolean same(final Object a, final Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
