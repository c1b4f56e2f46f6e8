/*
 * Declares no fields or methods, so its instances carry no data at all.
 */
package com.mirotec.client.framework.object.response;

public class SituationDataResponseData {
}
