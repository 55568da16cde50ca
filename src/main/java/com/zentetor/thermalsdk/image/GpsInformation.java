package com.zentetor.thermalsdk.image;

import java.util.Date;
import java.util.Objects;

public final class GpsInformation {

     public enum AltitudeReference {
        SEA_LEVEL,
        BELOW_SEA_LEVEL
    }

    private boolean isValid;

    private double latitude;        // This is the actual value (not the first, second or third parameter of the GPS description)

    private String latitudeRef;

    private double longitude;       // This is the actual value (not the first, second or third parameter of the GPS description)

    private String longitudeRef;

    private float altitude;

    private AltitudeReference altitudeRef;

    private float dop;

    private String  mapDatum;

    private String satellites;

    private Date timeStamp;

    /**
     * Leaves every field at its Java default: isValid false, and the strings, altitudeRef and
     * timeStamp null.
     */
    private GpsInformation() {
        
    }

    /**
     * Constructs GpsInformation object and initializes latitude and longitude to the provided value.
     * If latitude and longitude are not equal to 0.0 object is valid, otherwise it is treated as invalid.
     * @param latitude      latitude
     * @param longitude     longitude
     */
    public GpsInformation(double latitude, double longitude) {
        // Fills everything else with neutral values: empty refs and strings, SEA_LEVEL, zero
        // altitude and dop, and new Date(0) as the timestamp. Example: (0.0, 18.07) is invalid
        // because latitude is zero.
        this(latitude, longitude, 0.0f, "", "", AltitudeReference.SEA_LEVEL, 0.0f, "", "", new Date(0));
    }

    /**
     * Constructs GpsInformation object with provided values
     * If latitude and longitude are not equal to 0.0 object is valid, otherwise it is treated as invalid.
     * @param latitude                      Latitude
     * @param longitude                     Longitude
     * @param altitude                      Altitude
     * @param latitudeRef                   Valid values are 'N' for the north latitude, and 'S' for the south latitude.
     * @param longitudeRef                  Valid values are 'E' for the east longitude, and 'W' for the west longitude.
     * @param altitudeRef                   AltitudeReference value.
     * @param dop                           Degree of precision
     * @param  mapDatum                     Reference datum
     * @param satellites                    Satellites used to determine Position
     * @param timeStamp                     Time of measurement
     * @throws IllegalArgumentException
     */
    public GpsInformation(double latitude, double longitude, float altitude, String latitudeRef, String longitudeRef, AltitudeReference altitudeRef, float dop, String mapDatum, String satellites, Date timeStamp) throws IllegalArgumentException {

        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;

        
        // An empty string passes and means no hemisphere is given. Any other value must be exactly
        // "N" or "S", case-sensitive. A null latitudeRef throws NullPointerException from
        // isEmpty() instead of IllegalArgumentException.
        if(!latitudeRef.isEmpty() && !"N".equals(latitudeRef) && !"S".equals(latitudeRef)) {
            throw new IllegalArgumentException("Provided LatitudeRef value is incorrect: " + latitudeRef + " - valid values are 'N' for the north latitude, and 'S' for the south latitude.");
        }
        
        this.latitudeRef = latitudeRef;

        // Same rule for longitude: only empty, "E" or "W" pass.
        if(!longitudeRef.isEmpty() && !"E".equals(longitudeRef) && !"W".equals(longitudeRef)) {
            throw new IllegalArgumentException("Provided LongitudeRef value is incorrect: " + longitudeRef + " - valid values are 'E' for the east longitude, and 'W' for the west longitude.");
        }

        this.longitudeRef = longitudeRef;
        this.altitudeRef = altitudeRef;
        this.dop = dop;
        this.mapDatum = mapDatum;
        this.satellites = satellites;
        this.timeStamp = timeStamp;

        // Both coordinates must be non-zero, so a point on the equator or on the prime meridian is
        // reported invalid. Example: (59.3, 0.0) gives isValid false.
        if(latitude != 0.0d && longitude != 0.0d) {
            this.isValid = true;
        }
    }

    /**
     * Returns whether GPS information is valid
     * @return true when latitude and longitude are not equal to 0.0, false otherwise
     */
    public boolean isValid() {
        // Set by the constructor and recomputed by setLatitude and setLongitude.
        return isValid;
    }

    /**
     * Returns degree of precision of GPS information
     * @return  Degree of precision
     */
    public double getDop() {
        // Stored as a float and widened to double here, so setDop(0.1f) reads back as
        // 0.10000000149011612, not 0.1.
        return dop;
    }

    /**
     * Sets degree of precision
     * @param dop   Degree of precision
     */
    public void setDop(float dop) {
        this.dop = dop;
    }

    /**
     * Returns Altitude
     * @return  altitude in meters.
     */
    public double getAltitude() {
        // Same float-to-double widening as getDop.
        return altitude;
    }

    /**
     * Sets altitude value
     * @param altitude  altitude in meters
     */
    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /**
     *  Returns altitudeRef specifying whether Altitude value is above or under the Sea level.
     * @return  AltitudeRef enum
     */
    public AltitudeReference getAltitudeRef() {
        return altitudeRef;
    }

