/*
 * Declares a class with no fields or methods, so an instance carries no data of its own.
 */
package com.mirotec.client.framework.object.teacher;

public class RecordsInfo {
}
