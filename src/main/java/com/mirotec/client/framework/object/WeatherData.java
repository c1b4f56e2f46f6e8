/*
 * Nests a Location, which holds a name, and a Now, which holds text and temperature strings,
 * inside one WeatherData object. Both nested objects start null, so reading getNow().getText()
 * needs a null check first.
 */
package com.mirotec.client.framework.object;

public class WeatherData {

    private Location location;
    private Now now;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Now getNow() {
        return now;
    }

    public void setNow(Now now) {
        this.now = now;
    }

    /**
     * Declared static, so a Location can be built without an enclosing WeatherData instance.
     */
    public static class Location {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Keeps temperature as a String, so any arithmetic on it needs parsing first.
     */
    public static class Now {

        private String text;
        private String temperature;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }
}
