/*
 * An immutable address of seven string parts, set once in the constructor and read through
 * getters.
 */
package unnamed;

/**
 * An address to navigate to on the head unit.
 */
public class NavigationDestination {

    private final String country;
    private final String postalCode;
    private final String street;
    private final String city;
    private final String houseNumber;
    private final String region;
    private final String district;

    public NavigationDestination(String country, String postalCode, String street, String city,
                                 String houseNumber, String region, String district) {
        this.country = country;
        this.postalCode = postalCode;
        this.street = street;
        this.city = city;
        this.houseNumber = houseNumber;
        this.region = region;
        this.district = district;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getRegion() {
        return region;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        // Region and district are left out of this text. A null part appears as the word null,
        // since Java string concatenation prints a null reference that way.
        return street + " " + houseNumber + ", " + postalCode + " " + city + ", " + country;
    }
}
