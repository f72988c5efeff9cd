package model;

/**
 * One person authorised on the active account, as listed by AuthorisedPeopleActivity. The id is
 * the person's position in the server's list.
 */
public class AuthorisedUser {
    private long id;
    private String name;
    private String emailAddress;
    private String authority;

    public AuthorisedUser(long id, String name, String emailAddress, String authority) {
        this.id = id;
        this.name = name;
        this.emailAddress = emailAddress;
        this.authority = authority;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getAuthority() {
        return authority;
    }
}
