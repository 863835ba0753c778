package soft.elation.dev.mpb;

/** One album of the customer, as p1k_List.aspx gives it: the fields are named as its JSON keys. */
public class User {

    /**
     * Nothing in this class sets the fields. Each name must stay equal to its JSON key or it stays
     * null.
     */
    private String BookingId;
    private String DisplayTitle;
    private String BookingDate;
    private String FrontPageURL;
    private String BackPageURL;
    /**
     * IsTeaser is a string such as "False", not a boolean, so callers compare text.
     */
    private String IsTeaser;
    /** The album's own login for p1k_Album.aspx. */
    private String Username;
    private String Password;

    public String getBookingId() {
        return BookingId;
    }

    public String getDisplayTitle() {
        return DisplayTitle;
    }

    public String getBookingDate() {
        return BookingDate;
    }

    public String getFrontPageURL() {
        return FrontPageURL;
    }

    public String getBackPageURL() {
        return BackPageURL;
    }

    public String getIsTeaser() {
        return IsTeaser;
    }

    public String getUsername() {
        return Username;
    }

    public String getPassword() {
        return Password;
    }
}
