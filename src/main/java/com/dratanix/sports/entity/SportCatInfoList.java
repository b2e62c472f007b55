package com.dratanix.sports.entity;

import java.util.List;

public class SportCatInfoList {

	private List<SportRecordCatEntity> list;

	private String backValue;

	public List<SportRecordCatEntity> getList() {
		return list;
	}

	public void setList(List<SportRecordCatEntity> list) {
		this.list = list;
	}

	public String getBackValue() {
		return backValue;
	}

	public void setBackValue(String backValue) {
		this.backValue = backValue;
	}

	@Override
	public String toString() {
		// Requires list to be set; with a null list the size() call throws NullPointerException.
		return "SportCatInfoList [list=" + list.size() + ", backValue=" + backValue + "]";
	}

}
