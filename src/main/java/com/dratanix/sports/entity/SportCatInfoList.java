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
		// Reports the list size, or null when the list has not been set.
		return "SportCatInfoList [list=" + (list == null ? null : list.size()) + ", backValue=" + backValue + "]";
	}

}
