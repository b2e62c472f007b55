/*
 * Bundles a list of DaoJuEntity items with a list of ActivityCatEntity entries. The accessors drop
 * the _Data suffix, and both lists are stored and returned without copying.
 */
package com.dratanix.sports.entity;

import java.util.List;

public class DaoJuHeadEntity extends BaseEntity {

	private List<DaoJuEntity> myDaoJus_Data;

	private List<ActivityCatEntity> daoJuCats_Data;

	public List<DaoJuEntity> getMyDaoJus() {
		return myDaoJus_Data;
	}

	public void setMyDaoJus(List<DaoJuEntity> value) {
		myDaoJus_Data = value;
	}

	public List<ActivityCatEntity> getDaoJuCats() {
		return daoJuCats_Data;
	}

	public void setDaoJuCats(List<ActivityCatEntity> value) {
		daoJuCats_Data = value;
	}

}
