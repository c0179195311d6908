// Stand-in data for the AMap search and location SDKs (remote services that can't be had here), not an SDK
// class: the small list of places that geocoding, POI search and a location's city are answered from.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class StubPlaces {
    /** Success and invalid-parameter codes, as the SDK's search callbacks give them. */
    public static final int CODE_OK = 1000, CODE_INVALID_PARAMETER = 1901;

    /** City name, city code, area code. */
    private static final String[][] CITIES = {
            {"深圳市", "0755", "440300"}, {"广州市", "020", "440100"}, {"东莞市", "0769", "441900"},
            {"北京市", "010", "110000"}, {"上海市", "021", "310000"},
    };

    /** Name, address, city, latitude, longitude; a city's own row (no address) is its centre. */
    private static final String[][] ROWS = {
            {"深圳市", "", "深圳市", "22.5431", "114.0579"},
            {"广州市", "", "广州市", "23.1291", "113.2644"},
            {"东莞市", "", "东莞市", "23.0207", "113.7518"},
            {"北京市", "", "北京市", "39.9042", "116.4074"},
            {"上海市", "", "上海市", "31.2304", "121.4737"},
            {"深圳市民中心", "福田区福中三路", "深圳市", "22.5431", "114.0579"},
            {"华强北", "福田区华强北路", "深圳市", "22.5465", "114.0857"},
            {"深圳站", "罗湖区建设路", "深圳市", "22.5316", "114.1176"},
            {"深圳北站", "龙华区致远中路", "深圳市", "22.6093", "114.0295"},
            {"深圳湾公园", "南山区滨海大道", "深圳市", "22.5120", "113.9480"},
            {"世界之窗", "南山区深南大道9037号", "深圳市", "22.5364", "113.9735"},
            {"南山科技园", "南山区科苑路", "深圳市", "22.5405", "113.9534"},
            {"深圳宝安国际机场", "宝安区机场道", "深圳市", "22.6393", "113.8107"},
            {"广州塔", "海珠区阅江西路222号", "广州市", "23.1065", "113.3245"},
            {"广州南站", "番禺区石壁街道", "广州市", "22.9887", "113.2693"},
            {"东莞站", "石龙镇西湖路", "东莞市", "23.1097", "113.8700"},
            {"天安门", "东城区长安街", "北京市", "39.9087", "116.3975"},
            {"东方明珠", "浦东新区世纪大道1号", "上海市", "31.2397", "121.4998"},
    };

    public static final class Place {
        public final String name, address, city;
        public final LatLonPoint point;

        private Place(String[] row) {
            name = row[0];
            address = row[1];
            city = row[2];
            point = new LatLonPoint(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
        }

        /** The full address, as the SDK formats it. */
        public String formatAddress() {
            return city + address;
        }
    }

    private StubPlaces() {
    }

    /** The list's city that a name means ("深圳" or "深圳市"), or null. */
    private static String city(String name) {
        for (String[] c : CITIES) {
            if (c[0].equals(name) || c[0].equals(name + "市")) {
                return c[0];
            }
        }
        return null;
    }

    /**
     * The places whose name or address holds the keyword, in the city that {@code city} names (all cities
     * when it names none of the list's); city centres first, and only when {@code withCities}.
     */
    public static List<Place> find(String keyword, String city, boolean withCities) {
        String inCity = city(city);
        List<Place> found = new ArrayList<>();
        for (String[] row : ROWS) {
            boolean isCity = row[1].isEmpty();
            if ((withCities || !isCity) && (inCity == null || inCity.equals(row[2]))
                    && (row[0].contains(keyword) || row[1].contains(keyword))) {
                found.add(new Place(row));
            }
        }
        return found;
    }

    /** The cities other than {@code city} where the keyword finds places. */
    public static List<SuggestionCity> suggestCities(String keyword, String city) {
        List<SuggestionCity> cities = new ArrayList<>();
        for (String[] c : CITIES) {
            if (!c[0].equals(city(city)) && !find(keyword, c[0], false).isEmpty()) {
                cities.add(new SuggestionCity(c[0], c[1], c[2]));
            }
        }
        return cities;
    }

    /** The city of the list's place nearest to the point. */
    public static String cityAt(double latitude, double longitude) {
        LatLng at = new LatLng(latitude, longitude);
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] row : ROWS) {
            Place p = new Place(row);
            double d = AMapUtils.calculateLineDistance(at, new LatLng(p.point.getLatitude(), p.point.getLongitude()));
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        return nearest.city;
    }
}
