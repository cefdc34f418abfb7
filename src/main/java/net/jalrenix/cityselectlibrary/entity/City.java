package net.jalrenix.cityselectlibrary.entity;

/**
 * A city: its name and its pinyin (lower case, e.g. "beijing"), as in assets/city.json
 * ([{"name":"北京","pinyi":"beijing"}, ...]).
 */
public class City {

    private String name;
    private String pinyi;

    public City(String name, String pinyi) {
        this.name = name;
        this.pinyi = pinyi;
    }

    public String getName() {
        return name;
    }

    public String getPinyi() {
        return pinyi;
    }
}
