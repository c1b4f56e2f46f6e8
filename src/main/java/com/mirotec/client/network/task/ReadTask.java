/*
 * An empty class with no fields or methods of its own.
 */
package com.mirotec.client.network.task;

public class ReadTask {
}
