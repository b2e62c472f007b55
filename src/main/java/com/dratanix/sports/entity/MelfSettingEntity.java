/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.dratanix.sports.entity;

public class MelfSettingEntity {

}
