package rendaren.tutorfinder.Fragment_b;

import rendaren.tutorfinder.HelperClasses.Users;

/**
 * A row of the Tutors and Tutor Wanted tabs: the user's fields plus the id of their document,
 * which the comment count and the profile screen are keyed by.
 */
public class UsersList extends Users {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
