/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.mirotec.client.framework.object;

public class SpaceData {
}
