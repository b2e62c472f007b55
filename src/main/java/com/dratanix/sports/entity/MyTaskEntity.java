/*
 * Describes one task: an ID, title, image and detail text, plus numeric values (TaskTimes, the
 * float TaskJifen, TaskLevelId, TaskLong, TaskTime). Each accessor reads or writes one field
 * without checks.
 */
package com.dratanix.sports.entity;

public class MyTaskEntity extends BaseEntity {

	/**
	 * Covers every field except TaskDetail, so two tasks that differ only in detail print the
	 * same.
	 */
	@Override
	public String toString() {
		return "MyTaskEntity [TaskId=" + TaskId + ", TaskTitle=" + TaskTitle + ", TaskTimes=" + TaskTimes + ", TaskJifen=" + TaskJifen
				+ ", TaskLevelId=" + TaskLevelId + ", TaskImage=" + TaskImage + ", TaskLong=" + TaskLong + ", TaskTime=" + TaskTime + "]";
	}

	private String TaskId;
	private String TaskTitle;
	private String TaskImage;
	private int TaskTimes;
	/**
	 * TaskJifen is the only float here; the other numeric fields are ints and default to 0.
	 */
	private float TaskJifen;
	private int TaskLevelId;
	private String TaskDetail;
	private int TaskLong;
	private int TaskTime;

	public int getTaskLong() {
		return TaskLong;
	}

	/**
	 * These two setters assign without this., which works because the lowercase parameter names do
	 * not shadow the capitalized fields.
	 */
	public void setTaskLong(int taskLong) {
		TaskLong = taskLong;
	}

	public int getTaskTime() {
		return TaskTime;
	}

	public void setTaskTime(int taskTime) {
		TaskTime = taskTime;
	}

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String value) {
		this.TaskId = value;
	}

	public String getTaskTitle() {
		return TaskTitle;
	}

	public void setTaskTitle(String value) {
		this.TaskTitle = value;
	}

	public String getTaskImage() {
		return TaskImage;
	}

	public void setTaskImage(String value) {
		this.TaskImage = value;
	}

	public int getTaskTimes() {
		return TaskTimes;
	}

	public void setTaskTimes(int value) {
		this.TaskTimes = value;
	}

	public float getTaskJifen() {
		return TaskJifen;
	}

	public void setTaskJifen(float value) {
		this.TaskJifen = value;
	}

	public int getTaskLevelId() {
		return TaskLevelId;
	}

	public void setTaskLevelId(int value) {
		this.TaskLevelId = value;
	}

	public String getTaskDetail() {
		return TaskDetail;
	}

	public void setTaskDetail(String value) {
		this.TaskDetail = value;
	}

}
