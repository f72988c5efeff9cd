package model;

/**
 * One saved place from WAFMYLOCATIONS, as LocationListActivity lists it. The coordinates stay in
 * their stored text form.
 */
public class PlaceItem {
    private long id;
    private String title;
    private String latitude;
    private String longitude;

    public PlaceItem(long id, String title, String latitude, String longitude) {
        this.id = id;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
