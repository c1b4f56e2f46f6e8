/*
 * Declares an empty class with no fields, so instances carry no data.
 */
package com.mirotec.client.framework.object.family;

public class LeaveGetChildLeaveData {
}
