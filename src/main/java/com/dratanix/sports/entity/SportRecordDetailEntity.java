/*
 * Declares a subtype of SportSnapshotEntity with no members of its own.
 */
package com.dratanix.sports.entity;

public class SportRecordDetailEntity extends SportSnapshotEntity {
}
