// Stands in for AMap search SDK's PoiItemDetail, which only appears in the search listener's signature here.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
