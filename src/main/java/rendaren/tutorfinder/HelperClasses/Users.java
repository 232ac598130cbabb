package rendaren.tutorfinder.HelperClasses;

/**
 * A row of the user lists, filled from a Users document by Firestore's toObject().
 */
public class Users {

    private String name, job, subject_a, subject_b, subject_c, city, image, user_id;

    public Users() {}

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getSubject_a() {
        return subject_a;
    }

    public String getSubject_b() {
        return subject_b;
    }

    public String getSubject_c() {
        return subject_c;
    }

    public String getCity() {
        return city;
    }

    public String getImage() {
        return image;
    }

    public String getUser_id() {
        return user_id;
    }
}
