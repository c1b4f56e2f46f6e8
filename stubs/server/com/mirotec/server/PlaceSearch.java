// Stands in for the map provider's place (POI) search web service: searches the places of school.json.
package com.mirotec.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /poi?keywords=&city=&offset=&page=[&location=lon,lat&radius=metres]. A place matches when
 * its name or address holds the keywords (any case), it lies in the city (when one is given) and
 * within the radius of the location (when one is given). Answers {"pois":[{id, name, address,
 * cityname, location:"lon,lat"}]} for the page asked (pages count from 1).
 */
final class PlaceSearch {

    private PlaceSearch() {
    }

    static String search(JSONArray places, String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String keywords = value(query, "keywords").toLowerCase();
        String city = value(query, "city");
        String location = value(query, "location");
        double radius = value(query, "radius").isEmpty() ? 0 : Double.parseDouble(value(query, "radius"));
        int offset = value(query, "offset").isEmpty() ? 20 : Integer.parseInt(value(query, "offset"));
        int page = value(query, "page").isEmpty() ? 1 : Integer.parseInt(value(query, "page"));

        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; places != null && i < places.size(); i++) {
            JSONObject place = places.getJSONObject(i);
            String text = (place.getString("name") + " " + place.getString("address")).toLowerCase();
            if (!keywords.isEmpty() && !text.contains(keywords)) {
                continue;
            }
            if (!city.isEmpty() && !city.equalsIgnoreCase(place.getString("cityname"))) {
                continue;
            }
            if (!location.isEmpty() && radius > 0) {
                String[] lonLat = location.split(",");
                double metres = distance(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]),
                        place.getDoubleValue("latitude"), place.getDoubleValue("longitude"));
                if (metres > radius) {
                    continue;
                }
            }
            JSONObject poi = new JSONObject();
            poi.put("id", place.getString("id"));
            poi.put("name", place.getString("name"));
            poi.put("address", place.getString("address"));
            poi.put("cityname", place.getString("cityname"));
            poi.put("location", place.getDoubleValue("longitude") + "," + place.getDoubleValue("latitude"));
            found.add(poi);
        }
        JSONArray pois = new JSONArray();
        for (int i = (page - 1) * offset; i >= 0 && i < found.size() && i < page * offset; i++) {
            pois.add(found.get(i));
        }
        JSONObject reply = new JSONObject();
        reply.put("pois", pois);
        return reply.toJSONString();
    }

    private static String value(Map<String, String> query, String key) {
        String value = query.get(key);
        return value == null ? "" : value.trim();
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
