/*
 * Extends SportSnapshotEntity with a list of detail records and a separate string form of them.
 * The two are set independently, so nothing keeps them in sync.
 */
package com.dratanix.sports.entity;

import java.util.List;

public class SportRecordEntity extends SportSnapshotEntity {

	/**
	 * 个人运动明细
	 */
	private List<SportRecordDetailEntity> detailRecords;
	private String detailRecordsString;

	public List<SportRecordDetailEntity> getDetailRecords() {
		return this.detailRecords;
	}

	/**
	 * Both clone methods return super.clone(): this one types the result as SportSnapshotEntity,
	 * while clone() below casts it to SportRecordEntity.
	 */
	public SportSnapshotEntity cloneSportRecordEntity() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public SportRecordEntity clone() throws CloneNotSupportedException {
		return (SportRecordEntity) super.clone();
	}

	public void setDetailRecords(List<SportRecordDetailEntity> value) {
		this.detailRecords = value;
	}

	public String getDetailRecordsString() {
		return this.detailRecordsString;
	}

	public void setDetailRecordsString(String value) {
		this.detailRecordsString = value;
	}

}