    /**
     * Sets altitudeRef specifying whether Altitude value is above or under the Sea level.
     * @param altitudeRef  AltitudeRef type
     */
    public void setAltitudeRef(AltitudeReference altitudeRef) {
        this.altitudeRef = altitudeRef;
    }

    /**
     * Returns the Latitude (signed).
     * @return position on the Earth
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Sets the latitude value
     * @param latitude position on the Earth
     */
    public void setLatitude(double latitude) {
        // Recomputes isValid from both coordinates and does not touch latitudeRef.
        this.latitude = latitude;
        this.isValid = latitude != 0.0d && longitude != 0.0d;
    }

    /**
     * Returns north or south latitude value
     * @return 'N' for Northern latitude values, and 'S' for southern
     */
    public String getLatitudeRef() {
        return latitudeRef;
    }

    /**
     * Sets 'N' for Northern latitude values, and 'S' for southern
     * @param latitudeRef N or S
     * @throws IllegalArgumentException
     */
    public void setLatitudeRef(String latitudeRef) throws IllegalArgumentException {

        // Same check as the constructor: only empty, "N" or "S" pass, and null throws
        // NullPointerException.
        if(!latitudeRef.isEmpty() && !"N".equals(latitudeRef) && !"S".equals(latitudeRef)) {
            throw new IllegalArgumentException("Provided LatitudeRef value is incorrect: " + latitudeRef + " - valid values are 'N' for the north latitude, and 'S' for the south latitude.");
        }
        
        this.latitudeRef = latitudeRef;
    }

    /**
     * Returns the Longitude (signed)
     * @return position on the Earth
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Sets the longitude value
     * @param longitude position on the Earth
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
        this.isValid = latitude != 0.0d && longitude != 0.0d;
    }

    /**
     * Returns east or west longitude value
     * @return 'E' for the easterly longitude values, and 'W' for the westerly.
     */
    public String getLongitudeRef() {
        return longitudeRef;
    }

    /**
     * Sets 'E' for the easterly longitude values, and 'W' for the westerly.
     * @param longitudeRef E or W
     * @throws IllegalArgumentException
     */
    public void setLongitudeRef(String longitudeRef) throws IllegalArgumentException {

        // Same check as the constructor: only empty, "E" or "W" pass.
        if(!longitudeRef.isEmpty() && !"E".equals(longitudeRef) && !"W".equals(longitudeRef)) {
            throw new IllegalArgumentException("Provided LongitudeRef value is incorrect: " + longitudeRef + " - valid values are 'E' for the east longitude, and 'W' for the west longitude.");
        }

        this.longitudeRef = longitudeRef;
    }

    /**
     * Returns Map datum used for representing Latitude and Longitude.
     * @return  Map datum to be used
     */
    public String getMapDatum() {
        return mapDatum;
    }

    /**
     * Sets map datum
     * @param mapDatum  Map datum to be used for representing Latitude and Longitude.
     */
    public void setMapDatum(String mapDatum) {
        this.mapDatum = mapDatum;
    }

    /**
     * Returns Satellites information
     * @return List of GPS satellites used for measurements
     */
    public String getSatellites() {
        return satellites;
    }

    /**
     * Sets Satellites used for measurements
     * @param satellites    List of GPS satellites used for measurements
     */
    public void setSatellites(String satellites) {
        this.satellites = satellites;
    }

    /**
     * Returns Time and Date stamp
     * @return Date and time in UTC, when GPS measurement has been taken
     */
    public Date getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets Date and Time when GPS measurement is taken
     * @param timeStamp Date and time in UTC, when GPS measurement has been taken
     */
    public void setTimeStamp(Date timeStamp) {
        // Stores the reference, not a copy, so later changes to this Date show through
        // getTimeStamp().
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GpsInformation that = (GpsInformation) o;
        // Float.compare and Double.compare treat NaN as equal to NaN and 0.0 as different from
        // -0.0. Objects.equals allows null strings and a null timestamp.
        return isValid == that.isValid &&
                Float.compare(that.dop, dop) == 0 &&
                Float.compare(that.altitude, altitude) == 0 &&
                altitudeRef == that.altitudeRef &&
                Double.compare(that.latitude, latitude) == 0 &&
                Double.compare(that.longitude, longitude) == 0 &&
                Objects.equals(timeStamp, that.timeStamp) &&
                Objects.equals(latitudeRef, that.latitudeRef) &&
                Objects.equals(longitudeRef, that.longitudeRef) &&
                Objects.equals(mapDatum, that.mapDatum) &&
                Objects.equals(satellites, that.satellites);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares. All of them are mutable, so changing
        // one while the object sits in a hash-based collection leaves its entry unreachable.
        return Objects.hash(isValid, dop, altitude, altitudeRef, latitude, latitudeRef, longitude, longitudeRef, mapDatum, satellites, timeStamp);
    }

    @Override
    public String toString() {
        return "GpsInformation{" +
                "isValid=" + isValid +
                ", dop=" + dop +
                ", altitude=" + altitude +
                ", altitudeRef=" + altitudeRef +
                ", latitude=" + latitude +
                ", latitudeRef='" + latitudeRef + '\'' +
                ", longitude=" + longitude +
                ", longitudeRef='" + longitudeRef + '\'' +
                ", mapDatum='" + mapDatum + '\'' +
                ", satellites='" + satellites + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }
    
}
